// Stand-in for the Bukkit server: loads a plug-in jar, runs console lines (see README); one world.
// The plug-in manager, services manager and scheduler are this one class.
package org.bukkit;

import com.sk89q.worldguard.bukkit.WorldGuardPlugin;
import com.sk89q.worldguard.protection.flags.DefaultFlag;
import com.sk89q.worldguard.protection.regions.ProtectedRegion;

import java.io.*;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.util.*;

import net.milkbowl.vault.economy.Economy;

import org.bukkit.block.Block;
import org.bukkit.block.Sign;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.SignChangeEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.RegisteredServiceProvider;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

public class Server {
	final World world = new World("world");
	final Map<String, Player> players = new LinkedHashMap<>();
	final Map<UUID, Player> known = new HashMap<>();
	private final Map<String, Double> balances = new HashMap<>();
	private final Map<String, Plugin> plugins = new HashMap<>();
	private final Map<String, JavaPlugin> commands = new HashMap<>();
	private final List<Listener> listeners = new ArrayList<>();
	private final Map<Class<?>, Object> services = new HashMap<>();
	private final TreeMap<Long, List<Runnable>> tasks = new TreeMap<>();
	private final PrintStream out;
	private final File folder;
	private final CommandSender console = new CommandSender("console", null);
	private long tick;
	private Block sign;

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

	/**
	 * The plug-in argument is ignored and nothing is checked, whereas Bukkit ties handlers to the
	 * plug-in and refuses one that is not enabled.
	 */
	public void registerEvents(Listener listener, Plugin plugin) { listeners.add(listener); }

	public <T> RegisteredServiceProvider<T> getRegistration(Class<T> type) {
		Object provider = services.get(type);
		return provider == null ? null : new RegisteredServiceProvider<>(type.cast(provider));
	}

	/**
	 * Returns nothing and ignores the plug-in, whereas Bukkit's scheduler returns a BukkitTask and
	 * refuses a disabled plug-in. Here a task runs only when a wait line moves tick up to its due
	 * tick.
	 */
	public void runTaskLater(Plugin plugin, Runnable task, long delay) {
		tasks.computeIfAbsent(tick + delay, t -> new ArrayList<>()).add(task);
	}

	// Calls each @EventHandler that takes this event; what one throws is printed
	public void fire(Object event) {
		// Unlike Bukkit, handlers run in listener order with no priority or cancellation check,
		// and only public methods are seen. A handler's exception is printed by its cause alone,
		// not logged with a stack trace.
		for (Listener listener : listeners)
			for (Method m : listener.getClass().getMethods())
				if (m.isAnnotationPresent(EventHandler.class) && m.getParameterTypes()[0].isInstance(event))
					try {
						m.invoke(listener, event);
					} catch (ReflectiveOperationException e) {
						print("Could not pass event: " + e.getCause());
					}
	}

	// Runs one console line
	public void line(String line) {
		print("> " + line);
		String[] a = line.trim().split(" +");
		try {
			switch (a[0]) {
			case "join":
				Player p = new Player(a[1], world, new HashSet<>(Arrays.asList(a).subList(3, a.length)));
				players.put(a[1], p);
				known.put(p.getUniqueId(), p);
				balances.put(a[1], Double.valueOf(a[2]));
				break;
			case "region":
				ProtectedRegion region = new ProtectedRegion(a[1]);
				if (a.length > 2)
					region.getOwners().addPlayer(players.get(a[2]).getUniqueId());
				WorldGuardPlugin.inst().getRegionManager(world).addRegion(region);
				break;
			case "quit":
				players.remove(a[1]);
				break;
			case "remove":
				WorldGuardPlugin.inst().getRegionManager(world).getRegions().remove(a[1].toLowerCase());
				break;
			case "sign":
				sign = new Block(Material.SIGN_POST);
				String[] lines = Arrays.copyOf((line.trim().split(" +", 3)[2] + "|||").split("\\|", -1), 4);
				fire(new SignChangeEvent(sign, players.get(a[1]), lines));
				Sign state = sign.getState();
				for (int i = 0; i < 4; i++)
					state.setLine(i, lines[i]);
				state.update();
				print("sign " + String.join("|", state.getLines()));
				break;
			case "click":
				fire(new PlayerInteractEvent(players.get(a[1]), Action.RIGHT_CLICK_BLOCK, sign));
				print("sign " + String.join("|", sign.getState().getLines()));
				break;
			case "wait":
				for (long end = tick + Long.parseLong(a[1]); tick < end;) {
					tick++;
					while (!tasks.isEmpty() && tasks.firstKey() <= tick)
						tasks.pollFirstEntry().getValue().forEach(Runnable::run);
				}
				break;
			case "info":
				for (ProtectedRegion r : WorldGuardPlugin.inst().getRegionManager(world).getRegions().values()) {
					List<String> owners = new ArrayList<>();
					for (UUID id : r.getOwners().getUniqueIds())
						owners.add(Bukkit.getOfflinePlayer(id).getName());
					print("region " + r.getId() + ": owners " + owners + ", pvp " + r.getFlag(DefaultFlag.PVP) + ", priority " + r.getPriority());
				}
				for (String name : players.keySet())
					print("player " + name + ": balance " + balances.get(name));
				break;
			default:
				JavaPlugin plugin = commands.get(a[0]);
				if (plugin == null)
					print("Unknown command: " + a[0]);
				else
					plugin.onCommand(console, new Command(a[0]), a[0], Arrays.copyOfRange(a, 1, a.length));
			}
		} catch (RuntimeException e) {
			print("Error: " + e);
		}
	}

	// Loads the plug-in jar args[0], runs the lines of standard input, disables the plug-in
	public static void main(String[] args) throws Exception {
		File jar = new File(args[0]).getAbsoluteFile();
		Server server = new Server(new PrintStream(new FileOutputStream(FileDescriptor.out), true, "UTF-8"), jar.getParentFile());
		JavaPlugin plugin = server.load(new URLClassLoader(new URL[] {jar.toURI().toURL()}, Server.class.getClassLoader()));
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
		for (String line; (line = in.readLine()) != null;)
			if (!line.trim().isEmpty())
				server.line(line);
		plugin.onDisable();
	}
}
