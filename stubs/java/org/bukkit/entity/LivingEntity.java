// Stand-in for Bukkit's LivingEntity interface.
package org.bukkit.entity;

import org.bukkit.inventory.EntityEquipment;

public interface LivingEntity extends Entity {
	double getHealth();

	void setHealth(double health);

	double getMaxHealth();

	void setMaxHealth(double health);

	void damage(double amount, Entity source);

	EntityEquipment getEquipment();

	void setRemoveWhenFarAway(boolean remove);
}
