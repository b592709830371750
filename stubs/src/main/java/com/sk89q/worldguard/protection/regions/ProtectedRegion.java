// Stand-in for WorldGuard's ProtectedRegion: its owners, flags and priority.
package com.sk89q.worldguard.protection.regions;

import com.sk89q.worldguard.domains.DefaultDomain;
import com.sk89q.worldguard.protection.flags.StateFlag;

import java.util.HashMap;
import java.util.Map;

public class ProtectedRegion {
	private final String id;
	private final DefaultDomain owners = new DefaultDomain();
	private final Map<StateFlag, StateFlag.State> flags = new HashMap<>();
	private int priority;

	/**
	 * Lowercases like WorldGuard, but skips its check that the id is valid.
	 */
	public ProtectedRegion(String id) { this.id = id.toLowerCase(); }

	public String getId() { return id; }

	public DefaultDomain getOwners() { return owners; }

	/**
	 * Counts only owners here; WorldGuard's also counts members.
	 */
	public boolean hasMembersOrOwners() { return !owners.getUniqueIds().isEmpty(); }

	public void setFlag(StateFlag flag, StateFlag.State state) { flags.put(flag, state); }

	public StateFlag.State getFlag(StateFlag flag) { return flags.get(flag); }

	public void setPriority(int priority) { this.priority = priority; }

	public int getPriority() { return priority; }
}
