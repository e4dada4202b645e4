package renmevel.v1_0;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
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
		console = new Console(folder, shown::add);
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

	/** alice owns Knights (faction 1); bob joined it at rank 0. */
	void knightsWithBob() {
		run("join alice", "op alice", "join bob", "alice /fs create Knights", "alice /fs invite bob", "bob /fs accept");
	}
}
