/*
 * Checks the money rules once the shipped economy.yml is copied into the plug-in folder and the
 * server restarted. It covers the creation fee taken from a player, claim and unclaim fees taken
 * from the faction bank, deposits made at the HQ, owner-only withdrawals and timed paychecks. Each
 * test starts with alice as operator and bob able to accept invites. The last test restarts
 * without Vault to check that the bank still earns but pays no paychecks.
 */
package renmevel.v1_0;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Fees, the faction bank and paychecks, with the shipped economy.yml in place. */
class EconomyTest extends StandInTest {
	@BeforeEach
	void economy() throws Exception {
		withEconomy();
		// Bob gets the node he needs to accept an invite.
		run("join alice", "op alice", "join bob", "perm bob ifa.info.accept");
	}

	/** alice, with 300 to start, founds Knights and takes bob in. */
	private void knights() {
		// Founding costs 100, so alice keeps 200 for the deposit and balance checks below.
		run("give alice 300", "alice /fs create Knights", "alice /fs invite bob", "bob /fs accept").shows("bob has joined the faction.");
	}

	@Test
	void creatingAFactionChargesTheFee() {
		// 50 is short of the 100 fee, so creation is refused; adding 100 makes 150, and the fee
		// leaves 50.
		run("give alice 50", "alice /fs create Knights").shows("You cannot afford to create a faction. (Cost: 100.0)");
		run("give alice 100", "alice /fs create Knights", "balance alice").shows("Deducted faction creation fee of 100.0 from your account.")
				.shows("Faction created.").shows("* alice has 50.0");
	}

	@Test
	void claimAndUnclaimChargeTheFactionBank() {
		knights();
		// The bank is empty, so the claim is refused up front and nothing is taken even after the
		// 600 capture ticks.
		run("alice /claim", "tick 600").shows("The faction cannot afford to claim another chunk.").hides("Land captured.");
		// A deposit of 12 pays the claim fee of 10 and leaves 2.
		run("alice /fs deposit 12", "alice /claim", "tick 600", "alice /fs bank").shows("Faction bank lost 10.0 for the land claiming fee.")
				.shows("Faction Bank Balance: 2.0");
		// 2 in the bank is below the unclaim fee of 5.
		run("alice /unclaim").shows("The faction cannot afford to unclaim this land right now.");
		// 10 more makes 12; unclaiming costs 5 and leaves 7.
		run("alice /fs deposit 10", "alice /unclaim", "alice /fs bank").shows("Land uncaptured.")
				.shows("Faction bank lost 5.0 for the land unclaiming fee.").shows("Faction Bank Balance: 7.0");
		// Depositing 5 makes 12, which pays for alice's chunk and leaves 2, too little for bob's
		// claim of a second chunk.
		run("alice /fs deposit 5", "alice /fs manage permissions claim 0", "tp bob 40 64 0", "alice /claim", "bob /claim", "tick 600",
				"alice /fs bank").shows("[alice] [FactionSystem] Land captured.")
				.shows("[bob] [FactionSystem] ERROR: The faction cannot afford to claim another chunk.").shows("Faction Bank Balance: 2.0");
	}

	@Test
	void depositAndWithdrawAtTheHq() {
		knights();
		run("alice /fs deposit 50", "balance alice").shows("Deposited 50.0 to the faction bank.").shows("Faction Bank Balance: 50.0")
				.shows("* alice has 150.0");
		run("alice /fs withdraw 20", "balance alice").shows("Withdrew 20.0 from the faction bank.").shows("Faction Bank Balance: 30.0")
				.shows("* alice has 170.0");
		// None of these three changes a balance: the bank holds 30, alice holds 170, and a deposit
		// with no amount gives the syntax line.
		run("alice /fs withdraw 31", "alice /fs deposit 171", "alice /fs deposit").shows("The faction bank does not have 31.0 available to withdraw.")
				.shows("You cannot afford to deposit 171.0 into the faction bank.").shows("Syntax - /fs deposit <amount>");
		// Bob, at rank 0, may not withdraw, which is for the owner only, nor view the bank.
		run("bob /fs withdraw 5", "bob /fs bank").shows("You need to be the faction owner to withdraw money from your faction bank.")
				.shows("You need to be a Leader or higher to view the bank information.");
		// Opening sethq to rank 0 still leaves bob refused a deposit with the Leader message.
		run("alice /fs manage permissions sethq 0", "bob /fs deposit 5").shows("You need to be a Leader or higher to deposit money for your faction.");
		// An operator who owns another faction can read Knights' balance through info.
		run("join dave", "op dave", "give dave 100", "dave /fs create Rogues", "dave /fs info 1").shows("[dave] [FactionSystem] Faction Bank Balance: 30.0");
		// At 30,64,0 alice is away from the HQ, so her deposit is refused.
		run("tp alice 30 64 0", "alice /fs deposit 5").shows("You are not at your faction HQ.");
	}

	@Test
	void paychecksPayOnlineMembersFromTheBank() {
		knights();
		// Bank 40, less the 10 claim fee, is 30; after 1200 ticks the land earns 5, bob is paid 11
		// with the paycheck set to 10, and the bank ends at 15.
		run("alice /fs deposit 40", "alice /claim", "tick 600", "alice /fs manage paycheck 10", "tick 1200", "balance bob", "alice /fs bank")
				.shows("[bob] [$$$] The faction earned: 5.0.").shows("[bob] [$$$] You have earned 11.0 for your faction paycheck.")
				.shows("* bob has 11.0").shows("Faction Bank Balance: 15.0");
		// A paycheck of 100 is more than the bank holds, so members are told it cannot be paid.
		run("alice /fs manage paycheck 100", "tick 1200").shows("[bob] [$$$] Your faction does not have enough money to pay your paycheck.");
	}

	@Test
	void withoutVaultTheBankEarnsButPaysNoPaychecks() throws Exception {
		knights();
		// The restart drops the economy and permission links, so both players join again and the
		// chunk is assigned directly rather than bought.
		withoutVault();
		// The bank still earns 5 for the chunk, but no paycheck line appears and no exception is
		// logged.
		run("join alice", "join bob", "alice /fs setchunkowner 1", "alice /fs manage paycheck 1", "tick 1200", "alice /fs bank")
				.shows("[bob] [$$$] The faction earned: 5.0.").hides("paycheck.").hides("exception").shows("Faction Bank Balance: 5.0");
	}
}
