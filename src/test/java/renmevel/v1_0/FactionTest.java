/*
 * Walks a faction through its life: founding, deletion and the rows it leaves behind, invitations
 * with their timeout, and removing, promoting and demoting members. It also covers admin
 * overrides, reports and the manage settings. Most tests start from knightsWithBob, so alice is an
 * operator and owner of faction 1 and bob is a rank-0 member; other players join as each case
 * needs. Messages are checked with shows and hides against the latest run only. Database state is
 * checked through the sql helper, which answers the first number a query yields.
 */
package renmevel.v1_0;

import org.junit.jupiter.api.Test;

/** Founding, membership, ranks, the admin settings, reports and managing a faction. */
class FactionTest extends StandInTest {
	@Test
	void createMakesTheCreatorOwnerAtTheTopRank() {
		// Without a name, create gives the syntax line; a name of several words is kept whole, as
		// the stats line then shows.
		run("join alice", "op alice", "alice /fs create", "alice /fs create The Knights").shows("Syntax - /fs create <faction name>")
				.shows("[alice] [FactionSystem] Faction created.");
		// The creator becomes owner at the top rank, which is Leader with the default ranks.
		run("alice /fs stats").shows("Faction: The Knights [ID:1]").shows("Faction Rank: Leader");
		run("alice /fs create Again").shows("You cannot create a faction if you are in one.");
		// Bob is not an operator and lacks the create node until the next line grants it; his
		// faction then gets ID 2.
		run("join bob", "bob /fs create Rogues").shows("[bob] [FactionSystem] ERROR: No permission.");
		run("perm bob ifa.faction.create", "bob /fs create Rogues", "alice /fs info 2").shows("Information about Rogues");
	}

	@Test
	void deleteWarnsThenRemovesTheFaction() throws Exception {
		knightsWithBob();
		// The first delete only warns; the chunk claimed here is later checked to be gone along
		// with the rest.
		run("alice /fs setchunkowner 1", "alice /fs delete").shows("WARNING: This will delete your current faction");
		run("alice /fs delete no").shows("Type '/fs delete yes' to confirm.");
		// Holding the delete node is not enough for bob, who does not own Knights.
		run("perm bob ifa.faction.delete", "bob /fs delete yes").shows("[bob] [FactionSystem] ERROR: No permission.");
		run("alice /fs delete yes").shows("Faction deleted.");
		run("alice /fs here", "alice /fs factions").shows("Controlled by: Uncontrolled [ID:0]").hides("Knights");
		// Deletion must reset every former member to faction 0 and rank 0 and empty each
		// faction-related table, checked here table by table.
		assertRows(0, "SELECT COUNT(*) FROM players WHERE factionid<>0 OR rank<>0");
		for (String table : new String[] { "faction", "factionperms", "factioninfo", "anchors", "accounts", "paychecks" })
			assertRows(0, "SELECT COUNT(*) FROM " + table);
		// Alice is now in faction 0, which cannot be deleted.
		run("alice /fs delete yes").shows("You cannot delete the default faction.");
	}

	/**
	 * The query text is the failure message, so a failing check names its table.
	 */
	private void assertRows(int expected, String sql) throws Exception {
		org.junit.jupiter.api.Assertions.assertEquals(expected, sql(sql), sql);
	}

	@Test
	void invitationsExpireAndAcceptRecomputesStrength() {
		// Carol has not joined, so inviting her finds no player.
		run("join alice", "op alice", "join bob", "perm bob ifa.info.accept", "perm bob ifa.info.decline", "alice /fs create Knights",
				"alice /fs invite carol", "alice /fs invite").shows("Player not found.").shows("Syntax - /fs invite <player>");
		run("alice /fs invite bob", "alice /fs invite bob").shows("[bob] [FactionSystem] You have been invited to join Knights.")
				.shows("Player already has a pending faction invite.");
		// After 599 ticks the invite is still alive; the 600th tick expires it, so the accept that
		// follows finds nothing.
		run("tick 599", "tick 1", "bob /fs accept").shows("[bob] [FactionSystem] Faction invite expired.")
				.shows("You do not have any invites pending.");
		run("alice /fs invite bob", "bob /fs decline", "bob /fs accept").shows("You have declined the faction invite to Knights")
				.shows("You do not have any invites pending.");
		// Strength set by hand to 50 reads 0 once bob joins, and the member count is 2.
		run("alice /fs setfactionstrength 1 50", "alice /fs invite bob", "bob /fs accept", "alice /fs factions")
				.shows("[alice] [FactionSystem] bob has joined the faction.").shows("[1] Knights [0 Strength][2 Members]");
		run("alice /fs invite bob").shows("Player is already in a faction.");
	}

