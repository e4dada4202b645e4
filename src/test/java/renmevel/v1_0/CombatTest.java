/*
 * Drives the plug-in through console lines and checks what players see when they hit, shoot, kill
 * and respawn. Each test first builds Knights, with alice as owner and bob as a member. That lets
 * friendly fire, the own-land damage cut, the skill record and HQ respawns be checked both between
 * members and against an outsider. Every run call clears the shown lines first, so each chain of
 * shows and hides sees only that run's output.
 */
package renmevel.v1_0;

import org.junit.jupiter.api.Test;

/** Damage between players, the PvP record and respawning. */
class CombatTest extends StandInTest {
	@Test
	void friendlyFireFollowsTheFactionSetting() {
		knightsWithBob();
		// Friendly fire starts off, so melee and projectile hits between bob and alice are both
		// cancelled and no damage line appears.
		run("hit bob alice 6", "shoot bob alice 6").shows("* hit cancelled").shows("* shoot cancelled").hides("took");
		// Once it is on, each 6-point blow lands in full: alice's 20 health falls to 14, then to
		// 8.
		run("alice /fs manage pvp true", "hit bob alice 6", "shoot bob alice 6").shows("Set faction friendly fire to TRUE.")
				.shows("* alice took 6.0 damage, health 14.0").shows("* alice took 6.0 damage, health 8.0");
		// In a Knights chunk the same 6 is cut to five sixths, 5.0, leaving 8 - 5 = 3.
		run("alice /fs setchunkowner 1", "hit bob alice 6").shows("* alice took 5.0 damage, health 3.0");
		run("alice /fs manage pvp false", "hit bob alice 6", "shoot bob alice 6").shows("* hit cancelled").shows("* shoot cancelled");
		// With no value the setting is refused with the syntax line; carol, in no faction, still
		// damages alice.
		run("alice /fs manage pvp", "join carol", "hit carol alice 1").shows("Syntax - /fs manage pvp <true/false>").shows("alice took");
	}

	@Test
	void damageInOwnLandIsCutToFiveSixths() {
		knightsWithBob();
		run("join carol", "hit carol alice 6").shows("* alice took 6.0 damage, health 14.0");
		run("alice /fs setchunkowner 1", "hit carol alice 6", "shoot carol alice 3").shows("* alice took 5.0 damage, health 9.0")
				.shows("* alice took 2.5 damage, health 6.5");
		run("hit alice carol 6").shows("* carol took 6.0 damage, health 14.0");
	}

	@Test
	void killsAndDeathsAreCountedAndBothToldTheirSkill() {
		knightsWithBob();
		// In "kill X Y", X is the killer: bob gains 100 and alice loses 25.
		run("kill bob alice").shows("[bob] [FactionSystem] Skill Rating: 100 (+100)").shows("[alice] [FactionSystem] Skill Rating: -25 (-25)");
		run("perm bob ifa.info.stats", "bob /fs stats", "alice /fs activity bob", "alice /fs setfaction bob 1").shows("PVP Skill: 100")
				.shows("Calculated Skill: 100").shows("New Faction Strength: 37");
		run("respawn alice", "alice /fs stats").shows("PVP Kills: 0").shows("PVP Deaths: 1").shows("PVP Skill: -25");
		// In a war zone chunk, alice's kill earns 99, taking her from -25 to 74.
		run("alice /fs setchunkowner -1", "kill alice bob").shows("[alice] [FactionSystem] Skill Rating: 74 (+99)");
		run("alice /fs stats").shows("PVP Kills: 1").shows("PVP Deaths: 1");
	}

	@Test
	void factionMembersRespawnAtTheirHq() {
		knightsWithBob();
		// Bob respawns at the Knights HQ set at 20,64,20, while carol, outside any faction,
		// respawns at 0,64,0.
		run("tp alice 20 64 20", "alice /fs sethq", "join carol", "kill carol bob", "kill bob carol", "respawn bob", "respawn carol")
				.shows("* bob is at world 20.0 64.0 20.0").shows("* carol is at world 0.0 64.0 0.0");
	}
}
