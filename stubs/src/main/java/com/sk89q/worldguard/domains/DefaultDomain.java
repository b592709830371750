// Stand-in for WorldGuard's DefaultDomain: a set of players.
package com.sk89q.worldguard.domains;

import java.util.LinkedHashSet;
import java.util.Set;
import java.util.UUID;

public class DefaultDomain {
	private final Set<UUID> ids = new LinkedHashSet<>();

	public Set<UUID> getUniqueIds() { return ids; }

	public void addPlayer(UUID id) { ids.add(id); }
}