	@Test
	void uninviteRemovesOnlyALowerRank() {
		knightsWithBob();
		// Bob at rank 0 may not remove anyone.
		run("bob /fs uninvite alice").shows("You need to be a Leader or higher to remove players from faction.");
		// Zed never joined; alice cannot remove herself because her rank is not lower than her
		// own.
		run("alice /fs uninvite zed", "alice /fs uninvite alice").shows("Player not found.")
				.shows("You cannot uninvite someone who is the same or higher rank.");
		run("alice /fs uninvite bob").shows("[bob] [FactionSystem] You have been removed from the faction.")
				.shows("[alice] [FactionSystem] alice has removed bob from the faction.");
		// After removal bob is no longer counted, and a second removal finds him outside the
		// faction.
		run("alice /fs factions", "alice /fs uninvite bob").shows("[1] Knights [0 Strength][1 Members]").shows("Player is not in your faction.");
	}

	@Test
	void demoteTakesALowerRankDownOneAndNoFurther() {
		knightsWithBob();
		// With three ranks, Officer is index 1, so one promotion lifts bob from 0 to 1.
		run("alice /fs manage ranks Member#Officer#Leader", "alice /fs promote bob")
				.shows("[bob] [FactionSystem] alice has promoted bob to Rank 1 (Officer).");
		run("alice /fs demote bob").shows("[bob] [FactionSystem] alice has demoted bob to Rank 0 (Member).");
		// Rank 0 is the floor, so a second demotion is refused and no demotion line is sent.
		run("alice /fs demote bob").shows("You can only demote someone below your current rank.").hides("has demoted");
		// Bob, promoted back to Officer, cannot demote alice at Leader, and her rank stays
		// unchanged.
		run("alice /fs promote bob", "bob /fs demote alice").shows("[bob] [FactionSystem] ERROR: You can only demote someone below your current rank.");
		run("alice /fs stats").shows("Faction Rank: Leader");
		// Promotion reaches at most the promoter's own rank: bob at 1 cannot promote alice, who is
		// at 2, while alice lifts bob to 2.
		run("bob /fs promote alice", "alice /fs promote bob").shows("[bob] [FactionSystem] ERROR: You can only promote someone to your current rank.")
				.shows("promoted bob to Rank 2 (Leader)");
		// Both are now at the top rank, so there is nothing left to promote to.
		run("alice /fs promote bob").shows("You can only promote someone to your current rank.");
	}

	@Test
	void fewerRanksBringHigherMembersAndFlagsDownToTheTopRank() {
		knightsWithBob();
		// Bob reaches index 2 and claim is set to 2. Cutting to two ranks must bring bob and the
		// flag down to the new top, index 1, so alice's claim still starts with no internal error.
		run("alice /fs manage ranks Member#Officer#Leader", "alice /fs promote bob", "alice /fs promote bob",
				"alice /fs manage permissions claim 2", "alice /fs manage ranks Member#Leader", "perm bob ifa.info.stats", "bob /fs stats",
				"tp alice 40 64 0", "alice /claim").shows("[bob] [FactionSystem] Faction Rank: Leader").shows("Capturing land")
				.hides("internal error");
	}

	@Test
	void rankBelowTheManageFlagCannotPromote() {
		knightsWithBob();
		// Bob at rank 0 may not promote even himself, nor demote anyone.
		run("bob /fs promote bob", "bob /fs demote alice").shows("You need to be a Leader or higher to promote faction members.")
				.shows("You need to be a Leader or higher to demote faction members.");
	}

