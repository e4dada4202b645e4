// Stand-in for the host server's API (see README): not the real server, only what the plug-in calls.
package org.bukkit.plugin;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.logging.Logger;

import org.bukkit.Server;
import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Bukkit's PluginManager is an interface that the server implements, but here it is a concrete
 * class.
 */
public class PluginManager {
	private final Server server;
	private final List<Plugin> plugins = new ArrayList<>();
	private final List<RegisteredHandler> handlers = new ArrayList<>();

	private static class RegisteredHandler {
		final EventPriority priority;
		final Listener listener;
		final Method method;
		final Plugin plugin;

		RegisteredHandler(EventPriority priority, Listener listener, Method method, Plugin plugin) {
			this.priority = priority;
			this.listener = listener;
			this.method = method;
			this.plugin = plugin;
		}
	}

	public PluginManager(Server server) {
		this.server = server;
	}

	public void addPlugin(Plugin plugin) {
		plugins.add(plugin);
	}

	public Plugin[] getPlugins() {
		return plugins.toArray(new Plugin[0]);
	}

	/** Every method of the listener marked @EventHandler receives the events of its parameter's type. */
	public void registerEvents(Listener listener, Plugin plugin) {
		for (Method m : listener.getClass().getMethods()) {
			EventHandler h = m.getAnnotation(EventHandler.class);
			// Bukkit refuses listeners from a plug-in that is not enabled and logs handler methods
			// with a wrong signature, while this stub accepts any plug-in and silently skips such
			// methods.
			if (h != null && m.getParameterCount() == 1 && Event.class.isAssignableFrom(m.getParameterTypes()[0]))
				handlers.add(new RegisteredHandler(h.priority(), listener, m, plugin));
		}
	}

	/** Delivers the event in priority order, cancelled or not. */
	public void callEvent(Event event) {
		List<RegisteredHandler> order = new ArrayList<>(handlers);
		order.sort(Comparator.comparing(h -> h.priority));
		for (RegisteredHandler h : order) {
			if (!h.method.getParameterTypes()[0].isInstance(event)) continue;
			try {
				h.method.invoke(h.listener, event);
			} catch (InvocationTargetException e) {
				Logger.getLogger("Minecraft").severe("Could not pass event " + event.getClass().getSimpleName() + " to "
						+ h.plugin.getDescription().getName() + ": " + e.getCause());
			} catch (IllegalAccessException e) {
				throw new IllegalStateException(e);
			}
		}
	}

	public void enablePlugin(Plugin plugin) {
		if (plugin.isEnabled()) return;
		Logger.getLogger("Minecraft").info("Enabling " + plugin.getDescription().getName());
		try {
			((JavaPlugin) plugin).setEnabled(true);
		} catch (RuntimeException e) {
			Logger.getLogger("Minecraft").severe("Error occurred while enabling " + plugin.getDescription().getName() + ": " + e);
		}
	}

	/** Calls onDisable and drops the plug-in's listeners and tasks. */
	public void disablePlugin(Plugin plugin) {
		if (!plugin.isEnabled()) return;
		Logger.getLogger("Minecraft").info("Disabling " + plugin.getDescription().getName());
		((JavaPlugin) plugin).setEnabled(false);
		handlers.removeIf(h -> h.plugin == plugin);
		server.getScheduler().cancelTasks(plugin);
	}
}
