/*
 * Checks the administrator side of the plugin against one running test server. It covers what
 * start-up logs and writes, how the settings are typed, how solderadmin reload treats good, broken
 * and skill-less templates and unknown mobs or skills, the debug toggle and getegg. The server is
 * shared by every test in the class. For that reason the edited SkillSettings.yml is written back
 * and broken.yml is deleted after use.
 */
package com.telsazo.MineSolder;

import static com.telsazo.MineSolder.TestServer.run;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.telsazo.MineSolder.Config.Settings;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.ResultSet;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

// start, reload, debug, eggs
public class AdminTest {
	/**
	 * Runs once, before any test of this class, so every test here sees the same server and its
	 * start and reload logs.
	 */
	@BeforeAll
	static void start() throws Exception {
		TestServer.server();
	}

	@Test
	void startLoadsSettingsCreatesTableWritesSampleAndRegistersCommands() throws Exception {
		// The log doubles as the failure message, so a failed check shows what start-up actually
		// printed.
		assertTrue(TestServer.startLog.contains("读取配置Settings.yml成功"), TestServer.startLog);
		assertTrue(TestServer.startLog.contains("读取配置SkillSettings.yml成功"));
		assertTrue(new File(TestServer.DIR, "plugins/MineSolder/Settings.yml").isFile());
		assertTrue(new File(TestServer.DIR, "plugins/MineSolder/Solder/sample.yml").isFile());
		// getTables with the pattern solder finds a row only if start-up created that table in the
		// database.
		try (Connection c = TestServer.db(); ResultSet rs = c.getMetaData().getTables(null, null, "solder", null)) {
			assertTrue(rs.next());
		}
		assertTrue(run("join Starter 1", "cmd Starter solder").contains("[Starter] [系统]你尚未拥有任何英灵."));
	}

	@Test
	void settingsAreTypedAsTheFieldsDeclare() {
		// Each check compares value and boxed type together: a String permission, Double
		// experience values, a String port and a Boolean skill flag.
		assertEquals("solder.carry.5", Settings.I.maxCarrySolderPex.get(5));
		assertEquals(Double.valueOf(120), Settings.I.expList.get("ZOMBIE"));
		assertEquals(Double.valueOf(100), Settings.I.levelNeedExp.get(0));
		assertEquals("3306", Settings.I.MySQL_port);
		assertEquals(Boolean.TRUE, com.telsazo.MineSolder.Config.SkillSettings.I.skills.get("FireStrike").get("active"));
	}

	@Test
	void reloadReadsTemplatesAndRefusesUnknownMobsSkillsAndPlayersWithoutPermission() throws Exception {
		// wolf and zombie load, zombie with a warning about the unknown skill Thunder; ghost is
		// refused for its missing mythicMob, and sample is never read as a template.
		String log = TestServer.reloadLog;
		assertTrue(log.contains("读取英灵模板wolf成功"), log);
		assertTrue(log.contains("英灵模板zombie中的skill模板或SkillAPI技能Thunder不存在"));
		assertTrue(log.contains("读取英灵模板zombie成功"));
		assertTrue(log.contains("读取英灵模板ghost失败,不存在该mythicMob实例!"));
		assertFalse(log.contains("读取英灵模板sample"));
		assertTrue(log.contains("[Admin] [系统]重载英灵模板成功"));
		// one reload checks the templates against the skill settings it has just read
		Path skills = new File(TestServer.DIR, "plugins/MineSolder/SkillSettings.yml").toPath();
		String text = Files.readString(skills);
		// Renaming the StoneSkin section makes the next reload report StoneSkin as missing, which
		// shows reload rereads SkillSettings.yml before it checks the templates.
		Files.writeString(skills, text.replace("StoneSkin:", "Stone:"));
		String out = run("cmd Admin solderadmin reload");
		assertTrue(out.contains("英灵模板zombie中的skill模板或SkillAPI技能StoneSkin不存在"), out);
		// With the original text back, a further reload no longer mentions StoneSkin.
		Files.writeString(skills, text);
		assertFalse(run("cmd Admin solderadmin reload").contains("StoneSkin"));
		// a template that is no YAML is passed over, one without allowSkill loads
		Path dir = new File(TestServer.DIR, "plugins/MineSolder/Solder").toPath();
		// An unclosed flow sequence is not valid YAML; the reload must still go on to the other
		// templates.
		Files.writeString(dir.resolve("broken.yml"), "mythicMob: [");
		// bare is the shared template text with its allowSkill line removed.
		Files.writeString(dir.resolve("bare.yml"), TestServer.TEMPLATE.replace("allowSkill: [FireStrike, Regenerate]\n", ""));
		out = run("cmd Admin solderadmin reload");
		Files.delete(dir.resolve("broken.yml"));
		// All five load, so neither the broken file nor a missing allowSkill stops the loop over
		// the folder.
		for (String t : new String[] { "bare", "wolf", "zombie", "wild", "frail" })
			assertTrue(out.contains("读取英灵模板" + t + "成功"), out);
		// A player without the permission gets the server's refusal, and no reload runs.
		out = run("join Nobody 1", "cmd Nobody solderadmin reload");
		assertTrue(out.contains("do not have permission"), out);
		assertFalse(out.contains("重载英灵模板成功"));
	}

	@Test
	void debugSendsTheFormulaLinesToTheOwnerWhileOn() throws Exception {
		TestServer.withSolder("Debugger", "wolf", 100);
		run("perm Debugger solder.admin.pex");
		// Debug output goes to the player who switched it on, and only while it is on; a second
		// debug command switches it off.
		assertTrue(run("cmd Debugger solderadmin debug").contains("已开启调试信息"));
		String out = TestServer.detail("Debugger", 0);
		assertTrue(out.contains("[Debugger] [debug]physicalAttack=("), out);
		assertTrue(run("cmd Debugger solderadmin debug").contains("已关闭调试信息"));
		assertFalse(TestServer.detail("Debugger", 0).contains("[debug]"));
	}

	@Test
	void getEggGivesTheTemplateEggAndRefusesMissingOrUnknownNames() {
		// Item id 383 is the legacy spawn egg; the name and lore match what MobData.createItem
		// builds, with the colour codes stripped in the listing.
		String out = run("join Egger 30", "perm Egger solder.admin.pex", "cmd Egger solderadmin getegg wolf", "inv Egger");
		assertTrue(out.contains("0: 383 x1 英灵生成蛋 [英灵类型:wolf | 右键打开英灵生成界面]"), out);
		assertTrue(run("cmd Egger solderadmin getegg").contains("必须指定英灵模板名称"));
		assertTrue(run("cmd Egger solderadmin getegg nope").contains("该英灵王模板不存在"));
		// With no sub-command, solderadmin lists reload, debug and getegg with their descriptions.
		out = run("cmd Egger solderadmin");
		assertTrue(out.contains("[Egger] /solderadmin reload 重载英灵模板\n[Egger] /solderadmin debug"), out);
		assertTrue(out.contains("[Egger] /solderadmin getegg [模板] 获得模板生成蛋"));
	}
}
