// Stand-in for a MythicMobs skill: mechanic lines run from the caster at its target; knows damage{amount=N} and heal{amount=N}.
package io.lumine.xikage.mythicmobs.skills;

import io.lumine.xikage.mythicmobs.mobs.ActiveMob;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.bukkit.Bukkit;
import org.bukkit.entity.Creature;
import org.bukkit.entity.Entity;
import org.bukkit.entity.LivingEntity;

public class Skill {
	private static final Pattern MECHANIC = Pattern.compile("(\\w+)\\{amount=([0-9.]+)}");
	private final String name;
	private final List<String> lines;

	public Skill(String name, List<String> lines) {
		this.name = name;
		this.lines = lines;
	}

	public String getInternalName() {
		return name;
	}

	// the target is the creature's target, else the top of its threat table
	public void execute(ActiveMob caster) {
		LivingEntity self = caster.getLivingEntity();
		LivingEntity target = self instanceof Creature ? ((Creature) self).getTarget() : null;
		if (target == null && caster.getThreatTable().inCombat()) {
			Entity top = caster.getThreatTable().getTopThreatHolder().getBukkitEntity();
			target = top instanceof LivingEntity ? (LivingEntity) top : null;
		}
		Bukkit.getLogger().info("[MythicMobs] " + caster.getType().getInternalName() + " casts " + name + (target == null ? "" : " at " + target));
		for (String line : lines) {
			// A line such as damage{amount=5} @target, or any other mechanic, fails the match and
			// is skipped, unlike MythicMobs, which parses targeters and many mechanics.
			Matcher m = MECHANIC.matcher(line.trim());
			if (!m.matches())
				continue;
			double amount = Double.parseDouble(m.group(2));
			if (m.group(1).equals("damage") && target != null)
				target.damage(amount, self);
			else if (m.group(1).equals("heal"))
				self.setHealth(Math.min(self.getMaxHealth(), self.getHealth() + amount));
		}
	}
}
