/*
 * Works through the management menu reached from detail-menu slot 0: reviving, adding life,
 * painting a solder into a scroll, release with confirmation, rebirth and rename. The manage
 * helper opens the detail menu of solder n, clicks slot 0 and then runs the given lines. Every
 * click passed to it therefore lands in the management menu, and each action checks that its item
 * is in the inventory before it acts.
 */
package com.telsazo.MineSolder;

import static com.telsazo.MineSolder.TestServer.detail;
import static com.telsazo.MineSolder.TestServer.run;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.telsazo.MineSolder.Data.Solder.Solder;

import java.sql.Connection;
import java.sql.ResultSet;

import org.junit.jupiter.api.Test;

// the management menu of detail slot 0
public class ManagementTest {
	private static String manage(String player, String... lines) {
		return manage(player, 0, lines);
	}

	private static String manage(String player, int n, String... lines) {
		detail(player, n);
		run("click " + player + " 0");
		return run(lines);
	}

	@Test
	void reviveAndAddLifeNeedTheirItemsAndRespectDeathAndTheLifeLimit() throws Exception {
		TestServer.withSolder("Healer", "wolf", 800);
		Solder s = TestServer.solder("Healer", 0);
		// A living solder cannot be revived.
		assertTrue(manage("Healer", "click Healer 0").contains("该英灵尚未死亡,无法复活"));
		assertTrue(run("click Healer 1").contains("你的背包中没有发现英灵增寿丹,无法增寿!"));
		// Two pills over three clicks: one pill adds 100 life and a later click is refused at the
		// maximum, leaving life at 500.
		String out = run("give Healer 1 2 &a英灵增寿丹", "click Healer 1", "click Healer 1", "click Healer 1");
		assertTrue(out.contains("你已经为英灵wolf增加了100点寿命"), out);
		assertTrue(out.contains("该英灵已经达到了最大寿命"));
		assertEquals(500, s.getLife());
		detail("Healer", 0);
		run("click Healer 17", "tick 20", "spawn zombie 805 64 0");
		// The zombie spawns right after the wolf, so its id is the wolf's plus one, #41 then #42.
		String wolf = TestServer.entity("Healer"), zombie = "#" + (Integer.parseInt(wolf.substring(1)) + 1);
		assertTrue(run("hit " + zombie + " " + wolf + " 1000").contains("你的英灵wolf已经阵亡"));
		// A dead solder is refused more life until it is revived.
		assertTrue(manage("Healer", "click Healer 1").contains("该英灵已经死亡,请先复活"));
		assertTrue(run("click Healer 0").contains("你的背包中没有发现英灵复活丹,无法复活!"));
		// Reviving restores full health, which the fresh summon below shows as max/max.
		assertTrue(run("give Healer 1 1 &a英灵复活丹", "click Healer 0").contains("你已经复活了英灵wolf"));
		assertFalse(s.isDead());
		assertEquals(s.getMaxHealth(), s.getHealth());
		detail("Healer", 0);
		out = run("click Healer 17", "tick 20", "entities");
		assertTrue(out.contains("\"[英灵] wolf\" at 800.0,64.0,0.0 health " + s.getMaxHealth() + "/" + s.getMaxHealth()), out);
	}

	@Test
	void aScrollReplacesTheSolderAndReleaseAsksForConfirmation() throws Exception {
		TestServer.withSolder("Painter", "wolf", 900);
		TestServer.withSolder("Painter", "frail", 900);
		Solder frail = TestServer.solder("Painter", 1);
		// After rejoining, the wolf's place in the list is looked up with index, not assumed.
		run("quit Painter", "join Painter 30");
		String out = manage("Painter", TestServer.index("Painter", "wolf"), "click Painter 2");
		assertTrue(out.contains("需要英灵绘卷配方才可以绘制英灵绘卷"), out);
		// With the recipe, slot 2 turns the wolf into a scroll (item 387) that shows its type,
		// life and level; frail moves up to index 0.
		out = run("give Painter 339 1 &a英灵绘卷配方", "click Painter 2", "inv Painter");
		assertTrue(out.contains("387 x1 [英灵类型:SolderWolf | 寿命:300 | 等级:1"), out);
		assertTrue(out.contains("右键打开绘卷功能"));
		assertEquals(frail, TestServer.solder("Painter", 0));
		// Slot 3 opens the release confirmation, where slot 8 cancels and slot 0 releases.
		out = manage("Painter", "click Painter 3", "show Painter", "click Painter 8");
		assertTrue(out.contains("Menu \"英灵<frail>确认放生\""), out);
		assertTrue(out.contains("放生取消"));
		assertTrue(manage("Painter", "click Painter 3", "click Painter 0").contains("你已经成功的放生了英灵frail"));
		assertTrue(run("cmd Painter solder").contains("你尚未拥有任何英灵"));
		// No row is left for Painter: the painted wolf and the released frail are both gone from
		// the table.
		try (Connection c = TestServer.db();
				ResultSet rs = c.createStatement().executeQuery("SELECT COUNT(*) FROM solder WHERE owner = 'Painter'")) {
			rs.next();
			assertEquals(0, rs.getInt(1));
		}
	}

	@Test
	void rebirthAndRenameAreRefusedForADeployedSolder() throws Exception {
		TestServer.withSolder("Reborn", "wolf", 1000);
		Solder s = TestServer.solder("Reborn", 0);
		s.setLevel(3);
		detail("Reborn", 0);
		run("click Reborn 17", "tick 20");
		// Rebirth (slot 4, then 0) and rename (slot 5) are both refused while the solder is out;
		// the next click on 17 withdraws it.
		assertTrue(manage("Reborn", "click Reborn 4", "click Reborn 0").contains("英灵正在出战,无法返生."));
		assertTrue(manage("Reborn", "click Reborn 5").contains("该英灵已经出战,无法改名"));
		detail("Reborn", 0);
		run("click Reborn 17");
		assertTrue(manage("Reborn", "click Reborn 4", "click Reborn 0").contains("你的背包内没有反生丹,无法返生该英灵"));
		// The rebirth pill puts level 3 back to 1.
		assertTrue(run("give Reborn 1 1 &a英灵返生丹", "click Reborn 0").contains("返生英灵成功!"));
		assertEquals(1, s.getLevel());
		// Rename takes the player's next chat line; the 14-character name is over the limit of 8.
		String out = manage("Reborn", "click Reborn 5", "chat Reborn FarTooLongName");
		assertTrue(out.contains("英灵名字长度不能超过8"), out);
		s.setDead(true);
		// While a name is awaited, a dead solder is refused.
		assertTrue(run("chat Reborn Rex").contains("英灵已经阵亡,请先复活英灵"));
		s.setDead(false);
		// Colour codes are stripped, so R&ce&lx becomes Rcelx, and the line that names the solder
		// is not broadcast as chat.
		out = manage("Reborn", "click Reborn 5", "chat Reborn R&ce&lx");
		assertTrue(out.contains("你的英灵wolf已经改名为Rcelx"), out);
		assertFalse(out.contains("<Reborn>"));
		assertEquals("Rcelx", s.getSolderName());
		// Once renamed, the player's chat goes through as usual.
		assertTrue(run("chat Reborn hello").contains("<Reborn> hello"));
	}
}
