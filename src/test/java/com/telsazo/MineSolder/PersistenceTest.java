/*
 * Checks that a player's solders survive quitting and joining. Name, level, experience, skills,
 * backpack and equipment are read back from the solder table, and the solder that was out is
 * summoned again after the join. A save that fails while the database cannot be reached leaves the
 * solders with the player, so the next quit writes them.
 */
package com.telsazo.MineSolder;

import static com.telsazo.MineSolder.TestServer.detail;
import static com.telsazo.MineSolder.TestServer.run;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.telsazo.MineSolder.Data.Solder.Solder;
import com.telsazo.MineSolder.SQL.SQLQuery;

import java.sql.Connection;
import java.sql.ResultSet;
import java.util.HashMap;
import java.util.Map;

import org.junit.jupiter.api.Test;

// quit withdraws and saves the solders to MySQL, join loads them back and re-summons those that were out
public class PersistenceTest {
	@Test
	void quitSavesTheSoldersAndJoinBringsThemBackAndOutAgain() throws Exception {
		TestServer.withSolder("Saver", "wolf", 3000);
		TestServer.withSolder("Saver", "zombie", 3000);
		detail("Saver", 0);
		// Slot 0 then 5 renames solder 0 to Rex through chat; the gem and armour are then stored
		// in its backpack and equipment.
		run("click Saver 0", "click Saver 5", "chat Saver Rex", "give Saver 264 1 &7gem", "give Saver 306 1 &a英灵装备");
		detail("Saver", 0);
		run("click Saver 9", "put Saver " + TestServer.slot("Saver", "gem") + " 0", "close Saver");
		detail("Saver", 0);
		run("click Saver 12", "put Saver " + TestServer.slot("Saver", "英灵装备") + " 1", "click Saver 8");
		detail("Saver", 0);
		// Rex kills a zombie to reach level 2 and is withdrawn, while the zombie solder is still
		// out when Saver quits.
		run("click Saver 17", "tick 20", "spawn zombie 3005 64 0");
		String zombie = "#" + (Integer.parseInt(TestServer.entity("Saver").substring(1)) + 1);
		for (int i = 0; i < 20 && run("entities").contains(zombie + " ZOMBIE at"); i++)
			run("hit " + TestServer.entity("Saver") + " " + zombie + " 1");
		detail("Saver", 0);
		run("click Saver 17");
		detail("Saver", 1);
		run("click Saver 17", "tick 20", "quit Saver");

		// Rows are keyed by solder name; skills are stored as name[level] entries, each followed
		// by a comma.
		Map<String, Integer> levels = new HashMap<>();
		try (Connection c = TestServer.db();
				ResultSet rs = c.createStatement().executeQuery("SELECT * FROM solder WHERE owner = 'Saver'")) {
			while (rs.next()) {
				levels.put(rs.getString("solderName"), rs.getInt("level"));
				if (rs.getString("solderName").equals("Rex"))
					assertEquals("FireStrike[1],Regenerate[1],", rs.getString("skill"));
			}
		}
		assertEquals(Map.of("Rex", 2, "zombie", 1), levels);

		String out = run("join Saver 30", "cmd Saver solder", "show Saver");
		assertTrue(out.contains("英灵<Rex> [类型:SolderWolf | 等级:2 | 经验:20/300"), out);
		assertTrue(out.contains("英灵<zombie> [类型:SolderZombie | 等级:1"));
		// Indices are looked up because the list order after loading is not assumed.
		int rex = TestServer.index("Saver", "Rex"), other = TestServer.index("Saver", "zombie");
		out = run("click Saver " + rex, "click Saver 9", "show Saver");
		assertTrue(out.contains("0: 264 x1 [gem]"), out);
		detail("Saver", rex);
		assertTrue(run("click Saver 12", "show Saver").contains("1: 306 x1 [英灵装备]"));
		detail("Saver", rex);
		out = run("click Saver 11", "click Saver 0", "show Saver");
		assertTrue(out.contains("[技能]FireStrike[1]") && out.contains("[技能]Regenerate[1]"), out);
		run("close Saver", "tick 20");
		Solder out1 = TestServer.solder("Saver", other), in = TestServer.solder("Saver", rex);
		assertNotNull(out1.getActiveMob());
		assertNull(in.getActiveMob());
		assertTrue(run("entities").contains("\"[英灵] zombie\" at 0.0,64.0,0.0"));
	}

	@Test
	void aQuitWhileTheDatabaseIsDownKeepsTheSoldersForTheNextSave() throws Exception {
		TestServer.withSolder("Steward", "wolf", 3100);
		// Port 1 makes the connection fail for this quit only; finally restores the port even if
		// the quit throws.
		String port = SQLQuery.port;
		SQLQuery.port = "1";
		try {
			run("quit Steward");
		} finally {
			SQLQuery.port = port;
		}
		assertTrue(run("join Steward 30", "cmd Steward solder", "show Steward").contains("英灵<wolf>"));
		run("quit Steward");
		try (Connection c = TestServer.db();
				ResultSet rs = c.createStatement().executeQuery("SELECT COUNT(*) FROM solder WHERE owner = 'Steward'")) {
			rs.next();
			assertEquals(1, rs.getInt(1));
		}
	}
}
