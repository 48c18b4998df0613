// Stand-in for CS-CoreLib's CustomItem: an item stack with a display name and lore.
package me.mrCookieSlime.CSCoreLibPlugin.general.Inventory.Item;

import java.util.Arrays;

import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.material.MaterialData;

public class CustomItem extends ItemStack {
	public CustomItem(MaterialData data, String name, String... lore) {
		super(data.getItemTypeId(), 1, data.getData());
		ItemMeta meta = getItemMeta();
		meta.setDisplayName(name);
		meta.setLore(Arrays.asList(lore));
		setItemMeta(meta);
	}
}
