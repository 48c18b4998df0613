// Stand-in for the NMS mob handle: its navigation moves the mob straight to the point it is given.
package net.minecraft.server.v1_12_R1;

import org.bukkit.Location;
import org.bukkit.entity.Entity;

public class EntityInsentient {
	private final Entity entity;

	public EntityInsentient(Entity entity) {
		this.entity = entity;
	}

	public Navigation getNavigation() {
		return new Navigation();
	}

	public class Navigation {
		public boolean a(double x, double y, double z, double speed) {
			Location l = entity.getLocation();
			return entity.teleport(new Location(l.getWorld(), x, y, z, l.getYaw()));
		}
	}
}
