// Stand-in for the host server's API (see README): not the real server, only what the plug-in calls.
package org.bukkit.event.player;

import org.bukkit.Block;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;

public class PlayerInteractEvent extends Event {
	private final Player player;
	private final Block clickedBlock;

	/** clickedBlock is null for a click into the air. */
	public PlayerInteractEvent(Player player, Block clickedBlock) {
		this.player = player;
		this.clickedBlock = clickedBlock;
	}

	public Block getClickedBlock() {
		return clickedBlock;
	}

	public Player getPlayer() {
		return player;
	}
}
