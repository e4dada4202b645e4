package renmevel.v1_0.handler.event;

import renmevel.v1_0.engine.FactionSystem;
import renmevel.v1_0.util.Flag;
import renmevel.v1_0.util.SQLManager;

import java.util.HashMap;
import java.util.UUID;

import org.bukkit.ChatColor;
import org.bukkit.Chunk;
import org.bukkit.entity.Arrow;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDeathEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.event.player.PlayerRespawnEvent;

/**
 * This class handles events involving the player.
 */
public class PlayerEvents implements Listener 
{
	/**
	 * Last known chunk per player UUID, seeded on join and updated on moves. Entries are never
	 * removed here, so the map keeps one entry for every player seen since startup.
	 */
	public HashMap<UUID, Chunk> chunkLocation = new HashMap<>();
	FactionSystem plugin;
	
	public PlayerEvents(FactionSystem fs)
	{
		this.plugin = fs;
	}

    /**
     * Tracks the chunk each player is currently in.
     * @param event The PlayerMoveEvent that is triggered by the server.
     */
    @EventHandler(priority = EventPriority.NORMAL)
    public void onPlayerMove (PlayerMoveEvent event)
    {
    	// Compares Chunk references with != rather than equals, so the update runs whenever the
    	// server hands back a different Chunk object, even for the same coordinates.
    	if (event.getTo().getChunk() != chunkLocation.get(event.getPlayer().getUniqueId()))
    	{
    		if (!event.isCancelled())
    		{
    			// Stores the destination chunk tested above.
    			chunkLocation.put(event.getPlayer().getUniqueId(), event.getTo().getChunk());
    		}
    	}
    }
    
    /**
     * Handles adding players to the database when they join.
     * @param event The PlayerJoinEvent that is triggered by the server.
     */
    @EventHandler(priority = EventPriority.HIGH)
    public void onPlayerJoin (PlayerJoinEvent event)
    {
        //Add player to SQL DB if non-existent.
        if (!SQLManager.playerExists(event.getPlayer()))
        {
            plugin.log.info("Player does not exist: " + event.getPlayer().getName());
            SQLManager.createPlayer(event.getPlayer());
            plugin.log.info("Created new player '" + event.getPlayer().getName() + "' [UUID: " + event.getPlayer().getUniqueId() + "]");
        }
        else
            plugin.log.info("Player exists in database: " + event.getPlayer().getName());
        // Seeds the chunk map at join so it holds an entry before the first move event.
        chunkLocation.put(event.getPlayer().getUniqueId(), event.getPlayer().getLocation().getChunk());
        // Shows the MOTD only when the player's faction id has an entry; a player whose faction
        // has no stored MOTD sees nothing.
        if (FactionSystem.FactionMOTD.containsKey(SQLManager.getFaction(event.getPlayer().getUniqueId())))
        {
            event.getPlayer().sendMessage(ChatColor.AQUA + "==== [FACTION MOTD] ====");
            event.getPlayer().sendMessage(ChatColor.AQUA + FactionSystem.FactionMOTD.get(SQLManager.getFaction(event.getPlayer().getUniqueId())));
            event.getPlayer().sendMessage(ChatColor.AQUA + "==== [FACTION MOTD] ====");
        }
        // Defaults the mute flag to false on first join so the unboxing get below never meets a
        // missing key.
        if (!FactionSystem.FactionMute.containsKey(event.getPlayer().getUniqueId()))
            FactionSystem.FactionMute.put(event.getPlayer().getUniqueId(),false);
        if (FactionSystem.FactionMute.get(event.getPlayer().getUniqueId()))
        {
            event.getPlayer().sendMessage(plugin.chatPrefix + "You are currently muted from the faction chat.");
        }
        if(plugin.BETA_FLAG)
        {
            event.getPlayer().sendMessage(plugin.chatPrefix + "This server is running a beta build.");
            event.getPlayer().sendMessage(plugin.chatPrefix + "Use " + ChatColor.BOLD + "/bug [message]" + ChatColor.RESET + ChatColor.BLUE + " to report a bug to the developers.");
            // Compares both IP and port against the authorized pair; a mismatch in either one
            // triggers the warning, which only operators see.
            if ((!plugin.getServer().getIp().equalsIgnoreCase(plugin.BETA_AUTHORIZED_IP)) || plugin.getServer().getPort() != plugin.BETA_AUTHORIZED_PORT)
                if(event.getPlayer().isOp())
                    event.getPlayer().sendMessage("Warning: Server is using a beta build but is not authorized to do so.");
        }
    }

