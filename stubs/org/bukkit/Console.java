// Stand-in for the Bukkit server: its console, which loads the plug-in and reads one step a line
// (join, perm, chat, cmd, tab, reload; see README.md).
package org.bukkit;

import java.io.PrintStream;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Scanner;
import java.util.Set;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scoreboard.Scoreboard;
import org.bukkit.scoreboard.Team;

public class Console implements CommandSender {

	static Console server;

	public PrintStream out = System.out;
	final List<Listener> listeners = new ArrayList<>();
	final Map<String, Online> players = new LinkedHashMap<>();
	final Set<String> seen = new HashSet<>();
	final Board main = new Board();
	JavaPlugin plugin;

	public Console() throws Exception {
		server = this;
		plugin = JavaPlugin.load();
	}

	public static void main(String[] args) throws Exception {
		Console console = new Console();
		Scanner in = new Scanner(System.in);
		while (in.hasNextLine()) {
			try {
				console.run(in.nextLine());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public void run(String line) throws Exception {
		String[] words = line.trim().split(" +");
		String[] rest = Arrays.copyOfRange(words, Math.min(2, words.length), words.length);
		Online p = words.length > 1 ? players.get(words[1]) : null;

		switch (words[0]) {
		case "join":
			p = new Online(words[1], rest);
			players.put(p.name, p);
			fire(new PlayerJoinEvent(p));
			break;
		case "perm":
			p.permissions = lower(rest);
			break;
		case "chat":
			AsyncPlayerChatEvent e = new AsyncPlayerChatEvent(p, String.join(" ", rest));
			fire(e);
			out.println(String.format(e.getFormat(), p.display, e.getMessage()));
			break;
		case "cmd":
			CommandSender sender = p == null ? this : p;
			if (plugin.hasCommand(words[2])) {
				plugin.onCommand(sender, new Command(words[2].toLowerCase()), words[2], Arrays.copyOfRange(words, 3, words.length));
			} else {
				sender.sendMessage("Unknown command");
			}
			break;
		case "tab":
			for (Online all : players.values()) {
				out.println(all.board.entry(all.name));
			}
			break;
		case "reload":
			// Drops the listeners and enables a new plug-in instance while players keep their
			// boards; unlike a Bukkit reload, no disable step runs.
			listeners.clear();
			plugin = JavaPlugin.load();
			break;
		default:
			out.println("Unknown: " + line);
		}
	}

	// The console holds every permission.
	public boolean hasPermission(String node) {
		return true;
	}

	public void sendMessage(String message) {
		out.println(message);
	}

	void fire(Object event) throws Exception {
		for (Listener listener : listeners) {
			for (Method m : listener.getClass().getMethods()) {
				if (m.isAnnotationPresent(EventHandler.class) && m.getParameterTypes()[0].isInstance(event)) {
					m.invoke(listener, event);
				}
			}
		}
	}

	static Set<String> lower(String[] nodes) {
		Set<String> set = new HashSet<>();
		for (String node : nodes) {
			set.add(node.toLowerCase());
		}
		return set;
	}

	class Online implements Player {
		final String name;
		final boolean played;
		Set<String> permissions;
		String display;
		Board board = main;

		Online(String name, String[] permissions) {
			this.name = display = name;
			this.permissions = lower(permissions);
			played = !seen.add(name);
		}

		public String getName() {
			return name;
		}

		public boolean hasPlayedBefore() {
			return played;
		}

		public boolean hasPermission(String node) {
			// Only nodes given on join or perm count here, compared ignoring case; Bukkit would
			// also grant nodes through their defaults and to operators.
			return permissions.contains(node.toLowerCase());
		}

		public String getDisplayName() {
			return display;
		}

		public void setDisplayName(String name) {
			display = name;
		}

		public void setScoreboard(Scoreboard scoreboard) {
			board = (Board) scoreboard;
		}

		public void sendMessage(String message) {
			// The [name] tag on each player message exists only in this stub, so tests can tell
			// the receivers apart.
			out.println("[" + name + "] " + message);
		}
	}

	// A name is on one team of a board at a time.
	static class Board implements Scoreboard {
		final Map<String, Team> teams = new HashMap<>();
		final Map<String, Team> teamOf = new HashMap<>();

		public Team registerNewTeam(String name) {
			Team team = new Team() {
				String prefix = "";

				public void setPrefix(String prefix) {
					this.prefix = prefix;
				}

				public String getPrefix() {
					return prefix;
				}

				public void addPlayer(OfflinePlayer player) {
					teamOf.put(player.getName(), this);
				}
			};
			// Registering a name twice silently replaces the old team here, where Bukkit throws
			// IllegalArgumentException.
			teams.put(name, team);
			return team;
		}

		public Team getTeam(String name) {
			return teams.get(name);
		}

		String entry(String name) {
			Team team = teamOf.get(name);
			return (team == null ? "" : team.getPrefix()) + name;
		}
	}
}
