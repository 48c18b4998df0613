/*
 * Exercises solders once they are in the world. It covers summoning and withdrawing through
 * detail-menu slot 17, the reasons a summon is refused, the battle-mode cycle in slot 13 of the
 * solder's own menu and the targets each mode picks, and fighting, growing and dying. Each test
 * uses its own player and x coordinate, so solders from different tests stand apart in the shared
 * world.
 */
package com.telsazo.MineSolder;

import static com.telsazo.MineSolder.TestServer.detail;
import static com.telsazo.MineSolder.TestServer.entity;
import static com.telsazo.MineSolder.TestServer.run;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.telsazo.MineSolder.Data.Solder.Solder;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.Test;

// summoning, battle settings, opening a deployed solder, combat and growth
public class CombatTest {
	// summons the player's first solder and returns its entity id
	private static String summon(String player) {
		// Opens the detail menu of solder 0 and clicks slot 17, then waits 20 ticks so the entity
		// exists before entity(player) looks it up.
		detail(player, 0);
		run("click " + player + " 17", "tick 20");
		return entity(player);
	}

	private static String spawnZombie(int x) {
		// Spawns at (x, 64, 3) and parses the #id from the reply; find() must run before group(1),
		// which otherwise throws IllegalStateException.
		Matcher m = Pattern.compile("Spawned (#\\d+)").matcher(run("spawn zombie " + x + " 64 3"));
		m.find();
		return m.group(1);
	}

	@Test
	void aSummonedSolderStandsAtItsOwnerAfterTwentyTicksAndWithdraws() throws Exception {
		TestServer.withSolder("Summoner", "wolf", 2000);
		detail("Summoner", 0);
		assertTrue(run("click Summoner 17", "tick 10").contains("英灵wolf已经出战!"));
		detail("Summoner", 0);
		run("click Summoner 17", "tick 9"); // summoned twice within a second
		// After 19 ticks in all no entity exists yet; one more tick and then ten more show exactly
		// one wolf, so the second click did not summon a second one.
		assertNull(entity("Summoner"));
		run("tick 1");
		Solder s = TestServer.solder("Summoner", 0);
		String out = run("tick 10", "entities");
		assertTrue(out.contains("WOLF \"[英灵] wolf\" at 2000.0,64.0,0.0 health " + s.getMaxHealth() + "/" + s.getMaxHealth()), out);
		// Splitting on the name and position counts occurrences: one match gives two parts.
		assertEquals(1, out.split(Pattern.quote("\"[英灵] wolf\" at 2000.0")).length - 1, out);
		// Calling spawn directly on a solder that is already out is refused with a message to its
		// owner.
		s.spawn();
		assertTrue(TestServer.server().output().contains("[Summoner] [系统]该英灵已经出战,无法重复召唤!"));
		s.getActiveMob().getLivingEntity().remove(); // gone without dying: the protect task summons it again
		// After 22 ticks a new active mob is in place.
		run("tick 22");
		assertNotNull(s.getActiveMob());
		detail("Summoner", 0);
		String wolf = entity("Summoner");
		assertTrue(run("click Summoner 17").contains("英灵wolf已经撤退"));
		// Four ticks after the withdraw click, the old entity id is gone and the solder holds no
		// active mob.
		assertFalse(run("tick 4", "entities").contains(wolf + " WOLF"));
		assertNull(s.getActiveMob());
	}

