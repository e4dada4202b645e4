// Stand-in for the Vault permission service (see README): nodes granted per player, kept in memory.
package net.milkbowl.vault.permission;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.bukkit.entity.Player;

public class Permission {
	private final Map<UUID, Set<String>> nodes = new HashMap<>();

	public boolean has(Player player, String node) {
		return nodes.getOrDefault(player.getUniqueId(), Set.of()).contains(node);
	}

	public void playerAdd(Player player, String node) {
		nodes.computeIfAbsent(player.getUniqueId(), k -> new HashSet<>()).add(node);
	}
}
