// Stand-in for Bukkit's JavaPlugin: name, logger, data folder and the defaults in the jar.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.logging.Logger;

import org.bukkit.Bukkit;
import org.bukkit.plugin.Plugin;

/**
 * Holds the name, data folder and logger that init sets before onEnable.
 */
public abstract class JavaPlugin implements Plugin {
	private String name;
	private File dataFolder;
	private Logger logger;

	// called by the server before onEnable
	public final void init(String name, File dataFolder) {
		this.name = name;
		this.dataFolder = dataFolder;
		logger = Bukkit.getServer().createLogger(name);
	}

	public String getName() {
		return name;
	}

	public Logger getLogger() {
		return logger;
	}

	public File getDataFolder() {
		return dataFolder;
	}

	public void saveResource(String path, boolean replace) {
		File out = new File(dataFolder, path);
		if (out.exists() && !replace)
			return;
		try (InputStream in = getClass().getClassLoader().getResourceAsStream(path)) {
			if (in == null)
				throw new IllegalArgumentException("The embedded resource '" + path + "' cannot be found");
			out.getParentFile().mkdirs();
			// Unlike Bukkit, replace cannot overwrite an existing file here.
			Files.copy(in, out.toPath());
		} catch (IOException e) {
			logger.severe("Could not save " + out + ": " + e);
		}
	}

	public void onEnable() {
	}

	public void onDisable() {
	}
}
