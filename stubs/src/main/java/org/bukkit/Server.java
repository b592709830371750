// Stand-in for the Bukkit server, the host that loads plug-ins: one world and its players; the
// plug-in manager, services manager and scheduler are this one class.
package org.bukkit;

import com.sk89q.worldguard.bukkit.WorldGuardPlugin;

import java.io.File;
import java.io.PrintStream;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import net.milkbowl.vault.economy.Economy;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.RegisteredServiceProvider;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

public class Server {
	final World world = new World("world");
	final Map<String, Player> players = new LinkedHashMap<>();
	private final Map<String, Double> balances = new HashMap<>();
	private final Map<String, Plugin> plugins = new HashMap<>();
	private final Map<String, JavaPlugin> commands = new HashMap<>();
	private final List<Listener> listeners = new ArrayList<>();
	private final Map<Class<?>, Object> services = new HashMap<>();
	private final TreeMap<Long, List<Runnable>> tasks = new TreeMap<>();
	private final PrintStream out;
	private final File folder;
	private long tick;

	// Plug-ins keep their data in folder; WorldGuard and Vault are enabled first
	public Server(PrintStream out, File folder) {
		this.out = out;
		this.folder = folder;
		Bukkit.server = this;
		enable("WorldGuard", new WorldGuardPlugin());
		enable("Vault", new JavaPlugin() {});
		// The stand-in for an economy plug-in: balances in memory
		services.put(Economy.class, new Economy() {
			public double getBalance(Player player) { return balances.getOrDefault(player.getName(), 0.0); }
			public void withdrawPlayer(Player player, double amount) { balances.merge(player.getName(), -amount, Double::sum); }
		});
	}

	private void enable(String name, JavaPlugin plugin) {
		plugin.init(this, name, new File(folder, name));
		plugins.put(name, plugin);
		plugin.onEnable();
	}

	// Creates and enables the plug-in whose plugin.yml the loader holds
	@SuppressWarnings("unchecked")
	public JavaPlugin load(ClassLoader loader) throws ReflectiveOperationException {
		Map<String, Object> yml = new Yaml().load(loader.getResourceAsStream("plugin.yml"));
		JavaPlugin plugin = (JavaPlugin) Class.forName((String) yml.get("main"), true, loader).newInstance();
		for (String label : ((Map<String, Object>) yml.get("commands")).keySet())
			commands.put(label, plugin);
		enable((String) yml.get("name"), plugin);
		return plugin;
	}

	public void print(String line) { out.println(line); }

	public Server getPluginManager() { return this; }

	public Server getServicesManager() { return this; }

	public Server getScheduler() { return this; }

	public Plugin getPlugin(String name) { return plugins.get(name); }

	public void registerEvents(Listener listener, Plugin plugin) { listeners.add(listener); }

	public <T> RegisteredServiceProvider<T> getRegistration(Class<T> type) {
		Object provider = services.get(type);
		return provider == null ? null : new RegisteredServiceProvider<>(type.cast(provider));
	}

	public void runTaskLater(Plugin plugin, Runnable task, long delay) {
		tasks.computeIfAbsent(tick + delay, t -> new ArrayList<>()).add(task);
	}

	// Calls each @EventHandler that takes this event; what one throws is printed
	public void fire(Object event) {
		for (Listener listener : listeners)
			for (Method m : listener.getClass().getMethods())
				if (m.isAnnotationPresent(EventHandler.class) && m.getParameterTypes()[0].isInstance(event))
					try {
						m.invoke(listener, event);
					} catch (ReflectiveOperationException e) {
						print("Could not pass " + event.getClass().getSimpleName() + ": " + e.getCause());
					}
	}
}