    /**
     * Handles friendly-fire damage (i.e. cancels teammate damage)
     * Handles damage modification (i.e. applies damage reduction to players in their homebase)
     * @param event The EntityDamageByEntityEvent that is triggered by the server.
     */
    @EventHandler(priority = EventPriority.HIGH)
    public void onPlayerTakeDamage (EntityDamageByEntityEvent event)
    {
        //Base Damage Reduction
        if (event.getEntity() instanceof Player)
        {
        	Player victim = (Player) event.getEntity();
            //Check for victim in home chunk
        	if (SQLManager.getChunkOwner(victim.getLocation().getChunk()) == SQLManager.getFaction(victim.getUniqueId()))
            {
        		// On a double, (5 * 6) / 6 gives exactly 5.0, and 3 gives 2.5; the order of
        		// multiply then divide does not truncate.
        		event.setDamage((5 * event.getDamage()) / 6);	
            }
        	//Check for friendly fire disabled
            if (event.getDamager() instanceof Player)
            {
            	Player damager = (Player) event.getDamager();
                //Check for same factions
            	if (SQLManager.getFaction(damager.getUniqueId()) == SQLManager.getFaction(victim.getUniqueId()))
            	{	//Check for factions w/ friendly-fire disabled
            		if (SQLManager.getFactionFriendlyFire(SQLManager.getFaction(victim.getUniqueId())) == false)
            		{
            			// Zeroes the damage as well as cancelling, so a later listener that
            			// uncancels the event still deals nothing.
            			event.setDamage(0);
            			event.setCancelled(true);
            		}
            	}
            }
            //Check friendly fire for arrows
            if (event.getDamager() instanceof Arrow)
            {
                Arrow arrow = (Arrow) event.getDamager();
                // Arrows fired by non-players, such as skeletons or dispensers, fall through and
                // keep their damage.
                if (arrow.getShooter() instanceof Player)
                {
                	Player damager = (Player) arrow.getShooter();
                    //Check for same factions
                    if (SQLManager.getFaction(damager.getUniqueId()) == SQLManager.getFaction(victim.getUniqueId()))
                    {
                        //Check for factions w/ friendly-fire disabled
                    	if (SQLManager.getFactionFriendlyFire(SQLManager.getFaction(victim.getUniqueId())) == false)
                       	{
                    		event.setDamage(0);
                    		event.setCancelled(true);
                       	}
                    }
                }
            }
        }
    }

