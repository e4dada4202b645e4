/*
 * Covers faction anchors and chat: setting an HQ and outposts, the delayed goto that damage
 * cancels, and the regroup beacon with its timeout. It also covers faction chat started with a
 * dot, and muting. Teleports wait 200 ticks and are checked with where, while the beacon lasts
 * 1200 ticks.
 */
package renmevel.v1_0;

import org.junit.jupiter.api.Test;

/** Anchors and faction teleports, faction chat and muting. */
class TravelAndChatTest extends StandInTest {
	@Test
	void teleportsToHqAndOutpostAfter200TicksUnlessHurt() {
		run("join alice", "op alice", "alice /fs create Knights", "tp alice 20 64 20", "alice /fs sethq", "tp alice 50 64 50",
				"alice /fs outpost 2", "tp alice 0 64 0").shows("Set faction headquarters location.").shows("Set outpost location.");
		// After 199 ticks alice has not moved; the 200th tick moves her.
		run("alice /fs goto hq", "tick 199", "where alice").shows("Teleporting to headquarters...").shows("* alice is at world 0.0 64.0 0.0");
		run("tick 1", "where alice").shows("Teleported to headquarters.").shows("* alice is at world 20.0 64.0 20.0");
		run("alice /fs goto outpost 2", "tick 200", "where alice").shows("Teleported to outpost.").shows("* alice is at world 50.0 64.0 50.0");
		// Damage during the wait cancels the teleport, so alice stays at the outpost.
		run("join carol", "alice /fs goto hq", "hit carol alice 1", "tick 200", "where alice")
				.shows("You were not teleported because you took damage.").shows("* alice is at world 50.0 64.0 50.0");
		// Outpost needs a number, a bare goto lists the anchors, moon is not an anchor, and x is
		// not an outpost number.
		run("alice /fs goto outpost", "alice /fs goto", "alice /fs goto moon", "alice /fs outpost x")
				.shows("Syntax - /fs goto outpost [number]").shows("Anchors: regroup, hq, outpost [number]").shows("Anchor not found.")
				.shows("Syntax - /fs outpost [outpostnumber]");
		// Bob is in no faction.
		run("join bob", "bob /fs sethq").shows("You cannot set an HQ in the default faction.");
	}

	@Test
	void regroupBeaconLastsFor1200Ticks() {
		knightsWithBob();
		run("bob /fs goto hq").shows("You need to be a Leader or higher to use faction teleports.");
		// With regroup open to rank 0, alice places a beacon that bob is told about; a second
		// beacon is refused while one is set.
		run("alice /fs manage permissions regroup 0", "tp alice 30 64 30", "alice /fs regroup", "alice /fs regroup")
				.shows("[bob] [FactionSystem] alice has placed a regroup beacon.").shows("There is already a beacon set for your faction.");
		run("bob /fs goto regroup", "tick 200", "where bob").shows("Teleported to regroup spot.").shows("* bob is at world 30.0 64.0 30.0");
		// 200 plus 1000 ticks make 1200, so the beacon expires.
		run("tick 1000", "bob /fs goto regroup").shows("[bob] [FactionSystem] Regroup beacon expired.")
				.shows("There is no regroup spot set for your faction.");
	}

	@Test
	void factionChatReachesOnlyTheFaction() {
		knightsWithBob();
		// A leading dot sends only to faction members, tagged with the faction name, the rank and
		// the sender.
		run("join carol", "alice .hold the gate").shows("[alice] [Knights] Leader alice: hold the gate")
				.shows("[bob] [Knights] Leader alice: hold the gate").hides("[carol]");
		// Without the dot, chat is public.
		run("alice hello all").shows("[carol] <alice> hello all");
		run("carol .psst").shows("[carol] [FactionSystem] ERROR: You are not in a faction.").hides("psst");
	}

	@Test
	void mutedMembersAreRefusedUntilUnmuted() {
		knightsWithBob();
		run("bob /fs mute alice").shows("You need to be a Leader or higher to (un)mute players from faction chat.");
		run("alice /fs mute bob", "bob .hi").shows("Muted player 'bob' from faction chat.")
				.shows("[bob] [FactionSystem] You are currently muted from the faction chat.").hides(": hi");
		// The mute outlasts a quit and rejoin.
		run("quit bob", "join bob").shows("[bob] [FactionSystem] You are currently muted from the faction chat.");
		// Mute toggles, so the second call unmutes bob.
		run("alice /fs mute bob", "bob .hi").shows("[bob] [FactionSystem] You have been unmuted from faction chat.")
				.shows("[alice] [Knights] Member bob: hi");
		run("alice /fs mute", "alice /fs mute zed").shows("Syntax - /fs mute <playername>").shows("Player not found.");
	}
}
