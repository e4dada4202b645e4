// Stand-in for the host server's API (see README): not the real server, only what the plug-in calls.
package org.bukkit.plugin.java;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.bukkit.Server;
import org.bukkit.command.PluginCommand;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginDescriptionFile;

public abstract class JavaPlugin implements Plugin {
	private Server server;
	private PluginDescriptionFile description;
	private File dataFolder;
	private boolean enabled;
	private final Map<String, PluginCommand> commands = new HashMap<>();

	/** Called by the server once, after it created the plug-in. */
	public final void init(Server server, PluginDescriptionFile description, File dataFolder) {
		this.server = server;
		this.description = description;
		this.dataFolder = dataFolder;
		for (String name : description.getCommands()) commands.put(name.toLowerCase(), new PluginCommand(name));
	}

	public Server getServer() {
		return server;
	}

	public PluginDescriptionFile getDescription() {
		return description;
	}

	public File getDataFolder() {
		return dataFolder;
	}

	/** A command that plugin.yml declares, or null. */
	public PluginCommand getCommand(String name) {
		return commands.get(name.toLowerCase());
	}

	public boolean isEnabled() {
		return enabled;
	}

	public final void setEnabled(boolean enabled) {
		if (this.enabled == enabled) return;
		this.enabled = enabled;
		if (enabled) onEnable();
		else onDisable();
	}

	public void onEnable() {
	}

	public void onDisable() {
	}
}