	@Test
	void adminSettingsNeedOpOrTheirNode() {
		knightsWithBob();
		// None of the four admin settings runs for bob, who is neither an operator nor holds a
		// node; the four refusals are counted.
		run("bob /fs setfaction bob 0", "bob /fs setrank bob 1", "bob /fs setchunkowner -1", "bob /fs setfactionstrength 1 9");
		org.junit.jupiter.api.Assertions.assertEquals(4, shown.stream().filter(l -> l.equals("[bob] [FactionSystem] ERROR: No permission.")).count());
		// The setrank node alone is enough; with the default ranks, index 1 is Leader and 2 does
		// not exist.
		run("perm bob ifa.admin.setrank", "bob /fs setrank bob 1", "bob /fs setrank bob 2", "bob /fs setrank bob x")
				.shows("Set Player 'bob' to Rank 1 (Leader).").shows("Rank not found.").shows("Syntax - /fs setrank <player> <rankid>");
		// Faction 7 does not exist; moving bob to faction 0 puts him in Uncontrolled, where ranks
		// cannot be set.
		run("alice /fs setfaction bob 7", "alice /fs setfaction bob 0", "alice /fs setrank bob 0").shows("Faction not found.")
				.shows("Player 'bob' is now a member of Uncontrolled.").shows("Cannot set ranks for members of the default faction.");
		// Moving bob back into Knights recomputes strength, which is 0 here.
		run("alice /fs setfaction bob 1").shows("is now a member of Knights.").shows("New Faction Strength: 0");
		// Owner -2 is the sanctuary; 9 is no faction.
		run("alice /fs setchunkowner -2", "alice /fs here", "alice /fs setchunkowner 9").shows("to SANCTUARY [ID:-2]")
				.shows("Chunk Type: Sanctuary").shows("Faction not found.");
		run("alice /fs setfactionstrength 1 40", "alice /fs factions").shows("[1] Knights [40 Strength][2 Members]");
	}

	@Test
	void withoutVaultOnlyOperatorsUseAdminSettings() throws Exception {
		withoutVault();
		// Without Vault, bob's two admin commands and his create are refused, counted as three,
		// while operator alice still founds Knights and moves bob into it.
		run("join alice", "op alice", "join bob", "bob /fs setrank bob 1", "bob /fs setfactionstrength 1 9", "bob /fs create Rogues",
				"alice /fs create Knights", "alice /fs setfaction bob 1").shows("[alice] [FactionSystem] Faction created.")
				.shows("Player 'bob' is now a member of Knights.").hides("internal error");
		org.junit.jupiter.api.Assertions.assertEquals(3, shown.stream().filter(l -> l.equals("[bob] [FactionSystem] ERROR: No permission.")).count());
	}

	@Test
	void statsShowRecordFactionAndRank() {
		knightsWithBob();
		// Alice's 100 for her first kill, -25 for her death and +99 for her second kill make 174.
		run("kill alice bob", "kill bob alice", "kill alice bob", "alice /fs stats").shows("PVP Kills: 2").shows("PVP Deaths: 1")
				.shows("PVP Skill: 174").shows("Faction: Knights [ID:1]").shows("Faction Rank: Leader");
		// Carol lacks the stats node.
		run("join carol", "carol /fs stats").shows("[carol] [FactionSystem] ERROR: No permission.");
	}

	@Test
	void infoDescribesTheFactionAsked() {
		knightsWithBob();
		// With two members, Knights may hold 10 chunks, five per member; it holds one.
		run("join dave", "op dave", "dave /fs create Rogues", "alice /fs setchunkowner 1", "alice /fs info 1")
				.shows("Information about Knights").shows("Leaders:  alice").shows("Members Online: 2/2").shows("Avg Skill Level: 0")
				.shows("Land Controlled: 1/10");
		// When bob quits, the online count drops while the member count stays at 2.
		run("quit bob", "dave /fs info 1").shows("[dave] [FactionSystem] Members Online: 1/2");
		// One promotion puts bob on the Leaders line, while carol, at rank 0, stays off it.
		run("join bob", "alice /fs manage ranks Member#Officer#Leader", "join carol", "perm carol ifa.info.accept", "alice /fs invite carol",
				"carol /fs accept", "alice /fs promote bob", "alice /fs info 1").shows("Leaders:  alice bob").hides("Leaders:  alice bob carol");
		// Faction 3 is missing, x is not a number, and a bare info gives the syntax line.
		run("alice /fs info 3", "alice /fs info x", "alice /fs info").shows("Faction not found.").shows("Syntax - /fs info <factionid>");
	}

