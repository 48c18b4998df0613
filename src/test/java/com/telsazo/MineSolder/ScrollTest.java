/*
 * Turns three solders of one player into scrolls, then uses them. Opening a scroll previews its
 * solder. The skill-merge menu uses up a second scroll and yields a new one, and summoning from a
 * scroll gives the solder back unless the carry limit is full.
 */
package com.telsazo.MineSolder;

import static com.telsazo.MineSolder.TestServer.detail;
import static com.telsazo.MineSolder.TestServer.run;
import static com.telsazo.MineSolder.TestServer.slot;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.telsazo.MineSolder.Config.Settings;
import com.telsazo.MineSolder.Data.Solder.Solder;

import org.junit.jupiter.api.Test;

// scrolls (绘卷) preview, merge and summon
public class ScrollTest {
	/**
	 * Lore fragments that pick out each scroll in the inventory.
	 */
	static final String WOLF = "SolderWolf | 寿命:300", ZOMBIE = "SolderZombie", FRAIL = "寿命:10";

	private static String use(String lore, String... lines) {
		run("hold Artist " + slot("Artist", lore), "use Artist");
		return run(lines);
	}

	@Test
	void aScrollPreviewsMergesSkillsWithASecondScrollAndSummonsItsSolderBack() throws Exception {
		for (String t : new String[] { "wolf", "zombie", "frail" }) {
			TestServer.withSolder("Artist", t, 1100);
			detail("Artist", 0);
			// Each pass gives a recipe and paints solder 0, so the list is empty afterwards.
			run("give Artist 339 1 &a英灵绘卷配方", "click Artist 0", "click Artist 2");
		}
		assertTrue(run("cmd Artist solder").contains("你尚未拥有任何英灵"));
		String out = use(WOLF, "show Artist", "click Artist 0", "show Artist");
		assertTrue(out.contains("Menu \"英灵绘卷管理wolf\""), out);
		assertTrue(out.contains("Menu \"英灵<wolf>\""));
		assertTrue(run("click Artist 0", "click Artist 17", "show Artist").contains("Menu \"英灵<wolf>\""));
		int before = Settings.I.maxSolderSkill;
		// The limit is lowered to 1 and restored in finally, so the merged scroll holds at most
		// one skill.
		Settings.I.maxSolderSkill = 1;
		try {
			out = use(WOLF, "click Artist 4", "show Artist");
			assertTrue(out.contains("Menu \"英灵技能化生wolf\""), out);
			out = run("put Artist " + slot("Artist", ZOMBIE) + " 4", "close Artist");
		} finally {
			Settings.I.maxSolderSkill = before;
		}
		assertTrue(out.contains("化生成功,新的绘卷再你的背包里.新绘卷技能数量已变为"), out);
		assertTrue(TestServer.number(out, "新绘卷技能数量已变为") <= 1, out);
		// Slot -1 means the zombie scroll was used up by the merge.
		assertEquals(-1, slot("Artist", ZOMBIE));
		out = use(WOLF, "click Artist 8");
		assertTrue(out.contains("你已经成功的通过绘卷召唤了英灵wolf"), out);
		Solder merged = TestServer.solder("Artist", 0);
		assertTrue(merged.getSkills().length == 1 && merged.getActiveSkill().size() <= 1);
		assertEquals(-1, slot("Artist", WOLF));
		// With two wolves carried again, summoning from the frail scroll is refused with the
		// carry-limit message, and the scroll stays.
		TestServer.withSolder("Artist", "wolf", 1100);
		TestServer.withSolder("Artist", "wolf", 1100);
		out = use(FRAIL, "click Artist 8");
		assertTrue(out.contains("召唤失败,可能你的最大英灵携带数量已满"), out);
		assertTrue(slot("Artist", FRAIL) >= 0);
	}
}
