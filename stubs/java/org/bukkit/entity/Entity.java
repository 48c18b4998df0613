// Stand-in for Bukkit's Entity interface: the members the plug-in and the stand-ins call.
package org.bukkit.entity;

import java.util.List;
import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.metadata.MetadataValue;
import org.bukkit.plugin.Plugin;

public interface Entity {
	int getEntityId();

	UUID getUniqueId();

	EntityType getType();

	Location getLocation();

	World getWorld();

	boolean teleport(Location loc);

	void remove();

	boolean isDead();

	List<Entity> getNearbyEntities(double x, double y, double z);

	String getCustomName();

	void setCustomName(String name);

	void setCustomNameVisible(boolean visible);

	void setMetadata(String key, MetadataValue value);

	List<MetadataValue> getMetadata(String key);

	boolean hasMetadata(String key);

	void removeMetadata(String key, Plugin plugin);
}
