/*
 * Works through the detail menu's sub-menus, one solder per test: backpack (slot 9), aptitude
 * refining (10), skills (11), equipment (12) and attribute points (14). The tests check what each
 * menu keeps, what it hands back to the player and how the solder's values change.
 */
package com.telsazo.MineSolder;

import static com.telsazo.MineSolder.TestServer.detail;
import static com.telsazo.MineSolder.TestServer.run;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.telsazo.MineSolder.Data.Solder.Solder;

import org.junit.jupiter.api.Test;

// backpack, bone refining, skills, equipment, attribute points
public class MenuTest {
	/**
	 * Give line for a skill book: item 340, count 1, then |-separated name and lore text with %s
	 * for the skill name, at level 2, active, cooldown 5 and 2 magic.
	 */
	static final String BOOK = "340 1 &b&l英灵技能书|&a技能名称:&e%s|&a技能等级:&e2|&a技能类型:&e主动|&a冷却时间:&e5|&a消耗魔法:&e2";

	@Test
	void backpackKeepsItemsAfterClosingAndADeployedSolderPicksUpDrops() throws Exception {
		TestServer.withSolder("Packer", "wolf", 300);
		detail("Packer", 0);
		// Slot 13 needs a deployed solder, so the detail menu stays open.
		run("click Packer 13");
		assertTrue(run("show Packer").contains("Menu \"英灵<wolf>\""));
		run("click Packer 17", "tick 20");
		detail("Packer", 0);
		// The sticks are put into backpack slot 3 but listed at slot 0 on reopening, so stored
		// items come back packed from the start.
		run("give Packer 280 2 &7stick", "click Packer 9", "put Packer 0 3", "close Packer");
		// pickup switched on just now, after the backpack was closed once
		detail("Packer", 0);
		assertTrue(run("click Packer 13", "click Packer 1").contains("拾取物品状态:拾取"));
		// A diamond dropped next to the deployed wolf is picked up within 20 ticks and ends in its
		// backpack.
		run("drop 264 301 64 1", "tick 20");
		detail("Packer", 0);
		String out = run("click Packer 9", "show Packer");
		assertTrue(out.contains("0: 280 x2 [stick]"), out);
		assertTrue(out.contains("1: 264 x1"), out);
		// Taking the diamond and closing the menu saves its removal; it is now in the player's
		// inventory.
		run("take Packer 1", "close Packer");
		detail("Packer", 0);
		out = run("click Packer 9", "show Packer");
		assertFalse(out.contains("264"), out);
		assertTrue(run("inv Packer").contains("264 x1"));
	}

	@Test
	void boneRefiningChangesTheChosenAptitudeOncePerItemAndRefusesOtherItems() throws Exception {
		TestServer.withSolder("Refiner", "wolf", 400);
		Solder s = TestServer.solder("Refiner", 0);
		s.getAttribute().setPhysicalAttackPoint(0.5f); // refining moves the aptitude by a share of itself
		float magic = s.getAttribute().getMagicPoint();
		detail("Refiner", 0);
		// Two charms in slot 4, after choosing physical attack with slot 2, change that aptitude
		// twice, once per charm, and leave magic alone.
		String out = run("give Refiner 341 2 &a英灵炼骨符", "click Refiner 10", "click Refiner 8", "click Refiner 2", "put Refiner 0 4", "close Refiner");
		assertEquals(2, out.split("资质物理攻击已经改变\\[旧\\]").length - 1, out);
		assertEquals(magic, s.getAttribute().getMagicPoint());
		// The aptitude menu opens again two ticks after closing.
		assertTrue(run("tick 2", "show Refiner").contains("Menu \"英灵<wolf>资质\""));
		// A stone is refused and returned to the player's inventory.
		out = run("give Refiner 1 1 &7stone", "click Refiner 8", "click Refiner 1", "put Refiner 0 4", "close Refiner", "inv Refiner");
		assertTrue(out.contains("炼骨失败,请放入英灵炼骨符来炼骨"), out);
		assertTrue(out.contains("0: 1 x1 [stone]"));
		assertEquals(magic, s.getAttribute().getMagicPoint());
		s.getAttribute().setPhysicalAttackPoint(0.001f); // a share of a tiny aptitude is below 1
		detail("Refiner", 0);
		run("give Refiner 341 1 &a英灵炼骨符", "click Refiner 10", "click Refiner 8", "click Refiner 2");
		out = run("put Refiner " + TestServer.slot("Refiner", "炼骨符") + " 4", "close Refiner");
		assertTrue(out.contains("资质物理攻击已经改变[旧]1-->>"), out);
	}

