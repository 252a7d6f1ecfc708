// Stand-in for the Bukkit server.
package org.bukkit;

import java.util.Collection;

import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginManager;
import org.bukkit.scoreboard.ScoreboardManager;

public final class Bukkit {

	public static ScoreboardManager getScoreboardManager() {
		return Console.Board::new;
	}

	public static PluginManager getPluginManager() {
		// The plugin argument is ignored, unlike in Bukkit.
		return (listener, plugin) -> Console.server.listeners.add(listener);
	}

	public static Collection<? extends Player> getOnlinePlayers() {
		return Console.server.players.values();
	}
}
