// Stand-in for Bukkit's ItemStack: type id, data, amount and a copied ItemMeta.
package org.bukkit.inventory;

import java.util.Objects;

import org.bukkit.Material;
import org.bukkit.inventory.meta.BookMeta;
import org.bukkit.inventory.meta.ItemMeta;

/**
 * Stores type id, data, amount and a meta copied on every get and set; air still gets a meta,
 * unlike Bukkit, which gives null.
 */
public class ItemStack implements Cloneable {
	private int type;
	private short data;
	private int amount;
	private ItemMeta meta;

	public ItemStack(int type, int amount, short data) {
		this.type = type;
		this.amount = amount;
		this.data = data;
		meta = type == Material.WRITTEN_BOOK.getId() ? new BookMeta() : new ItemMeta();
	}

	public ItemStack(Material type) {
		this(type.getId(), 1, (short) 0);
	}

	public Material getType() {
		return Material.getMaterial(type);
	}

	public int getTypeId() {
		return type;
	}

	public short getDurability() {
		return data;
	}

	public int getAmount() {
		return amount;
	}

	public void setAmount(int amount) {
		this.amount = amount;
	}

	public ItemMeta getItemMeta() {
		return meta.clone();
	}

	public boolean setItemMeta(ItemMeta meta) {
		this.meta = meta.clone();
		return true;
	}

	public boolean isSimilar(ItemStack o) {
		return o != null && type == o.type && data == o.data && meta.equals(o.meta);
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof ItemStack && isSimilar((ItemStack) o) && amount == ((ItemStack) o).amount;
	}

	@Override
	public int hashCode() {
		return Objects.hash(type, data, amount, meta);
	}

	@Override
	public ItemStack clone() {
		try {
			ItemStack c = (ItemStack) super.clone();
			c.meta = meta.clone();
			return c;
		} catch (CloneNotSupportedException e) {
			throw new AssertionError(e);
		}
	}
}
