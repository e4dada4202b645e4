// Stand-in host console (see README): starts the stand-in server and turns each typed line into a host action.
package host;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.function.Consumer;

import net.milkbowl.vault.economy.Economy;
import net.milkbowl.vault.permission.Permission;

import org.bukkit.Location;
import org.bukkit.Server;
import org.bukkit.entity.Arrow;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDeathEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.event.player.PlayerRespawnEvent;

public class Console {
	private final Server server;

	/** Starts a server in the folder and loads the plug-in named by plugin.yml; without vault, Vault is not installed. */
	public Console(File folder, Consumer<String> out, boolean vault) throws Exception {
		server = new Server(folder, out, vault);
		server.loadPlugin();
	}

	public Console(File folder, Consumer<String> out) throws Exception {
		this(folder, out, true);
	}

	public static void main(String[] args) throws Exception {
		Console console = new Console(new File(args.length > 0 ? args[0] : "run"), System.out::println,
				!(args.length > 1 && args[1].equals("novault")));
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		String line;
		while ((line = in.readLine()) != null)
			if (!console.run(line)) return;
		console.run("stop");
	}

	/** Carries out one line; false once the server has stopped. */
	public boolean run(String line) {
		String[] w = line.trim().split("\\s+");
		if (w[0].isEmpty() || w[0].startsWith("#")) return true;
		try {
			switch (w[0]) {
			case "join": server.join(w[1]); break;
			case "quit": server.quit(w[1]); break;
			case "op": server.op(w[1]); break;
			case "perm": service(Permission.class).playerAdd(known(w[1]), w[2]); break;
			case "give": service(Economy.class).depositPlayer(known(w[1]), Double.parseDouble(w[2])); // and show it
			case "balance": server.print("* " + w[1] + " has " + service(Economy.class).getBalance(known(w[1]))); break;
			case "tp":
				Player p = online(w[1]);
				Location to = new Location(w.length > 5 ? world(w[5]) : p.getLocation().getWorld(), Double.parseDouble(w[2]), Double.parseDouble(w[3]), Double.parseDouble(w[4]));
				if (!call(new PlayerMoveEvent(p, to), w[0])) p.teleport(to);
				where(p);
				break;
			case "where": where(online(w[1])); break;
			case "break":
			case "place":
				Player b = online(w[1]);
				org.bukkit.Block block = b.getLocation().getWorld().getBlockAt(Integer.parseInt(w[2]), Integer.parseInt(w[3]), Integer.parseInt(w[4]));
				// A break or place that is not cancelled only prints that it is done; the block
				// stays as it was, unlike on a real server, where the block is removed or set.
				if (!call(w[0].equals("break") ? new BlockBreakEvent(block, b) : new BlockPlaceEvent(block, b), w[0])) server.print("* " + w[0] + " done");
				break;
			case "interact":
				Player user = online(w[1]);
				org.bukkit.Block clicked = w.length > 4 ? user.getLocation().getWorld().getBlockAt(Integer.parseInt(w[2]), Integer.parseInt(w[3]), Integer.parseInt(w[4])) : null;
				if (!call(new PlayerInteractEvent(user, clicked), w[0])) server.print("* interact done");
				break;
			case "hit":
			case "shoot":
				Player victim = online(w[2]);
				Entity damager = w[0].equals("hit") ? online(w[1]) : new Arrow(online(w[1]));
				EntityDamageByEntityEvent hit = new EntityDamageByEntityEvent(damager, victim, Double.parseDouble(w[3]));
				if (!call(hit, w[0])) {
					victim.setHealth(Math.max(0, victim.getHealth() - hit.getDamage()));
					server.print("* " + victim.getName() + " took " + hit.getDamage() + " damage, health " + victim.getHealth());
				}
				break;
			case "kill":
				Player dead = online(w[2]);
				dead.setKiller(online(w[1]));
				dead.setHealth(0);
				call(new EntityDeathEvent(dead), w[0]);
				server.print("* " + dead.getName() + " was killed by " + w[1]);
				break;
			case "respawn":
				Player r = online(w[1]);
				r.setHealth(20);
				r.setKiller(null);
				PlayerRespawnEvent respawn = new PlayerRespawnEvent(r, new Location(server.getWorld("world"), 0, 64, 0));
				call(respawn, w[0]);
				r.teleport(respawn.getRespawnLocation());
				where(r);
				break;
			// Scheduled tasks run only when a tick line advances the scheduler by hand, whereas a
			// real server ticks on its own about 20 times a second.
			case "tick": for (int i = Integer.parseInt(w[1]); i > 0; i--) server.getScheduler().tick(); break;
			case "stop": server.stop(); return false;
			case "console": server.dispatchCommand(server.getConsole(), line.trim().substring(7)); break;
			default:
				String said = line.trim().substring(w[0].length()).trim();
				if (said.startsWith("/")) server.dispatchCommand(online(w[0]), said.substring(1));
				else server.chat(online(w[0]), said);
			}
		} catch (IllegalArgumentException | IndexOutOfBoundsException e) {
			server.print("* cannot do '" + line.trim() + "': " + e.getMessage());
		}
		return true;
	}

	private boolean call(Event event, String what) {
		server.getPluginManager().callEvent(event);
		if (event.isCancelled()) server.print("* " + what + " cancelled");
		return event.isCancelled();
	}

	private void where(Player p) {
		Location l = p.getLocation();
		server.print("* " + p.getName() + " is at " + l + ", chunk (" + l.getChunk().getX() + "," + l.getChunk().getZ() + ")");
	}

	private <T> T service(Class<T> type) {
		return server.getServicesManager().getRegistration(type).getProvider();
	}

	private org.bukkit.World world(String name) {
		if (server.getWorld(name) == null) throw new IllegalArgumentException("no world " + name);
		return server.getWorld(name);
	}

	private Player known(String name) {
		Player p = server.getKnownPlayer(name);
		if (p == null) throw new IllegalArgumentException("no player " + name);
		return p;
	}

	private Player online(String name) {
		Player p = server.getPlayer(name);
		if (p == null) throw new IllegalArgumentException(name + " is not online");
		return p;
	}
}
