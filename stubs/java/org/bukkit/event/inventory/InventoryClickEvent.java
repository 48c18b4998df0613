// Stand-in for Bukkit's InventoryClickEvent: a click on a slot of the open menu or of the player's inventory.
package org.bukkit.event.inventory;

import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

public class InventoryClickEvent extends Event {
	private final Player who;
	private final Inventory inventory, clicked;
	private final int slot;

	public InventoryClickEvent(Player who, Inventory inventory, Inventory clicked, int slot) {
		this.who = who;
		this.inventory = inventory;
		this.clicked = clicked;
		this.slot = slot;
	}

	public Player getWhoClicked() {
		return who;
	}

	public Inventory getInventory() {
		return inventory;
	}

	public Inventory getClickedInventory() {
		return clicked;
	}

	public int getSlot() {
		return slot;
	}

	public ItemStack getCurrentItem() {
		return clicked.getItem(slot);
	}
}
