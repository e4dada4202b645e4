/*
 * Runs the plugin's lifecycle. onEnable opens the SQL connection, registers listeners and
 * commands, and links Vault permissions and economy. It then patches economy storage, disabling
 * the plugin if that fails, and creates any missing faction bank rows. If enabled, it schedules a
 * repeating task that adds chunk income to faction banks and pays online members from them. Last
 * it checks the beta IP and port and starts metrics. onDisable closes the SQL connection. The
 * Vault handles, config manager and faction maps are static, so other classes can reach them
 * without an instance.
 */
package renmevel.v1_0.engine;

import renmevel.v1_0.handler.chat.FactionChatHandler;
import renmevel.v1_0.handler.command.BugReportCommand;
import renmevel.v1_0.handler.command.ClaimCommand;
import renmevel.v1_0.handler.command.InfoCommand;
import renmevel.v1_0.handler.command.UnclaimCommand;
import renmevel.v1_0.handler.event.PlayerEvents;
import renmevel.v1_0.handler.event.ServerMappingEvent;
import renmevel.v1_0.util.EconConfigManager;
import renmevel.v1_0.util.SQLManager;

import java.io.IOException;
import java.util.HashMap;
import java.util.UUID;
import java.util.logging.Logger;

import net.milkbowl.vault.economy.Economy;
import net.milkbowl.vault.permission.Permission;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.entity.Player;
import org.bukkit.plugin.RegisteredServiceProvider;
import org.bukkit.plugin.java.JavaPlugin;
import org.mcstats.Metrics;

public class FactionSystem extends JavaPlugin {
	public Logger log;
	public String logPrefix, chatPrefix, errPrefix;

	/**
	 * Created in onEnable before the paycheck check. The repeating task reads the multiplier and
	 * paycheck base from it on every run, but the interval is read only once, when the task is
	 * scheduled.
	 */
	public static EconConfigManager ecm;
	
	/**
	 * These maps are static and shared: the MOTD and regroup maps are keyed by faction id, and the
	 * mute and invite maps by player UUID.
	 */
	public static HashMap<Integer, String> FactionMOTD = new HashMap<Integer, String>();
	public static HashMap<Integer, Location> FactionRegroup = new HashMap<Integer, Location>();
	public static HashMap<UUID, Boolean> FactionMute = new HashMap<UUID, Boolean>();
	public static HashMap<UUID, Integer> FactionInvite = new HashMap<UUID, Integer>();
	
	/**
	 * Filled by setupPermissions and setupEconomy. economy stays null when no Vault economy
	 * provider is registered, and the paycheck pass checks for that before paying anyone.
	 */
	public static Permission permission = null; 
	public static Economy economy = null;
	  
	// Experimental build switch: when set, the plugin only runs on the
	// server matching the authorized IP and port below.
	public boolean BETA_FLAG = false;
	public String BETA_AUTHORIZED_IP = "";
	public int BETA_AUTHORIZED_PORT = 0;
	
	@Override
	public void onDisable() {
		// The message and the cause are each logged only when they are non-null, so an exception
		// with neither logs just the first line.
		try {
			SQLManager.disconnect();
		} catch(Exception e) {
			log.severe("SQL Database encountered an error while disconnecting.");
			if(e.getMessage() != null) log.severe("Error: " + e.getMessage());
			if(e.getCause() != null) log.severe("Caused by: " + e.getCause().toString());
		}
	}

