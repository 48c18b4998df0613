// Stand-in for MythicMobs' MobManager: the mob types and the active mobs by entity.
package io.lumine.xikage.mythicmobs.mobs;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.bukkit.entity.Entity;

public class MobManager {
	private final Map<String, MythicMob> mobs = new HashMap<>();
	private final Map<UUID, ActiveMob> active = new HashMap<>();

	public void addMythicMob(MythicMob mob) {
		mobs.put(mob.getInternalName(), mob);
	}

	public Set<String> getMobNames() {
		return mobs.keySet();
	}

	public MythicMob getMythicMob(String name) {
		return mobs.get(name);
	}

	public void registerActiveMob(ActiveMob am) {
		active.put(am.getLivingEntity().getUniqueId(), am);
	}

	public void unregisterActiveMob(ActiveMob am) {
		active.remove(am.getLivingEntity().getUniqueId());
	}

	public ActiveMob getActiveMob(Entity entity) {
		return active.get(entity.getUniqueId());
	}
}
