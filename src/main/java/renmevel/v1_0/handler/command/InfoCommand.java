/*
 * Runs every "/fs" subcommand in one executor. It tests args[0] against each subcommand name in
 * turn, and a branch returns as soon as it has run. Branches read and write faction data through
 * static SQLManager calls. Server-level rights are checked through the static
 * FactionSystem.permission handle. Faction-level rights are checked by comparing the caller's
 * faction rank with the rank a faction stores for a Flag. Short-lived state sits in static
 * FactionSystem maps (pending invites, chat mutes, regroup beacons, the MOTD), and delayed
 * scheduler tasks clear invites and beacons when they expire.
 */
package renmevel.v1_0.handler.command;

import renmevel.v1_0.engine.FactionSystem;
import renmevel.v1_0.util.ChatConstants;
import renmevel.v1_0.util.Flag;
import renmevel.v1_0.util.SQLManager;

import java.text.SimpleDateFormat;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.OfflinePlayer;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Damageable;
import org.bukkit.entity.Player;

/**
 * Registered as the executor for the fs command. It keeps no state of its own besides the plugin
 * reference, so all persistent and temporary data lives in SQLManager and in the static maps on
 * FactionSystem.
 */
public class InfoCommand implements CommandExecutor {
	
	//pointing to master plugin class
  	FactionSystem plugin;
  	
  	/**
  	 * Holds the main plugin instance. It is needed for chatPrefix and errPrefix on every reply, as
  	 * the owner of each delayed scheduler task, and as the plugin that the reload branch disables
  	 * and enables.
  	 */
  	public InfoCommand(FactionSystem instance) {
  		plugin = instance;
  	}
  	
  	/**
  	 * Returns false only when the command name is not "fs", which Bukkit treats as a usage
  	 * failure. Every fs path returns true, even when it refuses, because each refusal has already
  	 * been explained to the player in chat.
  	 */
  	@Override
  	public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
  		
