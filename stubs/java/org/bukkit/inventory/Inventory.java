// Stand-in for Bukkit's Inventory: a titled row of slots.
package org.bukkit.inventory;

import java.util.HashMap;

/**
 * Holds items in a plain slot array, with size and title fixed at construction.
 */
public class Inventory {
	private final ItemStack[] items;
	private final String title;

	public Inventory(int size, String title) {
		items = new ItemStack[size];
		this.title = title;
	}

	public String getTitle() {
		return title;
	}

	public int getSize() {
		return items.length;
	}

	public ItemStack getItem(int slot) {
		return items[slot];
	}

	public void setItem(int slot, ItemStack item) {
		items[slot] = item;
	}

	public ItemStack[] getContents() {
		return items.clone();
	}

	// stacks merge with similar ones up to 64, the rest takes free slots; what finds no room is returned
	public HashMap<Integer, ItemStack> addItem(ItemStack... add) {
		HashMap<Integer, ItemStack> left = new HashMap<>();
		for (int n = 0; n < add.length; n++) {
			ItemStack item = add[n].clone();
			for (int i = 0; i < items.length && item.getAmount() > 0; i++) {
				if (items[i] != null && items[i].isSimilar(item)) {
					// Every stack is capped at 64, unlike Bukkit, which uses each item's own
					// maximum stack size, such as 1 for tools.
					int move = Math.max(0, Math.min(item.getAmount(), 64 - items[i].getAmount()));
					items[i].setAmount(items[i].getAmount() + move);
					item.setAmount(item.getAmount() - move);
				}
			}
			for (int i = 0; i < items.length && item.getAmount() > 0; i++) {
				if (items[i] == null) {
					items[i] = item;
					item = item.clone();
					item.setAmount(0);
				}
			}
			if (item.getAmount() > 0)
				left.put(n, item);
		}
		return left;
	}

	// takes away as many similar items as each stack holds
	public HashMap<Integer, ItemStack> removeItem(ItemStack... remove) {
		HashMap<Integer, ItemStack> left = new HashMap<>();
		for (int n = 0; n < remove.length; n++) {
			ItemStack item = remove[n];
			int amount = item.getAmount();
			for (int i = 0; i < items.length && amount > 0; i++) {
				if (items[i] != null && items[i].isSimilar(item)) {
					int take = Math.min(amount, items[i].getAmount());
					amount -= take;
					if (take == items[i].getAmount())
						items[i] = null;
					else
						items[i].setAmount(items[i].getAmount() - take);
				}
			}
			if (amount > 0) {
				ItemStack rest = item.clone();
				rest.setAmount(amount);
				left.put(n, rest);
			}
		}
		return left;
	}
}
