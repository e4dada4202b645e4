// Stand-in for the MCStats metrics client (see README): nothing leaves the machine; the graphs are logged.
package org.mcstats;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Logger;

import org.bukkit.plugin.Plugin;

/**
 * Unlike the real client, which honours an opt-out setting and reports asynchronously, start()
 * here always succeeds and reports on the server thread.
 */
public class Metrics {
	private final Plugin plugin;
	private final List<Graph> graphs = new ArrayList<>();

	public Metrics(Plugin plugin) throws IOException {
		this.plugin = plugin;
	}

	public Graph createGraph(String name) {
		return new Graph(name);
	}

	public void addGraph(Graph graph) {
		graphs.add(graph);
	}

	/** Reports every 15 minutes, the first time on the next tick. */
	public boolean start() {
		plugin.getServer().getScheduler().scheduleSyncRepeatingTask(plugin, this::report, 0, 15 * 1200);
		return true;
	}

	private void report() {
		for (Graph g : graphs)
			for (Plotter p : g.plotters)
				Logger.getLogger("Minecraft").info("Metrics (not sent): " + plugin.getDescription().getName() + " / " + g.name + " / " + p.name + " = " + p.getValue());
	}

	public static class Graph {
		private final String name;
		private final List<Plotter> plotters = new ArrayList<>();

		private Graph(String name) {
			this.name = name;
		}

		public void addPlotter(Plotter plotter) {
			plotters.add(plotter);
		}
	}

	public abstract static class Plotter {
		private final String name;

		public Plotter(String name) {
			this.name = name;
		}

		public abstract int getValue();
	}
}
