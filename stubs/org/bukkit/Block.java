// Stand-in for the host server's API (see README): not the real server, only what the plug-in calls.
package org.bukkit;

public class Block {
	private final World world;
	private final int x, y, z;

	Block(World world, int x, int y, int z) {
		this.world = world;
		this.x = x;
		this.y = y;
		this.z = z;
	}

	public int getX() {
		return x;
	}

	public int getY() {
		return y;
	}

	public int getZ() {
		return z;
	}

	public Chunk getChunk() {
		return world.getChunkAt(x >> 4, z >> 4);
	}
}
