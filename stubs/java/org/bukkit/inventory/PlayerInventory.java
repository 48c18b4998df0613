// Stand-in for Bukkit's PlayerInventory: 36 slots and the one held in hand.
package org.bukkit.inventory;

public class PlayerInventory extends Inventory {
	private int held;

	public PlayerInventory() {
		super(36, "Inventory");
	}

	public void setHeldItemSlot(int slot) {
		getItem(slot);
		held = slot;
	}

	public ItemStack getItemInHand() {
		return getItem(held);
	}
}
