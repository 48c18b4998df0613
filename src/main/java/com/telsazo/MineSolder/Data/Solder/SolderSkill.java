/*
 * Holds one soldier skill, named after the MythicMobs skill it casts, with values taken from the
 * template map SkillSettings.I.skills under that name. The name constructor sets level, active
 * flag, cooldown and magic cost, then its setSkillName call adds chance, duration and description.
 * useSkill casts through the plugin's API, spends magic and stamps castTime, which isCooldown then
 * measures against.
 */
package com.telsazo.MineSolder.Data.Solder;

import com.telsazo.MineSolder.Config.SkillSettings;
import com.telsazo.MineSolder.SolderPlugin;

import java.io.Serializable;
import java.util.Map;

import lombok.Data;

// 英灵技能, 名称与MythicMobs技能相同
@Data
public class SolderSkill implements Serializable {
	private static final long serialVersionUID = 1L;
	String skillName; // 技能名称
	int level = -1; // 技能等级
	boolean active; // 是否主动技能
	int cooldown = -1; // 冷却时间(秒)
	double needMagic; // 消耗魔法
	/**
	 * While chance is still -1, canUseSkill never succeeds, since nextInt(100) is never below 0.
	 */
	double chance = -1; // 施放几率(百分比)
	int lastTime; // 持续时间
	String detail; // 技能简介
	/**
	 * Not serialized, so a restored skill has castTime 0 and starts off ready.
	 */
	transient long castTime; // 上次施放的时间

	// 未设置任何属性的技能, 供技能书解析
	public SolderSkill() {
	}

	// 按技能模板生成1级技能, 模板不存在时技能名称为null
	public SolderSkill(String name) {
		Map<String, Object> template = SkillSettings.I.skills.get(name);
		if (template == null) {
			return;
		}
		setSkillName(name);
		level = 1;
		active = Boolean.TRUE.equals(template.get("active"));
		// A missing cooldown or needMagic key throws NullPointerException on unboxing.
		cooldown = ((Number) template.get("cooldown")).intValue();
		needMagic = ((Number) template.get("needMagic")).doubleValue();
	}

	// 技能书不包含的几率,持续时间与简介取自技能模板
	public void setSkillName(String skillName) {
		this.skillName = skillName;
		Map<String, Object> template = SkillSettings.I.skills.get(skillName);
		if (template == null) {
			return;
		}
		chance = ((Number) template.get("chance")).doubleValue();
		lastTime = ((Number) template.get("lastTime")).intValue();
		// A missing detail key becomes the text "null".
		detail = String.valueOf(template.get("detail"));
	}

	public boolean isCooldown() {
		// With cooldown 5, a skill cast at time t stays cooling until t + 5000 ms.
		return System.currentTimeMillis() - castTime < cooldown * 1000L;
	}

	public boolean canUseSkill() {
		return SolderPlugin.rd.nextInt(100) < chance;
	}

	// 从出战的英灵施放MythicMobs技能, 消耗魔法并开始冷却
	public void useSkill(Solder solder) {
		// Returns without spending magic or starting the cooldown.
		if (solder.getActiveMob() == null || solder.getMagic() < needMagic) {
			return;
		}
		SolderPlugin.instance.api.castSkill(solder.getActiveMob().getLivingEntity(), skillName);
		solder.setMagic(solder.getMagic() - needMagic);
		castTime = System.currentTimeMillis();
	}
}
