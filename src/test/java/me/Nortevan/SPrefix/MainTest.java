/*
 * Runs the SPrefix plug-in end to end through the stub console. Each test deletes the saved config
 * and builds a fresh Console, which enables the plug-in. It then feeds the console step lines and
 * compares what the console and players printed. All output goes into one shared buffer that run
 * clears before each batch, so an assertion sees only its own call's lines. Config checks read the
 * YAML file that the plug-in saved under plugins/SPrefix.
 */
package me.Nortevan.SPrefix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;

import org.bukkit.Console;
import org.junit.Before;
import org.junit.Test;

// Each test types its steps into the console, which loads the plug-in from plugin.yml.
public class MainTest {

	/**
	 * Start of every plug-in message sent to Anna; each test appends the code character that
	 * follows § and then the text.
	 */
	static final String PR = "[Anna] §8[§6SPrefix§8] §";
	File config = new File("plugins/SPrefix/config.yml");
	ByteArrayOutputStream out = new ByteArrayOutputStream();
	Console console;

	@Before
	public void enable() throws Exception {
		// Deleting first makes each test start from the bundled defaults instead of prefixes saved
		// by an earlier test.
		config.delete();
		console = new Console();
		console.out = new PrintStream(out, true, "UTF-8");
	}

	String run(String... lines) throws Exception {
		out.reset();
		for (String line : lines) {
			console.run(line);
		}
		return out.toString("UTF-8");
	}

	String config() throws Exception {
		return new String(Files.readAllBytes(config.toPath()), "UTF-8");
	}

	@Test
	public void enableWritesTheDefaults() throws Exception {
		assertTrue(config().contains("'20': '&6Rang 20 &8| &7'"));
	}

	@Test
	public void joinTakesTheFirstPrefixHeldElseTheDefault() throws Exception {
		// Anna holds sprefix.7 and sprefix.2 and gets Rang 2, so rank 2 is found before rank 7;
		// Bob holds no prefix node and gets the Spieler default.
		assertEquals("§6Rang 2 §8| §7Anna\n§7Spieler §8| §7Bob\n", run("join Anna sprefix.7 sprefix.2", "join Bob", "tab"));
	}

	@Test
	public void chatColoursOnlyWithPermission() throws Exception {
		// Only Anna holds SPrefix.color, which the stub matches ignoring case, so her &a becomes
		// §a while Bob's stays raw; the % also passes through the chat format unchanged.
		assertEquals("§7Spieler §8| §7Anna§7: §f§a5%\n§7Spieler §8| §7Bob§7: §f&a5%\n",
				run("join Anna SPrefix.color", "join Bob", "chat Anna &a5%", "chat Bob &a5%"));
	}

	@Test
	public void fixSortsEveryoneAgain() throws Exception {
		// The permissions change after both players joined, so only the fix command re-sorts them
		// into Rang 3 and Rang 1.
		assertEquals(PR + "2Die Prefix wurden neu geladen!\n§6Rang 3 §8| §7Anna\n§6Rang 1 §8| §7Bob\n",
				run("join Anna sprefix.fix", "join Bob", "perm Anna sprefix.fix sprefix.3", "perm Bob sprefix.1", "cmd Anna sprefix fix", "tab"));
	}

	@Test
	public void helpListsTheCommands() throws Exception {
		String help = run("join Anna sprefix.help", "cmd Anna SPrefix help");
		assertTrue(help.contains(PR + "3Fixe Die Tablist §e* §6/SPrefix fix\n"));
		// A bare command, an unknown argument and extra arguments all print the same help text.
		assertEquals(help + help + help, run("cmd Anna sprefix", "cmd Anna sprefix x", "cmd Anna sprefix x y"));
		assertEquals(help.replace("[Anna] ", ""), run("cmd console sprefix help"));
	}

	@Test
	public void setStoresThePrefixThatReloadShows() throws Exception {
		assertEquals(PR + "2Du hast den SPrefix 5 gesetzt!\n" + PR + "3PREFIX: §f§aVIP\n" + PR + "cNach dem Setzten muss ein reload gemacht werden!\n",
				run("join Anna sprefix.set sprefix.5", "join Bob", "cmd Anna sprefix set 5 &aVIP"));
		run("cmd Anna sprefix set default &7Gast");
		assertTrue(config().contains("'5': '&aVIP'") && config().contains("&7Gast'"));
		String tab = run("reload", "tab");
		// After reload, the freshly enabled plug-in applies the saved prefixes: Anna's sprefix.5
		// gives &aVIP, and Bob falls to the new default.
		assertTrue(tab, tab.startsWith("§aVIPAnna\n") && tab.endsWith("§7GastBob\n"));
	}

	@Test
	public void withoutPermissionEachCommandIsRefused() throws Exception {
		String np = PR + "cDafür hast du keine Rechte!\n";
		// Anna holds no node, so each of the four commands prints the same refusal.
		assertEquals(np + np + np + np, run("join Anna", "cmd Anna sprefix fix", "cmd Anna sprefix help", "cmd Anna sprefix", "cmd Anna sprefix set 1 VIP"));
	}

	@Test
	public void setRefusesOver16CharactersAndOver20() throws Exception {
		String tooLong = PR + "cDer Prefix darf nicht über 16 Zeichen haben!\n";
		// &aSehrLangerNamen has 17 characters counting its colour code, one over the limit for
		// both a number and default; 21 is past the 20 slots.
		assertEquals(tooLong + tooLong + PR + "cEs gibt nur 20 Prefix!\n",
				run("join Anna sprefix.set", "cmd Anna sprefix set 3 &aSehrLangerNamen", "cmd Anna sprefix set default &aSehrLangerNamen", "cmd Anna sprefix set 21 VIP"));
	}
}
