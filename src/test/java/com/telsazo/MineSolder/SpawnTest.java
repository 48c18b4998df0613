/*
 * Drives the shared test server with console lines (give, use, click, inv, show) and checks its
 * text replies for spawning from an egg. The checks cover the success and refusal messages,
 * whether the egg is used up, and what the roster and detail menus list. Each test uses its own
 * player name, so the rosters stay apart on the one server.
 */
package com.telsazo.MineSolder;

import static com.telsazo.MineSolder.TestServer.run;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

// spawning from an egg, the roster and the detail screen
public class SpawnTest {
	/**
	 * Give line for one egg of the wolf template, in the same form withSolder builds.
	 */
	static final String EGG = "383 1 &c&l英灵类型:&e&lwolf|&a右键打开英灵生成界面";

	@BeforeAll
	static void start() throws Exception {
		// Starts the server once and loads the templates; the wolf needs level 10, lives 300 and
		// has seven aptitudes of 1000.
		TestServer.server();
	}

	@Test
	void plainSpawnConsumesTheEggAndTheRosterOpensTheDetailScreen() throws Exception {
		// withSolder clicks slot 0 of the egg's screen, which is the plain spawn.
		String out = TestServer.withSolder("Spawner", "wolf", 200);
		assertTrue(out.contains("你已经成功的召唤添加新的英灵wolf,类型SolderWolf"), out);
		// No item 383 is left, so the egg was used up.
		assertFalse(run("inv Spawner").contains("383"));
		out = run("cmd Spawner solder", "show Spawner");
		assertTrue(out.contains("Menu \"英灵管理1/3\""), out);
		// A new wolf has level 1 and 0/100 experience, and its life of 300 comes from the
		// template.
		assertTrue(out.contains("0: 397:3 x1 英灵<wolf> [类型:SolderWolf | 等级:1 | 经验:0/100 | 寿命:300"));
		out = run("click Spawner 0", "show Spawner");
		assertTrue(out.contains("Menu \"英灵<wolf>\""), out);
		assertTrue(out.contains("8: 288 x1 英灵属性 [物理攻击:"));
		assertTrue(out.contains("17: 383:95 x1 召唤该英灵"));
	}

	@Test
	void cultureSpawnNeedsTheCultureItemAndGivesAptitudesOfAtLeastAThird() throws Exception {
		// Slot 8 is the culture spawn, which is refused while no culture item is carried.
		String out = run("join Breeder 30", "give Breeder " + EGG, "use Breeder", "click Breeder 8");
		assertTrue(out.contains("你的背包中没有英灵培养液,无法生成"), out);
		out = run("give Breeder 373 2 &a英灵培养液", "give Breeder 374 1 &a英灵培养液", "use Breeder", "click Breeder 8");
		assertTrue(out.contains("你已经成功的召唤添加新的英灵wolf"), out);
		out = run("give Breeder " + EGG, "use Breeder", "click Breeder 8", "inv Breeder");
		// After two culture spawns, the culture name appears once in the inventory listing.
		assertEquals(1, out.split("英灵培养液").length - 1, out);
		out = run("cmd Breeder solder", "click Breeder 0", "click Breeder 10", "show Breeder");
		Matcher m = Pattern.compile(" (\\d+)/1000").matcher(out);
		int count = 0;
		while (m.find()) {
			// 333 is a third of 1000, the template's value for each aptitude.
			assertTrue(Integer.parseInt(m.group(1)) >= 333, out);
			count++;
		}
		// The template sets seven aptitudes to 1000, so seven such lines are expected.
		assertEquals(7, count);
	}

	@Test
	void spawnIsRefusedWhenTheRosterIsFullOrThePlayerLevelTooLow() throws Exception {
		// Level 5 is below the template's needPlayerLevel of 10.
		String out = run("join Novice 5", "give Novice " + EGG, "use Novice", "click Novice 0");
		assertTrue(out.contains("无法召唤添加或捕捉该英灵,该英灵需要至少玩家等级10"), out);
		assertTrue(run("inv Novice").contains("383 x1"));
		run("join Keeper 30");
		// Three spawns fill the roster, whose menu title shows a cap of 3.
		for (int i = 0; i < 3; i++)
			run("give Keeper " + EGG, "use Keeper", "click Keeper 0");
		out = run("give Keeper " + EGG, "use Keeper", "click Keeper 0");
		assertTrue(out.contains("无法召唤添加或捕捉新的英灵,当前英灵数量3/3"), out);
		// A refused spawn keeps the egg.
		assertTrue(run("inv Keeper").contains("383 x1"));
		assertTrue(run("cmd Keeper solder", "show Keeper").contains("Menu \"英灵管理3/3\""));
	}
}
