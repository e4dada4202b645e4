/*
 * Exercises land handling: the timed /claim capture, the limits and ownership rules that refuse
 * it, /unclaim, the here report, and the break, place and interact guards. Chunks are 16 blocks
 * wide, so teleporting by multiples of 16 moves a player into the next chunk. Setchunkowner
 * assigns the chunk the player stands in, which lets a test set land directly instead of waiting
 * for a capture. Owner 0 is Uncontrolled, -1 the war zone and -2 the sanctuary.
 */
package renmevel.v1_0;

import org.junit.jupiter.api.Test;

/** Claiming and unclaiming land, where am I, and land protection. */
class LandTest extends StandInTest {
	@Test
	void claimTakesTheChunkAfter600TicksIfThePlayerStays() {
		knightsWithBob();
		// A capture completes at 600 ticks, so after 599 the chunk is still uncontrolled.
		run("alice /claim", "tick 599", "alice /fs here").shows("Capturing land, stay in the chunk").shows("Controlled by: Uncontrolled [ID:0]");
		run("tick 1", "alice /fs here").shows("[alice] [FactionSystem] Land captured.").shows("Controlled by: Knights [ID:1]");
		run("alice /claim").shows("Your faction already owns this chunk of land.");
		// Leaving the chunk during the 600 ticks cancels the capture; x 40 and 60 lie in chunks 2
		// and 3.
		run("tp alice 40 64 0", "alice /claim", "tp alice 60 64 0", "tick 600").shows("Land not captured because you left the area.");
		run("join carol", "carol /claim").shows("You cannot claim land if you have no faction.");
	}

	@Test
	void claimRefusesWarZoneSanctuaryAndLowRanks() {
		knightsWithBob();
		run("bob /claim").shows("[bob] [FactionSystem] ERROR: You need to be a Leader or higher to claim land for your faction.");
		run("alice /fs setchunkowner -1", "alice /claim").shows("This land is a war zone and cannot be captured.");
		run("alice /fs setchunkowner -2", "alice /claim").shows("This land is a sanctuary and cannot be captured.");
	}

	@Test
	void claimStopsAtFiveChunksPerMember() {
		run("join alice", "op alice", "alice /fs create Knights");
		// Chunks at x 16 to 96 give Knights six, one more than its single member may hold, so
		// /claim is refused with 6/5 and a shortfall of 1.
		for (int x = 1; x <= 6; x++) run("tp alice " + 16 * x + " 64 0", "alice /fs setchunkowner 1");
		run("tp alice 0 64 0", "alice /claim").shows("You cannot claim any more land.").shows("Currently Controlling 6/5 chunks.")
				.shows("You need to unclaim 1 chunks to meet upkeep.").hides("Capturing");
	}

	@Test
	void strongerFactionsLandIsTakenOnlyWhenItHoldsTooMuch() {
		// Rogues, at strength 50 against Knights' 0, holds one chunk, within its limit, so taking
		// it is refused.
		run("join alice", "op alice", "join dave", "op dave", "alice /fs create Knights", "dave /fs create Rogues", "tp dave 16 64 0",
				"dave /fs setchunkowner 2", "alice /fs setfactionstrength 2 50", "tp alice 16 64 0", "alice /claim")
				.shows("You cannot claim land from a stronger faction.");
		// Chunks 2 to 6 give Rogues six chunks with one member, over five, so its land becomes
		// open to capture.
		for (int x = 2; x <= 6; x++) run("tp dave " + 16 * x + " 64 0", "dave /fs setchunkowner 2");
		run("alice /claim", "tick 600", "alice /fs here").shows("Land captured.").shows("Controlled by: Knights [ID:1]");
		// With Rogues' strength back at 0, its chunk at x 32 is captured as well.
		run("alice /fs setfactionstrength 2 0", "tp dave 32 64 0", "tp alice 32 64 0", "alice /claim", "tick 600", "alice /fs here")
				.shows("Controlled by: Knights [ID:1]");
	}

	@Test
	void unclaimReturnsOnlyOwnLand() {
		knightsWithBob();
		run("alice /unclaim").shows("This land is not owned.");
		run("alice /fs setchunkowner 1", "bob /unclaim").shows("You need to be a Leader or higher to unclaim land for your faction.");
		run("alice /unclaim", "alice /fs here").shows("Land uncaptured.").shows("Controlled by: Uncontrolled [ID:0]");
		run("alice /fs setchunkowner -1", "alice /unclaim").shows("This land is a war zone and cannot be captured.");
		run("alice /fs setchunkowner -2", "alice /unclaim").shows("This land is a sanctuary and cannot be captured.");
		// Land held by another faction also counts as not owned for alice's unclaim.
		run("join dave", "op dave", "dave /fs create Rogues", "dave /fs setchunkowner 2", "alice /unclaim").shows("This land is not owned.");
		run("join carol", "carol /unclaim").shows("You cannot unclaim land if you have no faction.");
	}

