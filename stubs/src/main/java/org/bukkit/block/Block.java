// Stand-in for Bukkit's Block: a sign block with its four lines.
package org.bukkit.block;

import org.bukkit.Material;

public class Block {
	private final Material type;
	final String[] lines = {"", "", "", ""};

	public Block(Material type) { this.type = type; }

	public Material getType() { return type; }

	// A snapshot of the block, written back by update()
	public Sign getState() { return new Sign(this); }
}
