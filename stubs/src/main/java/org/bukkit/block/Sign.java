// Stand-in for Bukkit's Sign, a BlockState: a snapshot of a sign's lines.
package org.bukkit.block;

public class Sign {
	private final Block block;
	private final String[] lines;

	Sign(Block block) {
		this.block = block;
		lines = block.lines.clone();
	}

	public String[] getLines() { return lines; }

	public void setLine(int index, String line) { lines[index] = line; }

	/**
	 * Always true; Bukkit's gives false if the block's type has changed.
	 */
	public boolean update() {
		System.arraycopy(lines, 0, block.lines, 0, lines.length);
		return true;
	}
}
