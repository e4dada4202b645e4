/*
 * Handles the claim command, letting a faction member take the chunk they stand in after a delay.
 * The player must belong to a faction and hold at least the rank their faction requires for
 * Flag.CLAIM; war zones (owner -1), sanctuaries (-2) and chunks the faction already owns are
 * refused. Land held by a stronger faction can only be taken when that faction holds more than
 * five chunks per member. Otherwise the claimer's own faction must be under its cap of five chunks
 * per member. The capture runs as a delayed sync task that sets the owner, and charges any fee,
 * only if the player is still in the same chunk and faction, and the bank still holds the fee.
 */
package renmevel.v1_0.handler.command;

import renmevel.v1_0.engine.FactionSystem;
import renmevel.v1_0.util.Flag;
import renmevel.v1_0.util.SQLManager;

import org.bukkit.Bukkit;
import org.bukkit.Chunk;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class ClaimCommand implements CommandExecutor  {
	FactionSystem plugin;
	public ClaimCommand(FactionSystem plugin) {
		this.plugin = plugin;
	}
	
	public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
    	if(cmd.getName().equalsIgnoreCase("claim")) {
    			//Check if the player is a player
				if(!(sender instanceof Player)) {return true;} Player p = (Player) sender;
				//Check if the player belongs to a faction
				if(SQLManager.getFaction(p.getUniqueId()) == 0) { p.sendMessage(plugin.errPrefix + "You cannot claim land if you have no faction."); return true; }
				//Check Permission
				if(SQLManager.getFactionRank(p.getUniqueId()) >= SQLManager.getRequiredPermissionLevel(SQLManager.getFaction(p.getUniqueId()), Flag.CLAIM)) {
					//Check if Chunk is owned by player's faction
					if(!(SQLManager.getChunkOwner(p.getLocation().getChunk()) == SQLManager.getFaction(p.getUniqueId()))) {
						//Check if trying to claim unclaimable area.
						if(SQLManager.getChunkOwner(p.getLocation().getChunk()) == -1) {p.sendMessage(plugin.errPrefix + "This land is a war zone and cannot be captured."); return true;}
						if(SQLManager.getChunkOwner(p.getLocation().getChunk()) == -2) {p.sendMessage(plugin.errPrefix + "This land is a sanctuary and cannot be captured."); return true;}
						// Strength is compared between the chunk's current owner and the claimer's
						// faction. An owner of equal or lower strength goes to the branch further
						// down that checks the claimer's own cap.
						if(SQLManager.getFactionStrength(SQLManager.getChunkOwner(p.getLocation().getChunk())) > SQLManager.getFactionStrength(SQLManager.getFaction(p.getUniqueId()))) {
							//Check if the owning faction holds more land than its upkeep allows.
							if(SQLManager.countChunksControlled(SQLManager.getChunkOwner(p.getLocation().getChunk())) > (5*SQLManager.countMembers(SQLManager.getChunkOwner(p.getLocation().getChunk())))) {
								p.sendMessage(plugin.chatPrefix + "Capturing land, stay in the chunk for 15 seconds.");
								// The chunk and player are copied into final locals so the
								// anonymous Runnable can use them later.
								final Chunk ch = p.getLocation().getChunk();
						    	final Player pl = p;
						    	final int factionid = SQLManager.getFaction(p.getUniqueId());
						    	// The fee applies only when an economy is present, the claim cost
						    	// is positive and faction banks are enabled; otherwise the capture
						    	// is free.
						    	if(FactionSystem.economy != null && FactionSystem.ecm.getClaimCost() > 0 && FactionSystem.ecm.isFactionBankEnabled()) {
						    		//Charge the claim fee from the faction bank.
							    	if(SQLManager.getFactionBank(SQLManager.getFaction(p.getUniqueId())) >= FactionSystem.ecm.getClaimCost()) {
										// The task runs on the main thread 600 ticks later. The
										// bank was checked when the command ran, and it is checked
										// again and reduced only on a successful capture.
										Bukkit.getServer().getScheduler().scheduleSyncDelayedTask(plugin, new Runnable() { public void run() { 
											// The player must stand in a chunk with the same X and
											// Z as when the command ran, still in the same faction;
											// otherwise the return is skipped and the "left the
											// area" message is sent.
											if(ch.getX() == pl.getLocation().getChunk().getX()) {if(ch.getZ() == pl.getLocation().getChunk().getZ() && SQLManager.getFaction(pl.getUniqueId()) == factionid) {
												// Other captures may have spent the bank meanwhile.
												if(SQLManager.getFactionBank(factionid) < FactionSystem.ecm.getClaimCost()) { pl.sendMessage(plugin.errPrefix + "The faction cannot afford to claim another chunk."); return; }
												SQLManager.setChunkController(ch, SQLManager.getFaction(pl.getUniqueId())); 
												pl.sendMessage(plugin.chatPrefix + "Land captured."); 
												pl.sendMessage(plugin.chatPrefix + "Faction bank lost " + FactionSystem.ecm.getClaimCost() + " for the land claiming fee.");
												// Deducts the claim cost from the bank value as read
												// at this moment.
												SQLManager.setFactionBank(SQLManager.getFaction(pl.getUniqueId()), SQLManager.getFactionBank(SQLManager.getFaction(pl.getUniqueId())) - FactionSystem.ecm.getClaimCost());
												return;	
											}
											}
										pl.sendMessage(plugin.chatPrefix + "Land not captured because you left the area.");
							        	} }, 600);
								return true;
							    	}
							    	else {
							    		p.sendMessage(plugin.errPrefix + "The faction cannot afford to claim another chunk."); return true;
							    	}
						    	}
						    	else {
						    		// Free capture path, with the same delay and position check
						    		// but without touching the bank.
						    		Bukkit.getServer().getScheduler().scheduleSyncDelayedTask(plugin, new Runnable() { public void run() { 
										if(ch.getX() == pl.getLocation().getChunk().getX()) {if(ch.getZ() == pl.getLocation().getChunk().getZ() && SQLManager.getFaction(pl.getUniqueId()) == factionid) {
											SQLManager.setChunkController(ch, SQLManager.getFaction(pl.getUniqueId())); 
											pl.sendMessage(plugin.chatPrefix + "Land captured."); 
											return;	
										}
										}
										pl.sendMessage(plugin.chatPrefix + "Land not captured because you left the area.");
						        	} }, 600);
						    		return true;
						    	}
							}
							else {p.sendMessage(plugin.chatPrefix + "You cannot claim land from a stronger faction."); return true;}
						}
						//so the faction is at the same strength or weaker.
						else {
							//Check if the faction has reached its claim limit.
							if(SQLManager.countChunksControlled(SQLManager.getFaction(p.getUniqueId())) >= (5*SQLManager.countMembers(SQLManager.getFaction(p.getUniqueId())))) {
								p.sendMessage(plugin.chatPrefix + "You cannot claim any more land.");
								p.sendMessage(plugin.chatPrefix + "Currently Controlling " + SQLManager.countChunksControlled(SQLManager.getFaction(p.getUniqueId())) + "/" +(5*SQLManager.countMembers(SQLManager.getFaction(p.getUniqueId())))+" chunks.");
								// The reported count is chunks controlled minus the cap; for 17
								// chunks and 3 members this gives 17 - 15 = 2.
								p.sendMessage(plugin.chatPrefix + "You need to unclaim " + (SQLManager.countChunksControlled(SQLManager.getFaction(p.getUniqueId()))-(5*SQLManager.countMembers(SQLManager.getFaction(p.getUniqueId())))) + " chunks to meet upkeep.");
								return true;
							}
							else {
								// Same capture flow as the stronger-owner branch above, used for
								// land whose owner is not stronger.
								p.sendMessage(plugin.chatPrefix + "Capturing land, stay in the chunk for 15 seconds.");
								final Chunk ch = p.getLocation().getChunk();
						    	final Player pl = p;
						    	final int factionid = SQLManager.getFaction(p.getUniqueId());
						    	if(FactionSystem.economy != null && FactionSystem.ecm.getClaimCost() > 0 && FactionSystem.ecm.isFactionBankEnabled()) {
						    		//Charge the claim fee from the faction bank.
							    	if(SQLManager.getFactionBank(SQLManager.getFaction(p.getUniqueId())) >= FactionSystem.ecm.getClaimCost()) {
										// Same paid capture task as above: the fee comes out only
										// if the player is still in the chunk and the bank holds it.
										Bukkit.getServer().getScheduler().scheduleSyncDelayedTask(plugin, new Runnable() { public void run() { 
											if(ch.getX() == pl.getLocation().getChunk().getX()) {if(ch.getZ() == pl.getLocation().getChunk().getZ() && SQLManager.getFaction(pl.getUniqueId()) == factionid) {
												if(SQLManager.getFactionBank(factionid) < FactionSystem.ecm.getClaimCost()) { pl.sendMessage(plugin.errPrefix + "The faction cannot afford to claim another chunk."); return; }
												SQLManager.setChunkController(ch, SQLManager.getFaction(pl.getUniqueId())); 
												pl.sendMessage(plugin.chatPrefix + "Land captured."); 
												pl.sendMessage(plugin.chatPrefix + "Faction bank lost " + FactionSystem.ecm.getClaimCost() + " for the land claiming fee.");
												SQLManager.setFactionBank(SQLManager.getFaction(pl.getUniqueId()), SQLManager.getFactionBank(SQLManager.getFaction(pl.getUniqueId())) - FactionSystem.ecm.getClaimCost());
												return;	
											}
											}
										pl.sendMessage(plugin.chatPrefix + "Land not captured because you left the area.");
							        	} }, 600);
								return true;
							    	}
							    	else {
							    		p.sendMessage(plugin.errPrefix + "The faction cannot afford to claim another chunk."); return true;
							    	}
						    	}
						    	else {
						    		// Same free capture task as above, used when any fee condition
						    		// is off.
						    		Bukkit.getServer().getScheduler().scheduleSyncDelayedTask(plugin, new Runnable() { public void run() { 
										if(ch.getX() == pl.getLocation().getChunk().getX()) {if(ch.getZ() == pl.getLocation().getChunk().getZ() && SQLManager.getFaction(pl.getUniqueId()) == factionid) {
											SQLManager.setChunkController(ch, SQLManager.getFaction(pl.getUniqueId())); 
											pl.sendMessage(plugin.chatPrefix + "Land captured."); 
											return;	
										}
										}
										pl.sendMessage(plugin.chatPrefix + "Land not captured because you left the area.");
						        	} }, 600);
						    		return true;
						    	}
							}
						}
					}
					else {p.sendMessage(plugin.chatPrefix + "Your faction already owns this chunk of land."); return true;}
				}
				else {p.sendMessage(plugin.errPrefix + "You need to be a " + SQLManager.getFactionRanks(SQLManager.getFaction(p.getUniqueId()))[SQLManager.getRequiredPermissionLevel(SQLManager.getFaction(p.getUniqueId()), Flag.CLAIM)] + " or higher to claim land for your faction."); return true;}
			}
    	
    	// Only reached for other command names.
    	return false;
	}

}
