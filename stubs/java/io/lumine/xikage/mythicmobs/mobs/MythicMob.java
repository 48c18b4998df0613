// Stand-in for a MythicMobs mob type: Type, Display, Health and Damage, any other key answered by getConfig().
package io.lumine.xikage.mythicmobs.mobs;

import io.lumine.xikage.mythicmobs.MythicMobs;
import io.lumine.xikage.mythicmobs.adapters.AbstractLocation;
import io.lumine.xikage.mythicmobs.adapters.bukkit.BukkitAdapter;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.LivingEntity;

public class MythicMob {
	private final String name;
	private final ConfigurationSection config;
	/**
	 * Nothing fills these lists in this stub, so they stay empty, while MythicMobs reads them from
	 * the mob's configuration.
	 */
	private final List<String> aiTargetSelectors = new ArrayList<>();
	private final List<String> aiGoalSelectors = new ArrayList<>();
	private final List<String> drops = new ArrayList<>();
	private final List<String> dropsPerLevel = new ArrayList<>();
	private final List<String> levelModifiers = new ArrayList<>();

	public MythicMob(String name, ConfigurationSection config) {
		this.name = name;
		this.config = config;
	}

	public String getInternalName() {
		return name;
	}

	public String getDisplayName() {
		return config.getString("Display") == null ? name : config.getString("Display");
	}

	public ConfigurationSection getConfig() {
		return config;
	}

	public List<String> getAITargetSelectors() {
		return aiTargetSelectors;
	}

	public List<String> getAIGoalSelectors() {
		return aiGoalSelectors;
	}

	public List<String> getDrops() {
		return drops;
	}

	public List<String> getDropsPerLevel() {
		return dropsPerLevel;
	}

	public List<String> getLevelModifiers() {
		return levelModifiers;
	}

	// puts an entity of the mob's type into the world with its health and name, and registers it
	public ActiveMob spawn(AbstractLocation loc, int level) {
		Location l = BukkitAdapter.adapt(loc);
		// The level argument is ignored here, whereas MythicMobs gives the spawned mob that level.
		LivingEntity le = (LivingEntity) l.getWorld().spawnEntity(l, EntityType.valueOf(config.getString("Type").toUpperCase()));
		if (config.getDouble("Health") > 0) {
			le.setMaxHealth(config.getDouble("Health"));
			le.setHealth(config.getDouble("Health"));
		}
		le.setCustomName(ChatColor.translateAlternateColorCodes('&', getDisplayName()));
		ActiveMob am = new ActiveMob(this, le);
		MythicMobs.inst().getMobManager().registerActiveMob(am);
		return am;
	}
}
