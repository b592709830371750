// Stand-in for WorldGuard's RegionManager: regions by id.
package com.sk89q.worldguard.protection.managers;

import com.sk89q.worldguard.protection.regions.ProtectedRegion;

import java.util.LinkedHashMap;
import java.util.Map;

public class RegionManager {
	private final Map<String, ProtectedRegion> regions = new LinkedHashMap<>();

	public void addRegion(ProtectedRegion region) { regions.put(region.getId(), region); }

	public ProtectedRegion getRegion(String id) { return regions.get(id.toLowerCase()); }

	/**
	 * Live and modifiable here, unlike WorldGuard's unmodifiable map.
	 */
	public Map<String, ProtectedRegion> getRegions() { return regions; }
}
