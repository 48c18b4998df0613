// Stand-in for Bukkit's EntityType: the kinds the stand-in world holds.
package org.bukkit.entity;

public enum EntityType {
	PLAYER(0), DROPPED_ITEM(0), ARROW(0), WOLF(1), PIG(1), COW(1), IRON_GOLEM(1), ZOMBIE(2), SKELETON(2), SPIDER(2), CREEPER(2);

	private final int kind;

	EntityType(int kind) {
		this.kind = kind;
	}

	public boolean isSpawnable() {
		return kind > 0;
	}

	public boolean isMonster() {
		return kind == 2;
	}
}
