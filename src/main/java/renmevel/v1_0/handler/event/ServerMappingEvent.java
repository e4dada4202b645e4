package renmevel.v1_0.handler.event;

import renmevel.v1_0.engine.FactionSystem;
import renmevel.v1_0.util.SQLManager;

import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.world.ChunkLoadEvent;

/**
 * This class handles the ChunkLoadEvent.
 */
public class ServerMappingEvent implements Listener 
{	
	FactionSystem plugin;
	
	public ServerMappingEvent(FactionSystem fs)
	{
		this.plugin = fs;
	}
	
	/**
	 * When a chunk loads, this event logs it with the default owner
	 * if the chunk is not found in the database.
	 * @param event The ChunkLoadEvent triggered by the server.
	 */
	@EventHandler(priority = EventPriority.HIGHEST)
	public void onChunkLoad (ChunkLoadEvent event)
	{
		// Only chunks not yet in the database get the default owner, so existing claims are never
		// overwritten on reload. This does a database lookup on every chunk load.
		if (!SQLManager.isChunkLogged(event.getChunk()))
			SQLManager.logDefaultChunk(event.getChunk());
	}
}
