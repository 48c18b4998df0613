// Stand-in for Bukkit's EntityEquipment: armour, the item in hand, and their drop chances.
package org.bukkit.inventory;

/**
 * Keeps its own arrays, whereas Bukkit's EntityEquipment is an interface backed by the entity's
 * actual gear.
 */
public class EntityEquipment {
	// 0 helmet, 1 chestplate, 2 leggings, 3 boots, 4 hand
	private final ItemStack[] items = new ItemStack[5];
	private final float[] dropChances = { 0.085f, 0.085f, 0.085f, 0.085f, 0.085f };

	public ItemStack[] getItems() {
		return items.clone();
	}

	public float[] getDropChances() {
		return dropChances.clone();
	}

	public void setHelmet(ItemStack item) {
		items[0] = item;
	}

	public void setChestplate(ItemStack item) {
		items[1] = item;
	}

	public void setLeggings(ItemStack item) {
		items[2] = item;
	}

	public void setBoots(ItemStack item) {
		items[3] = item;
	}

	public void setItemInHand(ItemStack item) {
		items[4] = item;
	}

	public void setHelmetDropChance(float chance) {
		dropChances[0] = chance;
	}

	public void setChestplateDropChance(float chance) {
		dropChances[1] = chance;
	}

	public void setLeggingsDropChance(float chance) {
		dropChances[2] = chance;
	}

	public void setBootsDropChance(float chance) {
		dropChances[3] = chance;
	}

	public void setItemInHandDropChance(float chance) {
		dropChances[4] = chance;
	}
}
