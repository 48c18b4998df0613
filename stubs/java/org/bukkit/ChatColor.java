// Stand-in for Bukkit's ChatColor: the two colour-code helpers the plug-in calls.
package org.bukkit;

public enum ChatColor {
	;
	public static String stripColor(String s) {
		return s == null ? null : s.replaceAll("§[0-9a-fk-orA-FK-OR]", "");
	}

	public static String translateAlternateColorCodes(char alt, String s) {
		return s.replaceAll(alt + "([0-9a-fk-orA-FK-OR])", "§$1");
	}
}
