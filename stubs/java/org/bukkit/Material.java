// Stand-in for Bukkit's Material: the 1.12 item types the plug-in names, with their ids.
package org.bukkit;

public enum Material {
	AIR(0), WORKBENCH(58), STAINED_GLASS_PANE(160), POTION(373), GLASS_BOTTLE(374), MONSTER_EGG(383), WRITTEN_BOOK(387), ENCHANTED_BOOK(403);

	private final int id;

	Material(int id) {
		this.id = id;
	}

	public int getId() {
		return id;
	}

	public static Material getMaterial(int id) {
		for (Material m : values())
			if (m.id == id)
				return m;
		return null;
	}
}
