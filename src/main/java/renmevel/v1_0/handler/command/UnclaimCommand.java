/*
 * Handles the unclaim command, which releases the chunk the player stands in by setting its
 * controller to 0. The player must be in a faction and meet the rank their faction requires for
 * Flag.UNCLAIM, and only chunks owned by their own faction can be released. War zones (-1) and
 * sanctuaries (-2) get their own refusal, and any other owner gets "not owned". When the economy
 * and faction banks are on and the unclaim cost is positive, the faction must afford the fee,
 * which is deducted right after the chunk is released.
 */
package renmevel.v1_0.handler.command;

import renmevel.v1_0.engine.FactionSystem;
import renmevel.v1_0.util.Flag;
import renmevel.v1_0.util.SQLManager;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class UnclaimCommand implements CommandExecutor {
	FactionSystem plugin;
	public UnclaimCommand(FactionSystem plugin) {
		this.plugin = plugin;
	}
	
	public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
    	if(cmd.getName().equalsIgnoreCase("unclaim")) {
    			//Check if the player is a player
				if(!(sender instanceof Player)) {return true;} Player p = (Player) sender;
				//Check if the player belongs to a faction
				if(SQLManager.getFaction(p.getUniqueId()) == 0) { p.sendMessage(plugin.errPrefix + "You cannot unclaim land if you have no faction."); return true; }
				//Check Permission
				if(SQLManager.getFactionRank(p.getUniqueId()) >= SQLManager.getRequiredPermissionLevel(SQLManager.getFaction(p.getUniqueId()), Flag.UNCLAIM)) {
					//Check if Chunk is owned by player's faction
					if(!(SQLManager.getChunkOwner(p.getLocation().getChunk()) == SQLManager.getFaction(p.getUniqueId()))) {
												
						//Check if trying to unclaim unclaimable area.
						if(SQLManager.getChunkOwner(p.getLocation().getChunk()) == -1) {p.sendMessage(plugin.errPrefix + "This land is a war zone and cannot be captured."); return true;}
						if(SQLManager.getChunkOwner(p.getLocation().getChunk()) == -2) {p.sendMessage(plugin.errPrefix + "This land is a sanctuary and cannot be captured."); return true;}
						
						// Chunks owned by another faction also end here, since only land owned by
						// the player's own faction passes the check above.
						p.sendMessage(plugin.chatPrefix + "This land is not owned.");
						return true;
					}
					else {
						if(FactionSystem.economy != null && FactionSystem.ecm.getUnclaimCost() > 0 && FactionSystem.ecm.isFactionBankEnabled()) {
							// Unlike claiming, the change and the fee happen at once, with no
							// delay or position check.
							if(SQLManager.getFactionBank(SQLManager.getFaction(p.getUniqueId())) >= FactionSystem.ecm.getUnclaimCost()) {
								// Controller 0 is the value written to release a chunk.
								SQLManager.setChunkController(p.getLocation().getChunk(), 0); 
								p.sendMessage(plugin.chatPrefix + "Land uncaptured.");
								p.sendMessage(plugin.chatPrefix + "Faction bank lost " + FactionSystem.ecm.getUnclaimCost() + " for the land unclaiming fee.");
								// The bank is read again here and reduced by the unclaim cost.
								SQLManager.setFactionBank(SQLManager.getFaction(p.getUniqueId()), SQLManager.getFactionBank(SQLManager.getFaction(p.getUniqueId())) - FactionSystem.ecm.getUnclaimCost());
								return true;
							}
							else {
								p.sendMessage(plugin.chatPrefix + "The faction cannot afford to unclaim this land right now.");
								return true;
							}
						}
						else {
							// Free path used when any of the fee conditions is off.
							SQLManager.setChunkController(p.getLocation().getChunk(), 0); 
							p.sendMessage(plugin.chatPrefix + "Land uncaptured.");
							return true;
						}
					}
				}
				else {p.sendMessage(plugin.errPrefix + "You need to be a " + SQLManager.getFactionRanks(SQLManager.getFaction(p.getUniqueId()))[SQLManager.getRequiredPermissionLevel(SQLManager.getFaction(p.getUniqueId()), Flag.UNCLAIM)] + " or higher to unclaim land for your faction."); return true;}
			}
    	
    	// Other command names are not handled here.
    	return false;
	}

}
