// Stand-in for the Bukkit server.
package org.bukkit.entity;

import org.bukkit.OfflinePlayer;
import org.bukkit.command.CommandSender;
import org.bukkit.scoreboard.Scoreboard;

public interface Player extends CommandSender, OfflinePlayer {
	String getDisplayName();

	void setDisplayName(String name);

	void setScoreboard(Scoreboard scoreboard);
}