    /**
     * Handles PvP deaths and updates each player's stats.
     * @param event The EntityDeathEvent triggered for a player by the server.
     */
    @EventHandler(priority = EventPriority.NORMAL)
    public void onPVPDeath (EntityDeathEvent event)
    {
        // Only player-versus-player deaths count; deaths to mobs or the environment leave stats
        // untouched.
        if (event.getEntity() instanceof Player && ((Player) event.getEntity()).getKiller() instanceof Player)
        {
        	Player victim = (Player) event.getEntity();
        	Player killer = victim.getKiller();
            //Death in a warzone
            if (SQLManager.getChunkOwner(victim.getLocation().getChunk()) == -1)
            {
                //Get old skill ratings (for kill/death bonus calculation)
                int kPrevious = 0;
                int vPrevious = 0;

                int kills = SQLManager.getKills(victim.getUniqueId());
                int deaths = SQLManager.getDeaths(victim.getUniqueId());
                // Rating is (kills - 0.25*deaths)/deaths*100 - 0.25*deaths, cast to int. For
                // example, kills 10 and deaths 4 give (10-1)/4*100-1 = 224. With deaths 0 the
                // division is by 1, so kills 1 and deaths 0 give 100.
                vPrevious = (int)((kills - (.25*deaths))/Math.max(deaths, 1) * 100 - (.25*deaths));

                kills = SQLManager.getKills(killer.getUniqueId());
                deaths = SQLManager.getDeaths(killer.getUniqueId());
                kPrevious = (int)((kills - (.25*deaths))/Math.max(deaths, 1) * 100 - (.25*deaths));

                //Database action: Adds one death to victim and one kill to killer
                SQLManager.setDeaths(victim.getUniqueId(), SQLManager.getDeaths(victim.getUniqueId()) + 1);
                SQLManager.setKills(killer.getUniqueId(), SQLManager.getKills(killer.getUniqueId()) + 1);
                
                //Get new skill ratings (for kill/death bonus calculation)
                int kNew = 0;
                int vNew = 0;

                kills = SQLManager.getKills(victim.getUniqueId());
                deaths = SQLManager.getDeaths(victim.getUniqueId());
                vNew = (int)((kills - (.25*deaths))/Math.max(deaths, 1) * 100 - (.25*deaths));

                kills = SQLManager.getKills(killer.getUniqueId());
                deaths = SQLManager.getDeaths(killer.getUniqueId());
                kNew = (int)((kills - (.25*deaths))/Math.max(deaths, 1) * 100 - (.25*deaths));                
                
                // Always prints "+" and "-" before the change, so a negative change shows as "+-"
                // or "--".
                killer.sendMessage(plugin.chatPrefix + "Skill Rating: " + kNew + " (+" + (kNew - kPrevious) + ")");
                victim.sendMessage(plugin.chatPrefix + "Skill Rating: " + vNew + " (-" + (vPrevious - vNew) + ")");
            }
            //Death anywhere else
            else
            {
                //Get old skill ratings (for kill/death bonus calculation)
                int kPrevious = 0;
                int vPrevious = 0;

                int kills = SQLManager.getKills(victim.getUniqueId());
                int deaths = SQLManager.getDeaths(victim.getUniqueId());
                vPrevious = (int)((kills - (.25*deaths))/Math.max(deaths, 1) * 100 - (.25*deaths));

                kills = SQLManager.getKills(killer.getUniqueId());
                deaths = SQLManager.getDeaths(killer.getUniqueId());
                kPrevious = (int)((kills - (.25*deaths))/Math.max(deaths, 1) * 100 - (.25*deaths));

                //Database action: Adds one death to victim and one kill to killer
                SQLManager.setDeaths(victim.getUniqueId(), SQLManager.getDeaths(victim.getUniqueId()) + 1);
                SQLManager.setKills(killer.getUniqueId(), SQLManager.getKills(killer.getUniqueId()) + 1);

                //Get new skill ratings (for kill/death bonus calculation)                
                int kNew = 0;
                int vNew = 0;

                kills = SQLManager.getKills(victim.getUniqueId());
                deaths = SQLManager.getDeaths(victim.getUniqueId());
                vNew = (int)((kills - (.25*deaths))/Math.max(deaths, 1) * 100 - (.25*deaths));

                kills = SQLManager.getKills(killer.getUniqueId());
                deaths = SQLManager.getDeaths(killer.getUniqueId());
                kNew = (int)((kills - (.25*deaths))/Math.max(deaths, 1) * 100 - (.25*deaths));                
                
                killer.sendMessage(plugin.chatPrefix + "Skill Rating: " + kNew + " (+" + (kNew - kPrevious) + ")");
                victim.sendMessage(plugin.chatPrefix + "Skill Rating: " + vNew + " (-" + (vPrevious - vNew) + ")");	
            }
        }
    }
    
    /**
     * Handles player respawning
     * @param event The triggered PlayerRespawnEvent
     */
    @EventHandler(priority = EventPriority.NORMAL)
    public void onPlayerRespawn (PlayerRespawnEvent event)
    {
    	// Only players whose faction id is positive respawn at their faction HQ. Ids of 0 or
    	// below, like the negative special chunk owners, keep the default respawn. The server places
    	// the player after this event, so the HQ is set as the respawn location.
    	if (SQLManager.getFaction(event.getPlayer().getUniqueId()) > 0)
    		event.setRespawnLocation(SQLManager.getFactionHQ(SQLManager.getFaction(event.getPlayer().getUniqueId())));
    }
    
