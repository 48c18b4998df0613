// Stand-in for Bukkit's Arrow interface: an arrow with the entity that shot it.
package org.bukkit.entity;

public interface Arrow extends Entity {
	LivingEntity getShooter();
}
