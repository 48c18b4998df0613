// Stand-in for Bukkit's Player interface.
package org.bukkit.entity;

import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.PlayerInventory;

public interface Player extends LivingEntity {
	String getName();

	void sendMessage(String msg);

	int getLevel();

	void setLevel(int level);

	boolean hasPermission(String node);

	PlayerInventory getInventory();

	void openInventory(Inventory inv);

	Inventory getOpenInventory();

	void closeInventory();
}
