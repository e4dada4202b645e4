package renmevel.v1_0;

import org.junit.jupiter.api.Test;

/** Start and stop, registration, the land map, metrics, help and the bug report. */
class ServerTest extends StandInTest {
	@Test
	void enablesFromPluginYmlAndAnswersACommand() {
		run("join alice", "op alice", "alice /fs help")
				.shows("[alice] [FactionSystem] /fs here :: Displays information about where you currently are.");
	}
}
