/*
 * Reads mob templates from YAML files in the plugin's Solder data folder and registers each valid
 * one with MobData. load creates the folder and writes a sample file when the folder is missing,
 * then stops without reading anything; otherwise it passes every .yml file in turn to loadYaml.
 * loadYaml rejects templates whose mythicMob is unknown to the MythicMobs API, drops unusable
 * skills, and builds a MobAttribute and a MobData from the remaining keys.
 */
package com.telsazo.MineSolder.Config.MobConfig;

import com.telsazo.MineSolder.Config.SkillSettings;
import com.telsazo.MineSolder.Data.Mob.MobAttribute;
import com.telsazo.MineSolder.Data.Mob.MobData;
import com.telsazo.MineSolder.SolderPlugin;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.bukkit.configuration.InvalidConfigurationException;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;

public class MobConfig {
	SolderPlugin plugin;

	public MobConfig(SolderPlugin plugin) {
		this.plugin = plugin;
	}

	public void load() {
		this.plugin.getLogger().info("开始读取英灵模板...");
		FileConfiguration fc = new YamlConfiguration();
		File file = new File(this.plugin.getDataFolder().getAbsolutePath() + File.separator + "Solder");
		// On this path nothing is loaded: only the sample is written, so templates must be added
		// before the next load.
		if (!file.exists() || (file.exists() && file.isFile())) {
			file.mkdir();

			makeSample(file);
			return;
		}
		if (file.exists() && !file.isFile()) {
			for (File f : file.listFiles()) {
				// Subfolders and non-yml files are ignored.
				if ((!f.isFile()) || (!f.getName().endsWith("yml"))) {
					continue;
				}
				try { // 一个模板读取失败不影响其余模板
					fc.load(f);
					// The template name is the file name minus .yml, so knight.yml becomes knight.
					loadYaml(f.getName().replace(".yml", ""), fc);
				} catch (IOException | InvalidConfigurationException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Writes sample.yml into the given folder with every key that loadYaml reads, giving admins a
	 * file to copy; a save error is only printed.
	 */
	public void makeSample(File file) {
		FileConfiguration fc = new YamlConfiguration();

		fc.set("mythicMob", "mob");
		fc.set("disgSkin", "伪装玩家皮肤");
		fc.set("physicalAttack", 1000);
		fc.set("magicAttack", 1000);
		fc.set("health", 1000);
		fc.set("magic", 1000);
		fc.set("physicalDefense", 1000);
		fc.set("magicDefense", 1000);
		fc.set("growthValue", 1000);
		fc.set("needPlayerLevel", 20);
		List<String> list = new ArrayList<>();
		list.add("skillAPI技能1");
		list.add("skillAPI技能2");
		list.add("skillAPI技能3");
		fc.set("allowSkill", list);
		fc.set("initialHelath", 10);
		fc.set("initalMagic", 10);
		fc.set("initalPAttack", 2);
		fc.set("initalMAttack", 2);
		fc.set("initalPDefense", 5);
		fc.set("initalMDefense", 5);
		fc.set("initalSpeed", 1.75);
		fc.set("life", 300);
		try {
			fc.save(file.getAbsolutePath() + File.separator + "sample.yml");
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public void loadYaml(String mobName, FileConfiguration fc) {
		// The sample file sits in the same folder and is skipped here so it never becomes a live
		// template.
		if (mobName.equals("sample")) {
			return;
		}
		String mythicMob = fc.getString("mythicMob");
		if (this.plugin.api.getMythicMob(mythicMob) == null) {
			this.plugin.getLogger()
					.warning("读取英灵模板" + mobName + "失败,不存在该mythicMob实例!");
			return;
		}
		String disgSkin = fc.getString("disgSkin");
		// Missing numeric keys read as 0 through Bukkit's getInt default.
		int physicalAttack = fc.getInt("physicalAttack");
		int magicAttack = fc.getInt("magicAttack");
		int health = fc.getInt("health");
		int magic = fc.getInt("magic");
		int physicalDefense = fc.getInt("physicalDefense");
		int magicDefense = fc.getInt("magicDefense");
		int growthValue = fc.getInt("growthValue");

		MobAttribute ma = new MobAttribute(physicalAttack, magicAttack, health, magic, physicalDefense, magicDefense, growthValue);

		int needPlayerLevel = fc.getInt("needPlayerLevel");

		List<String> list = fc.getStringList("allowSkill");
		// drop skills that are unknown to MythicMobs or have no skill template
		for (Iterator<String> it = list.iterator(); it.hasNext(); ) {
			String s = it.next();
			if ((!SolderPlugin.instance.hasSkillName(s)) || (!SkillSettings.I.skills.containsKey(s))) {
				this.plugin.getLogger()
						.warning("英灵模板" + mobName + "中的skill模板或SkillAPI技能" + s + "不存在");
				it.remove();
			}
		}
		// The remaining skills are copied in order, so [a, b, c] with b rejected gives allowSkill
		// [a, c].
		String[] allowSkill = new String[list.size()];
		for (int i = 0; i < list.size(); i++) {
			allowSkill[i] = list.get(i);
		}
		double initialHealth = fc.getDouble("initialHelath");
		double initialMagic = fc.getDouble("initalMagic");

		double initialPAttack = fc.getDouble("initalPAttack");
		double initialMAttack = fc.getDouble("initalMAttack");
		double initialPDefense = fc.getDouble("initalPDefense");
		double initialMDefense = fc.getDouble("initalMDefense");
		double initialSpeed = fc.getDouble("initalSpeed");
		int life = fc.getInt("life");

		MobData md = new MobData(mobName, mythicMob, disgSkin, ma, needPlayerLevel, allowSkill, initialHealth, initialMagic, initialPAttack, initialMAttack, initialPDefense, initialMDefense, initialSpeed, life);
		// Registration happens only after every key is read, and the early return above leaves no
		// partial entry.
		MobData.addMobData(md);
		this.plugin.getLogger()
				.info("读取英灵模板" + md.getMobName() + "成功");
	}
}