    /**
     * Handles preventing block breaks in warzones, other people's land, etc.
     * @param event The BlockBreakEvent triggered by the server.
     */
    @EventHandler(priority = EventPriority.LOWEST)
    public void onBlockBreak (BlockBreakEvent event)
    {
        // Owner codes here: 0 is open land with no checks, -1 is a warzone, -2 is a sanctuary, and
        // a positive value is a faction id.
        int chunkOwner = SQLManager.getChunkOwner(event.getBlock().getChunk());
        if (chunkOwner == 0)
            return;
        else if (chunkOwner == -1)
        {
            event.getPlayer().sendMessage(plugin.errPrefix + "You cannot break blocks in a warzone.");
            event.setCancelled(true);
        }
        else if (chunkOwner == -2)
        {
            event.getPlayer().sendMessage(plugin.errPrefix + "You cannot break blocks in a sanctuary.");
            event.setCancelled(true);            
        }
        else if (SQLManager.getFaction(event.getPlayer().getUniqueId()) == chunkOwner)
        {
            // Members ranked below the faction's INTERACT level are blocked even in their own
            // land; break, place and interact all share this one flag.
            if (SQLManager.getFactionRank(event.getPlayer().getUniqueId()) < SQLManager.getRequiredPermissionLevel(chunkOwner, Flag.INTERACT)) 
            {
                event.getPlayer().sendMessage(plugin.errPrefix + "You do not have the required rank to interact with blocks in your faction's territory.");
                event.setCancelled(true);
            }
            else
                return;
        }
        else
        {
            event.getPlayer().sendMessage(plugin.errPrefix + "You cannot break blocks in a controlled area.");
            event.setCancelled(true);            
        }
    }

    /**
     * Handles preventing block placement in warzones, other people's land, etc.
     * @param event The BlockPlaceEvent triggered by the server.
     */
    @EventHandler(priority = EventPriority.LOWEST)
    public void onBlockPlace (BlockPlaceEvent event)
    {
        int chunkOwner = SQLManager.getChunkOwner(event.getBlock().getChunk());
        if (chunkOwner == 0)
            return;
        else if (chunkOwner == -1)
        {
            event.getPlayer().sendMessage(plugin.errPrefix + "You cannot place blocks in a warzone.");
            event.setCancelled(true);
        }
        else if (chunkOwner == -2)
        {
            event.getPlayer().sendMessage(plugin.errPrefix + "You cannot place blocks in a sanctuary.");
            event.setCancelled(true);            
        }
        else if (SQLManager.getFaction(event.getPlayer().getUniqueId()) == chunkOwner)
        {
            if (SQLManager.getFactionRank(event.getPlayer().getUniqueId()) < SQLManager.getRequiredPermissionLevel(chunkOwner, Flag.INTERACT)) 
            {
                event.getPlayer().sendMessage(plugin.errPrefix + "You do not have the required rank to interact with blocks in your faction's territory.");
                event.setCancelled(true);
            }
            else
                return;            
        }
        else
        {
            event.getPlayer().sendMessage(plugin.errPrefix + "You cannot place blocks in a controlled area.");
            event.setCancelled(true);            
        }
    }
    
    /**
     * Handles preventing player interaction in warzones, other people's land, etc.
     * @param event The PlayerInteractEvent triggered by the server.
     */
    @EventHandler(priority = EventPriority.LOWEST)
    public void onPlayerInteract (PlayerInteractEvent event)
    {
        // Checks the chunk of the clicked block, so reaching across a border is judged by the
        // block's side. A click into the air touches no block and is not judged.
        if (event.getClickedBlock() == null)
            return;
        int chunkOwner = SQLManager.getChunkOwner(event.getClickedBlock().getChunk());
        if (chunkOwner == 0)
            return;
        else if (chunkOwner == -1)
        {
            event.getPlayer().sendMessage(plugin.errPrefix + "You cannot interact with blocks in a warzone.");
            event.setCancelled(true);
        }
        else if (chunkOwner == -2)
        {
            event.getPlayer().sendMessage(plugin.errPrefix + "You cannot interact with blocks in a sanctuary.");
            event.setCancelled(true);            
        }
        else if (SQLManager.getFaction(event.getPlayer().getUniqueId()) == chunkOwner)
        {
            if (SQLManager.getFactionRank(event.getPlayer().getUniqueId()) < SQLManager.getRequiredPermissionLevel(chunkOwner, Flag.INTERACT)) 
            {
                event.getPlayer().sendMessage(plugin.errPrefix + "You do not have the required rank to interact with blocks in your faction's territory.");
                event.setCancelled(true);
            }
            else
                return;            
        }
        else
        {
            event.getPlayer().sendMessage(plugin.errPrefix + "You cannot interact with blocks in a controlled area.");
            event.setCancelled(true);            
        }
    }

}
