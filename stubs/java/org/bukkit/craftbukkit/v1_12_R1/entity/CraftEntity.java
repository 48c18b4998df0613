// Stand-in for CraftBukkit's entities: a base entity and the kinds of the stand-in world, nested below.
package org.bukkit.craftbukkit.v1_12_R1.entity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.server.v1_12_R1.EntityInsentient;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.entity.Arrow;
import org.bukkit.entity.Creature;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Item;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Monster;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.entity.EntityDamageEvent.DamageCause;
import org.bukkit.event.entity.EntityDeathEvent;
import org.bukkit.inventory.EntityEquipment;
import org.bukkit.inventory.ItemStack;
import org.bukkit.metadata.MetadataValue;
import org.bukkit.plugin.Plugin;

/**
 * Entities are plain Java objects with their own id counter and fields, not wrappers around server
 * entities as in CraftBukkit.
 */
public class CraftEntity implements Entity {
	private static int nextId = 1;
	private final int id = nextId++;
	private final UUID uuid;
	private final EntityType type;
	protected Location location;
	protected boolean dead;
	private String customName;
	private final Map<String, List<MetadataValue>> metadata = new HashMap<>();

	public CraftEntity(EntityType type, Location loc, UUID uuid) {
		this.type = type;
		this.location = loc.clone();
		this.uuid = uuid;
	}

	// the NMS handle: the mob's navigation moves it
	public Object getHandle() {
		// A new handle is built on every call, unlike CraftBukkit, which returns the one server
		// entity the wrapper holds.
		return new EntityInsentient(this);
	}

	public int getEntityId() {
		return id;
	}

	public UUID getUniqueId() {
		return uuid;
	}

	public EntityType getType() {
		return type;
	}

	public Location getLocation() {
		return location.clone();
	}

	public World getWorld() {
		return location.getWorld();
	}

	public boolean teleport(Location loc) {
		location = loc.clone();
		return true;
	}

	public void remove() {
		dead = true;
		getWorld().removeEntity(this);
	}

	public boolean isDead() {
		return dead;
	}

	public List<Entity> getNearbyEntities(double x, double y, double z) {
		List<Entity> list = new ArrayList<>();
		for (Entity e : getWorld().getEntities()) {
			Location l = e.getLocation();
			if (e != this && Math.abs(l.getX() - location.getX()) <= x && Math.abs(l.getY() - location.getY()) <= y
					&& Math.abs(l.getZ() - location.getZ()) <= z)
				list.add(e);
		}
		return list;
	}

	public String getCustomName() {
		return customName;
	}

	public void setCustomName(String name) {
		customName = name;
	}

	/**
	 * The flag is ignored here, unlike CraftBukkit, which sets it on the entity.
	 */
	public void setCustomNameVisible(boolean visible) {
	}

	public void setMetadata(String key, MetadataValue value) {
		// Each call adds another value, unlike Bukkit, which replaces the value the same plugin
		// set before under that key.
		metadata.computeIfAbsent(key, k -> new ArrayList<>()).add(value);
	}

	public List<MetadataValue> getMetadata(String key) {
		return metadata.getOrDefault(key, new ArrayList<>());
	}

	public boolean hasMetadata(String key) {
		return !getMetadata(key).isEmpty();
	}

	public void removeMetadata(String key, Plugin plugin) {
		getMetadata(key).removeIf(v -> v.getOwningPlugin() == plugin);
	}

	@Override
	public String toString() {
		return "#" + id + " " + type + (customName == null ? "" : " \"" + ChatColor.stripColor(customName) + "\"");
	}

	public static class Living extends CraftEntity implements LivingEntity {
		private double health = 20, maxHealth = 20;
		private final EntityEquipment equipment = new EntityEquipment();

		public Living(EntityType type, Location loc, UUID uuid) {
			super(type, loc, uuid);
		}

		public double getHealth() {
			return health;
		}

		public void setHealth(double health) {
			// Out-of-range health is clamped here, unlike CraftBukkit, which throws
			// IllegalArgumentException.
			this.health = Math.max(0, Math.min(maxHealth, health));
		}

		public double getMaxHealth() {
			return maxHealth;
		}

		public void setMaxHealth(double maxHealth) {
			this.maxHealth = maxHealth;
			health = Math.min(health, maxHealth);
		}

		public void damage(double amount, Entity source) {
			hurt(amount, source, DamageCause.ENTITY_ATTACK);
		}

		// the server's damage: the event first, then the health, then death
		public void hurt(double amount, Entity damager, DamageCause cause) {
			if (dead)
				return;
			EntityDamageEvent e = damager == null ? new EntityDamageEvent(this, cause, amount)
					: new EntityDamageByEntityEvent(damager, this, cause, amount);
			Bukkit.getPluginManager().callEvent(e);
			if (e.isCancelled()) {
				Bukkit.getServer().print(this + " was not hurt (" + cause + " cancelled)");
				return;
			}
			health = Math.max(0, health - e.getDamage());
			Bukkit.getServer().print(this + " took " + e.getDamage() + " " + cause + " damage, health " + health + "/" + maxHealth);
			if (health <= 0)
				die();
		}

		protected void die() {
			dead = true;
			Bukkit.getPluginManager().callEvent(new EntityDeathEvent(this));
			remove();
			Bukkit.getServer().print(this + " died");
		}

		public EntityEquipment getEquipment() {
			return equipment;
		}

		public void setRemoveWhenFarAway(boolean remove) {
		}
	}

	public static class Mob extends Living implements Creature {
		private LivingEntity target;

		public Mob(EntityType type, Location loc) {
			super(type, loc, UUID.randomUUID());
		}

		public void setTarget(LivingEntity target) {
			this.target = target;
		}

		public LivingEntity getTarget() {
			return target;
		}
	}

	public static class Hostile extends Mob implements Monster {
		public Hostile(EntityType type, Location loc) {
			super(type, loc);
		}
	}

	public static class Dropped extends CraftEntity implements Item {
		private final ItemStack item;

		public Dropped(Location loc, ItemStack item) {
			super(EntityType.DROPPED_ITEM, loc, UUID.randomUUID());
			this.item = item;
		}

		public ItemStack getItemStack() {
			return item;
		}
	}

	public static class Shot extends CraftEntity implements Arrow {
		private final LivingEntity shooter;

		public Shot(LivingEntity shooter) {
			super(EntityType.ARROW, shooter.getLocation(), UUID.randomUUID());
			this.shooter = shooter;
		}

		public LivingEntity getShooter() {
			return shooter;
		}
	}
}
