// Stand-in for Bukkit's Player: a sender in a world.
package org.bukkit.entity;

import java.util.Set;
import java.util.UUID;

import org.bukkit.World;
import org.bukkit.command.CommandSender;

public class Player extends CommandSender {
	/**
	 * A new random UUID for each object, whereas a real player keeps one UUID.
	 */
	private final UUID id = UUID.randomUUID();
	private final World world;

	public Player(String name, World world, Set<String> permissions) {
		super(name, permissions);
		this.world = world;
	}

	public UUID getUniqueId() { return id; }

	public World getWorld() { return world; }
}
