// Stand-in for CraftBukkit's player: name, level, permissions, inventory and the open menu.
package org.bukkit.craftbukkit.v1_12_R1.entity;

import java.nio.charset.StandardCharsets;
import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;
import org.bukkit.event.entity.EntityDeathEvent;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.PlayerInventory;

/**
 * Keeps player state in plain fields; hasPermission checks only the nodes given to addPermission,
 * unlike Bukkit, which also counts operators and defaults.
 */
public class CraftPlayer extends CraftEntity.Living implements Player {
	private final String name;
	private int level;
	private final Set<String> permissions = new HashSet<>();
	private final PlayerInventory inventory = new PlayerInventory();
	private Inventory open;

	public CraftPlayer(String name, Location loc) {
		super(EntityType.PLAYER, loc, UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8)));
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public void sendMessage(String msg) {
		Bukkit.getServer().print("[" + name + "] " + ChatColor.stripColor(msg));
	}

	public int getLevel() {
		return level;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public void addPermission(String node) {
		permissions.add(node);
	}

	public boolean hasPermission(String node) {
		return permissions.contains(node);
	}

	public PlayerInventory getInventory() {
		return inventory;
	}

	// opening a menu closes the one open before, as on a server
	public void openInventory(Inventory inv) {
		closeInventory();
		open = inv;
	}

	public Inventory getOpenInventory() {
		return open;
	}

	public void closeInventory() {
		Inventory inv = open;
		open = null;
		if (inv != null)
			Bukkit.getPluginManager().callEvent(new InventoryCloseEvent(this, inv));
	}

	public void rejoin(Location loc) {
		dead = false;
		location = loc.clone();
		setHealth(getMaxHealth());
	}

	// a player who dies comes back with full health
	@Override
	protected void die() {
		// Unlike the server, a dying player stays in the world and is healed at once.
		Bukkit.getPluginManager().callEvent(new EntityDeathEvent(this));
		setHealth(getMaxHealth());
		Bukkit.getServer().print(name + " died and respawned");
	}

	@Override
	public String toString() {
		return name;
	}
}
