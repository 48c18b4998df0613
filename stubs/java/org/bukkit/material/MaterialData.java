// Stand-in for Bukkit's MaterialData: an item type id with its data value.
package org.bukkit.material;

import org.bukkit.Material;

public class MaterialData {
	private final int type;
	private final byte data;

	public MaterialData(int type, byte data) {
		this.type = type;
		this.data = data;
	}

	public MaterialData(int type) {
		this(type, (byte) 0);
	}

	public MaterialData(Material type, byte data) {
		this(type.getId(), data);
	}

	public MaterialData(Material type) {
		this(type.getId(), (byte) 0);
	}

	public int getItemTypeId() {
		return type;
	}

	public byte getData() {
		return data;
	}
}
