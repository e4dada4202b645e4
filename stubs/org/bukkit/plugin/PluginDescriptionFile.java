// Stand-in for the host server's API (see README): not the real server, only what the plug-in calls.
package org.bukkit.plugin;

import java.util.Map;
import java.util.Set;

/** What plugin.yml says of the plug-in. */
public class PluginDescriptionFile {
	private final Map<String, Object> yml;

	public PluginDescriptionFile(Map<String, Object> yml) {
		this.yml = yml;
	}

	public String getName() {
		return String.valueOf(yml.get("name"));
	}

	public String getVersion() {
		return String.valueOf(yml.get("version"));
	}

	public String getMain() {
		return String.valueOf(yml.get("main"));
	}

	@SuppressWarnings("unchecked")
	public Set<String> getCommands() {
		return yml.get("commands") == null ? Set.of() : ((Map<String, Object>) yml.get("commands")).keySet();
	}
}
