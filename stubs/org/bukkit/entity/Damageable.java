// Stand-in for the host server's API (see README): not the real server, only what the plug-in calls.
package org.bukkit.entity;

public interface Damageable extends Entity {
	double getHealth();
}
