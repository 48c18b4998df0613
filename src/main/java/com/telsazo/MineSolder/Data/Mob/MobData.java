/*
 * Holds one solder template: its mythicMob, disguise skin, aptitude caps, required player level,
 * allowed skills, starting stats and life. Every loaded template sits in one static map keyed by
 * mobName; addMobData fills it, clearData empties it and getMobDataByMobName reads from it.
 * createItem builds the template's spawn egg.
 */
package com.telsazo.MineSolder.Data.Mob;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import lombok.AllArgsConstructor;
import lombok.Data;

import org.bukkit.Material;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

// 英灵模板
@Data
@AllArgsConstructor
public class MobData {
	/**
	 * Shared by all instances; a second template with the same mobName replaces the first.
	 */
	private static Map<String, MobData> mobDataMap = new HashMap<>(); // 已读取的英灵模板
	String mobName; // 英灵类型名称
	String mythicMob; // 英灵生物名称
	String disgSkin; // 伪装玩家皮肤
	MobAttribute mobAttribute; // 资质上限
	int needPlayerLevel; // 需要玩家等级
	String[] allowSkill; // 可获得的技能
	double initialHealth; // 初始生命值
	double initialMagic; // 初始魔法值
	double initialPAttack; // 初始物理攻击
	double initialMAttack; // 初始魔法攻击
	double initialPDefense; // 初始物理防御
	double initialMDefense; // 初始魔法防御
	double initialSpeed; // 初始移动速度
	int life; // 寿命

	public static void addMobData(MobData md) {
		mobDataMap.put(md.getMobName(), md);
	}

	public static void clearData() {
		mobDataMap.clear();
	}

	/**
	 * Returns null for a name never added, or for any name after clearData.
	 */
	public static MobData getMobDataByMobName(String mobName) {
		return mobDataMap.get(mobName);
	}

	// 英灵生成蛋
	public ItemStack createItem() {
		ItemStack item = new ItemStack(Material.MONSTER_EGG);
		ItemMeta meta = item.getItemMeta();
		meta.setDisplayName("§b§l英灵生成蛋");
		List<String> lore = new ArrayList<>();
		// The egg names its template only through this lore line; for mobName wolf it reads
		// 英灵类型:wolf once the colour codes are stripped.
		lore.add("§c§l英灵类型:§e§l" + mobName);
		lore.add("§a右键打开英灵生成界面");
		meta.setLore(lore);
		item.setItemMeta(meta);
		return item;
	}
}
