// Stand-in for Bukkit's static server facade: every call goes to the one stand-in CraftServer.
package org.bukkit;

import java.util.Collection;
import java.util.UUID;
import java.util.logging.Logger;

import org.bukkit.craftbukkit.v1_12_R1.CraftServer;
import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginManager;
import org.bukkit.scheduler.BukkitScheduler;

public final class Bukkit {
	private static CraftServer server;

	public static void setServer(CraftServer s) {
		server = s;
	}

	public static CraftServer getServer() {
		return server;
	}

	public static PluginManager getPluginManager() {
		return server.pluginManager;
	}

	public static BukkitScheduler getScheduler() {
		return server.scheduler;
	}

	public static Logger getLogger() {
		return server.logger;
	}

	public static Collection<? extends Player> getOnlinePlayers() {
		return server.online;
	}

	public static Player getPlayer(UUID uuid) {
		for (Player p : server.online)
			if (p.getUniqueId().equals(uuid))
				return p;
		return null;
	}

	public static World getWorld(String name) {
		// Only the server's single world is found by name; Bukkit searches every loaded world.
		return server.world.getName().equals(name) ? server.world : null;
	}
}
