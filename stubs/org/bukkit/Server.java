// Stand-in for the host server (see README): a plain server that loads one plug-in from plugin.yml.
package org.bukkit;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Consumer;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import net.milkbowl.vault.economy.Economy;
import net.milkbowl.vault.permission.Permission;

import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.ServicesManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.yaml.snakeyaml.Yaml;

/**
 * Unlike Bukkit, getOfflinePlayer by UUID gives null for a player not seen since start, while
 * Bukkit never returns null there. getPort, getName and getVersion give fixed values, not the
 * running server's own. dispatchCommand returns nothing and catches an executor's
 * RuntimeException, telling the sender and logging it; Bukkit's version returns false when no
 * command is found and throws a CommandException instead.
 */
public class Server {
	private final File folder;
	private final Consumer<String> out;
	private final Logger log = Logger.getLogger("Minecraft");
	private final Map<String, Player> players = new LinkedHashMap<>();
	private final Set<String> ops = new HashSet<>();
	private final File opsFile;
	private final World world = new World(this, "world");
	private final World nether = new World(this, "world_nether");
	private final PluginManager pluginManager = new PluginManager(this);
	private final BukkitScheduler scheduler = new BukkitScheduler();
	private final ServicesManager servicesManager = new ServicesManager();
	private final CommandSender console = new CommandSender() {
		public void sendMessage(String message) {
			print("[console] " + ChatColor.stripColor(message));
		}

		public boolean isOp() {
			return true;
		}

		public String getName() {
			return "CONSOLE";
		}
	};

	/** A server in the given folder; every line it shows (player messages, the log) goes to out. Without vault, no Vault services. */
	public Server(File folder, Consumer<String> out, boolean vault) {
		this.folder = folder;
		this.out = out;
		this.opsFile = new File(folder, "ops.txt");
		try {
			if (opsFile.isFile()) ops.addAll(Files.readAllLines(opsFile.toPath()));
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		for (Handler h : log.getHandlers()) log.removeHandler(h);
		log.setUseParentHandlers(false);
		log.addHandler(new Handler() {
			public void publish(LogRecord r) {
				print("[" + r.getLevel() + "] " + ChatColor.stripColor(r.getMessage()));
			}

			public void flush() {
			}

			public void close() {
			}
		});
		if (vault) {
			servicesManager.register(Economy.class, new Economy());
			servicesManager.register(Permission.class, new Permission());
		}
		Bukkit.setServer(this);
	}

	public void print(String line) {
		out.accept(line);
	}

	/** Reads plugin.yml from the class path, creates its main class and enables it. */
	public JavaPlugin loadPlugin() throws Exception {
		Map<String, Object> yml;
		try (InputStream in = getClass().getClassLoader().getResourceAsStream("plugin.yml")) {
			yml = new Yaml().load(in);
		}
		PluginDescriptionFile description = new PluginDescriptionFile(yml);
		JavaPlugin plugin = (JavaPlugin) Class.forName(description.getMain()).getDeclaredConstructor().newInstance();
		plugin.init(this, description, new File(folder, "plugins" + File.separator + description.getName()));
		pluginManager.addPlugin(plugin);
		log.info("Loading " + description.getName() + " " + description.getVersion());
		pluginManager.enablePlugin(plugin);
		return plugin;
	}

	/** Runs a typed command line (without its slash) for the sender, as the plug-in declared it. */
	public void dispatchCommand(CommandSender sender, String line) {
		String[] words = line.trim().split("\\s+");
		String[] args = Arrays.copyOfRange(words, 1, words.length);
		for (Plugin plugin : pluginManager.getPlugins()) {
			PluginCommand command = ((JavaPlugin) plugin).getCommand(words[0]);
			if (command == null) continue;
			if (!plugin.isEnabled() || command.getExecutor() == null) {
				sender.sendMessage("Cannot execute command '" + words[0] + "': " + plugin.getDescription().getName() + " is disabled.");
				return;
			}
			try {
				if (!command.getExecutor().onCommand(sender, command, words[0], args)) sender.sendMessage("/" + words[0]);
			} catch (RuntimeException e) {
				sender.sendMessage("An internal error occurred while attempting to perform this command");
				log.severe("Unhandled exception executing command '" + line + "': " + e);
			}
			return;
		}
		sender.sendMessage("Unknown command.");
	}

	/** Operators are kept in ops.txt in the server folder, so they stay across restarts. */
	public void op(String name) {
		ops.add(name.toLowerCase());
		try {
			folder.mkdirs();
			Files.write(opsFile.toPath(), ops);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		if (getKnownPlayer(name) != null) getKnownPlayer(name).setOp(true);
	}

	public Player join(String name) {
		Player p = players.computeIfAbsent(name.toLowerCase(), k -> new Player(this, name));
		if (!p.isOnline()) {
			p.setOp(ops.contains(name.toLowerCase()));
			p.connect(new Location(world, 0, 64, 0));
			pluginManager.callEvent(new PlayerJoinEvent(p));
		}
		return p;
	}

	public void quit(String name) {
		Player p = getPlayer(name);
		if (p != null) p.disconnect();
	}

	/** Chat that no listener cancelled reaches everyone online. */
	public void chat(Player p, String message) {
		AsyncPlayerChatEvent event = new AsyncPlayerChatEvent(p, message);
		pluginManager.callEvent(event);
		if (event.isCancelled()) return;
		for (Player pl : getOnlinePlayers()) pl.sendMessage("<" + p.getName() + "> " + event.getMessage());
	}

	public void stop() {
		for (Plugin plugin : pluginManager.getPlugins()) pluginManager.disablePlugin(plugin);
		log.info("Server stopped.");
	}

	public Player[] getOnlinePlayers() {
		List<Player> online = new ArrayList<>();
		for (Player p : players.values()) if (p.isOnline()) online.add(p);
		return online.toArray(new Player[0]);
	}

	/** Players seen since the server started, online or not. */
	public Player getKnownPlayer(String name) {
		return players.get(name.toLowerCase());
	}

	public Player getPlayer(String name) {
		Player p = getKnownPlayer(name);
		return p != null && p.isOnline() ? p : null;
	}

	public OfflinePlayer getOfflinePlayer(String name) {
		Player p = getKnownPlayer(name);
		return p != null ? p : new Player(this, name);
	}

	public OfflinePlayer getOfflinePlayer(java.util.UUID uid) {
		for (Player p : players.values()) if (p.getUniqueId().equals(uid)) return p;
		return null;
	}

	public World getWorld(String name) {
		return world.getName().equals(name) ? world : nether.getName().equals(name) ? nether : null;
	}

	public CommandSender getConsole() {
		return console;
	}

	public PluginManager getPluginManager() {
		return pluginManager;
	}

	public BukkitScheduler getScheduler() {
		return scheduler;
	}

	public ServicesManager getServicesManager() {
		return servicesManager;
	}

	/** No address is configured, as on a fresh server. */
	public String getIp() {
		return "";
	}

	public int getPort() {
		return 25565;
	}

	public String getName() {
		return "Stand-in Server";
	}

	public String getVersion() {
		return "stand-in";
	}
}
