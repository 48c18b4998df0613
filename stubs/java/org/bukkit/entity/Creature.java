// Stand-in for Bukkit's Creature interface: a mob with a target.
package org.bukkit.entity;

public interface Creature extends LivingEntity {
	void setTarget(LivingEntity target);

	LivingEntity getTarget();
}
