// Stand-in for MythicMobs' AbstractWorld: a wrapped Bukkit world.
package io.lumine.xikage.mythicmobs.adapters;

import org.bukkit.World;

public class AbstractWorld {
	private final World world;

	public AbstractWorld(World world) {
		this.world = world;
	}

	public World getBukkitWorld() {
		return world;
	}
}
