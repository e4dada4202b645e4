// Stand-in for the host server's API (see README): not the real server, only what the plug-in calls.
package org.bukkit;

import java.util.UUID;

public interface OfflinePlayer {
	UUID getUniqueId();

	String getName();

	boolean isOnline();

	boolean hasPlayedBefore();

	long getLastPlayed();
}
