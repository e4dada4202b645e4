// Stand-in for the host server's API (see README): not the real server, only what the plug-in calls.
package org.bukkit.event.player;

import org.bukkit.Location;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;

public class PlayerRespawnEvent extends Event {
	private final Player player;
	private Location respawnLocation;

	public PlayerRespawnEvent(Player player, Location respawnLocation) {
		this.player = player;
		this.respawnLocation = respawnLocation;
	}

	/** Where the server places the player once the event is over. */
	public Location getRespawnLocation() {
		return respawnLocation;
	}

	public void setRespawnLocation(Location respawnLocation) {
		this.respawnLocation = respawnLocation;
	}

	public Player getPlayer() {
		return player;
	}
}
