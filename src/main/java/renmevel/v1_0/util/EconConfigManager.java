/*
 * Reads economy settings from economy.yml in the plugin's data folder. The file is loaded once in
 * the constructor, and each getter reads one key from that in-memory copy, so edits made to the
 * file later are not seen. An absent key returns YamlConfiguration's default: false, 0.0 or 0.
 */
package renmevel.v1_0.util;

import renmevel.v1_0.engine.FactionSystem;

import java.io.File;

import org.bukkit.configuration.file.YamlConfiguration;

public class EconConfigManager {
	YamlConfiguration config;
	
	public EconConfigManager(FactionSystem plugin) {
		File configFile;
		
		// If the file is missing or unreadable, loadConfiguration returns an empty configuration,
		// so every getter falls back to its default.
		configFile = new File(plugin.getDataFolder() + File.separator + "economy.yml");
		
		this.config = YamlConfiguration.loadConfiguration(configFile);
		plugin.log.info("Linked configuration file: economy.yml");
	}
	
	public boolean isFactionBankEnabled(){
		return this.config.getBoolean("fbanks-enabled");
	}
	
	public boolean doGetCostsFromFactionBank(){
		return this.config.getBoolean("costs-from-fbank");
	}
	
	public double getClaimCost(){
		return this.config.getDouble("claim-chunk-cost");
	}
	
	public double getUnclaimCost(){
		return this.config.getDouble("unclaim-chunk-cost");
	}
	
	public double getFactionCreateCost(){
		return this.config.getDouble("create-faction-cost");
	}
	
	public boolean isFactionPaycheckEnabled(){
		return this.config.getBoolean("faction-paychecks-enabled");
	}
	
	public double getFactionIncomeMultiplier(){
		return this.config.getDouble("faction-income-per-chunk");
	}
	
	public double getFactionPaycheckBase(){
		return this.config.getDouble("faction-paycheck-base");
	}
	/**
	 * Read as a whole number of minutes, which is 0 when the key is absent.
	 */
	public int getFactionPaydayIntervalMins(){
		return this.config.getInt("faction-paycheck-interval-minutes");
	}
}
