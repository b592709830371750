// Stand-in for Bukkit's JavaPlugin: a plug-in with its data folder, log and config.yml.
package org.bukkit.plugin.java;

import java.io.*;
import java.nio.file.Files;
import java.util.logging.*;

import org.bukkit.Server;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.plugin.Plugin;

public abstract class JavaPlugin implements Plugin {
	private final Logger logger = Logger.getAnonymousLogger();
	private Server server;
	private File configFile;
	private FileConfiguration config;

	// Called by the server once it has created the plug-in
	public void init(Server server, String name, File dataFolder) {
		this.server = server;
		configFile = new File(dataFolder, "config.yml");
		logger.setUseParentHandlers(false);
		logger.addHandler(new Handler() {
			// Prints only the message and drops the level and any thrown exception, which Bukkit's
			// plug-in logger would show.
			public void publish(LogRecord record) { server.print("[" + name + "] " + record.getMessage()); }
			public void flush() {}
			public void close() {}
		});
	}

	public Server getServer() { return server; }

	public Logger getLogger() { return logger; }

	public void onEnable() {}

	public void onDisable() {}

	public boolean onCommand(CommandSender sender, Command command, String label, String[] args) { return false; }

	public FileConfiguration getConfig() {
		if (config == null)
			reloadConfig();
		return config;
	}

	// config.yml over the one inside the plug-in
	public void reloadConfig() {
		config = new FileConfiguration(configFile, getClass().getClassLoader().getResource("config.yml"));
	}

	/**
	 * A failed write throws UncheckedIOException here, whereas Bukkit logs it and carries on.
	 */
	public void saveConfig() { getConfig().save(); }

	public void saveDefaultConfig() {
		if (!configFile.exists())
			try (InputStream in = getClass().getClassLoader().getResourceAsStream("config.yml")) {
				configFile.getParentFile().mkdirs();
				Files.copy(in, configFile.toPath());
			} catch (IOException e) {
				throw new UncheckedIOException(e);
			}
	}
}
