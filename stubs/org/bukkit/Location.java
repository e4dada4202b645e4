// Stand-in for the host server's API (see README): not the real server, only what the plug-in calls.
package org.bukkit;

/**
 * Holds no yaw or pitch, and toString gives world name and coordinates, unlike Bukkit's
 * Location{...} text.
 */
public class Location {
	private final World world;
	private final double x, y, z;

	public Location(World world, double x, double y, double z) {
		this.world = world;
		this.x = x;
		this.y = y;
		this.z = z;
	}

	public World getWorld() {
		return world;
	}

	public int getBlockX() {
		return (int) Math.floor(x);
	}

	public int getBlockY() {
		return (int) Math.floor(y);
	}

	public int getBlockZ() {
		return (int) Math.floor(z);
	}

	public Chunk getChunk() {
		return world.getChunkAt(getBlockX() >> 4, getBlockZ() >> 4);
	}

	public double distance(Location o) {
		if (o == null || o.world != world) throw new IllegalArgumentException("Cannot measure distance to another world");
		return Math.sqrt((x - o.x) * (x - o.x) + (y - o.y) * (y - o.y) + (z - o.z) * (z - o.z));
	}

	@Override
	public String toString() {
		return world.getName() + " " + x + " " + y + " " + z;
	}
}