	@Test
	void summoningIsRefusedForNoLifeDeathLowLevelAndMobsNotMarkedAsSolders() throws Exception {
		TestServer.withSolder("Loser", "frail", 2100);
		TestServer.withSolder("Loser", "wild", 2100);
		String wolf = summon("Loser"), zombie = spawnZombie(2100);
		// A 1000-damage hit kills frail; its life of 10 loses 10 and drops to 0.
		String out = run("hit " + zombie + " " + wolf + " 1000");
		assertTrue(out.contains("你的英灵frail已经阵亡,消耗寿命10剩余0"), out);
		assertTrue(out.contains(wolf + " WOLF \"[英灵] frail\" died"));
		detail("Loser", 0);
		// The checks run in a fixed order: no life is reported first, then after setLife(10)
		// death, then after setDead(false) the level-10 requirement for a level-5 player.
		assertTrue(run("click Loser 17").contains("该英灵寿终正寝,请先使用道具恢复英灵的寿命"));
		Solder s = TestServer.solder("Loser", 0);
		s.setLife(10);
		detail("Loser", 0);
		assertTrue(run("click Loser 17").contains("英灵已经死亡,无法召唤.请先复活英灵"));
		s.setDead(false);
		detail("Loser", 0);
		assertTrue(run("level Loser 5", "click Loser 17").contains("该英灵至少需要玩家等级10才可以召唤"));
		// At level 30, slot 1 of the /solder list opens the wild solder, whose MythicMob is not
		// marked as a solder, so the summon fails and solder 1 gets no active mob.
		run("level Loser 30", "cmd Loser solder", "click Loser 1");
		out = run("click Loser 17", "tick 20");
		assertTrue(out.contains("MythicMob<&7野尸>未标注为英灵,无法召唤"), out);
		assertTrue(out.contains("该英灵无法召唤!请联系管理员"));
		assertNull(TestServer.solder("Loser", 1).getActiveMob());
	}

	@Test
	void battleModesCycleAndDecideTheTarget() throws Exception {
		TestServer.withSolder("Warden", "wolf", 2200);
		detail("Warden", 0);
		// Slot 13 of the detail menu works only while the solder is out.
		assertTrue(run("click Warden 13").contains("该英灵必须出战才可以设置"));
		String wolf = summon("Warden");
		// Right-clicking the deployed wolf opens its own menu, where slot 13 shows the current
		// mode, at first 禁止攻击.
		String out = run("rightclick Warden " + wolf, "click Warden 13", "show Warden");
		assertTrue(out.contains("0: 268 x1 战斗模式 [禁止攻击"), out);
		// Each click on slot 0 moves to the next mode in SolderState's declaration order,
		// friendly, auto, ActiveAttack, PassiveAttack, and wraps back to friendly.
		assertTrue(run("click Warden 0").contains("设置成功,战斗模式:自动攻击"));
		String zombie = spawnZombie(2205);
		out = run("tick 2", "entities");
		// In auto mode the wolf targets a zombie spawned five blocks away within two ticks.
		assertTrue(out.contains("\"[英灵] wolf\" at 2200.0,64.0,0.0 health") && out.contains("target " + zombie), out);
		assertTrue(run("rightclick Warden " + wolf, "click Warden 13", "click Warden 0").contains("战斗模式:主动攻击"));
		assertTrue(run("rightclick Warden " + wolf, "click Warden 13", "click Warden 0").contains("战斗模式:被动攻击"));
		assertTrue(run("rightclick Warden " + wolf, "click Warden 13", "click Warden 0").contains("战斗模式:禁止攻击"));
		run("tick 2");
		// Back in friendly mode, the wolf has dropped that target two ticks later.
		assertFalse(run("entities").contains("target " + zombie));
		assertTrue(run("rightclick Warden " + wolf, "click Warden 13", "click Warden 0").contains("战斗模式:自动攻击"));
		assertTrue(run("rightclick Warden " + wolf, "click Warden 13", "click Warden 0").contains("战斗模式:主动攻击"));
		assertTrue(run("rightclick Warden " + wolf, "click Warden 13", "click Warden 0").contains("战斗模式:被动攻击"));
		// In passive mode, the zombie hitting Warden makes it the wolf's target.
		run("hit " + zombie + " Warden 1", "tick 2");
		assertTrue(run("entities").contains("target " + zombie));
		// Slots 1 and 2 toggle item pickup and attacking other players; both flags are then read
		// back from the Solder.
		assertTrue(run("rightclick Warden " + wolf, "click Warden 13", "click Warden 1").contains("拾取物品状态:拾取"));
		assertTrue(run("rightclick Warden " + wolf, "click Warden 13", "click Warden 2").contains("攻击其他玩家状态:是"));
		Solder s = TestServer.solder("Warden", 0);
		assertTrue(s.isPickupItem() && s.isAttackOtherPlayer());
	}

