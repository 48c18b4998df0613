/*
 * Handles the player commands: solder opens a SolderGUI for the sender, and solderadmin reloads
 * configuration and templates, toggles per-player debug output, or gives out a template's spawn
 * item. Debug state is a static set of player names shared with any code that calls hasDebug.
 */
package com.telsazo.MineSolder.Commands;

import com.telsazo.MineSolder.Config.ConfigurationLoader;
import com.telsazo.MineSolder.Config.MobConfig.MobConfig;
import com.telsazo.MineSolder.Config.Settings;
import com.telsazo.MineSolder.Config.SkillSettings;
import com.telsazo.MineSolder.Data.Mob.MobData;
import com.telsazo.MineSolder.Dialogue.SolderGUI;
import com.telsazo.MineSolder.SolderPlugin;

import java.util.HashSet;
import java.util.Set;

import org.bukkit.entity.Player;
import org.inventivetalent.pluginannotations.command.Command;
import org.inventivetalent.pluginannotations.command.JoinedArg;
import org.inventivetalent.pluginannotations.command.Permission;

public class OnCommand {
	/**
	 * Names are stored as sent, and the toggle below adds and removes them by exact case.
	 */
	public static Set<String> debugList = new HashSet<>();

	@Command
	public void solder(Player p) {
		SolderGUI sgui = new SolderGUI();

		sgui.openGUI(p);
	}

	@Permission("solder.admin.pex")
	@Command(usage = "reload 重载英灵模板|/solderadmin debug 开启关闭调试信息|/solderadmin getegg [模板] 获得模板生成蛋", min = 1)
	public void solderadmin(Player p, @JoinedArg String action, @JoinedArg String mob) {
		// Skill settings are reloaded before templates because MobConfig filters each template's
		// skills against SkillSettings.I.skills, and MobData.clearData runs before the new load.
		if (action.equals("reload")) {
			ConfigurationLoader.loadYamlConfiguration(SolderPlugin.instance, Settings.class, true);
			ConfigurationLoader.loadYamlConfiguration(SolderPlugin.instance, SkillSettings.class, true);
			MobData.clearData();
			new MobConfig(SolderPlugin.instance).load();
			p.sendMessage("§c[系统]§a重载英灵模板成功");
		}
		if (action.equals("debug")) {
			if (!debugList.contains(p.getName())) {
				debugList.add(p.getName());
				p.sendMessage("§c[系统]已开启调试信息");
			} else {
				debugList.remove(p.getName());
				p.sendMessage("§c[系统]已关闭调试信息");
			}
		}
		if (action.equals("getegg")) {
			if (mob == null || mob.equals("")) {
				p.sendMessage("§c[系统]§a必须指定英灵模板名称");
				return;
			}
			MobData md = MobData.getMobDataByMobName(mob);
			if (md == null) {
				p.sendMessage("§c[系统]§a该英灵王模板不存在");
				return;
			}

			p.getInventory().addItem(md.createItem());
			p.sendMessage("§c[系统]§a已经将英灵生成蛋§e§l" + mob + "§a放置在你的背包中");
		}

	}

	/**
	 * Linear scan that ignores case, so Steve matches a stored steve, unlike the exact-case toggle
	 * above.
	 */
	public static boolean hasDebug(String name) {
		for (String s : debugList) {
			if (s.equalsIgnoreCase(name)) {
				return true;
			}
		}
		return false;

	}
}
