// Stand-in for the host server's API (see README): not the real server, only what the plug-in calls.
package org.bukkit.entity;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.OfflinePlayer;
import org.bukkit.Server;
import org.bukkit.command.CommandSender;

public class Player implements OfflinePlayer, Damageable, CommandSender {
	private final Server server;
	private final String name;
	private final UUID uid;
	private Location location;
	private boolean online, op;
	private double health = 20;
	private Player killer;
	private long lastPlayed;

	/** The UUID follows from the name, as on a server without sign-in, so it stays across restarts. */
	public Player(Server server, String name) {
		this.server = server;
		this.name = name;
		this.uid = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
	}

	public void connect(Location spawn) {
		online = true;
		lastPlayed = System.currentTimeMillis();
		teleport(spawn);
	}

	public void disconnect() {
		online = false;
		lastPlayed = System.currentTimeMillis();
	}

	public UUID getUniqueId() {
		return uid;
	}

	public String getName() {
		return name;
	}

	public boolean isOnline() {
		return online;
	}

	public boolean hasPlayedBefore() {
		return lastPlayed > 0;
	}

	public long getLastPlayed() {
		return lastPlayed;
	}

	public boolean isOp() {
		return op;
	}

	public void setOp(boolean op) {
		this.op = op;
	}

	public void sendMessage(String message) {
		if (online) server.print("[" + name + "] " + ChatColor.stripColor(message));
	}

	public void kickPlayer(String message) {
		sendMessage("Kicked: " + message);
		disconnect();
	}

	public Location getLocation() {
		return location;
	}

	/** Moves the player; the chunk there loads. */
	public boolean teleport(Location to) {
		if (to == null || to.getWorld() == null) return false;
		location = to;
		to.getChunk();
		return true;
	}

	public double getHealth() {
		return health;
	}

	public void setHealth(double health) {
		this.health = health;
	}

	public Player getKiller() {
		return killer;
	}

	public void setKiller(Player killer) {
		this.killer = killer;
	}
}
