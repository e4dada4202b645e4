// Stand-in for the host server's API (see README): not the real server, only what the plug-in calls.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.Reader;
import java.util.Map;
import java.util.logging.Logger;

import org.yaml.snakeyaml.Yaml;
import org.yaml.snakeyaml.error.YAMLException;

/** Top-level keys of a YAML file; a missing or unreadable file reads as empty, absent keys as false or 0. */
public class YamlConfiguration {
	private Map<?, ?> values = Map.of();

	public static YamlConfiguration loadConfiguration(File file) {
		YamlConfiguration config = new YamlConfiguration();
		if (!file.isFile()) return config;
		try (Reader in = new FileReader(file)) {
			Object loaded = new Yaml().load(in);
			if (loaded instanceof Map) config.values = (Map<?, ?>) loaded;
		} catch (IOException | YAMLException e) {
			Logger.getLogger("Minecraft").severe("Cannot load " + file + ": " + e);
		}
		return config;
	}

	public boolean getBoolean(String path) {
		Object v = values.get(path);
		return v instanceof Boolean && (Boolean) v;
	}

	public double getDouble(String path) {
		Object v = values.get(path);
		return v instanceof Number ? ((Number) v).doubleValue() : 0;
	}

	public int getInt(String path) {
		Object v = values.get(path);
		return v instanceof Number ? ((Number) v).intValue() : 0;
	}
}