	@Test
	void factionListAndRankList() {
		knightsWithBob();
		run("join dave", "op dave", "dave /fs create Rogues", "alice /fs factions").shows("[1] Knights [0 Strength][2 Members]")
				.shows("[2] Rogues [0 Strength][1 Members]");
		run("alice /fs manage ranks Page#Squire#Knight", "alice /fs ranks").shows("- [0] Page").shows("- [1] Squire").shows("- [2] Knight");
		// 49 more operator-founded factions bring the count to 51, and the list still shows the
		// last one.
		for (int i = 3; i <= 51; i++) run("join p" + i, "op p" + i, "p" + i + " /fs create F" + i);
		run("alice /fs factions").shows("[51] F51 [0 Strength][1 Members]");
	}

	@Test
	void activityReportsAPlayer() {
		knightsWithBob();
		// Only the Last Login label is checked.
		run("alice /fs activity bob").shows("Activity Report for bob").shows("UUID: 8e289159-2034-3a16-96b9-9fa637848b3b")
				.shows("Calculated Skill: 0").shows("Last Login: ");
		run("alice /fs activity nobody", "alice /fs activity").shows("No records of 'nobody' found in database.")
				.shows("Syntax - /fs activity <playername>");
		run("bob /fs activity alice").shows("You need to be a Leader or higher to view activity stats.");
		// Opening sethq to rank 0 does not open activity reports to bob.
		run("alice /fs manage permissions sethq 0", "bob /fs activity alice").shows("You need to be a Leader or higher");
	}

	@Test
	void manageStoresSettingsTheOtherJobsObey() {
		knightsWithBob();
		// A bare manage gives the syntax line, while ? lists the properties.
		run("alice /fs manage", "alice /fs manage ?").shows("Syntax - /fs manage <property> <value>").shows("====== FACTION MANAGEMENT ======");
		// Name and description take the rest of the line, spaces included.
		run("alice /fs manage name Iron Knights", "alice /fs manage description Sworn to the keep", "alice /fs info 1")
				.shows("Information about Iron Knights").shows("Description: Sworn to the keep");
		run("alice /fs manage color RED", "alice /fs manage showcolor true", "alice /fs manage color")
				.shows("Set faction color.").shows("Set show faction tag colors to TRUE.").shows("Syntax - /fs manage color <color>");
		run("bob /fs manage name X").shows("You need to be a Leader or higher to manage your faction.");
		run("bob /claim").shows("You need to be a Leader or higher to claim land for your faction.");
		// Opening claim to rank 0 lets bob start a capture.
		run("alice /fs manage permissions claim 0", "bob /claim").shows("Faction permissions updated.").shows("Capturing land");
		// Rank 5 does not exist, x is not a number, and fly is not a flag.
		run("alice /fs manage permissions claim 5", "alice /fs manage permissions claim x", "alice /fs manage permissions fly 0")
				.shows("Rank not found.").shows("Syntax - /fs manage permissions claim <value>").shows("Permission flag not found.");
		run("alice /fs manage permissions ?").shows("LIST OF FLAGS:");
		// Even with adminflag at 0, bob cannot edit permissions or ranks, which stay with the
		// owner.
		run("alice /fs manage permissions adminflag 0", "bob /fs manage permissions claim 1", "bob /fs manage ranks A#B")
				.shows("Only the faction owner can edit permissions.").shows("Only the faction owner can edit the faction ranks.");
		run("alice /fs manage paycheck 10", "alice /fs manage weather sunny").shows("Set faction paycheck to 10.0.").shows("Invalid property.");
	}

	@Test
	void motdIsShownToTheFactionOnJoin() {
		knightsWithBob();
		// The MOTD is shown to Knights members when they join; dave of Rogues sees none.
		run("join dave", "op dave", "dave /fs create Rogues", "alice /fs manage motd", "alice /fs manage motd Meet at the keep")
				.shows("Syntax - /fs manage motd <message>").shows("Faction MOTD set to 'Meet at the keep'.");
		run("quit bob", "join bob", "quit dave", "join dave").shows("[bob] ==== [FACTION MOTD] ====").shows("[bob] Meet at the keep")
				.hides("[dave] Meet at the keep");
	}
}
