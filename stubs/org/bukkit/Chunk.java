// Stand-in for the host server's API (see README): not the real server, only what the plug-in calls.
package org.bukkit;

public class Chunk {
	private final World world;
	private final int x, z;

	Chunk(World world, int x, int z) {
		this.world = world;
		this.x = x;
		this.z = z;
	}

	public World getWorld() {
		return world;
	}

	public int getX() {
		return x;
	}

	public int getZ() {
		return z;
	}

	/** A block by its coordinates inside the chunk (0-15 across, height as given). */
	public Block getBlock(int x, int y, int z) {
		return new Block(world, this.x * 16 + x, y, this.z * 16 + z);
	}
}