	@Test
	void aDeployedSolderOpensItsDetailMenuForItsOwnerWithAnEmptyHandOnly() throws Exception {
		TestServer.withSolder("Owner", "wolf", 2300);
		String wolf = summon("Owner");
		// Only the owner with an empty hand opens the menu; a stranger gets none, and so does the
		// owner holding stone.
		assertTrue(run("rightclick Owner " + wolf, "show Owner").contains("Menu \"英灵<wolf>\""));
		run("close Owner", "join Stranger 30", "give Owner 1 1 &7stone");
		run("hold Owner " + TestServer.slot("Owner", "stone"));
		assertTrue(run("rightclick Stranger " + wolf, "show Stranger").contains("Stranger has no menu open"));
		assertTrue(run("rightclick Owner " + wolf, "show Owner").contains("Owner has no menu open"));
	}

	@Test
	void aSolderFollowsFightsGrowsAndDies() throws Exception {
		TestServer.withSolder("Fighter", "wolf", 2400);
		Solder s = TestServer.solder("Fighter", 0);
		s.getAttribute().setPhysicalAttackPoint(0.2f); // the zombie (20 health) outlives the first hits
		String wolf = summon("Fighter");
		// The wolf follows its owner and stands beside the new position at z 2.
		assertTrue(run("move Fighter 2410 64 0 90", "entities").contains("\"[英灵] wolf\" at 2410.0,64.0,2.0"));
		String zombie = spawnZombie(2412);
		// A hit of physical defence plus 3 leaves exactly 3 damage once defence is subtracted;
		// with defence 4 the hit is 7 and 3 is taken.
		double hit = s.getPDefense() + 3;
		String out = run("hit " + zombie + " " + wolf + " " + hit);
		assertTrue(out.contains("[MythicMobs] SolderWolf casts Regenerate"), out);
		assertTrue(out.contains("took " + (hit - s.getPDefense()) + " ENTITY_ATTACK damage"), out);
		int threats = s.getActiveMob().getThreatTable().size();
		// A hit from the owner is cancelled and adds nothing to the wolf's threat table.
		out = run("hit Fighter " + wolf + " 5");
		assertTrue(out.contains("\"[英灵] wolf\" was not hurt (ENTITY_ATTACK cancelled)"), out);
		assertEquals(threats, s.getActiveMob().getThreatTable().size());
		out = run("hit " + wolf + " " + zombie + " 1");
		// The wolf deals its own PAttack whatever the damage in the hit command, here 1.
		assertTrue(out.contains(zombie + " ZOMBIE took " + s.getPAttack() + " ENTITY_ATTACK damage"), out);
		// Fall damage never reaches a solder.
		assertTrue(run("fall " + wolf + " 5").contains("was not hurt (FALL cancelled)"));
		assertTrue(run("hit " + zombie + " " + wolf + " 1").contains("was not hurt (ENTITY_ATTACK cancelled)"));
		// In auto mode, after Fighter strikes the zombie, the wolf casts FireStrike at it within
		// 20 ticks.
		run("rightclick Fighter " + wolf, "click Fighter 13", "click Fighter 0", "hit Fighter " + zombie + " 1");
		assertTrue(run("tick 20").contains("[MythicMobs] SolderWolf casts FireStrike at " + zombie));
		// Moving the owner 28 blocks away brings the wolf along and ends its combat.
		run("move Fighter 2440 64 0");
		assertTrue(run("entities").contains("\"[英灵] wolf\" at 2440.0,64.0,0.0"));
		assertFalse(s.getActiveMob().getThreatTable().inCombat());
		run("move Fighter 2412 64 0");
		// The wolf hits up to 20 times until the zombie is gone; the kill leaves the wolf at level
		// 2 with 20 exp.
		for (int i = 0; i < 20 && run("entities").contains(zombie + " ZOMBIE at"); i++)
			run("hit " + wolf + " " + zombie + " 1");
		assertEquals(2, s.getLevel());
		assertEquals(20, s.getExp(), 1e-9);
		// A 10000 hit kills the wolf: life falls by 10 from 300 to 290, it is marked dead and it
		// loses its active mob.
		out = run("hit " + spawnZombie(2412) + " " + wolf + " 10000");
		assertTrue(out.contains("你的英灵wolf已经阵亡,消耗寿命10剩余290"), out);
		assertTrue(s.isDead());
		assertNull(s.getActiveMob());
	}
}
