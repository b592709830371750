// Stand-in for Bukkit's Material: the sign types.
package org.bukkit;

public enum Material {
	SIGN_POST, WALL_SIGN, SIGN;

	// SIGN is the item; the other two stand in the world
	public boolean isBlock() { return this != SIGN; }
}
