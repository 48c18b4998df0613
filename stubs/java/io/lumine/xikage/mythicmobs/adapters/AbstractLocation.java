// Stand-in for MythicMobs' AbstractLocation: a point in a wrapped world, kept as a Bukkit location.
package io.lumine.xikage.mythicmobs.adapters;

import org.bukkit.Location;

public class AbstractLocation {
	private final Location location;

	public AbstractLocation(AbstractWorld world, double x, double y, double z) {
		location = new Location(world.getBukkitWorld(), x, y, z, 0);
	}

	public Location getBukkitLocation() {
		return location.clone();
	}
}