	@Test
	void landIsHeldInItsOwnWorld() throws Exception {
		// Chunk 0,0 captured in world stays uncontrolled at the same coordinates in world_nether.
		run("join alice", "op alice", "alice /fs create Knights", "alice /claim", "tick 600", "tp alice 1 64 1 world_nether", "alice /fs here",
				"break alice 1 64 1").shows("Land captured.").shows("Controlled by: Uncontrolled [ID:0]");
		run("join carol", "tp carol 1 64 1 world_nether", "break carol 1 64 1").shows("* break done");
		// Two rows for chunk 0,0, one per world, show that chunks are kept per world.
		org.junit.jupiter.api.Assertions.assertEquals(2, sql("SELECT COUNT(*) FROM chunks WHERE x=0 AND z=0"));
	}

	@Test
	void hereShowsChunkOwnerAndType() {
		// -20,40 lies in chunk (-2,2): each coordinate is floor-divided by 16.
		run("join alice", "op alice", "tp alice -20 64 40", "alice /fs here").shows("Chunk (-2,2)").shows("Controlled by: Uncontrolled [ID:0]")
				.shows("Chunk Type: Land");
		run("alice /fs setchunkowner -1", "alice /fs here").shows("Controlled by: Battlefield / Warzone [ID:-1]").shows("Chunk Type: Battlefield");
		run("join bob", "bob /fs here").shows("[bob] [FactionSystem] ERROR: No permission.");
		run("perm bob ifa.info.here", "bob /fs here").shows("[bob] [FactionSystem] Chunk (0,0)");
	}

	@Test
	void factionLandIsGuardedFromOutsidersAndLowRanks() {
		knightsWithBob();
		// On uncontrolled land, carol, outside any faction, may do all three.
		run("join carol", "break carol 1 64 1", "place carol 1 64 1", "interact carol 1 64 1").hides("cancelled");
		run("alice /fs setchunkowner 1", "break carol 1 64 1", "place carol 1 64 1", "interact carol 1 64 1")
				.shows("You cannot break blocks in a controlled area.").shows("You cannot place blocks in a controlled area.")
				.shows("You cannot interact with blocks in a controlled area.");
		// 40,64,0 lies in another chunk, so the guard does not reach it, whether carol stands away
		// from it or on it.
		run("break carol 40 64 0", "tp carol 40 64 0", "interact carol 40 64 0").shows("* break done").shows("* interact done");
		// The block's chunk decides, not the player's: from -5,5 carol still cannot touch the
		// Knights block at 1,1.
		run("tp carol -5 64 5", "interact carol 1 64 1").shows("You cannot interact with blocks in a controlled area.");
		// From inside Knights land she may touch -5,5, which is in uncontrolled chunk (-1,0).
		run("tp carol 5 64 5", "interact carol -5 64 5").shows("* interact done");
		// Bob, a rank-0 member, is turned away from his own faction's land until interact is
		// opened to rank 0.
		run("break bob 1 64 1", "place bob 1 64 1", "interact bob 1 64 1").shows("* break cancelled").shows("* place cancelled")
				.shows("* interact cancelled").shows("You do not have the required rank to interact with blocks in your faction's territory.");
		run("alice /fs manage permissions interact 0", "break bob 1 64 1", "place bob 1 64 1", "interact bob 1 64 1").hides("cancelled");
	}

	@Test
	void warZoneAndSanctuaryAreGuardedFromEveryone() {
		run("join alice", "op alice", "alice /fs setchunkowner -1", "break alice 1 64 1", "place alice 1 64 1", "interact alice 1 64 1")
				.shows("You cannot break blocks in a warzone.").shows("You cannot place blocks in a warzone.")
				.shows("You cannot interact with blocks in a warzone.");
		// An interact with no block given passes even in a war zone.
		run("interact alice").shows("* interact done");
		run("alice /fs setchunkowner -2", "break alice 1 64 1", "place alice 1 64 1", "interact alice 1 64 1")
				.shows("You cannot break blocks in a sanctuary.").shows("You cannot place blocks in a sanctuary.")
				.shows("You cannot interact with blocks in a sanctuary.");
	}
}
