// Stand-in for Bukkit's Location: a point with yaw in the stand-in world.
package org.bukkit;

public class Location implements Cloneable {
	private final World world;
	private double x, y, z;
	private float yaw;

	public Location(World world, double x, double y, double z, float yaw) {
		this.world = world;
		this.x = x;
		this.y = y;
		this.z = z;
		this.yaw = yaw;
	}

	public World getWorld() {
		return world;
	}

	public double getX() {
		return x;
	}

	public double getY() {
		return y;
	}

	public double getZ() {
		return z;
	}

	public float getYaw() {
		return yaw;
	}

	public void setX(double x) {
		this.x = x;
	}

	public void setZ(double z) {
		this.z = z;
	}

	public double distance(Location o) {
		// Worlds are ignored here; Bukkit's distance throws IllegalArgumentException for locations
		// in different worlds.
		return Math.sqrt((x - o.x) * (x - o.x) + (y - o.y) * (y - o.y) + (z - o.z) * (z - o.z));
	}

	@Override
	public Location clone() {
		return new Location(world, x, y, z, yaw);
	}

	@Override
	public String toString() {
		return String.format("%.1f,%.1f,%.1f", x, y, z);
	}
}
