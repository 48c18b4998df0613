// Stand-in for a MythicMobs active mob: its entity, owner, faction, dead flag and threat table.
package io.lumine.xikage.mythicmobs.mobs;

import io.lumine.xikage.mythicmobs.adapters.AbstractEntity;
import io.lumine.xikage.mythicmobs.adapters.bukkit.BukkitAdapter;

import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.bukkit.entity.LivingEntity;

public class ActiveMob {
	private final MythicMob type;
	private final LivingEntity entity;
	private final ThreatTable threatTable = new ThreatTable();
	private boolean dead;
	private String faction;
	private UUID owner;

	public ActiveMob(MythicMob type, LivingEntity entity) {
		this.type = type;
		this.entity = entity;
	}

	public MythicMob getType() {
		return type;
	}

	public AbstractEntity getEntity() {
		return BukkitAdapter.adapt(entity);
	}

	public LivingEntity getLivingEntity() {
		return entity;
	}

	public boolean isDead() {
		return dead;
	}

	public void setDead() {
		dead = true;
	}

	public void setFaction(String faction) {
		this.faction = faction;
	}

	public void setOwner(UUID owner) {
		this.owner = owner;
	}

	/**
	 * Always true in this stub; in MythicMobs a mob has a threat table only when its options
	 * enable one.
	 */
	public boolean hasThreatTable() {
		return true;
	}

	public ThreatTable getThreatTable() {
		return threatTable;
	}

	// entity to threat; dead entities drop out
	public class ThreatTable {
		private final Map<AbstractEntity, Double> threat = new LinkedHashMap<>();

		private Map<AbstractEntity, Double> live() {
			threat.keySet().removeIf(e -> e.getBukkitEntity().isDead());
			return threat;
		}

		public void threatGain(AbstractEntity entity, double amount) {
			live().merge(entity, amount, Double::sum);
		}

		public Set<AbstractEntity> getAllThreatTargets() {
			return new HashSet<>(live().keySet());
		}

		public int size() {
			return live().size();
		}

		public boolean inCombat() {
			return !live().isEmpty();
		}

		public AbstractEntity getTopThreatHolder() {
			AbstractEntity top = null;
			for (Map.Entry<AbstractEntity, Double> e : live().entrySet())
				if (top == null || e.getValue() > threat.get(top))
					top = e.getKey();
			return top;
		}

		public void clearTarget() {
			live().remove(getTopThreatHolder());
		}

		public void dropCombat() {
			threat.clear();
		}
	}
}
