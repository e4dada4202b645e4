// Stand-in for the host server's API (see README): not the real server, only what the plug-in calls.
package org.bukkit;

import java.util.HashMap;
import java.util.Map;

import org.bukkit.event.world.ChunkLoadEvent;

public class World {
	private final Server server;
	private final String name;
	private final Map<String, Chunk> chunks = new HashMap<>();

	public World(Server server, String name) {
		this.server = server;
		this.name = name;
	}

	public String getName() {
		return name;
	}

	/** The same Chunk object for the same coordinates; a chunk's first load fires ChunkLoadEvent. */
	public Chunk getChunkAt(int x, int z) {
		Chunk c = chunks.get(x + "," + z);
		if (c == null) {
			c = new Chunk(this, x, z);
			chunks.put(x + "," + z, c);
			server.getPluginManager().callEvent(new ChunkLoadEvent(c));
		}
		return c;
	}

	public Block getBlockAt(int x, int y, int z) {
		return new Block(this, x, y, z);
	}
}
