/*
 * Turns chat messages that start with a dot into faction-only chat. For a sender whose faction id
 * is above zero and who is not muted, the dot is removed and every online player with the same
 * faction id gets a line showing the faction name, the sender's rank title, name and message. The
 * public event is then cancelled so the message never reaches general chat. Muted or factionless
 * senders get a notice, and their message is cancelled too.
 */
package renmevel.v1_0.handler.chat;

import renmevel.v1_0.engine.FactionSystem;
import renmevel.v1_0.util.SQLManager;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.player.AsyncPlayerChatEvent;

public class FactionChatHandler implements Listener {
	FactionSystem plugin;
	public FactionChatHandler(FactionSystem plugin) {
		this.plugin = plugin;
	}
	/**
	 * At LOW priority only LOWEST listeners run before this one; if one of them cancelled the
	 * event, delivery is skipped but the event is still cancelled afterwards.
	 */
	@EventHandler(priority=EventPriority.LOW)
	public void onPlayerChat(AsyncPlayerChatEvent event) {
		
		if(event.getMessage().toCharArray()[0] == '.') {
			// A faction id of zero or below is treated as having no faction.
			if(SQLManager.getFaction(event.getPlayer().getUniqueId()) > 0) {
				if(!FactionSystem.FactionMute.get(event.getPlayer().getUniqueId())) {
					//Strip the leading faction chat character once
					event.setMessage(event.getMessage().replaceFirst(".", ""));
					for(Player pl : Bukkit.getOnlinePlayers()) {
						// The rank title is the entry of the sender's faction rank array picked by
						// the sender's rank number.
						if(SQLManager.getFaction(event.getPlayer().getUniqueId()) == SQLManager.getFaction(pl.getUniqueId())) {
							if(!event.isCancelled())
								pl.sendMessage(ChatColor.DARK_GRAY + "[" + ChatColor.GRAY + SQLManager.getFactionName(SQLManager.getFaction(event.getPlayer().getUniqueId())) + ChatColor.DARK_GRAY + "] "+SQLManager.getFactionRanks(SQLManager.getFaction(event.getPlayer().getUniqueId()))[SQLManager.getFactionRank(event.getPlayer().getUniqueId())]+" " + event.getPlayer().getName() + ": " + ChatColor.WHITE+ event.getMessage());
						}
					}
					// Cancelling after the loop keeps the dotted message out of public chat.
					event.setCancelled(true);
				}
				else {
					event.getPlayer().sendMessage(plugin.chatPrefix + "You are currently muted from the faction chat."); event.setCancelled(true); 
				}
			}
			else {
				event.getPlayer().sendMessage(plugin.errPrefix + "You are not in a faction."); event.setCancelled(true);
			}
		}
		
	}
}
