// Stand-in for the WorldGuard plug-in: regions in memory.
package com.sk89q.worldguard.bukkit;

import com.sk89q.worldguard.protection.managers.RegionManager;

import java.util.HashMap;
import java.util.Map;

import org.bukkit.World;
import org.bukkit.plugin.java.JavaPlugin;

public class WorldGuardPlugin extends JavaPlugin {
	private static WorldGuardPlugin inst;
	private final Map<World, RegionManager> managers = new HashMap<>();

	public WorldGuardPlugin() { inst = this; }

	public static WorldGuardPlugin inst() { return inst; }

	public RegionManager getRegionManager(World world) {
		return managers.computeIfAbsent(world, w -> new RegionManager());
	}
}
