/* Stand-in for the Bukkit 1.7 API type of this name (not Bukkit itself): only what Battlefield calls. */
package org.bukkit.plugin.java;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.bukkit.Server;
import org.bukkit.command.Command;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.craftbukkit.v1_7_R4.CraftServer;
import org.bukkit.plugin.Plugin;

/** A plug-in's main class; the stand-in server calls init before onEnable. */
public abstract class JavaPlugin implements Plugin {
	private String name;
	private Server server;
	private File dataFolder;
	private ClassLoader loader;
	private Logger logger;
	private YamlConfiguration config;
	private boolean enabled;
	private final Map<String, Command> commands = new HashMap<String, Command>();

	public final void init(String name, Server server, File dataFolder, ClassLoader loader) {
		this.name = name;
		this.server = server;
		this.dataFolder = dataFolder;
		this.loader = loader;
		logger = Logger.getLogger("plugin." + name);
		logger.setUseParentHandlers(false);
		for (Handler h : logger.getHandlers())
			logger.removeHandler(h);
		logger.addHandler(new Handler() {
			public void publish(LogRecord r) {
				CraftServer.print("[" + JavaPlugin.this.name + "] " + r.getLevel() + " " + r.getMessage());
				if (r.getThrown() != null)
					CraftServer.printTrace(r.getThrown());
			}

			public void flush() {
			}

			public void close() {
			}
		});
	}

	public void addCommand(String name, String usage) {
		commands.put(name.toLowerCase(), new Command(name, usage, this));
	}

	/**
	 * Only stores the flag; Bukkit's setEnabled also runs onEnable or onDisable when the state
	 * changes.
	 */
	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public boolean isEnabled() {
		return enabled;
	}

	public void onEnable() {
	}

	public void onDisable() {
	}

	public String getName() {
		return name;
	}

	public Server getServer() {
		return server;
	}

	public File getDataFolder() {
		return dataFolder;
	}

	public Logger getLogger() {
		return logger;
	}

	/**
	 * Looks only in the map that addCommand fills, not in plugin.yml as Bukkit does; a name that
	 * was never added gives null.
	 */
	public Command getCommand(String name) {
		return commands.get(name.toLowerCase());
	}

	public InputStream getResource(String file) {
		return loader.getResourceAsStream(file);
	}

	/** The config.yml of the data folder, over the jar's config.yml as defaults. */
	public FileConfiguration getConfig() {
		if (config == null)
			reloadConfig();
		return config;
	}

	public void reloadConfig() {
		config = YamlConfiguration.loadConfiguration(new File(dataFolder, "config.yml"));
		InputStream in = getResource("config.yml");
		if (in != null)
			config.setDefaults(YamlConfiguration.loadConfiguration(in));
	}

	public void saveConfig() {
		try {
			getConfig().save(new File(dataFolder, "config.yml"));
		} catch (IOException e) {
			logger.severe("Could not save config.yml: " + e);
		}
	}

	public void saveDefaultConfig() {
		if (!new File(dataFolder, "config.yml").exists())
			saveResource("config.yml", false);
	}

	public void saveResource(String path, boolean replace) {
		File out = new File(dataFolder, path);
		// Returns silently here; Bukkit logs a warning that the file already exists.
		if (out.exists() && !replace)
			return;
		InputStream in = getResource(path);
		if (in == null)
			throw new IllegalArgumentException("The embedded resource '" + path + "' cannot be found");
		out.getParentFile().mkdirs();
		try (InputStream i = in; OutputStream o = new FileOutputStream(out)) {
			byte[] buf = new byte[8192];
			for (int n; (n = i.read(buf)) > 0;)
				o.write(buf, 0, n);
		} catch (IOException e) {
			logger.severe("Could not save " + path + ": " + e);
		}
	}
}
