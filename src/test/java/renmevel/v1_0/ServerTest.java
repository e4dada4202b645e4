/*
 * Checks server-level behaviour: start-up messages and the database file, reload, repair of
 * missing bank rows, and registration of players and loaded chunks. It also covers data surviving
 * a restart, help by role, the gated bug report and metrics. Several tests stop the server, change
 * the database through the sql helper, then start again in the same folder, so what start does
 * with existing data can be seen.
 */
package renmevel.v1_0;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;

import org.junit.jupiter.api.Test;

/** Start and stop, player registration, the land map, help, the bug report and metrics. */
class ServerTest extends StandInTest {
	@Test
	void enablesFromPluginYmlAndAnswersACommand() {
		run("join alice", "op alice", "alice /fs help")
				.shows("[alice] [FactionSystem] /fs here :: Displays information about where you currently are.");
	}

	@Test
	void startOpensTheDatabaseLinksVaultAndStopClosesIt() throws Exception {
		restart();
		// Restart leaves the start-up lines in shown, and shows reads them directly without a run.
		shows("(FactionSystem1.1) Connected.").shows("Vault Permissions linked.").shows("Vault Economy linked.")
				.shows("Linked configuration file: economy.yml").shows("Successfully patched data storage.")
				.shows("Paychecks/Fbanks are disabled.").shows("Submitting metrics data to MCStats.")
				.hides("encountered an error while disconnecting").hides("FAILED");
		assertTrue(new File(folder, "plugins/FactionSystem/faction.db").isFile());
		run("stop").shows("Disabling FactionSystem").hides("encountered an error while disconnecting");
	}

	@Test
	void reloadKicksPlayersAndRegistersListenersOnce() {
		// Reload kicks every online player, then enables the plug-in again.
		run("join alice", "op alice", "alice /fs reload").shows("[alice] Kicked: IFA: Kicked for rehashing of cached data)")
				.shows("Enabling FactionSystem");
		run("join alice");
		// Alice's rejoin after reload must be logged once; a second line would mean the join
		// listener was registered twice.
		assertEquals(1, shown.stream().filter(l -> l.contains("Player exists in database: alice")).count(), String.join("\n", shown));
		run("join bob", "bob /fs reload").shows("[bob] [FactionSystem] ERROR: No permission.");
	}

	@Test
	void missingFactionBankRowsAreMadeAtStart() throws Exception {
		run("join alice", "op alice", "alice /fs create Knights");
		// With the server stopped, the bank rows are removed; start must notice this and recreate
		// exactly one row for faction 1.
		stop();
		sql("DELETE FROM accounts");
		start();
		shows("Faction bank account not found for real Faction ID 1");
		assertEquals(1, sql("SELECT COUNT(*) FROM accounts WHERE factionid=1"));
	}

	@Test
	void joinRegistersANewPlayerOnce() throws Exception {
		run("join alice").shows("Created new player 'alice'");
		run("quit alice", "join alice").shows("Player exists in database: alice").hides("Created new player");
		// One row in each of players and playerdata shows that the second join reused the first.
		assertEquals(1, sql("SELECT COUNT(*) FROM players"));
		assertEquals(1, sql("SELECT COUNT(*) FROM playerdata"));
	}

	@Test
	void loadedChunkIsLoggedUnownedOnce() throws Exception {
		// Returning to chunk (2,-2) must not log it again; the row keeps its origin, 32,-32, in
		// block units, and the other row is chunk 0,0.
		run("join alice", "tp alice 40 64 -20", "tp alice 0 64 0", "tp alice 40 64 -20");
		assertEquals(1, sql("SELECT COUNT(*) FROM chunks WHERE x=32 AND y=0 AND z=-32 AND factionid=0"));
		assertEquals(2, sql("SELECT COUNT(*) FROM chunks"));
	}

	@Test
	void factionOutlivesARestart() throws Exception {
		// A new faction's default description is "A Faction".
		run("join alice", "op alice", "alice /fs create Knights", "alice /fs info 1").shows("Information about Knights")
				.shows("Description: A Faction").shows("Leaders:  alice");
		restart();
		run("join alice", "alice /fs stats").shows("Faction: Knights [ID:1]").shows("Faction Rank: Leader");
	}

	@Test
	void helpListsCommandsByRole() {
		// A bare /fs shows the user help.
		run("join alice", "op alice", "join bob", "bob /fs").shows("[bob] [FactionSystem] /fs factions :: Shows a list of all factions");
		run("bob /fs help user").shows("[bob] [FactionSystem] /fs accept :: Accepts a faction invitation");
		run("bob /fs help admin").shows("[bob] [FactionSystem] ERROR: No permission.");
		run("alice /fs help admin").shows("/fs setchunkowner <factionid> :: Sets the owner of the chunk you are in");
		run("bob /fs help factionleader").shows("[bob] [FactionSystem] ERROR: No permission.");
		run("alice /fs create Knights", "alice /fs help factionleader").shows("/fs manage motd :: Sets the MOTD for the faction");
		// An unknown category lists the valid ones.
		run("alice /fs help me").shows("Help categories: user, factionleader, admin");
		run("alice /fs fly").shows("ERROR: Command not found.");
	}

	@Test
	void bugReportStaysBehindTheBetaGate() {
		// A player and the console get the same refusal.
		run("join bob", "bob /bug crash on join").shows("[bob] Server not authorized. (1)");
		run("console bug it broke").shows("[console] Server not authorized. (1)");
	}

	@Test
	void metricsGetTheUsageGraph() {
		// One tick is enough for metrics to record usage 1 without sending it.
		run("tick 1").shows("Metrics (not sent): FactionSystem / Plugin Usage / USAGE = 1");
	}
}
