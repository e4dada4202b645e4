// Stand-in for the Vault economy service (see README): balances kept in memory, per player.
package net.milkbowl.vault.economy;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.bukkit.OfflinePlayer;

public class Economy {
	private final Map<UUID, Double> balances = new HashMap<>();

	public double getBalance(OfflinePlayer player) {
		return balances.getOrDefault(player.getUniqueId(), 0d);
	}

	/** Refused (false) when the player has less than the amount. */
	public boolean withdrawPlayer(OfflinePlayer player, double amount) {
		if (amount < 0 || getBalance(player) < amount) return false;
		balances.put(player.getUniqueId(), getBalance(player) - amount);
		return true;
	}

	public boolean depositPlayer(OfflinePlayer player, double amount) {
		if (amount < 0) return false;
		balances.put(player.getUniqueId(), getBalance(player) + amount);
		return true;
	}
}
