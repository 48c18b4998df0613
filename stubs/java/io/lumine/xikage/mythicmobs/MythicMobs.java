// Stand-in for MythicMobs: reads mobs and skills from the server's plugins/MythicMobs, laying the sample set there when it has none.
package io.lumine.xikage.mythicmobs;

import io.lumine.xikage.mythicmobs.api.bukkit.BukkitAPIHelper;
import io.lumine.xikage.mythicmobs.mobs.MobManager;
import io.lumine.xikage.mythicmobs.mobs.MythicMob;
import io.lumine.xikage.mythicmobs.skills.Skill;
import io.lumine.xikage.mythicmobs.skills.SkillManager;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;

import org.bukkit.Bukkit;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.InvalidConfigurationException;
import org.bukkit.configuration.file.YamlConfiguration;

public class MythicMobs {
	private static MythicMobs instance;
	private final BukkitAPIHelper apiHelper = new BukkitAPIHelper();
	private final SkillManager skillManager = new SkillManager();
	private final MobManager mobManager = new MobManager();

	/**
	 * The first call builds the instance here and reads the server folder. An empty Mobs or Skills
	 * folder gets a sample file. MythicMobs itself returns its plugin instance, which the server
	 * loads.
	 */
	public static MythicMobs inst() {
		if (instance == null) {
			instance = new MythicMobs();
			instance.load(new File(Bukkit.getServer().folder, "plugins" + File.separator + "MythicMobs"));
		}
		return instance;
	}

	private void load(File dir) {
		for (String kind : new String[] { "Mobs", "Skills" }) {
			File sub = new File(dir, kind);
			try {
				if (!sub.isDirectory()) {
					sub.mkdirs();
					try (InputStream in = getClass().getClassLoader().getResourceAsStream("MythicMobs/" + kind + "/sample.yml")) {
						Files.copy(in, new File(sub, "sample.yml").toPath());
					}
				}
				for (File f : sub.listFiles((d, name) -> name.endsWith(".yml"))) {
					YamlConfiguration yml = new YamlConfiguration();
					yml.load(f);
					for (String key : yml.getKeys(false)) {
						ConfigurationSection s = yml.getConfigurationSection(key);
						if (kind.equals("Mobs"))
							mobManager.addMythicMob(new MythicMob(key, s));
						else
							skillManager.addSkill(new Skill(key, s.getStringList("Skills")));
					}
				}
			} catch (IOException | InvalidConfigurationException e) {
				Bukkit.getServer().severe("[MythicMobs] could not read " + sub, e);
			}
		}
		Bukkit.getLogger().info("[MythicMobs] Loaded " + mobManager.getMobNames() + " mobs and " + skillManager.getSkillNames() + " skills");
	}

	public BukkitAPIHelper getAPIHelper() {
		return apiHelper;
	}

	public SkillManager getSkillManager() {
		return skillManager;
	}

	public MobManager getMobManager() {
		return mobManager;
	}
}
