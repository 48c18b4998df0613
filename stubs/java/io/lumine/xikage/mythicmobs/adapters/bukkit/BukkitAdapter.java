// Stand-in for MythicMobs' BukkitAdapter: wraps Bukkit worlds and entities, unwraps locations.
package io.lumine.xikage.mythicmobs.adapters.bukkit;

import io.lumine.xikage.mythicmobs.adapters.AbstractEntity;
import io.lumine.xikage.mythicmobs.adapters.AbstractLocation;
import io.lumine.xikage.mythicmobs.adapters.AbstractWorld;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.entity.Entity;

public class BukkitAdapter {
	public static AbstractWorld adapt(World world) {
		return new AbstractWorld(world);
	}

	public static AbstractEntity adapt(Entity entity) {
		return new AbstractEntity(entity);
	}

	public static Location adapt(AbstractLocation loc) {
		return loc.getBukkitLocation();
	}
}
