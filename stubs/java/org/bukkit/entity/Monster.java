// Stand-in for Bukkit's Monster interface: a hostile creature.
package org.bukkit.entity;

public interface Monster extends Creature {
}