  		//FS COMMAND
  		if (cmd.getName().equalsIgnoreCase("fs")) {
  			// Console and command-block senders are ignored silently with true. Every branch below
  			// needs a Player for its UUID, its location or its chat replies, and the cast on the
  			// next line depends on this check.
  			if (!(sender instanceof Player))
  				return true;
  			Player p = (Player)sender;
  			
  			//SHOW LIST OF COMMANDS
  			if (args.length < 1) {
  				// With no subcommand, the user help list is printed. The same nine lines are
  				// repeated in "help user" and in the bare "help" branch, so a change to one list
  				// should be made in all three.
  				p.sendMessage(plugin.chatPrefix + "/fs here :: Displays information about where you currently are.");
  				p.sendMessage(plugin.chatPrefix + "/fs info :: Displays information about a certain faction.");
  				p.sendMessage(plugin.chatPrefix + "/fs factions :: Shows a list of all factions");
  				p.sendMessage(plugin.chatPrefix + "/fs accept :: Accepts a faction invitation");
  				p.sendMessage(plugin.chatPrefix + "/fs decline :: Declines a faction invitation");
  				p.sendMessage(plugin.chatPrefix + "/fs sethq :: Sets the HQ on claimed land");
  				p.sendMessage(plugin.chatPrefix + "/fs outpost :: Sets a temporary outpost on claimed land");
  				p.sendMessage(plugin.chatPrefix + "/fs regroup :: Sets a Quick Regroup spot");
  				p.sendMessage(plugin.chatPrefix + "/fs manage <setting> <value> :: Manages a faction (requires faction admin flag)");
  				return true;
  			}
  			
  			//HERE COMMAND
  			if (args[0].equalsIgnoreCase("here")) {
  				//permission check
  				if (FactionSystem.permission != null) {
	  				// Permission pattern for the information subcommands. When no permission
	  				// provider is hooked, FactionSystem.permission is null and the check is
	  				// skipped, so anyone may run the command. With a provider, operators pass and
	  				// everyone else needs the named node. The admin subcommands further down
	  				// behave differently: with no provider they fall back to op-only.
	  				if (!p.isOp() && !FactionSystem.permission.has(p, "ifa.info.here")) {
	  					p.sendMessage(plugin.errPrefix+"No permission.");
	  					return true;
	  				}
  				}
  				String type = "";
  				// Owner ids are read as follows: 0 or more is faction land, -1 is a battlefield,
  				// -2 is a sanctuary, and any other value is unknown. For example, an owner of 7
  				// shows "Land" and -2 shows "Sanctuary". An owner of 0 also falls into the first
  				// case. Each condition and each message below queries SQLManager again instead of
  				// reusing one value.
  				if (SQLManager.getChunkOwner(p.getLocation().getChunk()) >= 0) {
  					type = "Land";
  				}
  				else if (SQLManager.getChunkOwner(p.getLocation().getChunk()) == -1) {
  					type = "Battlefield";
  				}
  				else if (SQLManager.getChunkOwner(p.getLocation().getChunk()) == -2) {
  					type = "Sanctuary";
  				}
  				else {
  					type = "Unknown";
  				}
  				// Chunk X and Z are chunk coordinates, not block coordinates. Bukkit derives them
  				// by flooring the block position divided by 16, so a player at block x 35 is in
  				// chunk 2 and one at block x -1 is in chunk -1.
  				p.sendMessage(plugin.chatPrefix + "Chunk (" + p.getLocation().getChunk().getX() + "," + p.getLocation().getChunk().getZ() + ")");
  				// getFactionName is called with the raw owner id, including the negative
  				// battlefield and sanctuary ids. The bracketed number shows that same id, so
  				// admins can compare it with the values that setchunkowner accepts.
  				p.sendMessage(plugin.chatPrefix + "Controlled by: " + SQLManager.getFactionName(SQLManager.getChunkOwner(p.getLocation().getChunk())) + " [ID:" + SQLManager.getChunkOwner(p.getLocation().getChunk()) + "]");
  				p.sendMessage(plugin.chatPrefix + "Chunk Type: " + type);
  				return true;
  			}

  			//STATS COMMAND
  			if (args[0].equalsIgnoreCase("stats")) {
  				//permission check
  				if (FactionSystem.permission != null) {
	  				if (!p.isOp() && !FactionSystem.permission.has(p, "ifa.info.stats")) {
	  					p.sendMessage(plugin.errPrefix+"No permission.");
	  					return true;
	  				}
  				}
  				// Kills and deaths are read by UUID, so the numbers follow the player across name
  				// changes.
  				int kills = SQLManager.getKills(p.getUniqueId());
  				int deaths = SQLManager.getDeaths(p.getUniqueId());
  				// Skill is (kills - deaths/4) / max(deaths, 1) * 100 - deaths/4, truncated toward
  				// zero by the int cast. Example: 10 kills and 4 deaths give (10 - 1) / 4 * 100 - 1
  				// = 224. With 5 kills and 0 deaths the divisor becomes 1, giving 500. The result
  				// can be negative: 0 kills and 8 deaths give -27. The same formula appears again
  				// in accept, uninvite and setfaction to build faction strength.
  				int skill = (int) ((kills - 0.25 * deaths)/Math.max(deaths, 1) * 100 - 0.25 * deaths);
  				int factionid = SQLManager.getFaction(p.getUniqueId());
  				p.sendMessage(plugin.chatPrefix + "PVP Kills: " + kills);
  				p.sendMessage(plugin.chatPrefix + "PVP Deaths: " + deaths);
  				p.sendMessage(plugin.chatPrefix + "PVP Skill: " + skill);
  				// The faction and rank lines appear only for faction ids above 0. Members of the
  				// default faction 0 see only their PVP numbers.
  				if (factionid > 0)
  					p.sendMessage(plugin.chatPrefix + "Faction: " + SQLManager.getFactionName(factionid) + " [ID:"+factionid+"]");
  				// The rank name is found by using the player's rank number as an index into the
  				// faction's rank array. Rank 2 therefore shows the third entry, and the stored
  				// rank must be below the array length.
  				if (factionid > 0)
  					p.sendMessage(plugin.chatPrefix + "Faction Rank: " + SQLManager.getFactionRanks(factionid)[SQLManager.getFactionRank(p.getUniqueId())]);
  				return true;
  			}
  			
  			//INFO COMMAND
  			if (args[0].equalsIgnoreCase("info")) {
				//permission check
  				if (FactionSystem.permission != null) {
	  				// Same optional permission check as "here", using the ifa.info.info node.
	  				if (!p.isOp() && !FactionSystem.permission.has(p, "ifa.info.info")) {
	  					p.sendMessage(plugin.errPrefix+"No permission.");
	  					return true;
	  				}
  				}
  				// The faction is named by its numeric id; faction names are not accepted here.
  				if (args.length < 2) {
  					p.sendMessage(plugin.errPrefix+"Syntax - /fs info <factionid>");
  					return true;
  				}
  				// Every Integer.parseInt in this block reads the same args[1]. A non-numeric id
  				// throws on the first parse, inside the validity check and before any line is
  				// sent. The catch then replies with the syntax text, so the player never sees a
  				// partial report.
  				try {
  					if (SQLManager.isFactionValid(Integer.parseInt(args[1]))) {
	  					p.sendMessage(plugin.chatPrefix + "Information about " + SQLManager.getFactionName(Integer.parseInt(args[1])));
	  					p.sendMessage(plugin.chatPrefix + "Description: " + SQLManager.getFactionDescription(Integer.parseInt(args[1])));
	  					p.sendMessage(plugin.chatPrefix + "Leaders: " + SQLManager.getLeaders(Integer.parseInt(args[1])));
	  					// Online members are counted by asking SQLManager for the faction of each
	  					// online player and comparing it with the requested id. That is one
	  					// database lookup per online player.
	  					int membersOnline = 0;
	  					for (Player pl : Bukkit.getOnlinePlayers()) {
	  						if (SQLManager.getFaction(pl.getUniqueId()) == Integer.parseInt(args[1])) {
	  							membersOnline ++;
	  						}
	  					}
	  					// The figure after the slash comes from countMembers, the stored member
	  					// count, so online/total may read e.g. 2/5.
	  					p.sendMessage(plugin.chatPrefix + "Members Online: " + membersOnline + "/" + SQLManager.countMembers(Integer.parseInt(args[1])));
	  					p.sendMessage(plugin.chatPrefix + "Avg Skill Level: " + SQLManager.getFactionStrength(Integer.parseInt(args[1])));
	  					// Controlled land is shown against a limit of five chunks per stored
	  					// member. A faction with 3 members and 4 claimed chunks shows "4/15". This
	  					// branch only displays the figure.
	  					p.sendMessage(plugin.chatPrefix + "Land Controlled: " + SQLManager.countChunksControlled(Integer.parseInt(args[1])) + "/" + 5 * SQLManager.countMembers(Integer.parseInt(args[1])));
	  					// The bank line appears only when the economy config enables faction
	  					// banks.
	  					if (FactionSystem.ecm.isFactionBankEnabled()) {
	  						p.sendMessage(plugin.chatPrefix + "Faction Bank Balance: " + SQLManager.getFactionBank(Integer.parseInt(args[1])));
	  					}
	  				}
  					else {
  						p.sendMessage(plugin.errPrefix + "Faction not found.");
  					}
  				}
  				catch (NumberFormatException ex) {
  					p.sendMessage(plugin.errPrefix + "Syntax - /fs info <factionid>");
  				}
  				return true;
  			}

  			//LIST FACTIONS
  			if (args[0].equalsIgnoreCase("factions")) {
				//permission check
  				if (FactionSystem.permission != null) {
	  				// Same optional permission check, using the ifa.info.listfactions node.
	  				if (!p.isOp() && !FactionSystem.permission.has(p, "ifa.info.listfactions")) {
	  					p.sendMessage(plugin.errPrefix+"No permission.");
	  					return true;
	  				}
  				}
  				
  				p.sendMessage(plugin.chatPrefix + "List of Factions:");
  				// Index 0 of the returned array is skipped. The loop runs i from 0 to length-2,
  				// reads factions[i+1] and shows it as id i+1. For an array of length 4, ids 1, 2
  				// and 3 are printed. Null entries print nothing, so gaps in the id range are
  				// silent. Strength and member count are looked up with the same i+1.
  				String[] factions = SQLManager.getFactions();
  				for (int i = 0; i < factions.length - 1; i ++) {
  					if (factions[i+1] != null) {
  						p.sendMessage(plugin.chatPrefix + "[" + (i + 1) + "] " + factions[i+1] + " ["+SQLManager.getFactionStrength(i+1)+" Strength]["+SQLManager.countMembers(i+1)+" Members]");
  					}
  				}
  				return true;
  			}
  			
  			//RANKS COMMAND
  			if (args[0].equalsIgnoreCase("ranks")) {
				//permission check
  				if (FactionSystem.permission != null) {
	  				if (!p.isOp() && !FactionSystem.permission.has(p, "ifa.info.ranks")) {
	  					p.sendMessage(plugin.errPrefix+"No permission.");
	  					return true;
	  				}
  				}
  				
  				p.sendMessage(plugin.chatPrefix + "List of Ranks:");
  				// Ranks belong to the caller's current faction. The number printed is the array
  				// index, which is the value that setrank, the permission flags, and promote and
  				// demote compare against; rank 0 is the lowest.
  				String[] ranks = SQLManager.getFactionRanks(SQLManager.getFaction(p.getUniqueId()));
  				for (int i = 0; i < ranks.length; i ++) {
  					p.sendMessage(ChatColor.BLUE + "- [" + i + "] " + ranks[i]);  					
  				}
  				return true;
  			}

  			//ACCEPT COMMAND
  			if (args[0].equalsIgnoreCase("accept")) {
				//permission check
  				if (FactionSystem.permission != null) {
	  				// Accept and decline use their own permission nodes under ifa.info, checked
	  				// the same optional way as the other information commands.
	  				if (!p.isOp() && !FactionSystem.permission.has(p, "ifa.info.accept")) {
	  					p.sendMessage(plugin.errPrefix+"No permission.");
	  					return true;
	  				}
  				}
  				
  				// FactionInvite maps an invited player's UUID to the inviting faction's id. Invite
  				// adds entries. Accept, decline and the invite's 30-second expiry task remove
  				// them.
  				if (FactionSystem.FactionInvite.containsKey(p.getUniqueId())) {
  					// The steps run in a set order. The new faction and rank 0 are stored first.
  					// The faction name is read from the map before the entry is removed on the
  					// line after. The broadcast below then finds the joiner through the faction
  					// that was just stored.
  					SQLManager.setFaction(p.getUniqueId(), FactionSystem.FactionInvite.get(p.getUniqueId()));
  					SQLManager.setFactionRank(p.getUniqueId(), 0);
  					p.sendMessage(plugin.chatPrefix + "You have accepted the faction invite to " + SQLManager.getFactionName(FactionSystem.FactionInvite.get(p.getUniqueId())));
  					FactionSystem.FactionInvite.remove(p.getUniqueId());
  					// Every online player whose stored faction equals the joiner's new faction is
  					// told, and that includes the joiner.
  					for (Player pl : Bukkit.getOnlinePlayers()) {
  						if (SQLManager.getFaction(p.getUniqueId()) == SQLManager.getFaction(pl.getUniqueId())) {
  							pl.sendMessage(plugin.chatPrefix + p.getName() + " has joined the faction.");
  						}
  					}
  					// Faction strength is recomputed as the whole-number average of the members'
  					// skill, using the same formula as stats. Example: skills of 224 and 500 give
  					// 724 / 2 = 362, and 225 and 500 also give 362 because integer division drops
  					// the remainder. The divisor is countMembers, the stored count, not the number
  					// of UUIDs summed in the loop.
  					int totalskill = 0;
  					int facStr = 0;
					// getFactionMembers returns UUID strings, and each is turned back into a UUID
					// to read that member's kills and deaths.
					for (String uuid : SQLManager.getFactionMembers(SQLManager.getFaction(p.getUniqueId()))) {
						int kills = SQLManager.getKills(UUID.fromString(uuid));
						int deaths = SQLManager.getDeaths(UUID.fromString(uuid));
						int skill = (int) ((kills - 0.25 * deaths)/Math.max(deaths, 1) * 100.0 - 0.25 * deaths);
						totalskill += skill;
					}
					facStr = totalskill/SQLManager.countMembers(SQLManager.getFaction(p.getUniqueId()));
					// The stored strength is what "factions" lists and what "info" shows as
					// average skill level.
					SQLManager.setFactionStrength(SQLManager.getFaction(p.getUniqueId()), facStr);
  					return true;
  				}
  				else {
  					p.sendMessage(plugin.errPrefix+"You do not have any invites pending.");
  				}
  				return true;
  			}

  			//DECLINE COMMAND
  			if (args[0].equalsIgnoreCase("decline")) {
				//permission check
  				if (FactionSystem.permission != null) {
	  				// Decline has its own node, ifa.info.decline, checked the same optional way.
	  				if (!p.isOp() && !FactionSystem.permission.has(p, "ifa.info.decline")) {
	  					p.sendMessage(plugin.errPrefix+"No permission.");
	  					return true;
	  				}
  				}
  				
  				if (FactionSystem.FactionInvite.containsKey(p.getUniqueId())) {
  					// The faction name is looked up while the map entry still exists, because the
  					// entry is the only place the invited faction id is kept.
  					p.sendMessage(plugin.chatPrefix+"You have declined the faction invite to " + SQLManager.getFactionName(FactionSystem.FactionInvite.get(p.getUniqueId())));
					FactionSystem.FactionInvite.remove(p.getUniqueId());
  					return true;
  				}
  				else {
  					p.sendMessage(plugin.errPrefix+"You do not have any invites pending.");
  					return true;
  				}
  			}

  			//INVITE COMMAND
  			if (args[0].equalsIgnoreCase("invite")) {
  				// Faction 0 is the default faction: uninvite and setfaction put players there, and
  				// invite accepts only targets in it. Every faction-management command below
  				// refuses callers in faction 0 before looking up any rank requirement.
  				if (SQLManager.getFaction(p.getUniqueId()) == 0) {
  					p.sendMessage(plugin.errPrefix+"You cannot invite people to the default faction.");
  					return true;
  				}
  				// Faction-level rights work the same way in every management command. The caller
  				// may act when their rank number is at least the level stored for the flag in
  				// their faction. With INVITE set to 2, ranks 2 and higher pass and rank 1 is
  				// refused with the message at the end of this branch.
  				if (SQLManager.getFactionRank(p.getUniqueId()) >= SQLManager.getRequiredPermissionLevel(SQLManager.getFaction(p.getUniqueId()), Flag.INVITE)) {
  					if (args.length < 2) {
  						p.sendMessage(plugin.errPrefix+"Syntax - /fs invite <player>");
  						return true;
  					}
  					
  					// Bukkit.getPlayer looks only at online players, so an offline or unknown name
  					// ends in "Player not found".
  					Player target = Bukkit.getPlayer(args[1]);
  					if (target != null) {
  						// A player may hold only one pending invite at a time, and only players in
  						// the default faction 0 may be invited.
  						if (FactionSystem.FactionInvite.containsKey(target.getUniqueId())) {
  				  			p.sendMessage(plugin.errPrefix+"Player already has a pending faction invite.");
  				  			return true;
  				  		}
  						else if (SQLManager.getFaction(target.getUniqueId()) != 0) {
  				  			p.sendMessage(plugin.errPrefix+"Player is already in a faction.");
  				  			return true;
  				  		}
  						p.sendMessage(plugin.chatPrefix+"Sending faction invite to '"+target.getName()+"'.");
  						// The invite stores the inviter's faction id rather than the inviter.
  						// Accepting therefore joins that faction even if the inviter has left it
  						// in the meantime.
  						FactionSystem.FactionInvite.put(target.getUniqueId(), SQLManager.getFaction(p.getUniqueId()));
  						// 600 ticks is 30 seconds at Bukkit's normal 20 ticks per second, which
  						// matches the "expires in 30 seconds" text sent below. The task runs on
  						// the main server thread and removes the target's entry from
  						// FactionInvite.
  						Bukkit.getServer().getScheduler().scheduleSyncDelayedTask(plugin, new Runnable() {
  							public void run() {
  								FactionSystem.FactionInvite.remove(target.getUniqueId());
  								if (target.isOnline())
  									target.sendMessage(plugin.chatPrefix + "Faction invite expired.");
  							}
  						}, 600L);
  						if (target.isOnline())
  							target.sendMessage(plugin.chatPrefix+"You have been invited to join " + SQLManager.getFactionName(SQLManager.getFaction(p.getUniqueId())) + ".");
  						if (target.isOnline())
  							target.sendMessage(plugin.chatPrefix+"Use " + ChatColor.BOLD+"/fs accept"+ChatColor.RESET+ChatColor.BLUE+" to accept the invite.  Invite expires in 30 seconds.");
  						return true;
  					}
  					else {
  						p.sendMessage(plugin.errPrefix+"Player not found.");
  						return true;
  					}
  				}
  				else {
  					// The denial names the required rank by indexing the faction's rank array with
  					// the required level. The same lookup closes every rank-gated branch below, so
  					// a stored level must stay a valid index. That is why manage ranks pulls flag
  					// levels down when the rank list shrinks.
  					p.sendMessage(plugin.errPrefix+"You need to be a " + SQLManager.getFactionRanks(SQLManager.getFaction(p.getUniqueId()))[SQLManager.getRequiredPermissionLevel(SQLManager.getFaction(p.getUniqueId()), Flag.INVITE)] + " or higher to invite players to the faction.");
  					return true;
  				}
  			}

  			//UNINVITE COMMAND
  			if (args[0].equalsIgnoreCase("uninvite")) {
  				// Kicking a member is gated by the UNINVITE flag, set separately from INVITE.
  				if (SQLManager.getFaction(p.getUniqueId()) == 0) {
  					p.sendMessage(plugin.errPrefix+"You cannot uninvite people from the default faction.");
  					return true;
  				}
  				if (SQLManager.getFactionRank(p.getUniqueId()) >= SQLManager.getRequiredPermissionLevel(SQLManager.getFaction(p.getUniqueId()), Flag.UNINVITE)) {
  					if (args.length < 2) {
  						p.sendMessage(plugin.errPrefix+"Syntax - /fs uninvite <player>");
  						return true;
  					}
  					
  					Player target = Bukkit.getPlayer(args[1]);
  					if (target != null) {
  						if (SQLManager.getFaction(target.getUniqueId()) == SQLManager.getFaction(p.getUniqueId())) {
  							// The target must hold a strictly lower rank, so members of equal rank
  							// cannot remove each other. A rank-2 caller can remove rank 0 or rank
  							// 1, but not another rank 2.
  							if (SQLManager.getFactionRank(target.getUniqueId()) < SQLManager.getFactionRank(p.getUniqueId())) {
	  							// Removal puts the target back in faction 0 at rank 0, the same
	  							// state as a player who never joined.
	  							SQLManager.setFaction(target.getUniqueId(), 0);
		  						SQLManager.setFactionRank(target.getUniqueId(), 0);
		  						if (target.isOnline())
		  							target.sendMessage(plugin.chatPrefix+"You have been removed from the faction.");
		  						p.sendMessage(plugin.chatPrefix+"Player has been removed from the faction.");
		  						// The broadcast runs after the removal has been stored. The
		  						// removed player no longer matches the caller's faction, so they
		  						// receive only the personal message above.
		  						for (Player pl : Bukkit.getOnlinePlayers()) {
			      					if (SQLManager.getFaction(p.getUniqueId()) == SQLManager.getFaction(pl.getUniqueId())) {
			      						pl.sendMessage(plugin.chatPrefix+p.getName()+" has removed " + target.getName() + " from the faction.");
			      					}
			      				}
		  						// Strength is recomputed over the remaining members with the same
		  						// average-skill calculation as accept, so the departed member's
		  						// skill no longer counts.
		  						int totalskill = 0;
		  						int facStr = 0;
		  						for (String uuid : SQLManager.getFactionMembers(SQLManager.getFaction(p.getUniqueId()))) {
		  							int kills = SQLManager.getKills(UUID.fromString(uuid));
		  							int deaths = SQLManager.getDeaths(UUID.fromString(uuid));
		  							int skill = (int) ((kills - 0.25 * deaths)/Math.max(deaths, 1) * 100.0 - 0.25 * deaths);
		  							totalskill += skill;
		  						}
		  						facStr = totalskill/SQLManager.countMembers(SQLManager.getFaction(p.getUniqueId()));
		  						SQLManager.setFactionStrength(SQLManager.getFaction(p.getUniqueId()), facStr);
			      				return true;  							
  							}
  							else {
  								p.sendMessage(plugin.errPrefix+"You cannot uninvite someone who is the same or higher rank.");
	  							return true;  			
  							}
  						}
  						else {
  							p.sendMessage(plugin.errPrefix+"Player is not in your faction.");
  							return true;
  						}
  					}
  					else {
  						p.sendMessage(plugin.errPrefix+"Player not found.");
  						return true;
  					}
  				}
  				else {
  					p.sendMessage(plugin.errPrefix+"You need to be a " + SQLManager.getFactionRanks(SQLManager.getFaction(p.getUniqueId()))[SQLManager.getRequiredPermissionLevel(SQLManager.getFaction(p.getUniqueId()), Flag.UNINVITE)] + " or higher to remove players from faction.");
  					return true;
  				}
  			}

  			//PROMOTE COMMAND
  			if (args[0].equalsIgnoreCase("promote")) {
  				if (SQLManager.getFaction(p.getUniqueId()) == 0) {
  					p.sendMessage(plugin.errPrefix+"You cannot promote people in the default faction.");
  					return true;
  				}
  				// Promote, demote, mute, activity and the leader help all share the MANAGE flag.
  				if (SQLManager.getFactionRank(p.getUniqueId()) >= SQLManager.getRequiredPermissionLevel(SQLManager.getFaction(p.getUniqueId()), Flag.MANAGE)) {
  					if (args.length < 2) {
  						p.sendMessage(plugin.errPrefix+"Syntax - /fs promote <player>");
  						return true;
  					}
  					
  					Player target = Bukkit.getPlayer(args[1]);
  					if (target != null) {
  						if (SQLManager.getFaction(p.getUniqueId()) == SQLManager.getFaction(target.getUniqueId())) {
  							// The caller must outrank the target, and the target rises by exactly
  							// one step. The highest rank a caller can grant is therefore their
  							// own: a rank-3 caller can raise rank 2 to 3 but cannot raise another
  							// rank 3.
  							if (SQLManager.getFactionRank(p.getUniqueId()) > SQLManager.getFactionRank(target.getUniqueId())) {
	  							SQLManager.setFactionRank(target.getUniqueId(), SQLManager.getFactionRank(target.getUniqueId()) + 1);
	  							for (Player pl : Bukkit.getOnlinePlayers()) {
			      					if (SQLManager.getFaction(p.getUniqueId()) == SQLManager.getFaction(pl.getUniqueId())) {
			      						// The rank is read back from SQLManager after the write,
			      						// so the announcement shows the stored value, and its name
			      						// is taken by indexing the faction's rank array.
			      						pl.sendMessage(plugin.chatPrefix+p.getName()+" has promoted " + target.getName() + " to Rank " + SQLManager.getFactionRank(target.getUniqueId()) + " (" + SQLManager.getFactionRanks(SQLManager.getFaction(target.getUniqueId()))[SQLManager.getFactionRank(target.getUniqueId())] + ").");
			      					}
			      				}
			      				return true;  							
  							}
  							else {
  								p.sendMessage(plugin.errPrefix+"You can only promote someone to your current rank.");
	  							return true;  			
  							}  							
  						}
  						else {
  							p.sendMessage(plugin.errPrefix+"Player is not in your faction.");
  							return true;
  						}
  					}
  					else {
  						p.sendMessage(plugin.errPrefix+"Player not found.");
  						return true;
  					}
  				}
  				else {
  					p.sendMessage(plugin.errPrefix+"You need to be a " + SQLManager.getFactionRanks(SQLManager.getFaction(p.getUniqueId()))[SQLManager.getRequiredPermissionLevel(SQLManager.getFaction(p.getUniqueId()), Flag.MANAGE)] + " or higher to promote faction members.");
  					return true;
  				}
  			}
  			
  			//DEMOTE COMMAND
  			if (args[0].equalsIgnoreCase("demote")) {
  				// Demotion is gated by MANAGE, the same flag as promotion.
  				if (SQLManager.getFaction(p.getUniqueId()) == 0) {
  					p.sendMessage(plugin.errPrefix+"You cannot demote people in the default faction.");
  					return true;
  				}
  				if (SQLManager.getFactionRank(p.getUniqueId()) >= SQLManager.getRequiredPermissionLevel(SQLManager.getFaction(p.getUniqueId()), Flag.MANAGE)) {
  					if (args.length < 2) {
  						p.sendMessage(plugin.errPrefix+"Syntax - /fs demote <player>");
  						return true;
  					}
  					
  					Player target = Bukkit.getPlayer(args[1]);
  					if (target != null) {
  						if (SQLManager.getFaction(p.getUniqueId()) == SQLManager.getFaction(target.getUniqueId())) {
  							// The caller must outrank the target, and the target must be above
  							// rank 0, which makes rank 0 the floor. A rank-3 caller can lower rank
  							// 2 to 1. A rank-0 target is refused with the message in the else
  							// branch.
  							if (SQLManager.getFactionRank(p.getUniqueId()) > SQLManager.getFactionRank(target.getUniqueId()) && SQLManager.getFactionRank(target.getUniqueId()) > 0) {
	  							SQLManager.setFactionRank(target.getUniqueId(), SQLManager.getFactionRank(target.getUniqueId()) - 1);
	  							for (Player pl : Bukkit.getOnlinePlayers()) {
			      					if (SQLManager.getFaction(p.getUniqueId()) == SQLManager.getFaction(pl.getUniqueId())) {
			      						pl.sendMessage(plugin.chatPrefix+p.getName()+" has demoted " + target.getName() + " to Rank " + SQLManager.getFactionRank(target.getUniqueId()) + " (" + SQLManager.getFactionRanks(SQLManager.getFaction(target.getUniqueId()))[SQLManager.getFactionRank(target.getUniqueId())] + ").");
			      					}
			      				}
			      				return true;  							
  							}
  							else {
  								p.sendMessage(plugin.errPrefix+"You can only demote someone below your current rank.");
	  							return true;  			
  							}  							
  						}
  						else {
  							p.sendMessage(plugin.errPrefix+"Player is not in your faction.");
  							return true;
  						}
  					}
  					else {
  						p.sendMessage(plugin.errPrefix+"Player not found.");
  						return true;
  					}
  				}
  				else {
  					p.sendMessage(plugin.errPrefix+"You need to be a " + SQLManager.getFactionRanks(SQLManager.getFaction(p.getUniqueId()))[SQLManager.getRequiredPermissionLevel(SQLManager.getFaction(p.getUniqueId()), Flag.MANAGE)] + " or higher to demote faction members.");
  					return true;
  				}
  			}

  			//SETHQ COMMAND
  			if (args[0].equalsIgnoreCase("sethq")) {
  				if (SQLManager.getFaction(p.getUniqueId()) == 0) {
  					p.sendMessage(plugin.errPrefix+"You cannot set an HQ in the default faction.");
  					return true;
  				}
  				// Setting the HQ is gated by the SETHQ flag.
  				if (SQLManager.getFactionRank(p.getUniqueId()) >= SQLManager.getRequiredPermissionLevel(SQLManager.getFaction(p.getUniqueId()), Flag.SETHQ)) {
  					// The HQ is stored as a world name plus whole block coordinates. deposit,
  					// withdraw and goto hq later read it back as a Location through getFactionHQ.
  					SQLManager.setFactionHQ(SQLManager.getFaction(p.getUniqueId()), p.getLocation().getWorld().getName(), p.getLocation().getBlockX(), p.getLocation().getBlockY(), p.getLocation().getBlockZ());
  					p.sendMessage(plugin.chatPrefix+"Set faction headquarters location.");
  	  				return true;
  				}
  				else {
  					p.sendMessage(plugin.errPrefix+"You need to be a " + SQLManager.getFactionRanks(SQLManager.getFaction(p.getUniqueId()))[SQLManager.getRequiredPermissionLevel(SQLManager.getFaction(p.getUniqueId()), Flag.SETHQ)] + " or higher to set an HQ for your faction.");
  					return true;
  				}
  			}
  			
  			//FACTION MUTE COMMAND
  			if (args[0].equalsIgnoreCase("mute")) {
  				if (SQLManager.getFaction(p.getUniqueId()) == 0) {
  					p.sendMessage(plugin.errPrefix+"You cannot (un)mute players from faction chat in the default faction.");
  					return true;
  				}
  				if (SQLManager.getFactionRank(p.getUniqueId()) >= SQLManager.getRequiredPermissionLevel(SQLManager.getFaction(p.getUniqueId()), Flag.MANAGE)) {
  					// Exactly two arguments are accepted: mute and the player name.
  					if (args.length < 2 || args.length > 2) {
  						p.sendMessage(plugin.errPrefix+"Syntax - /fs mute <playername>");
  						return true;
  					}
  					
  					Player target = Bukkit.getPlayer(args[1]);
  					if (target != null) {
  						// Only players who already have an entry in FactionMute can be toggled. A
  						// player without an entry gets "Player not found" even while online.
  						if (FactionSystem.FactionMute.containsKey(target.getUniqueId())) {
  							// The stored flag is flipped: true becomes false (unmuted) and false
  							// becomes true (muted). The target is told only if they are still
  							// online.
  							if (FactionSystem.FactionMute.get(target.getUniqueId())) {
  								FactionSystem.FactionMute.put(target.getUniqueId(), false);
  								p.sendMessage(plugin.chatPrefix+"Unmuted player '"+target.getName()+"'"+" from faction chat.");
  								if (target.isOnline())
  									target.sendMessage(plugin.chatPrefix+"You have been unmuted from faction chat.");
  								return true;
  							}
  							else {
  								FactionSystem.FactionMute.put(target.getUniqueId(), true);
  								p.sendMessage(plugin.chatPrefix+"Muted player '"+target.getName()+"'"+" from faction chat.");
  								if (target.isOnline())
  									target.sendMessage(plugin.chatPrefix+"You have been muted from faction chat.");
  								return true;
  							}
  						} else {
  							p.sendMessage(plugin.errPrefix+"Player not found.");
  							return true;
  						}
  					}
  					else {
  						p.sendMessage(plugin.errPrefix+"Player not found.");
  						return true;
  					}
  				}
  				else {
  					p.sendMessage(plugin.errPrefix+"You need to be a " + SQLManager.getFactionRanks(SQLManager.getFaction(p.getUniqueId()))[SQLManager.getRequiredPermissionLevel(SQLManager.getFaction(p.getUniqueId()), Flag.MANAGE)] + " or higher to (un)mute players from faction chat.");
  					return true;
  				}
  			}
  			
  			//FACTION ACTIVITY COMMAND
  			if (args[0].equalsIgnoreCase("activity")) {
  				if (SQLManager.getFaction(p.getUniqueId()) == 0) {
  					p.sendMessage(plugin.errPrefix+"You cannot view activity stats.");
  					return true;
  				}
  				// Activity reports are gated by the MANAGE rank of the caller's own faction.
  				if (SQLManager.getFactionRank(p.getUniqueId()) >= SQLManager.getRequiredPermissionLevel(SQLManager.getFaction(p.getUniqueId()), Flag.MANAGE)) {
  					if (args.length < 2) {
  						p.sendMessage(plugin.errPrefix+"Syntax - /fs activity <playername>");
  						return true;
  					}
  					  					
  					// getOfflinePlayer also covers players who are not online. hasPlayedBefore
  					// then separates players the server has seen from names it has never seen, and
  					// only seen players get a report.
  					OfflinePlayer pl = Bukkit.getOfflinePlayer(args[1]);
  					if (pl != null) {
  						if (pl.hasPlayedBefore()) {
  							// For a player in the caller's own faction, the MANAGE rank is enough.
  							// Looking up a player from another faction also needs the
  							// ifa.faction.activity node whenever a permission provider is hooked.
  							if (SQLManager.getFaction(pl.getUniqueId()) == SQLManager.getFaction(p.getUniqueId())) {
  								p.sendMessage(plugin.chatPrefix+"Activity Report for " + pl.getName());
  								p.sendMessage(plugin.chatPrefix+"UUID: " + pl.getUniqueId().toString());
  								p.sendMessage(plugin.chatPrefix+"Calculated Skill: " + SQLManager.getCalculatedSkill(pl.getUniqueId()));
  								// getLastPlayed is in milliseconds since the epoch.
  								// SimpleDateFormat formats it in the server's default time zone as
  								// yyyy-MM-dd HH:mm.
  								p.sendMessage(plugin.chatPrefix+"Last Login: " + new SimpleDateFormat("yyyy-MM-dd HH:mm").format(pl.getLastPlayed()));
  							}
  							else {
  								//permission check
  								if (FactionSystem.permission != null) {
  					  				if (!p.isOp() && !FactionSystem.permission.has(p, "ifa.faction.activity")) {
  					  					p.sendMessage(plugin.errPrefix+"No permission.");
  					  					return true;
  					  				}
  								}
  								p.sendMessage(plugin.chatPrefix+"Activity Report for " + pl.getName());
  								p.sendMessage(plugin.chatPrefix+"UUID: " + pl.getUniqueId().toString());
  								p.sendMessage(plugin.chatPrefix+"Calculated Skill: " + SQLManager.getCalculatedSkill(pl.getUniqueId()));		
  								p.sendMessage(plugin.chatPrefix+"Last Login: " + new SimpleDateFormat("yyyy-MM-dd HH:mm").format(pl.getLastPlayed()));
  							}
  						} else {
  							p.sendMessage(plugin.errPrefix+"No records of '"+pl.getName()+"' found in database.");
  							return true;
  						}
  						return true;
  					}
  					else {
  						p.sendMessage(plugin.errPrefix+"Player not found.");
  						return true;
  					}
  				}
  				else {
  					p.sendMessage(plugin.errPrefix+"You need to be a " + SQLManager.getFactionRanks(SQLManager.getFaction(p.getUniqueId()))[SQLManager.getRequiredPermissionLevel(SQLManager.getFaction(p.getUniqueId()), Flag.MANAGE)] + " or higher to view activity stats.");
  					return true;
  				}
  			}
  			
  			//FACTION DEPOSIT COMMAND
  			if (args[0].equalsIgnoreCase("deposit")) {
  				if (SQLManager.getFaction(p.getUniqueId()) == 0) {
  					p.sendMessage(plugin.errPrefix + "You cannot deposit money to the faction bank in the default faction.");
  					return true;
  				}
  				// Deposits need the INTERACT rank, the same level that governs building on faction
  				// land.
  				if (SQLManager.getFactionRank(p.getUniqueId()) >= SQLManager.getRequiredPermissionLevel(SQLManager.getFaction(p.getUniqueId()), Flag.INTERACT)) {
  					// A null economy means no economy plugin is hooked, so bank transfers are
  					// refused before any amount is parsed.
  					if (FactionSystem.economy != null) {
  						// The bounds mean exactly two arguments: deposit and the amount.
  						if (args.length >= 2 && args.length <= 2) {
  							double amt = 0.0;
  							// An amount that does not parse is treated as 0 rather than as a
  							// syntax error. "/fs deposit abc" therefore goes on as a deposit of 0
  							// and, once at the HQ, reports depositing 0.0.
  							try {
  								amt = Double.parseDouble(args[1]);
  							} catch (NumberFormatException e) {
  								amt = 0;
  							}
  
  							// Worlds are compared by reference before Location.distance is called,
  							// because distance needs both points in the same world. The player
  							// must then be within 10 blocks of the HQ point in a straight 3D line.
  							// Standing 6 blocks east and 8 north of it is exactly 10 and passes.
  							if (p.getLocation().getWorld() == SQLManager.getFactionHQ(SQLManager.getFaction(p.getUniqueId())).getWorld() && p.getLocation().distance(SQLManager.getFactionHQ(SQLManager.getFaction(p.getUniqueId()))) <= 10) {
  								if (FactionSystem.ecm.isFactionBankEnabled()) {
  									// Negative amounts are refused by the amt >= 0 test, and the
  									// player's balance must cover the whole amount.
  									if (amt >= 0 && FactionSystem.economy.getBalance(p) >= amt) {
  										// The money is taken from the player first. Then the bank
  										// is set to its old balance plus the amount, which takes
  										// two separate SQLManager calls, one read and one write.
  										FactionSystem.economy.withdrawPlayer(p, amt);
  										SQLManager.setFactionBank(SQLManager.getFaction(p.getUniqueId()), SQLManager.getFactionBank(SQLManager.getFaction(p.getUniqueId())) + amt);
  										// The balance shown is read back after the write, so it
  										// reflects what was stored.
  										p.sendMessage(plugin.chatPrefix+"Deposited " + amt + " to the faction bank.");
  										p.sendMessage(plugin.chatPrefix+"Faction Bank Balance: " + SQLManager.getFactionBank(SQLManager.getFaction(p.getUniqueId())));
  					  					return true;
  									} else {
  										p.sendMessage(plugin.errPrefix + "You cannot afford to deposit " + amt + " into the faction bank.");
  					  					return true;
  									}
  								}
  								else {
  									p.sendMessage(plugin.errPrefix + "Faction bank is disabled.");
  				  					return true;
  								}
  							}
  							else {
  								p.sendMessage(plugin.errPrefix + "You are not at your faction HQ.");
  			  					return true;
  							}
  						}
  						else {
  							p.sendMessage(plugin.errPrefix + "Syntax - /fs deposit <amount>");
  		  					return true;
  						}
  					}
  					else {
  						p.sendMessage(plugin.errPrefix + "Economy features disabled.");
  	  					return true;
  					}
  				}
  				else {
  					p.sendMessage(plugin.errPrefix + "You need to be a " + SQLManager.getFactionRanks(SQLManager.getFaction(p.getUniqueId()))[SQLManager.getRequiredPermissionLevel(SQLManager.getFaction(p.getUniqueId()), Flag.INTERACT)] + " or higher to deposit money for your faction.");
  					return true;
  				}
  			}
  			
  			//FACTION WITHDRAW COMMAND
  			if (args[0].equalsIgnoreCase("withdraw")) {
  				if (SQLManager.getFaction(p.getUniqueId()) == 0) {
  					p.sendMessage(plugin.errPrefix + "You cannot withdraw money from the faction bank in the default faction.");
  					return true;
  				}
  				// Only the faction's stored owner UUID may withdraw; the rank flags are not
  				// consulted here.
  				if (SQLManager.getFactionOwner(SQLManager.getFaction(p.getUniqueId())).equals(p.getUniqueId())) {
  					// The economy check, the exact two-argument count, the parse-to-0 fallback and
  					// the 10-block HQ test that follow work the same way as in deposit.
  					if (FactionSystem.economy != null) {
  						if (args.length >= 2 && args.length <= 2) {
  							double amt = 0.0;
  							try {
  								amt = Double.parseDouble(args[1]);
  							} catch (NumberFormatException e) {
  								amt = 0;
  							}
  
  							if (p.getLocation().getWorld() == SQLManager.getFactionHQ(SQLManager.getFaction(p.getUniqueId())).getWorld() && p.getLocation().distance(SQLManager.getFactionHQ(SQLManager.getFaction(p.getUniqueId()))) <= 10) {
  								if (FactionSystem.ecm.isFactionBankEnabled()) {
  									// The bank must hold at least the amount. With 50 in the bank,
  									// withdrawing 50 leaves 0 and withdrawing 50.01 is refused.
  									if (amt >= 0 && SQLManager.getFactionBank(SQLManager.getFaction(p.getUniqueId())) >= amt) {
  										// The player is paid first, then the bank is set to its
  										// old balance minus the amount.
  										FactionSystem.economy.depositPlayer(p, amt);
  										SQLManager.setFactionBank(SQLManager.getFaction(p.getUniqueId()), SQLManager.getFactionBank(SQLManager.getFaction(p.getUniqueId())) - amt);
  										p.sendMessage(plugin.chatPrefix+"Withdrew " + amt + " from the faction bank.");
  										p.sendMessage(plugin.chatPrefix+"Faction Bank Balance: " + SQLManager.getFactionBank(SQLManager.getFaction(p.getUniqueId())));
  					  					return true;
  									} else {
  										p.sendMessage(plugin.errPrefix + "The faction bank does not have " + amt + " available to withdraw.");
  					  					return true;
  									}
  								}
  								else {
  									p.sendMessage(plugin.errPrefix + "Faction bank is disabled.");
  				  					return true;
  								}
  							}
  							else {
  								p.sendMessage(plugin.errPrefix + "You are not at your faction HQ.");
  			  					return true;
  							}
  						}
  						else {
  							p.sendMessage(plugin.errPrefix + "Syntax - /fs withdraw <amount>");
  		  					return true;
  						}
  					}
  					else {
  						p.sendMessage(plugin.errPrefix + "Economy features disabled.");
  	  					return true;
  					}
  				}
  				else {
  					p.sendMessage(plugin.errPrefix + "You need to be the faction owner to withdraw money from your faction bank.");
  					return true;
  				}
  			}
  			
  			//FACTION BANK COMMAND
  			if (args[0].equalsIgnoreCase("bank")) {
  				if (SQLManager.getFaction(p.getUniqueId()) == 0) {
  					p.sendMessage(plugin.errPrefix + "You cannot view the bank of the default faction.");
  					return true;
  				}
  				// Viewing the balance needs the INTERACT rank, as deposit does. Unlike deposit and
  				// withdraw, it checks neither the economy hook, the bank setting nor the player's
  				// distance from the HQ.
  				if (SQLManager.getFactionRank(p.getUniqueId()) >= SQLManager.getRequiredPermissionLevel(SQLManager.getFaction(p.getUniqueId()), Flag.INTERACT)) {											
							p.sendMessage(plugin.chatPrefix+"Faction Bank Balance: " + SQLManager.getFactionBank(SQLManager.getFaction(p.getUniqueId())));
							return true;						
  				}
  				else {
  					p.sendMessage(plugin.errPrefix + "You need to be a " + SQLManager.getFactionRanks(SQLManager.getFaction(p.getUniqueId()))[SQLManager.getRequiredPermissionLevel(SQLManager.getFaction(p.getUniqueId()), Flag.INTERACT)] + " or higher to view the bank information.");
  					return true;
  				}
  			}
  			
  			//FACTION GOTO COMMAND
  			if (args[0].equalsIgnoreCase("goto")) {
  				if (SQLManager.getFaction(p.getUniqueId()) == 0) {
  					p.sendMessage(plugin.errPrefix + "You cannot faction teleport in the default faction.");
  					return true;
  				}
  				// All three teleport anchors (regroup, hq and outpost) are gated by the REGROUP
  				// flag.
  				if (SQLManager.getFactionRank(p.getUniqueId()) >= SQLManager.getRequiredPermissionLevel(SQLManager.getFaction(p.getUniqueId()), Flag.REGROUP)) {
  					if (args.length < 2) {
  						p.sendMessage(plugin.errPrefix + "Syntax - /fs goto [anchor]");
  						p.sendMessage(plugin.chatPrefix + "Anchors: regroup, hq, outpost [number]");
  						return true;
  					}
  					if (args[1].equalsIgnoreCase("regroup")) {
  						// FactionRegroup is keyed by faction id. It holds the beacon Location
  						// placed by regroup until that beacon's 60-second expiry task removes it.
  						if (FactionSystem.FactionRegroup.containsKey(SQLManager.getFaction(p.getUniqueId()))) {
  							p.sendMessage(plugin.chatPrefix + "Teleporting to regroup spot...");
  							// Health is sampled now and compared again after 200 ticks, which is
  							// 10 seconds at 20 ticks per second. Equality is exact, so any change
  							// cancels the teleport, whether from damage or from healing. At 20.0
  							// health, taking a hit to 18.0 and regenerating to 19.0 still differs
  							// and cancels.
  							final Damageable damageable = (Damageable)p;
  					    	final double healthCurr = damageable.getHealth();
  					    	final Player pl = p;
  							Bukkit.getServer().getScheduler().scheduleSyncDelayedTask(plugin, new Runnable() {
  					    		  public void run() {
  					    		    if (damageable.getHealth() == healthCurr) {
  					    		    	// The destination is looked up when the task runs, not
  					    		    	// when it was queued. It uses the player's faction at that
  					    		    	// moment.
  					    		    	pl.teleport(FactionSystem.FactionRegroup.get(SQLManager.getFaction(pl.getUniqueId())));
  					    		    	pl.sendMessage(plugin.chatPrefix + "Teleported to regroup spot.");
  					    		    } 
  					    		    else { 	
  					    		    	pl.sendMessage(plugin.chatPrefix + "You were not teleported because you took damage.");
  					    		    }
  					    		  }
  					    	}, 200L);	
  							return true;
  						} else {
  							p.sendMessage(plugin.errPrefix + "There is no regroup spot set for your faction.");
  	  						return true;
  						}
  					}
  					else if (args[1].equalsIgnoreCase("hq")) {
  						// The hq anchor checks no flag beyond REGROUP and gives no earlier notice
  						// when no HQ has been set. The location is read when the 10-second delay
  						// ends.
  						p.sendMessage(plugin.chatPrefix + "Teleporting to headquarters...");
  						final Damageable damageable = (Damageable)p;
  				    	final double healthCurr = damageable.getHealth();
  				    	final Player pl = p;
  						Bukkit.getServer().getScheduler().scheduleSyncDelayedTask(plugin, new Runnable() {
  				    		  public void run() {
  				    		    if (damageable.getHealth() == healthCurr) {
  				    		    	// The HQ comes from the player's faction at the moment the
  				    		    	// task runs.
  				    		    	pl.teleport(SQLManager.getFactionHQ(SQLManager.getFaction(pl.getUniqueId())));
  				    		    	pl.sendMessage(plugin.chatPrefix + "Teleported to headquarters.");
  				    		    } 
  				    		    else { 	
  				    		    	pl.sendMessage(plugin.chatPrefix + "You were not teleported because you took damage.");
  				    		    }
  				    		  }
  				    	}, 200L);
  						return true;
  					}
  					else if (args[1].equalsIgnoreCase("outpost")) {
  						// Exactly three arguments are needed: goto, outpost and the outpost
  						// number.
  						if (args.length < 3 || args.length > 3) {
  	  						p.sendMessage(plugin.errPrefix + "Syntax - /fs goto outpost [number]");
  	  						return true;
  	  					}
  						try {
  							p.sendMessage(plugin.chatPrefix + "Teleporting to outpost...");
  							final Damageable damageable = (Damageable)p;
  	  				    	final double healthCurr = damageable.getHealth();
  	  				    	final Player pl = p;
  	  				    	// The outpost number is parsed before the task is scheduled, so a
  	  				    	// non-numeric value jumps to the catch and nothing is queued. Copying
  	  				    	// it into a final local lets the anonymous task read it.
  	  				    	final int number = Integer.parseInt(args[2]);
  	  						Bukkit.getServer().getScheduler().scheduleSyncDelayedTask(plugin, new Runnable() {
  	  				    		  public void run() {
  	  				    		    if (damageable.getHealth() == healthCurr) {
  	  				    		    	// The outpost is looked up by faction id and number only
  	  				    		    	// when the delay ends.
  	  				    		    	pl.teleport(SQLManager.getFactionOutpost(SQLManager.getFaction(pl.getUniqueId()), number));
  	  				    		    	pl.sendMessage(plugin.chatPrefix + "Teleported to outpost.");
  	  				    		    } 
  	  				    		    else { 	
  	  				    		    	pl.sendMessage(plugin.chatPrefix + "You were not teleported because you took damage.");
  	  				    		    }
  	  				    		  }
  	  				    	}, 200L);  							
  	  						return true;
  						} catch (NumberFormatException e) {
  							p.sendMessage(plugin.errPrefix + "Syntax - /fs goto outpost [number]");
  							return true;
  						}
  					}
  					else {
  						// Any other anchor word ends here; the accepted words are regroup, hq and
  						// outpost, matched case-insensitively.
  						p.sendMessage(plugin.errPrefix + "Anchor not found.");
  						return true;
  					}
  				}
  				else {
  					p.sendMessage(plugin.errPrefix + "You need to be a " + SQLManager.getFactionRanks(SQLManager.getFaction(p.getUniqueId()))[SQLManager.getRequiredPermissionLevel(SQLManager.getFaction(p.getUniqueId()), Flag.REGROUP)] + " or higher to use faction teleports.");
  					return true;
  				}
  			}

  			//FACTION OUTPOST COMMAND
  			if (args[0].equalsIgnoreCase("outpost")) {
  				if (SQLManager.getFaction(p.getUniqueId()) == 0) {
  					p.sendMessage(plugin.errPrefix + "You cannot set an outpost in the default faction.");
  					return true;
  				}
  				// Setting outposts is gated by the OUTPOST flag.
  				if (SQLManager.getFactionRank(p.getUniqueId()) >= SQLManager.getRequiredPermissionLevel(SQLManager.getFaction(p.getUniqueId()), Flag.OUTPOST)) {
  					if (args.length < 2 || args.length > 2) {
  						p.sendMessage(plugin.errPrefix + "Syntax - /fs outpost [outpostnumber]");
  						return true;
  					}
  					try {
  						// Any integer is accepted as the outpost number. It becomes the key that
  						// goto outpost later passes to getFactionOutpost, so setting the same
  						// number again moves that outpost.
  						SQLManager.setFactionOutpost(SQLManager.getFaction(p.getUniqueId()), Integer.parseInt(args[1]), p.getLocation().getWorld().getName(), p.getLocation().getBlockX(), p.getLocation().getBlockY(), p.getLocation().getBlockZ());
  						p.sendMessage(plugin.chatPrefix+"Set outpost location.");
  						return true;
  					} catch (NumberFormatException e) {
  						p.sendMessage(plugin.errPrefix + "Syntax - /fs outpost [outpostnumber]");
  						return true;
  					}
  				}
  				else {
  					p.sendMessage(plugin.errPrefix + "You need to be a " + SQLManager.getFactionRanks(SQLManager.getFaction(p.getUniqueId()))[SQLManager.getRequiredPermissionLevel(SQLManager.getFaction(p.getUniqueId()), Flag.OUTPOST)] + " or higher to set an outpost for your faction.");
  					return true;
  				}
  			}

  			//FACTION REGROUP COMMAND
  			if (args[0].equalsIgnoreCase("regroup")) {
  				if (SQLManager.getFaction(p.getUniqueId()) == 0) {
  					p.sendMessage(plugin.errPrefix + "You cannot regroup in the default faction.");
  					return true;
  				}
  				// Placing a beacon uses the REGROUP flag, the same flag that allows using one.
  				if (SQLManager.getFactionRank(p.getUniqueId()) >= SQLManager.getRequiredPermissionLevel(SQLManager.getFaction(p.getUniqueId()), Flag.REGROUP)) {
  					// Each faction can have only one beacon. A second one is refused until the
  					// first one's expiry task removes it.
  					if (FactionSystem.FactionRegroup.containsKey(SQLManager.getFaction(p.getUniqueId()))) {
  						p.sendMessage(plugin.chatPrefix + "There is already a beacon set for your faction.  Please wait for it to expire.");
  						return true;
  					}
  					else {
  						// The caller's current Location is stored, and goto regroup sends members
  						// to that point.
  						FactionSystem.FactionRegroup.put(SQLManager.getFaction(p.getUniqueId()), p.getLocation());
  						for (Player pl : Bukkit.getOnlinePlayers()) {
  	      					if (SQLManager.getFaction(p.getUniqueId()) == SQLManager.getFaction(pl.getUniqueId())) {
  	      						pl.sendMessage(plugin.chatPrefix+p.getName()+" has placed a regroup beacon.");
  	      						pl.sendMessage(plugin.chatPrefix+"Use " + ChatColor.BOLD + "/fs goto regroup" + ChatColor.RESET + ChatColor.BLUE+" to accept the regroup request.");
  	      					}
  	      				}
  						// The faction id is copied into a final local. The expiry task then clears
  						// this faction's beacon and notifies its members even if the placer
  						// changes faction before it runs.
  						final int factionid = SQLManager.getFaction(p.getUniqueId());
  						// 1200 ticks is 60 seconds at 20 ticks per second. Once the task removes
  						// the map entry, the faction may place a new beacon.
  						Bukkit.getServer().getScheduler().scheduleSyncDelayedTask(plugin, new Runnable() {
  							public void run() {
  								FactionSystem.FactionRegroup.remove(factionid);
  								for (Player pl : Bukkit.getOnlinePlayers()) {
  									if (SQLManager.getFaction(pl.getUniqueId()) == factionid) {
  		      							pl.sendMessage(plugin.chatPrefix + "Regroup beacon expired.");
  		      						}
  								}
  							}
  						}, 1200L);
  	  					return true;
  					}
  				}
  				else {
  					p.sendMessage(plugin.errPrefix + "You need to be a " + SQLManager.getFactionRanks(SQLManager.getFaction(p.getUniqueId()))[SQLManager.getRequiredPermissionLevel(SQLManager.getFaction(p.getUniqueId()), Flag.REGROUP)] + " or higher to place a regroup beacon for your faction.");
  					return true;
  				}
  			}
  			
  			//FACTION MANAGE COMMAND
  			if (args[0].equalsIgnoreCase("manage")) {
  				if (SQLManager.getFaction(p.getUniqueId()) == 0) {
  					p.sendMessage(plugin.errPrefix + "You cannot manage the default faction.");
  					return true;
  				}
  				// Either the MANAGE rank or ownership of the faction grants access. The ranks and
  				// permissions properties below are further limited to the owner alone.
  				if (SQLManager.getFactionRank(p.getUniqueId()) >= SQLManager.getRequiredPermissionLevel(SQLManager.getFaction(p.getUniqueId()), Flag.MANAGE) || (p.getUniqueId().equals(SQLManager.getFactionOwner(SQLManager.getFaction(p.getUniqueId()))))) {
  					// With only "manage", a short usage hint is shown. "manage ?" lists the
  					// properties.
  					if (args.length < 2) {
  						p.sendMessage(plugin.errPrefix + "Syntax - /fs manage <property> <value>");
  						p.sendMessage(plugin.chatPrefix + "Use this command to customize your faction's permissions, ranks, colors, description, etc.");
  						p.sendMessage(plugin.chatPrefix + "Use '/fs manage " + ChatColor.BOLD + "?" + ChatColor.RESET + ChatColor.BLUE + "' for a listing of properties and values.");
  						return true;
  					}
  					else if (args[1].equalsIgnoreCase("?")) {
  						p.sendMessage(plugin.chatPrefix+"====== FACTION MANAGEMENT ======");
  						p.sendMessage(plugin.chatPrefix+"SYNTAX : /fs manage <property> <value>");
  						p.sendMessage(plugin.chatPrefix+"Change faction name: /fs manage name <new name>");
  						p.sendMessage(plugin.chatPrefix+"Change faction description: /fs manage description <new desc>");
  						p.sendMessage(plugin.chatPrefix+"Change faction ranks: /fs manage ranks <Rank0#Rank1#Rank2...>");
  						p.sendMessage(plugin.chatPrefix+"Change faction permissions: /fs manage permissions <flag> <rank required> (/fs manage permissions ? for help)");
  						p.sendMessage(plugin.chatPrefix+"Change faction color: /fs manage color <color>");
  						p.sendMessage(plugin.chatPrefix+"Toggle Friendly Fire: /fs manage pvp true/false");
  						p.sendMessage(plugin.chatPrefix+"Toggle Colored Nametags: /fs manage showcolor true/false");
  						p.sendMessage(plugin.chatPrefix+"================================");
		  				return true;
  					}
  					else if (args[1].equalsIgnoreCase("name")) {
  						if (args.length < 3) {
  							p.sendMessage(plugin.errPrefix + "Syntax - /fs manage name <new name>");
  							return true;
  						}
  						// The value is ChatConstants.buildString(args) with its first occurrence
  						// of "manage name" removed and the rest trimmed. The same pattern builds
  						// description, motd, ranks and the create name. replaceFirst treats its
  						// first argument as a regular expression, and these prefixes contain no
  						// special characters.
  						SQLManager.setFactionName(SQLManager.getFaction(p.getUniqueId()), ChatConstants.buildString(args).replaceFirst("manage name", "").trim());
  						p.sendMessage(plugin.chatPrefix+"Faction name set to '"+ChatConstants.buildString(args).replaceFirst("manage name", "").trim()+"'.");
  						return true;
  					}
  					else if (args[1].equalsIgnoreCase("description")) {
  						if (args.length < 3) {
  							p.sendMessage(plugin.errPrefix + "Syntax - /fs manage description <description>");
  							return true;
  						}
  						// The description is built and stored the same way as the name, with
  						// "manage description" as the prefix.
  						SQLManager.setFactionDescription(SQLManager.getFaction(p.getUniqueId()), ChatConstants.buildString(args).replaceFirst("manage description", "").trim());
  						p.sendMessage(plugin.chatPrefix+"Faction description set to '"+ChatConstants.buildString(args).replaceFirst("manage description", "").trim()+"'.");
  						return true;
  					}
  					else if (args[1].equalsIgnoreCase("motd")) {
  						if (args.length < 3) {
  							p.sendMessage(plugin.errPrefix + "Syntax - /fs manage motd <message>");
  							return true;
  						}
  						// The MOTD is kept only in the static FactionMOTD map, keyed by faction
  						// id, and is not passed to SQLManager.
  						FactionSystem.FactionMOTD.put(SQLManager.getFaction(p.getUniqueId()), ChatConstants.buildString(args).replaceFirst("manage motd", "").trim());
  						p.sendMessage(plugin.chatPrefix+"Faction MOTD set to '"+ChatConstants.buildString(args).replaceFirst("manage motd", "").trim()+"'.");
  						return true;
  					}
  					else if (args[1].equalsIgnoreCase("ranks")) {
  						// Exactly three arguments are needed, so the whole rank list arrives as
  						// one word with the names joined by "#".
  						if (args.length < 3 || args.length > 3) {
  							p.sendMessage(plugin.errPrefix + "Syntax - /fs manage ranks <Rank0#Rank1#Rank2...>");
  							return true;
  						}
  						// Only the stored owner may replace the rank list, even when another
  						// member holds the MANAGE rank.
  						if (p.getUniqueId().equals(SQLManager.getFactionOwner(SQLManager.getFaction(p.getUniqueId())))) {
	  						SQLManager.setFactionRanks(SQLManager.getFaction(p.getUniqueId()), ChatConstants.buildString(args).replaceFirst("manage ranks", "").trim());
	  						p.sendMessage(plugin.chatPrefix+"New Faction Ranks:");
	  	  					// The same text that was stored is split on "#" to list the new ranks.
	  	  					// "Recruit#Member#Officer" gives ranks 0, 1 and 2. Index 0 is labelled
	  	  					// the default rank and the last index the top rank. With a single
	  	  					// name, n == 0 matches first, so it is labelled only as the default
	  	  					// rank.
	  	  					String[] ranks = ChatConstants.buildString(args).replaceFirst("manage ranks", "").trim().split("#");
	  	  					for (int n = 0; n < ranks.length; n++) {
	  	  						if (n == 0) {
	  	  							p.sendMessage(ChatColor.BLUE + "- (" + n + ") " + ranks[n] + " [Default Rank]");
	  	  						}
	  	  						else if (n == ranks.length-1) {
	  	  							p.sendMessage(ChatColor.BLUE + "- (" + n + ") " + ranks[n] + " [Top Rank]");  
	  	  						}
	  	  						else {
	  	  							p.sendMessage(ChatColor.BLUE + "- (" + n + ") " + ranks[n]);
	  	  						}
	  	  					}
	  	  					// Members and permission flags above the new top rank come down to it.
	  	  					for (String uuid : SQLManager.getFactionMembers(SQLManager.getFaction(p.getUniqueId())))
	  	  						if (SQLManager.getFactionRank(UUID.fromString(uuid)) > ranks.length-1) SQLManager.setFactionRank(UUID.fromString(uuid), ranks.length-1);
	  	  					// Every flag level above the new top index is also lowered to it. The
	  	  					// rank lookups used in the denial messages therefore stay inside the
	  	  					// new array: MANAGE at 4 with three new ranks becomes 2. All nine
	  	  					// flags are listed explicitly here.
	  	  					for (String flag : new String[] { Flag.CLAIM, Flag.UNCLAIM, Flag.MANAGE, Flag.INTERACT, Flag.INVITE, Flag.UNINVITE, Flag.OUTPOST, Flag.SETHQ, Flag.REGROUP })
	  	  						if (SQLManager.getRequiredPermissionLevel(SQLManager.getFaction(p.getUniqueId()), flag) > ranks.length-1) SQLManager.setRequiredPermissionLevel(SQLManager.getFaction(p.getUniqueId()), flag, ranks.length-1);
	  	  					// After the clamping, the owner is set to the top index, so the owner
	  	  					// always ends at the highest rank whatever their old rank was.
	  	  					SQLManager.setFactionRank(p.getUniqueId(), (ranks.length-1));
	  						return true;  							
  						}
  						else {
  							p.sendMessage(plugin.errPrefix + "Only the faction owner can edit the faction ranks.");
  							return true;
  						}
  					}
  					else if (args[1].equalsIgnoreCase("color")) {
  						// The bounds mean exactly three arguments: manage, color and the colour
  						// word.
  						if (args.length >= 3 && args.length <= 3) {
  							// The colour word is stored as typed. It is not compared here with the
  							// list of colours in the syntax reply.
  							SQLManager.setFactionColor(SQLManager.getFaction(p.getUniqueId()), args[2]);
  							p.sendMessage(plugin.chatPrefix + "Set faction color. " + ChatColor.DARK_BLUE + ChatColor.ITALIC + "(Experimental Feature)");
  							return true;
  						}
  						else {
  							p.sendMessage(plugin.errPrefix + "Syntax - /fs manage color <color>");
  							p.sendMessage(plugin.chatPrefix+"Colors: DARK_BLUE, DARK_GREEN, DARK_RED, DARK_AQUA, DARK_PURPLE, GOLD, LIGHT_GRAY, DARK_GRAY, BLUE, BLACK, GREEN, AQUA, RED, LIGHT_PURPLE, YELLOW, WHITE");
  	  						return true;
  						}
  					}
  					else if (args[1].equalsIgnoreCase("pvp")) {
  						if (args.length >= 3 && args.length <= 3) {
  							try {
	  							// Boolean.parseBoolean does not throw. "true" in any letter case
	  							// gives true, and every other word gives false. "/fs manage pvp
	  							// yes" therefore stores false, while the reply echoes "YES".
	  							SQLManager.setFactionFriendlyFire(SQLManager.getFaction(p.getUniqueId()), Boolean.parseBoolean(args[2]));
	  							p.sendMessage(plugin.chatPrefix + "Set faction friendly fire to " + args[2].toUpperCase() + ".");
		  						return true;
  							} catch (Exception e) {
  								p.sendMessage(plugin.errPrefix + "Syntax - /fs manage pvp <true/false>");
  	  	  						return true;
  							}
  						}
  						else {
  							p.sendMessage(plugin.errPrefix + "Syntax - /fs manage pvp <true/false>");
  	  						return true;
  						}
  					}
  					else if (args[1].equalsIgnoreCase("showcolor")) {
  						if (args.length >= 3 && args.length <= 3) {
  							try {
	  							// The word is parsed the same way as for pvp, so any word other
	  							// than "true" turns coloured tags off.
	  							SQLManager.setFactionShowColor(SQLManager.getFaction(p.getUniqueId()), Boolean.parseBoolean(args[2]));
	  							p.sendMessage(plugin.chatPrefix + "Set show faction tag colors to " + args[2].toUpperCase() + ". " + ChatColor.DARK_BLUE + ChatColor.ITALIC + "(Experimental Feature)");
		  						return true;
  							} catch (Exception e) {
  								p.sendMessage(plugin.errPrefix + "Syntax - /fs manage showcolor <true/false>");
  	  	  						return true;
  							}
  						}
  						else {
  							p.sendMessage(plugin.errPrefix + "Syntax - /fs manage showcolor <true/false>");
  	  						return true;
  						}
  					}
  					else if (args[1].equalsIgnoreCase("paycheck")) {
  						if (args.length >= 3 && args.length <= 3) {
  							try {
	  							// Any value that parses as a double is stored, negatives included.
	  							// A non-number throws NumberFormatException and the catch shows
	  							// the syntax.
	  							SQLManager.setFactionPaycheck(SQLManager.getFaction(p.getUniqueId()), Double.parseDouble(args[2]));
	  							p.sendMessage(plugin.chatPrefix + "Set faction paycheck to " + Double.parseDouble(args[2]) + ".");
		  						return true;
  							} catch (Exception e) {
  								p.sendMessage(plugin.errPrefix + "Syntax - /fs manage paycheck <value>");
  	  	  						return true;
  							}
  						}
  						else {
  							p.sendMessage(plugin.errPrefix + "Syntax - /fs manage paycheck <value>");
  	  						return true;
  						}
  					} else if (args[1].equalsIgnoreCase("permissions")) {
  						if (args.length < 3) {
  							p.sendMessage(plugin.errPrefix + "Syntax - /fs manage permissions <flag> <value>");
  							p.sendMessage(plugin.chatPrefix+"Use '/fs manage permissions " + ChatColor.BOLD + "?" + ChatColor.RESET + ChatColor.BLUE + "' for a listing of flags.");
  							return true;
  						} else if (p.getUniqueId().equals(SQLManager.getFactionOwner(SQLManager.getFaction(p.getUniqueId())))) {
  							if (args[2].equalsIgnoreCase("?")) {
	  							p.sendMessage(plugin.chatPrefix+"SETTING UP FACTION PERMISSIONS");
	  							p.sendMessage(plugin.chatPrefix+"Permissions are assigned to a rank.  You must have a minimum rank to do something.");
	  							p.sendMessage(plugin.chatPrefix+"For example, you might assign the permission to invite players to the faction to Rank 3 and higher (ranks start at 0)...");
	  							p.sendMessage(plugin.chatPrefix+"This would be done with '" + ChatColor.BOLD + "/fs manage permissions invite 3" + ChatColor.RESET + ChatColor.BLUE + "'.");
	  							p.sendMessage(plugin.chatPrefix+"LIST OF FLAGS:");
	  							p.sendMessage(ChatColor.BLUE + "- " + Flag.CLAIM + " : Who can claim land for the faction?");
	  							p.sendMessage(ChatColor.BLUE + "- " + Flag.UNCLAIM + " : Who can unclaim land for the faction?");
	  							p.sendMessage(ChatColor.BLUE + "- " + Flag.INTERACT + " : Who can build/break/use things on your faction land?");
	  							p.sendMessage(ChatColor.BLUE + "- " + Flag.INVITE + " : Who can invite new players?");
	  							p.sendMessage(ChatColor.BLUE + "- " + Flag.UNINVITE + " : Who can kick players out?");
	  							p.sendMessage(ChatColor.BLUE + "- " + Flag.OUTPOST + " : Who can set a permanent outpost spot?");
	  							p.sendMessage(ChatColor.BLUE + "- " + Flag.SETHQ + " : Who can set the main HQ spot?");
	  							p.sendMessage(ChatColor.BLUE + "- " + Flag.REGROUP + " : Who can use temporary teleport beacons?");
	  							p.sendMessage(ChatColor.BLUE + "- " + Flag.MANAGE + " : Who can change the faction properties (permissions/ranks are factionowner only)?");
	  							return true;
  							}
  							// Exactly four arguments are needed: manage, permissions, the flag and
  							// the rank. Each flag branch below repeats the same steps for its Flag
  							// constant: parse the rank, require a value from 0 to the last index
  							// of the faction's rank array, then store it. With four ranks, 0 to 3
  							// are accepted and 4 gives "Rank not found".
  							if (args.length >= 4 && args.length <= 4) {
  								if (args[2].equalsIgnoreCase(Flag.CLAIM)) {
  									try {
  										// args[3] is parsed once per comparison and again when
  										// stored. A non-numeric value throws on the first parse,
  										// before any write.
  										if (Integer.parseInt(args[3]) >= 0 && Integer.parseInt(args[3]) <= SQLManager.getFactionRanks(SQLManager.getFaction(p.getUniqueId())).length-1) {
  											SQLManager.setRequiredPermissionLevel(SQLManager.getFaction(p.getUniqueId()), Flag.CLAIM, Integer.parseInt(args[3]));
  											p.sendMessage(plugin.chatPrefix+"Faction permissions updated.");
  											return true;
  										} else {
  											p.sendMessage(plugin.errPrefix+"Rank not found.");
  											return true;
  										}
  									} catch (NumberFormatException e) {
  										p.sendMessage(plugin.errPrefix + "Syntax - /fs manage permissions claim <value>");
  	  		  							p.sendMessage(plugin.chatPrefix+"Use '/fs manage permissions " + ChatColor.BOLD + "?" + ChatColor.RESET + ChatColor.BLUE + "' for a listing of flags.");
  	  									return true;
  									}
  								} else if (args[2].equalsIgnoreCase(Flag.UNCLAIM)) {
  									try {
  										if (Integer.parseInt(args[3]) >= 0 && Integer.parseInt(args[3]) <= SQLManager.getFactionRanks(SQLManager.getFaction(p.getUniqueId())).length-1) {
  											SQLManager.setRequiredPermissionLevel(SQLManager.getFaction(p.getUniqueId()), Flag.UNCLAIM, Integer.parseInt(args[3]));
  											p.sendMessage(plugin.chatPrefix+"Faction permissions updated.");
  											return true;
  										} else {
  											p.sendMessage(plugin.errPrefix+"Rank not found.");
  											return true;
  										}
  									} catch (NumberFormatException e) {
  										p.sendMessage(plugin.errPrefix + "Syntax - /fs manage permissions unclaim <value>");
  	  		  							p.sendMessage(plugin.chatPrefix+"Use '/fs manage permissions " + ChatColor.BOLD + "?" + ChatColor.RESET + ChatColor.BLUE + "' for a listing of flags.");
  	  									return true;
  									}
  								} else if (args[2].equalsIgnoreCase(Flag.INVITE)) {
  									try {
  										if (Integer.parseInt(args[3]) >= 0 && Integer.parseInt(args[3]) <= SQLManager.getFactionRanks(SQLManager.getFaction(p.getUniqueId())).length-1) {
  											SQLManager.setRequiredPermissionLevel(SQLManager.getFaction(p.getUniqueId()), Flag.INVITE, Integer.parseInt(args[3]));
  											p.sendMessage(plugin.chatPrefix+"Faction permissions updated.");
  											return true;
  										} else {
  											p.sendMessage(plugin.errPrefix+"Rank not found.");
  											return true;
  										}
  									} catch (NumberFormatException e) {
  										p.sendMessage(plugin.errPrefix + "Syntax - /fs manage permissions invite <value>");
  	  		  							p.sendMessage(plugin.chatPrefix+"Use '/fs manage permissions " + ChatColor.BOLD + "?" + ChatColor.RESET + ChatColor.BLUE + "' for a listing of flags.");
  	  									return true;
  									}
  								} else if (args[2].equalsIgnoreCase(Flag.UNINVITE)) {
  									try {
  										if (Integer.parseInt(args[3]) >= 0 && Integer.parseInt(args[3]) <= SQLManager.getFactionRanks(SQLManager.getFaction(p.getUniqueId())).length-1) {
  											SQLManager.setRequiredPermissionLevel(SQLManager.getFaction(p.getUniqueId()), Flag.UNINVITE, Integer.parseInt(args[3]));
  											p.sendMessage(plugin.chatPrefix+"Faction permissions updated.");
  											return true;
  										} else {
  											p.sendMessage(plugin.errPrefix+"Rank not found.");
  											return true;
  										}
  									} catch (NumberFormatException e) {
  										p.sendMessage(plugin.errPrefix + "Syntax - /fs manage permissions uninvite <value>");
  	  		  							p.sendMessage(plugin.chatPrefix+"Use '/fs manage permissions " + ChatColor.BOLD + "?" + ChatColor.RESET + ChatColor.BLUE + "' for a listing of flags.");
  	  									return true;
  									}
  								} else if (args[2].equalsIgnoreCase(Flag.REGROUP)) {
  									try {
  										if (Integer.parseInt(args[3]) >= 0 && Integer.parseInt(args[3]) <= SQLManager.getFactionRanks(SQLManager.getFaction(p.getUniqueId())).length-1) {
  											SQLManager.setRequiredPermissionLevel(SQLManager.getFaction(p.getUniqueId()), Flag.REGROUP, Integer.parseInt(args[3]));
  											p.sendMessage(plugin.chatPrefix+"Faction permissions updated.");
  											return true;
  										} else {
  											p.sendMessage(plugin.errPrefix+"Rank not found.");
  											return true;
  										}
  									} catch (NumberFormatException e) {
  										p.sendMessage(plugin.errPrefix + "Syntax - /fs manage permissions regroup <value>");
  	  		  							p.sendMessage(plugin.chatPrefix+"Use '/fs manage permissions " + ChatColor.BOLD + "?" + ChatColor.RESET + ChatColor.BLUE + "' for a listing of flags.");
  	  									return true;
  									}
  								} else if (args[2].equalsIgnoreCase(Flag.OUTPOST)) {
  									try {
  										if (Integer.parseInt(args[3]) >= 0 && Integer.parseInt(args[3]) <= SQLManager.getFactionRanks(SQLManager.getFaction(p.getUniqueId())).length-1) {
  											SQLManager.setRequiredPermissionLevel(SQLManager.getFaction(p.getUniqueId()), Flag.OUTPOST, Integer.parseInt(args[3]));
  											p.sendMessage(plugin.chatPrefix+"Faction permissions updated.");
  											return true;
  										} else {
  											p.sendMessage(plugin.errPrefix+"Rank not found.");
  											return true;
  										}
  									} catch (NumberFormatException e) {
  										p.sendMessage(plugin.errPrefix + "Syntax - /fs manage permissions outpost <value>");
  	  		  							p.sendMessage(plugin.chatPrefix+"Use '/fs manage permissions " + ChatColor.BOLD + "?" + ChatColor.RESET + ChatColor.BLUE + "' for a listing of flags.");
  	  									return true;
  									}
  								} else if (args[2].equalsIgnoreCase(Flag.SETHQ)) {
  									try {
  										if (Integer.parseInt(args[3]) >= 0 && Integer.parseInt(args[3]) <= SQLManager.getFactionRanks(SQLManager.getFaction(p.getUniqueId())).length-1) {
  											SQLManager.setRequiredPermissionLevel(SQLManager.getFaction(p.getUniqueId()), Flag.SETHQ, Integer.parseInt(args[3]));
  											p.sendMessage(plugin.chatPrefix+"Faction permissions updated.");
  											return true;
  										} else {
  											p.sendMessage(plugin.errPrefix+"Rank not found.");
  											return true;
  										}
  									} catch (NumberFormatException e) {
  										p.sendMessage(plugin.errPrefix + "Syntax - /fs manage permissions sethq <value>");
  	  		  							p.sendMessage(plugin.chatPrefix+"Use '/fs manage permissions " + ChatColor.BOLD + "?" + ChatColor.RESET + ChatColor.BLUE + "' for a listing of flags.");
  	  									return true;
  									}
  								} else if (args[2].equalsIgnoreCase(Flag.INTERACT)) {
  									try {
  										if (Integer.parseInt(args[3]) >= 0 && Integer.parseInt(args[3]) <= SQLManager.getFactionRanks(SQLManager.getFaction(p.getUniqueId())).length-1) {
  											SQLManager.setRequiredPermissionLevel(SQLManager.getFaction(p.getUniqueId()), Flag.INTERACT, Integer.parseInt(args[3]));
  											p.sendMessage(plugin.chatPrefix+"Faction permissions updated.");
  											return true;
  										} else {
  											p.sendMessage(plugin.errPrefix+"Rank not found.");
  											return true;
  										}
  									} catch (NumberFormatException e) {
  										p.sendMessage(plugin.errPrefix + "Syntax - /fs manage permissions interact <value>");
  	  		  							p.sendMessage(plugin.chatPrefix+"Use '/fs manage permissions " + ChatColor.BOLD + "?" + ChatColor.RESET + ChatColor.BLUE + "' for a listing of flags.");
  	  									return true;
  									}								
  								} else if (args[2].equalsIgnoreCase(Flag.MANAGE)) {
  									try {
  										if (Integer.parseInt(args[3]) >= 0 && Integer.parseInt(args[3]) <= SQLManager.getFactionRanks(SQLManager.getFaction(p.getUniqueId())).length-1) {
  											SQLManager.setRequiredPermissionLevel(SQLManager.getFaction(p.getUniqueId()), Flag.MANAGE, Integer.parseInt(args[3]));
  											p.sendMessage(plugin.chatPrefix+"Faction permissions updated.");
  											return true;
  										} else {
  											p.sendMessage(plugin.errPrefix+"Rank not found.");
  											return true;
  										}
  									} catch (NumberFormatException e) {
  										p.sendMessage(plugin.errPrefix + "Syntax - /fs manage permissions manage <value>");
  	  		  							p.sendMessage(plugin.chatPrefix+"Use '/fs manage permissions " + ChatColor.BOLD + "?" + ChatColor.RESET + ChatColor.BLUE + "' for a listing of flags.");
  	  									return true;
  									}								
  								} else {
  									// Any word that matches none of the nine Flag constants,
  									// case-insensitively, ends here.
  									p.sendMessage(plugin.errPrefix+"Permission flag not found.");
  									return true;
  								}
  							} else {
  								p.sendMessage(plugin.errPrefix + "Syntax - /fs manage permissions <flag> <value>");
  								p.sendMessage(plugin.chatPrefix+"Use '/fs manage permissions " + ChatColor.BOLD + "?" + ChatColor.RESET + ChatColor.BLUE + "' for a listing of flags.");
  	  							return true;
  							}
  						} else {
  							p.sendMessage(plugin.errPrefix+"Only the faction owner can edit permissions.");
  							return true;
  						}
  					}
  					else {
  						p.sendMessage(plugin.errPrefix+"Invalid property.");
  						p.sendMessage(plugin.chatPrefix+"Use '/fs manage "+ChatColor.BOLD+"?"+ChatColor.RESET+ChatColor.BLUE+"' for a listing of properties and values.");
  						return true;
  					}
  				}
  				else {
  					p.sendMessage(plugin.errPrefix + "You need to be a " + SQLManager.getFactionRanks(SQLManager.getFaction(p.getUniqueId()))[SQLManager.getRequiredPermissionLevel(SQLManager.getFaction(p.getUniqueId()), Flag.MANAGE)] + " or higher to manage your faction.");
  					return true;
  				}
  			}

  			//SETFACTION COMMAND
  			if (args[0].equalsIgnoreCase("setfaction")) {
  				// The bounds mean exactly three arguments: setfaction, player and faction id.
  				if (args.length >= 3 && args.length <= 3) {
  					//permission check
	  				if (FactionSystem.permission != null) {
	  	  				// Admin permission pattern: with a permission provider, operators or
	  	  				// holders of the node pass. Without a provider, only operators pass.
	  	  				if (!p.isOp() && !FactionSystem.permission.has(p, "ifa.admin.setfaction")) {
	  	  					p.sendMessage(plugin.errPrefix+"No permission.");
	  	  					return true;
	  	  				}
	  				} else if (FactionSystem.permission == null) {
	  					if (!p.isOp()) {
		  					p.sendMessage(plugin.errPrefix+"No permission.");
		  					return true;
		  				}
	  				}

  					Player target = Bukkit.getPlayer(args[1]);
  					if (target != null) {
	  					try {
	  						// Besides valid faction ids, 0 is accepted, so an admin can also move
	  						// a player back to the default faction.
	  						if (SQLManager.isFactionValid(Integer.parseInt(args[2])) || Integer.parseInt(args[2]) == 0) {
	  	  						SQLManager.setFaction(target.getUniqueId(), Integer.parseInt(args[2]));
	  	  						// Joining by this route also starts at rank 0, as accepting an
	  	  						// invite does.
	  	  						SQLManager.setFactionRank(target.getUniqueId(), 0);
	  	  						p.sendMessage(plugin.chatPrefix+"Player '"+Bukkit.getPlayer(args[1]).getName()+"' is now a member of " + SQLManager.getFactionName(Integer.parseInt(args[2])) + ".");
	  	  						// The stored member count of the new faction is raised by one
	  	  						// before strength is computed. That raised count is then the
	  	  						// divisor in the average below.
	  	  						SQLManager.setMembers(Integer.parseInt(args[2]), SQLManager.countMembers(Integer.parseInt(args[2])) + 1);
	  	  						int totalskill = 0;
	  	  						int facStr = 0;
	  	  						for (String uuid : SQLManager.getFactionMembers(Integer.parseInt(args[2]))) {
	  	  							int kills = SQLManager.getKills(UUID.fromString(uuid));
	  	  							int deaths = SQLManager.getDeaths(UUID.fromString(uuid));
	  	  							int skill = (int) ((kills - 0.25 * deaths)/Math.max(deaths, 1) * 100.0 - 0.25 * deaths);
	  	  							totalskill += skill;
	  	  						}
	  	  						// Same whole-number average of member skill as accept. Here it is
	  	  						// also echoed to the admin afterwards.
	  	  						facStr = totalskill/SQLManager.countMembers(Integer.parseInt(args[2]));
	  	  						SQLManager.setFactionStrength(Integer.parseInt(args[2]), facStr);
	  	  						p.sendMessage(plugin.chatPrefix+"New Faction Strength: " + SQLManager.getFactionStrength(Integer.parseInt(args[2])));
	  	  						return true;
	  						} else {
	  							p.sendMessage(plugin.errPrefix + "Faction not found.");
	  							return true;
	  						}
	  					} catch (NumberFormatException e) {
	  						p.sendMessage(plugin.errPrefix + "Syntax - /fs setfaction <player> <factionid>");
	  		  				return true;
	  					}
	  				}
	  				else {
	  					p.sendMessage(plugin.errPrefix+"Player not found.");
	  					return true;
	  				}
  				}
  				else {
  					p.sendMessage(plugin.errPrefix + "Syntax - /fs setfaction <player> <factionid>");
  	  				return true;
  				}
  			}
  			
  			//SETRANK COMMAND
  			if (args[0].equalsIgnoreCase("setrank")) {
  				if (args.length >= 3 && args.length <= 3) {
  					//permission check
  	  				if (FactionSystem.permission != null) {
	  	  				if (!p.isOp() && !FactionSystem.permission.has(p, "ifa.admin.setrank")) {
	  	  					p.sendMessage(plugin.errPrefix+"No permission.");
	  	  					return true;
	  	  				}
	  				} else if (FactionSystem.permission == null) {
	  					if (!p.isOp()) {
		  					p.sendMessage(plugin.errPrefix+"No permission.");
		  					return true;
		  				}
	  				}

  					Player target = Bukkit.getPlayer(args[1]);
  					if (target != null) {
  						// Ranks can be set only for players in a faction with an id above 0.
  						if (SQLManager.getFaction(target.getUniqueId()) > 0) {
	  						try {
	  							// The rank must be a valid index into the target faction's rank
	  							// array. With 3 ranks, 0 to 2 are accepted and both 3 and -1 are
	  							// refused.
	  							if (Integer.parseInt(args[2]) >= SQLManager.getFactionRanks(SQLManager.getFaction(target.getUniqueId())).length || Integer.parseInt(args[2]) < 0) {
	  								p.sendMessage(plugin.errPrefix + "Rank not found.");
	  								return true;
	  							} else {
	  								SQLManager.setFactionRank(target.getUniqueId(), Integer.parseInt(args[2]));
	  								p.sendMessage(plugin.chatPrefix+"Set Player '"+target.getName()+"' to Rank " + Integer.parseInt(args[2]) + " (" + SQLManager.getFactionRanks(SQLManager.getFaction(target.getUniqueId()))[Integer.parseInt(args[2])] + ").");
	  								return true;
	  							}
	  						} catch (NumberFormatException e) {
	  							p.sendMessage(plugin.errPrefix + "Syntax - /fs setrank <player> <rankid>");
	  			  				return true;
	  						}
	  					}
  						else {
  							p.sendMessage(plugin.errPrefix + "Cannot set ranks for members of the default faction.");
	  			  			return true;
  						}
	  				}
	  				else {
	  					p.sendMessage(plugin.errPrefix+"Player not found.");
	  					return true;
	  				}
  				}
  				else {
  					p.sendMessage(plugin.errPrefix + "Syntax - /fs setrank <player> <rankid>");
  	  				return true;
  				}
  			}

  			//SETCHUNKOWNER COMMAND
  			if (args[0].equalsIgnoreCase("setchunkowner")) {
  				// The bounds mean exactly two arguments: setchunkowner and the id. The chunk is
  				// always the one the caller stands in.
  				if (args.length >= 2 && args.length <= 2) {
  					//permission check
  	  				if (FactionSystem.permission != null) {
	  	  				if (!p.isOp() && !FactionSystem.permission.has(p, "ifa.admin.setchunkowner")) {
	  	  					p.sendMessage(plugin.errPrefix+"No permission.");
	  	  					return true;
	  	  				}
	  				} else if (FactionSystem.permission == null) {
	  					if (!p.isOp()) {
		  					p.sendMessage(plugin.errPrefix+"No permission.");
		  					return true;
		  				}
	  				}

  					try {
  						// Accepted ids are a valid faction, 0 (uncontrolled), -1 (battlefield) and
  						// -2 (sanctuary). The reply below picks its wording from the same id: a
  						// faction name above 0, then UNCONTROLLED, BATTLEFIELD or SANCTUARY.
  						if (SQLManager.isFactionValid(Integer.parseInt(args[1])) || Integer.parseInt(args[1]) == -1 || Integer.parseInt(args[1]) == -2 || Integer.parseInt(args[1]) == 0) {
  	  						SQLManager.setChunkController(p.getLocation().getChunk(), Integer.parseInt(args[1]));
  	  						if (Integer.parseInt(args[1]) > 0) {
  	  							p.sendMessage(plugin.chatPrefix + "Set controller of Chunk (" + p.getLocation().getChunk().getX() + "," + p.getLocation().getChunk().getZ() + ") to " + SQLManager.getFactionName(Integer.parseInt(args[1])) + " [ID:" + Integer.parseInt(args[1]) + "].");
  	  						}
  	  						else if (Integer.parseInt(args[1]) == 0) {
  	  							p.sendMessage(plugin.chatPrefix + "Set controller of Chunk (" + p.getLocation().getChunk().getX() + "," + p.getLocation().getChunk().getZ() + ") to UNCONTROLLED [ID:" + Integer.parseInt(args[1]) + "].");
  	  						}
  	  						else if (Integer.parseInt(args[1]) == -1) {
  	  							p.sendMessage(plugin.chatPrefix + "Set controller of Chunk (" + p.getLocation().getChunk().getX() + "," + p.getLocation().getChunk().getZ() + ") to BATTLEFIELD [ID:" + Integer.parseInt(args[1]) + "].");
  	  						}
  	  						else if (Integer.parseInt(args[1]) == -2) {
  	  							p.sendMessage(plugin.chatPrefix + "Set controller of Chunk (" + p.getLocation().getChunk().getX() + "," + p.getLocation().getChunk().getZ() + ") to SANCTUARY [ID:" + Integer.parseInt(args[1]) + "].");
  	  						}
  	  						return true;
  						} else {
  							p.sendMessage(plugin.errPrefix + "Faction not found.");
  							return true;
  						}
  					} catch (NumberFormatException e) {
  						p.sendMessage(plugin.errPrefix + "Syntax - /fs setchunkowner <factionid>");
  						p.sendMessage(plugin.errPrefix + "Use -1 for a battlefield and -2 for a sanctuary.");
  		  				return true;
  					}
  				}
  				else {
  					p.sendMessage(plugin.errPrefix + "Syntax - /fs setchunkowner <factionid>");
  					p.sendMessage(plugin.errPrefix + "Use -1 for a battlefield and -2 for a sanctuary.");
  	  				return true;
  				}
  			}
  			
  			//SETFACTIONSTRENGTH COMMAND
  			if (args[0].equalsIgnoreCase("setfactionstrength")) {
  				// The bounds mean exactly three arguments: setfactionstrength, faction id and
  				// strength.
  				if (args.length >= 3 && args.length <= 3) {
  					//permission check
  	  				if (FactionSystem.permission != null) {
	  	  				if (!p.isOp() && !FactionSystem.permission.has(p, "ifa.admin.setfactionstrength")) {
	  	  					p.sendMessage(plugin.errPrefix+"No permission.");
	  	  					return true;
	  	  				}
	  				} else if (FactionSystem.permission == null) {
	  					if (!p.isOp()) {
		  					p.sendMessage(plugin.errPrefix+"No permission.");
		  					return true;
		  				}
	  				}

  					try {
  							// The strength is written directly. The next recomputation in accept,
  							// uninvite or setfaction replaces it with the calculated average.
  							SQLManager.setFactionStrength(Integer.parseInt(args[1]), Integer.parseInt(args[2]));
  	  						p.sendMessage(plugin.chatPrefix + "Set faction "+Integer.parseInt(args[1])+" strength to " + Integer.parseInt(args[2]));
  	  						p.sendMessage(plugin.chatPrefix + "Note: Faction Strength updates on kills, deaths, joins, and kicks.");
  	  						return true;
  					} catch (NumberFormatException e) {
  						p.sendMessage(plugin.errPrefix + "Syntax - /fs setfactionstrength <factionid> <strength>");
  		  				return true;
  					}
  				}
  				else {
  					p.sendMessage(plugin.errPrefix + "Syntax - /fs setfactionstrength <factionid> <strength>");
  	  				return true;
  				}
  			}

  			//CREATE COMMAND
  			if (args[0].equalsIgnoreCase("create")) {
  				//syntax check
  				if (args.length < 2) {
  					// The checks run in order: syntax, then faction membership, then permission. A
  					// player already in a non-default faction is refused before any permission
  					// lookup.
  					p.sendMessage(plugin.errPrefix+"Syntax - /fs create <faction name>");
  					return true;
  				}
  				//faction check
  				if (SQLManager.getFaction(p.getUniqueId()) != 0) {
  					p.sendMessage(plugin.errPrefix+"You cannot create a faction if you are in one.");
  					p.sendMessage(plugin.errPrefix+"Leave your faction first if you want to create one.");
  					return true;
  				}
  				//permission check
  				if (FactionSystem.permission != null) {
	  				// Creating a faction needs ifa.faction.create when a provider is hooked, and
	  				// operator status when none is.
	  				if (!p.isOp() && !FactionSystem.permission.has(p, "ifa.faction.create")) {
	  					p.sendMessage(plugin.errPrefix+"No permission.");
	  					return true;
	  				}
	  			} else if (FactionSystem.permission == null) {
	  				if (!p.isOp()) {
	  					p.sendMessage(plugin.errPrefix+"No permission.");
	  					return true;
	  				}
	  			}
  				//create faction
  				String factionName = ChatConstants.buildString(args).replaceFirst("create", "").trim();
  				// A fee is charged only when an economy is hooked and the configured cost is above
  				// 0; otherwise creation is free. The fee is withdrawn before createFaction runs.
  				// With a cost of 100 and a balance of 150, the player is left with 50.
  				if (FactionSystem.economy != null && FactionSystem.ecm.getFactionCreateCost() > 0) {
  					if (FactionSystem.economy.getBalance(p) >= FactionSystem.ecm.getFactionCreateCost()) {
	  					FactionSystem.economy.withdrawPlayer(p, FactionSystem.ecm.getFactionCreateCost());
	  					p.sendMessage(plugin.chatPrefix + "Deducted faction creation fee of " + FactionSystem.ecm.getFactionCreateCost() + " from your account.");
	  					SQLManager.createFaction(factionName, p);
	  	  				p.sendMessage(plugin.chatPrefix+"Faction created.");
	  	  				p.sendMessage(plugin.chatPrefix+"HINT: Use '/fs manage' to manage your faction.");
	  	  				return true;
  					}
  					else {
  						p.sendMessage(plugin.chatPrefix + "You cannot afford to create a faction. (Cost: "+FactionSystem.ecm.getFactionCreateCost()+")");
  	  					return true;
  					}
  				}
  				else {
	  				SQLManager.createFaction(factionName, p);
	  				p.sendMessage(plugin.chatPrefix+"Faction created.");
	  				p.sendMessage(plugin.chatPrefix+"HINT: Use '/fs manage' to manage your faction.");
	  				return true;
  				}
  			}
  			
  			//DELETE FACTION COMMAND
  			if (args[0].equalsIgnoreCase("delete")) {
  				//permission check
  				if (FactionSystem.permission != null) {
	  				// Deletion first needs ifa.faction.delete, or operator status when no provider
	  				// is hooked, before any confirmation is asked for.
	  				if (!p.isOp() && !FactionSystem.permission.has(p, "ifa.faction.delete")) {
	  					p.sendMessage(plugin.errPrefix+"No permission.");
	  					return true;
	  				}
	  			} else if (FactionSystem.permission == null) {
	  				if (!p.isOp()) {
	  					p.sendMessage(plugin.errPrefix+"No permission.");
	  					return true;
	  				}
	  			}
  				
  				// Without a second word, only the warning is printed.
  				if (args.length < 2) {
  					p.sendMessage(plugin.chatPrefix + ChatColor.YELLOW + "WARNING: This will delete your current faction, kick all members from the faction, and unclaim all chunks.");
		  			p.sendMessage(plugin.chatPrefix + "Type '/fs delete " + ChatColor.BOLD + "yes" + ChatColor.RESET + ChatColor.BLUE + "' to confirm.");
  					return true;
  				}
  				//faction check
  				if (SQLManager.getFaction(p.getUniqueId()) == 0) {
  					// Players in the default faction 0 have nothing to delete.
  					p.sendMessage(plugin.errPrefix+"You cannot delete the default faction.");
  					return true;
  				}
  				
  				// Any second word other than "yes" prints the warning again, so deletion happens
  				// only after the explicit confirmation.
  				if (!args[1].equalsIgnoreCase("yes")) {
  					p.sendMessage(plugin.chatPrefix + ChatColor.YELLOW + "WARNING: This will delete your whole faction, kick all members from the faction, and unclaim all chunks.");
		  			p.sendMessage(plugin.chatPrefix + "Type '/fs delete " + ChatColor.BOLD + "yes" + ChatColor.RESET + ChatColor.BLUE + "' to confirm.");
  	  				return true;
  				}
  				
  				// After confirmation, the caller must also be an operator, hold
  				// ifa.admin.deletefaction, or be the stored owner of their faction.
  				if (!p.isOp() && !FactionSystem.permission.has(p, "ifa.admin.deletefaction") && !SQLManager.getFactionOwner(SQLManager.getFaction(p.getUniqueId())).equals(p.getUniqueId())) {
  					p.sendMessage(plugin.errPrefix+"No permission.");
  					return true;
  				}

  				// deleteFaction receives the caller's current faction id. The removal of members
  				// and chunks described in the warning is left to SQLManager.
  				SQLManager.deleteFaction(SQLManager.getFaction(p.getUniqueId()));
  				p.sendMessage(plugin.chatPrefix+"Faction deleted.");
  				return true;
  			}
  			
  			//HELP COMMAND
  			if (args[0].equalsIgnoreCase("help")) {
  				// With a category word, one of three lists is shown. Without one, the user list is
  				// shown.
  				if (args.length >= 2) {
	  				if (args[1].equalsIgnoreCase("user")) {
	  					p.sendMessage(plugin.chatPrefix + "/fs here :: Displays information about where you currently are.");
	  	  				p.sendMessage(plugin.chatPrefix + "/fs info :: Displays information about a certain faction.");
	  	  				p.sendMessage(plugin.chatPrefix + "/fs factions :: Shows a list of all factions");
	  	  				p.sendMessage(plugin.chatPrefix + "/fs accept :: Accepts a faction invitation");
	  	  				p.sendMessage(plugin.chatPrefix + "/fs decline :: Declines a faction invitation");
	  	  				p.sendMessage(plugin.chatPrefix + "/fs sethq :: Sets the HQ on claimed land");
	  	  				p.sendMessage(plugin.chatPrefix + "/fs outpost :: Sets a temporary outpost on claimed land");
	  	  				p.sendMessage(plugin.chatPrefix + "/fs regroup :: Sets a Quick Regroup spot");
	  	  				p.sendMessage(plugin.chatPrefix + "/fs manage <setting> <value> :: Manages a faction (requires faction admin flag)");
	  	  				return true;
	  				}
	  				else if (args[1].equalsIgnoreCase("factionleader")) {
	  					// The leader list is shown only to ranks that meet the MANAGE level of the
	  					// caller's faction.
	  					if (SQLManager.getFactionRank(p.getUniqueId()) >= SQLManager.getRequiredPermissionLevel(SQLManager.getFaction(p.getUniqueId()), Flag.MANAGE)) {
		  					p.sendMessage(plugin.chatPrefix + ":: Faction Leader Commands ::");
		  	  				p.sendMessage(plugin.chatPrefix + "/fs create <faction name> :: Creates a new faction");
		  	  				p.sendMessage(plugin.chatPrefix + "/fs delete :: Deletes current faction (requires top rank)");
		  	  				p.sendMessage(plugin.chatPrefix + "/fs invite :: Invites a player to the faction");
		  	  				p.sendMessage(plugin.chatPrefix + "/fs uninvite :: Removes a player from the faction");
		  	  				p.sendMessage(plugin.chatPrefix + "/fs promote :: Promotes a player to the next rank in the faction");
		  	  				p.sendMessage(plugin.chatPrefix + "/fs demote :: Demotes a player to the previous rank in the faction");
		  	  				p.sendMessage(plugin.chatPrefix + "/fs manage color <colortag> :: Sets the color for the faction");
	  						p.sendMessage(plugin.chatPrefix + "/fs manage description <description> :: Sets the description for the faction");
	  	  					p.sendMessage(plugin.chatPrefix + "/fs manage type <factiontype> :: Sets the type of faction");
	  	  					p.sendMessage(plugin.chatPrefix + "/fs manage togcolor :: Toggles colored nametags for the faction");
	  	  					p.sendMessage(plugin.chatPrefix + "/fs manage togpvp :: Toggles Friendly-Fire PVP for the faction");
	  	  					p.sendMessage(plugin.chatPrefix + "/fs manage motd :: Sets the MOTD for the faction");
		  	  				return true;
	  					}
	  					else {
	  						p.sendMessage(plugin.errPrefix+"No permission.");
	  						return true;
	  					}
	  				}
	  				else if (args[1].equalsIgnoreCase("admin")) {
	  					// The admin list checks operator status only, whatever permission nodes
	  					// the player holds.
	  					if (p.isOp()) {
		  					p.sendMessage(plugin.chatPrefix + ":: Admin Commands ::");
		  	  				p.sendMessage(plugin.chatPrefix + "/fs setfaction <player> <factionid> :: Sets a player's faction");
		  	  				p.sendMessage(plugin.chatPrefix + "/fs setrank <player> <rank> :: Sets a faction rank");
		  	  				p.sendMessage(plugin.chatPrefix + "/fs setchunkowner <factionid> :: Sets the owner of the chunk you are in");
		  	  				return true;
	  					}
	  					else {
	  						p.sendMessage(plugin.errPrefix+"No permission.");
	  						return true;
	  					}
	  				}
	  				else {
	  					// An unknown category prints the valid category names instead of a list.
	  					p.sendMessage(plugin.errPrefix+"Syntax - /fs help <category>");
	  					p.sendMessage(plugin.errPrefix+"Help categories: user, factionleader, admin");
	  	  				return true;
	  				}
  				}
  				else {
  					p.sendMessage(plugin.chatPrefix + "/fs here :: Displays information about where you currently are.");
  	  				p.sendMessage(plugin.chatPrefix + "/fs info :: Displays information about a certain faction.");
  	  				p.sendMessage(plugin.chatPrefix + "/fs factions :: Shows a list of all factions");
  	  				p.sendMessage(plugin.chatPrefix + "/fs accept :: Accepts a faction invitation");
  	  				p.sendMessage(plugin.chatPrefix + "/fs decline :: Declines a faction invitation");
  	  				p.sendMessage(plugin.chatPrefix + "/fs sethq :: Sets the HQ on claimed land");
  	  				p.sendMessage(plugin.chatPrefix + "/fs outpost :: Sets a temporary outpost on claimed land");
  	  				p.sendMessage(plugin.chatPrefix + "/fs regroup :: Sets a Quick Regroup spot");
  	  				p.sendMessage(plugin.chatPrefix + "/fs manage <setting> <value> :: Manages a faction (requires faction admin flag)");
  	  				return true;
  				}
  			}
  			
  			//RELOAD COMMAND
  			if (args[0].equalsIgnoreCase("reload")) {
  				// Reload is op-only and is not tied to any permission node.
  				if (p.isOp()) {
  					// Disabling and then enabling the plugin through the plugin manager runs its
  					// disable and enable hooks in that order.
  					plugin.getServer().getPluginManager().disablePlugin(plugin);
  					plugin.getServer().getPluginManager().enablePlugin(plugin);
  					p.sendMessage(plugin.chatPrefix + "FactionSystem reloaded.");
  					return true;
  				} else{
  					p.sendMessage(plugin.errPrefix+"No permission.");
  					return true;
  				}
  			}
  			
  			//COMMAND NOT FOUND
  			p.sendMessage(plugin.errPrefix + "Command not found.");
  			// Reached only when args[0] matches no branch above, since every branch returns.
  			return true;
  		}
  		return false;
  	}	
	
}
