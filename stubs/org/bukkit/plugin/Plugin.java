// Stand-in for the host server's API (see README): not the real server, only what the plug-in calls.
package org.bukkit.plugin;

import org.bukkit.Server;

public interface Plugin {
	PluginDescriptionFile getDescription();

	Server getServer();

	boolean isEnabled();
}
