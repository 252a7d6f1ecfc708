// Stand-in for the Bukkit server.
package org.bukkit.scoreboard;

import org.bukkit.OfflinePlayer;

public interface Team {
	void setPrefix(String prefix);

	String getPrefix();

	void addPlayer(OfflinePlayer player);
}
