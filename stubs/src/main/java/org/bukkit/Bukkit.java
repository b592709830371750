// Stand-in for Bukkit's static door to the running server.
package org.bukkit;

import java.util.UUID;

import org.bukkit.entity.Player;

public final class Bukkit {
	static Server server;

	public static Server getServer() { return server; }

	public static World getWorld(String name) {
		return server.world.getName().equals(name) ? server.world : null;
	}

	/**
	 * Exact names only; Bukkit also matches name prefixes.
	 */
	public static Player getPlayer(String name) { return server.players.get(name); }

	public static Player getPlayer(UUID id) {
		Player p = getOfflinePlayer(id);
		return server.players.containsValue(p) ? p : null;
	}

	// Also one who has quit
	public static Player getOfflinePlayer(UUID id) { return server.known.get(id); }
}