	@Override
	public void onEnable() {
		for(Player playerOnline : Bukkit.getOnlinePlayers()) { 
			playerOnline.kickPlayer(ChatColor.BLUE 
					+ "" + ChatColor.ITALIC + "IFA: Kicked for rehashing of cached data)"); 
		}
		
		log = Logger.getLogger("Minecraft");
		// Name and version are joined with no separator, so name FS and version 1.0 give "(FS1.0)
		// ".
		logPrefix = "(" + this.getDescription().getName() + this.getDescription().getVersion() + ") ";
		chatPrefix = ChatColor.DARK_BLUE + "[" + ChatColor.BLUE + this.getDescription().getName() + ChatColor.DARK_BLUE + "] " + ChatColor.BLUE;
		errPrefix = chatPrefix + ChatColor.ITALIC + "ERROR: " + ChatColor.BLUE + ChatColor.ITALIC;
		
		// The patch, the bank scan and the paycheck task below all query SQLManager, so the
		// connection has to be opened first.
		SQLManager.connect(this);
		getServer().getPluginManager().registerEvents(new ServerMappingEvent(this), this);
		getServer().getPluginManager().registerEvents(new PlayerEvents(this), this);
		getServer().getPluginManager().registerEvents(new FactionChatHandler(this), this);
		this.getCommand("claim").setExecutor(new ClaimCommand(this));
		this.getCommand("unclaim").setExecutor(new UnclaimCommand(this));
		this.getCommand("fs").setExecutor(new InfoCommand(this));
		this.getCommand("bug").setExecutor(new BugReportCommand(this));
		
		if (setupPermissions()) {
			log.info("Vault Permissions linked.");
		} else {
			log.info("Unable to link Vault Permissions.");
		}
		
		ecm = new EconConfigManager(this);
		if (setupEconomy()) {
			log.info("Vault Economy linked.");
		} else {
			log.info("Unable to link Vault Economy.");
		}
		
		// Patch the economy data storage
		if(SQLManager.patch_economy()) {
			log.info("[1.1-RC1 Patch] Successfully patched data storage.");
		} else {
			log.severe("[1.1-RC1 Patch] An error occurred with modifying the data storage for patching.");
			log.severe("[1.1-RC1 Patch] For security reasons, the plugin will now disable itself.");
			// If the patch fails, the plugin disables itself and returns, so no bank rows are
			// created and no paycheck task is scheduled.
			getServer().getPluginManager().disablePlugin(this);
			return;
		}
		
		// Faction IDs are scanned from 1 to the highest one; any valid faction without a bank row
		// gets one created.
		for(int factionid = 1, slots = SQLManager.getFactions().length; factionid < slots; factionid++) {
			if(SQLManager.isFactionValid(factionid) && !SQLManager.checkPatchedFbankAccounts(factionid)) {
				log.info("Faction bank account not found for real Faction ID "+factionid);
				SQLManager.createFactionBank(factionid);
			}
		}
		
		// Both settings must be on. A sync repeating task runs on the main server thread, and the
		// delay of 0 makes the first payout happen on the next tick.
		if(ecm.isFactionPaycheckEnabled() && ecm.isFactionBankEnabled()) {
			log.info("Paychecks are enabled.  Scheduling paychecks every " + ecm.getFactionPaydayIntervalMins() + " minutes.");
			
			getServer()
				.getScheduler()
				.scheduleSyncRepeatingTask(this, new Runnable() {
					public void run() {
						// Each run makes two passes. First every faction bank earns income from
						// its claimed chunks, then each online player draws a paycheck from their
						// faction's bank.
						for(int factionid = 1, slots = SQLManager.getFactions().length; factionid < slots; factionid++) {
							int factionMembersOnline = 0;
							for(Player player : Bukkit.getOnlinePlayers()) { 
								if(SQLManager.getFaction(player.getUniqueId()) == factionid) {
									factionMembersOnline++;
								}
							}
							// Faction earns income only while more than a quarter of its members are online
							if(factionMembersOnline > (SQLManager.countMembers(factionid) * 0.25)) {
								// Income is chunks times the multiplier, so 12 chunks at a
								// multiplier of 5 adds 60. The bank is written even when the
								// product is 0, but members get a message only when it is
								// positive.
								SQLManager.setFactionBank(factionid, (SQLManager.getFactionBank(factionid) + (SQLManager.countChunksControlled(factionid) * ecm.getFactionIncomeMultiplier())));
								if((SQLManager.countChunksControlled(factionid) * ecm.getFactionIncomeMultiplier()) > 0) {
									for(Player player : Bukkit.getOnlinePlayers()) {
										if(SQLManager.getFaction(player.getUniqueId()) == factionid) {
											player.sendMessage(ChatColor.DARK_GREEN + "[" + ChatColor.GREEN + "$$$" + ChatColor.DARK_GREEN + "] The faction earned: " + ChatColor.GREEN + (SQLManager.countChunksControlled(factionid) * ecm.getFactionIncomeMultiplier()) + ChatColor.DARK_GREEN + ".");
										}
									}
								}
							}
						}
						for(Player player : Bukkit.getOnlinePlayers()) {
							// Players with faction 0 or a non-positive paycheck are skipped, and everyone
							// is while no Vault economy can pay them.
							if(economy != null && SQLManager.getFaction(player.getUniqueId()) > 0 && SQLManager.getFactionPaycheck(SQLManager.getFaction(player.getUniqueId())) > 0) {
								// The bank only has to cover the faction paycheck, and only that
								// amount is subtracted, while the player receives base plus
								// paycheck. With base 10, paycheck 40 and bank 100, the bank drops
								// to 60 and the player gets 50.
								if(SQLManager.getFactionBank(SQLManager.getFaction(player.getUniqueId())) >= SQLManager.getFactionPaycheck(SQLManager.getFaction(player.getUniqueId()))) {
									SQLManager.setFactionBank(SQLManager.getFaction(player.getUniqueId()),(SQLManager.getFactionBank(SQLManager.getFaction(player.getUniqueId())) - SQLManager.getFactionPaycheck(SQLManager.getFaction(player.getUniqueId()))));
									economy.depositPlayer(player, ecm.getFactionPaycheckBase() + SQLManager.getFactionPaycheck(SQLManager.getFaction(player.getUniqueId())));
									player.sendMessage(ChatColor.DARK_GREEN + "[" + ChatColor.GREEN + "$$$" + ChatColor.DARK_GREEN + "] You have earned " + ChatColor.GREEN + (ecm.getFactionPaycheckBase() + SQLManager.getFactionPaycheck(SQLManager.getFaction(player.getUniqueId()))) + ChatColor.DARK_GREEN + " for your faction paycheck.");
								} else {
									player.sendMessage(ChatColor.DARK_RED + "[" + ChatColor.RED + "$$$" + ChatColor.DARK_RED + "] Your faction does not have enough money to pay your paycheck.");
								}
							}
						}
					}
				}, 0L, ecm.getFactionPaydayIntervalMins() * 1200L); // 1200 ticks per minute
		} else {
			log.info("Paychecks/Fbanks are disabled.");
		}
		
		if(BETA_FLAG) {
			log.info("SERVER IS RUNNING AN EXPERIMENTAL BUILD.");
			// Either a different IP (compared ignoring case) or a different port disables the
			// plugin.
			if(!this.getServer().getIp().equalsIgnoreCase(BETA_AUTHORIZED_IP) || this.getServer().getPort() != BETA_AUTHORIZED_PORT) {
				log.severe("This server is using a BETA build but is not authorized to do so.");
				this.getServer().getPluginManager().disablePlugin(this);
			}
		}
		
		// An IOException from creating or starting Metrics is logged, and the plugin stays
		// enabled.
		try {
		    Metrics metrics = new Metrics(this);
		    log.info("Submitting metrics data to MCStats.");
		    metrics.start();
		    
		    Metrics.Graph pluginUsageGraph = metrics.createGraph("Plugin Usage");
		    // The plotter returns a constant 1, so each server adds 1 to the USAGE plot.
		    pluginUsageGraph.addPlotter(new Metrics.Plotter("USAGE") {
		        @Override
		        public int getValue() {
		            return 1;
		        }
		    });
		    
		    metrics.addGraph(pluginUsageGraph);
		    
		} catch (IOException e) {
		   log.severe("Failed to submit stats to MCStats.");
		}
	}
	
	/**
	 * Both setup methods return whether their static field is non-null after the lookup. With no
	 * registered provider, the field keeps its earlier value.
	 */
	private boolean setupPermissions() {
        RegisteredServiceProvider<Permission> permissionProvider = getServer().getServicesManager().getRegistration(Permission.class);
        if (permissionProvider != null) {
            permission = permissionProvider.getProvider();
        }
        return (permission != null);
    }
	private boolean setupEconomy() {
        RegisteredServiceProvider<Economy> economyProvider = getServer().getServicesManager().getRegistration(Economy.class);
        if (economyProvider != null) {
            economy = economyProvider.getProvider();
        }

        return (economy != null);
    }
}
