package renmevel.v1_0;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.io.TempDir;

import host.Console;
import renmevel.v1_0.engine.FactionSystem;

/**
 * Starts the plug-in on the stand-in server in a fresh folder, as the README's start command
 * does, and feeds it console lines.
 */
abstract class StandInTest {
	@TempDir
	File folder;
	Console console;
	final List<String> shown = new ArrayList<>();

	@BeforeEach
	void start() throws Exception {
		shown.clear();
		FactionSystem.FactionMOTD.clear();
		FactionSystem.FactionRegroup.clear();
		FactionSystem.FactionMute.clear();
		FactionSystem.FactionInvite.clear();
		console = new Console(folder, shown::add);
	}

	@AfterEach
	void stop() {
		console.run("stop");
	}

	/** Stops the server and starts it again in the same folder. */
	void restart() throws Exception {
		stop();
		start();
	}

	/** Starts the server again in the same folder, without Vault. */
	void withoutVault() throws Exception {
		stop();
		shown.clear();
		FactionSystem.permission = null;
		FactionSystem.economy = null;
		console = new Console(folder, shown::add, false);
	}

	/** Puts the shipped economy.yml in the plug-in's folder and restarts. */
	void withEconomy() throws Exception {
		File target = new File(folder, "plugins/FactionSystem/economy.yml");
		try (InputStream in = getClass().getResourceAsStream("/economy.yml")) {
			Files.copy(in, target.toPath());
		}
		restart();
	}

	/** Runs the lines; what they show replaces what was shown before. */
	StandInTest run(String... lines) {
		shown.clear();
		for (String line : lines) console.run(line);
		return this;
	}

	StandInTest shows(String text) {
		assertTrue(shown.stream().anyMatch(l -> l.contains(text)), "expected '" + text + "' in:\n" + String.join("\n", shown));
		return this;
	}

	StandInTest hides(String text) {
		assertFalse(shown.stream().anyMatch(l -> l.contains(text)), "did not expect '" + text + "' in:\n" + String.join("\n", shown));
		return this;
	}

	/** Runs SQL on the plug-in's database and answers the first number it finds, if any. */
	int sql(String sql) throws SQLException {
		try (Connection c = DriverManager.getConnection("jdbc:sqlite:" + new File(folder, "plugins/FactionSystem/faction.db"));
				Statement st = c.createStatement()) {
			return st.execute(sql) ? st.getResultSet().getInt(1) : 0;
		}
	}

	/** alice (an operator) owns Knights, faction 1; bob joined it at rank 0. */
	void knightsWithBob() {
		run("join alice", "op alice", "join bob", "perm bob ifa.info.accept", "alice /fs create Knights", "alice /fs invite bob", "bob /fs accept")
				.shows("[bob] [FactionSystem] You have accepted the faction invite to Knights");
	}
}
