// Stand-in for MythicMobs' BukkitAPIHelper: looks up mobs, tells MythicMobs entities apart and casts skills.
package io.lumine.xikage.mythicmobs.api.bukkit;

import io.lumine.xikage.mythicmobs.MythicMobs;
import io.lumine.xikage.mythicmobs.mobs.ActiveMob;
import io.lumine.xikage.mythicmobs.mobs.MythicMob;
import io.lumine.xikage.mythicmobs.skills.Skill;

import java.util.Optional;

import org.bukkit.entity.Entity;

public class BukkitAPIHelper {
	public MythicMob getMythicMob(String name) {
		return MythicMobs.inst().getMobManager().getMythicMob(name);
	}

	public boolean isMythicMob(Entity entity) {
		return MythicMobs.inst().getMobManager().getActiveMob(entity) != null;
	}

	// runs the skill's lines from the caster, which must be an active MythicMobs mob
	public boolean castSkill(Entity caster, String skillName) {
		ActiveMob am = MythicMobs.inst().getMobManager().getActiveMob(caster);
		Optional<Skill> skill = MythicMobs.inst().getSkillManager().getSkill(skillName);
		if (am == null || !skill.isPresent())
			return false;
		skill.get().execute(am);
		return true;
	}
}
