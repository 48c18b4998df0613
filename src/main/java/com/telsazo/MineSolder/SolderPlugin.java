/*
 * Plugin entry point: onEnable loads settings, checks the SQL table, binds the MythicMobs helpers,
 * loads mob templates, then registers listeners and commands. hasSkillName checks a name against
 * the MythicMobs skill manager.
 */
package com.telsazo.MineSolder;

import com.telsazo.MineSolder.Commands.OnCommand;
import com.telsazo.MineSolder.Config.ConfigurationLoader;
import com.telsazo.MineSolder.Config.MobConfig.MobConfig;
import com.telsazo.MineSolder.Config.Settings;
import com.telsazo.MineSolder.Config.SkillSettings;
import com.telsazo.MineSolder.Data.SolderManager;
import com.telsazo.MineSolder.Listeners.MobListeners;
import com.telsazo.MineSolder.Listeners.PlayerListeners;
import com.telsazo.MineSolder.SQL.SQLQuery;

import io.lumine.xikage.mythicmobs.MythicMobs;
import io.lumine.xikage.mythicmobs.api.bukkit.BukkitAPIHelper;
import io.lumine.xikage.mythicmobs.skills.Skill;
import io.lumine.xikage.mythicmobs.skills.SkillManager;

import java.util.Optional;
import java.util.Random;

import org.bukkit.Bukkit;
import org.bukkit.plugin.java.JavaPlugin;
import org.inventivetalent.pluginannotations.PluginAnnotations;

public class SolderPlugin extends JavaPlugin {
	public static SolderPlugin instance;
	public static Random rd;
	public BukkitAPIHelper api;
	public SkillManager skillManager;
	public SolderManager solderManager;

	@Override
	public void onEnable() {
		// Set first because template loading calls SolderPlugin.instance.hasSkillName.
		instance = this;
		ConfigurationLoader.loadYamlConfiguration(this, Settings.class, true);
		ConfigurationLoader.loadYamlConfiguration(this, SkillSettings.class, true);
		SQLQuery.checkTable();
		// api and skillManager must be set before MobConfig.load, which calls api.getMythicMob
		// and, through hasSkillName, skillManager.
		api = MythicMobs.inst().getAPIHelper();
		skillManager = MythicMobs.inst().getSkillManager();
		solderManager = new SolderManager(this);

		// Runs after both settings loads, since template skills are filtered against
		// SkillSettings.I.skills.
		new MobConfig(this).load();

		rd = new Random();

		Bukkit.getPluginManager().registerEvents(new PlayerListeners(this), this);
		Bukkit.getPluginManager().registerEvents(new MobListeners(this), this);

		PluginAnnotations.COMMAND.registerCommands(this, new OnCommand());
	}

	public boolean hasSkillName(String skillName) {
		Optional<Skill> skill = this.skillManager.getSkill(skillName);
		// A null Optional and an empty one both count as not found.
		if (skill == null || !skill.isPresent()) {
			return false;
		}
		return true;
	}

}
