// Stand-in for Bukkit's World: one world holding the entities, with a PVP flag.
package org.bukkit;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.craftbukkit.v1_12_R1.entity.CraftEntity;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Item;
import org.bukkit.inventory.ItemStack;

public class World {
	private final String name;
	private boolean pvp = true;
	private final List<Entity> entities = new ArrayList<>();

	public World(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public boolean getPVP() {
		return pvp;
	}

	public void setPVP(boolean pvp) {
		this.pvp = pvp;
	}

	public List<Entity> getEntities() {
		return new ArrayList<>(entities);
	}

	public void addEntity(Entity e) {
		entities.add(e);
	}

	public void removeEntity(Entity e) {
		entities.remove(e);
	}

	/**
	 * No spawn event fires here, unlike CraftBukkit, which raises CreatureSpawnEvent for a spawned
	 * creature.
	 */
	public Entity spawnEntity(Location loc, EntityType type) {
		CraftEntity e = type.isMonster() ? new CraftEntity.Hostile(type, loc) : new CraftEntity.Mob(type, loc);
		entities.add(e);
		return e;
	}

	public Item dropItem(Location loc, ItemStack item) {
		CraftEntity.Dropped e = new CraftEntity.Dropped(loc, item);
		entities.add(e);
		return e;
	}
}