	@Test
	void skillBooksAreLearntOnceAndWrongBooksHandedBack() throws Exception {
		TestServer.withSolder("Scholar", "wolf", 500);
		// Slot 11 then 0 lists the learnt skills: FireStrike active, Regenerate not.
		String out = detail("Scholar", 0) + run("click Scholar 11", "click Scholar 0", "show Scholar");
		assertTrue(out.contains("0: 403 x1 [技能]FireStrike[1] [技能类型:是 | 冷却时间:5 | 释放几率:100.0 | 需要魔法:2.0"), out);
		assertTrue(out.contains("1: 403 x1 [技能]Regenerate[1] [技能类型:否"));
		// From a stack of two IceShard level-2 books one is used up and the skill is learnt at
		// level 2, while the other stays in the inventory.
		out = learn("Scholar", String.format(BOOK, "IceShard").replace("340 1", "340 2"), "IceShard");
		assertTrue(out.contains("IceShard2"), out);
		assertTrue(run("inv Scholar").contains("340 x1 [英灵技能书 | 技能名称:IceShard"));
		assertTrue(String.valueOf(TestServer.solder("Scholar", 0).getActiveSkill()).contains("skillName=IceShard, level=2, active=true, cooldown=5, needMagic=2.0, chance=100.0, lastTime=1"));
		// A second book of the same skill and level is refused and returned, making two again.
		out = learn("Scholar", String.format(BOOK, "IceShard"), "IceShard");
		assertTrue(out.contains("该英灵已经学会该等级相同技能无法再次重复学习"), out);
		assertTrue(run("inv Scholar").contains("340 x2 [英灵技能书 | 技能名称:IceShard"));
		// Thunder, which the skill settings do not define, is refused like a stone.
		out = learn("Scholar", String.format(BOOK, "Thunder"), "Thunder");
		assertTrue(out.contains("技能书物品不正确,请放置英灵技能书来学习"), out);
		assertTrue(run("inv Scholar").contains("技能名称:Thunder"));
		out = learn("Scholar", "1 1 &7stone", "stone");
		assertTrue(out.contains("技能书物品不正确"), out);
	}

	// a book put into the learning slot, then the menu closed
	private static String learn(String player, String item, String lore) {
		// slot(player, lore) finds the given item by its text before it is put into learning slot
		// 4.
		detail(player, 0);
		run("give " + player + " " + item, "click " + player + " 11", "click " + player + " 8");
		return run("put " + player + " " + TestServer.slot(player, lore) + " 4", "close " + player);
	}

	@Test
	void armourWithTheLoreIsWornAndOtherItemsHandedBack() throws Exception {
		TestServer.withSolder("Knight", "wolf", 600);
		detail("Knight", 0);
		// The item without the lore is refused and handed back; the two with it are worn, and the
		// summoned wolf shows them with drop chance 0.
		String out = run("give Knight 306 1 &a英灵装备", "give Knight 307 1 &7plain", "give Knight 276 1 &a英灵装备", "click Knight 12",
				"put Knight 0 1", "put Knight 1 2", "put Knight 2 5", "click Knight 8");
		assertTrue(out.contains("英灵胸甲不合法!"), out);
		assertTrue(out.contains("英灵装备穿戴完成"));
		assertTrue(run("inv Knight").contains("307 x1 [plain]"));
		detail("Knight", 0);
		out = run("click Knight 17", "tick 20", "entities");
		assertTrue(out.contains("wears 306 x1 [英灵装备] (drop 0.0) wears 276 x1 [英灵装备] (drop 0.0)"), out);
	}

	@Test
	void attributePointsAreAllottedResetConfirmedAndRaiseTheStatsByTheFormula() throws Exception {
		TestServer.withSolder("Trainer", "wolf", 700);
		Solder s = TestServer.solder("Trainer", 0);
		double attack = s.getPAttack(), health = s.getMaxHealth();
		detail("Trainer", 0);
		// A new solder starts with 5 points to allot.
		String out = run("click Trainer 14", "show Trainer");
		assertTrue(out.contains("点击分配剩余的属性点:5"), out);
		// After two clicks on slot 0, the preview reads +2 for physical attack with 3 left.
		out = run("click Trainer 8", "click Trainer 0", "click Trainer 0", "click Trainer 2", "show Trainer");
		assertTrue(out.contains("0: 388 x1 物理攻击属性:0>>+2剩余3"), out);
		run("click Trainer 9", "click Trainer 0", "click Trainer 2", "click Trainer 2", "click Trainer 17");
		assertEquals(1, s.getAllot().getPhysicalAttack());
		assertEquals(2, s.getAllot().getHealth());
		// grow = 1 + growthValue × growthValuePoint / 1000; each attack point adds 1.0×grow and
		// each health point 2.0×grow, so grow 1.5 and 2 health points add 6 health.
		double grow = 1.0 + s.getAttribute().getGrowthValue() * s.getAttribute().getGrowthValuePoint() / 1000.0;
		assertEquals(attack + 1.0 * grow, s.getPAttack(), 1e-6);
		assertEquals(health + 2 * 2.0 * grow, s.getMaxHealth(), 1e-6);
		detail("Trainer", 0);
		assertTrue(run("click Trainer 14", "show Trainer").contains("点击分配剩余的属性点:2"));
	}
}
