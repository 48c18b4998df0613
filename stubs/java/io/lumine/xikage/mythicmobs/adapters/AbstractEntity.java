// Stand-in for MythicMobs' AbstractEntity: a wrapped Bukkit entity, equal to any other wrapper of the same entity.
package io.lumine.xikage.mythicmobs.adapters;

import org.bukkit.entity.Entity;
import org.bukkit.entity.LivingEntity;

public class AbstractEntity {
	private final Entity entity;

	public AbstractEntity(Entity entity) {
		this.entity = entity;
	}

	public Entity getBukkitEntity() {
		return entity;
	}

	public void setMaxHealth(double health) {
		((LivingEntity) entity).setMaxHealth(health);
	}

	public void setHealth(double health) {
		((LivingEntity) entity).setHealth(health);
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof AbstractEntity && ((AbstractEntity) o).entity == entity;
	}

	@Override
	public int hashCode() {
		return System.identityHashCode(entity);
	}
}
