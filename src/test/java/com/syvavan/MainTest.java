/*
 * Exercises the plug-in end to end through the stub Server and checks the text it prints. Before
 * each test a new server is started over a temporary folder, the plug-in is loaded from the test
 * class path, and two players and two regions are added. Each test then sends console lines
 * through run and compares the transcript: every line echoes as "> line", and each message appears
 * as "[name] text". The commands test also reads and rewrites config.yml in the plug-in's data
 * folder.
 */
package com.syvavan;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.Collections;

import org.bukkit.Server;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

// Each test types console lines into the stand-in server
class MainTest {
	@TempDir
	File dir;
	ByteArrayOutputStream log = new ByteArrayOutputStream();
	Server server;
	Main plugin;

	@BeforeEach
	void start() throws Exception {
		// Autoflush with UTF-8 puts each printed line into log as soon as it is printed, so run
		// can read it straight away.
		server = new Server(new PrintStream(log, true, "UTF-8"), dir);
		plugin = (Main) server.load(getClass().getClassLoader());
		// alice has 300 and both permissions, while bob has 100 and may only buy; home has no
		// owner and farm is owned by bob.
		run("join alice 300 syvavan.create syvavan.use.buy", "join bob 100 syvavan.use.buy", "region home", "region farm bob");
	}

	// What the lines print
	String run(String... lines) throws Exception {
		// Clearing first drops the setup output and anything from earlier calls, so only these
		// lines' output is returned.
		log.reset();
		for (String line : lines)
			server.line(line);
		return log.toString("UTF-8");
	}

	/**
	 * The data folder is the temporary folder plus the plug-in's name from plugin.yml.
	 */
	String config() throws Exception { return new String(Files.readAllBytes(dir.toPath().resolve("SyvaVan/config.yml")), "UTF-8"); }

	@Test
	void enableWritesDefaultConfig() throws Exception {
		assertTrue(config().contains("\nregionbypass: 100\n"));
	}

	@Test
	void createSign() throws Exception {
		// bob lacks syvavan.create, so his sign keeps its typed lines. He quits before alice's
		// signs, so the farm sign shows that an owner's name still appears after he has left.
		String out = run("sign bob [syvavan]|home|$250|", "quit bob", "sign alice [syvavan]|home|$250|", "sign alice [syvavan]|farm|$250|", "sign alice [syvavan]|nowhere|$250|");
		assertTrue(out.contains("[alice] §aThis land is for sale!\nsign §7[§6BuyLand§7]|§7home|§7$250|§aNot Sold\n"));
		assertTrue(out.contains("[alice] §cThis land is already owned!\nsign §7[§6BuyLand§7]|§7farm|§eOwner|§9bob\n"));
		assertTrue(out.contains("[alice] §cInvalid Region!\nsign §c[InvalidRegion]|§7<unknown>|§4<Error>|\n"));
		// startsWith proves that nothing is printed between bob's echoed sign and the next line.
		assertTrue(out.startsWith("> sign bob [syvavan]|home|$250|\nsign [syvavan]|home|$250|\n> quit bob\n"));
	}

	@Test
	void buy() throws Exception {
		// The output of this setup is discarded. The home sign is placed last, so it is the one
		// the later clicks reach.
		run("region x", "sign alice [syvavan]|x|$250|", "remove x", "click alice", "sign alice [syvavan]|home|$250|");
		String out = run("click bob", "join carol 999", "click carol", "info");
		// bob has 100, which is less than the 250 price, so the sign stays unsold.
		assertTrue(out.contains("[bob] §cYou do not have enough money!\nsign §7[§6BuyLand§7]|§7home|§7$250|§aNot Sold\n"));
		// carol joined with no permissions, so her click prints no message and home stays unowned.
		assertTrue(out.contains("> click carol\nsign §7[§6BuyLand§7]|§7home|§7$250|§aNot Sold\n> info\nregion home: owners [], pvp null, priority 0\n"));
		assertTrue(out.endsWith("bob: balance 100.0\nplayer carol: balance 999.0\n"));
		// alice pays 250 of her 300, which leaves the 50 checked below.
		out = run("click alice", "wait 19", "info");
		assertTrue(out.contains("[alice] §aYou bought this land for $250!\nsign §7[§6BuyLand§7]|§7home|§eOwner|§9alice\n"));
		assertTrue(out.contains("region home: owners [alice], pvp DENY, priority 100\n"));
		assertTrue(out.contains("player alice: balance 50.0\n"));
		// The delayed message has not arrived after 19 ticks; the next tick, the 20th, brings it.
		assertFalse(out.contains("yours"));
		assertEquals("> wait 1\n[alice] §aThis land is yours!\n", run("wait 1"));
	}

	@Test
	void alreadySold() throws Exception {
		run("sign alice [syvavan]|farm|$250|");
		assertFalse(run("click alice", "wait 19").contains("sold"));
		// As in buy, the delayed message arrives on the 20th tick.
		assertEquals("> wait 1\n[alice] §7[§6BuyLand§7] §eThis land is already sold by §9bob\n", run("wait 1"));
	}

	@Test
	void commands() throws Exception {
		String out = run("syvavan-setmsg nomoney &cYou need more money", "syvavan-setmsg nomoney", "syvavan-listmsg");
		assertTrue(out.contains("[console] §cYou need more money\n> syvavan-setmsg nomoney\n> syvavan-listmsg\n"));
		assertTrue(out.contains(", nomoney=&cYou need more money, "));
		assertTrue(config().contains("\nnomoney: '&cYou need more money'\n"));
		// Replacing "cooldown: 20" on disk tests that the reload command rereads the file.
		Files.write(dir.toPath().resolve("SyvaVan/config.yml"), config().replace("cooldown: 20", "cooldown: 5").getBytes("UTF-8"));
		assertTrue(run("syvavan-reload", "syvavan-listmsg").contains("{notsuccessbuycooldown=5, "));
		// The reload updates Main.cooldown, a static field.
		assertEquals(5, Main.cooldown);
		CommandSender nobody = new CommandSender("bob", Collections.emptySet());
		// With no lines, run only clears log.
		run();
		for (String label : new String[] {"syvavan-reload", "syvavan-setmsg", "syvavan-listmsg"})
			plugin.onCommand(nobody, new Command(label), label, new String[] {"nomoney", "x"});
		// A sender with none of the permissions gets no message from any command, and nothing else
		// is printed.
		assertEquals(0, log.size());
	}
}
