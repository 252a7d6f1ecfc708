// Stand-in for the Bukkit server.
package org.bukkit.scoreboard;

public interface Scoreboard {
	Team registerNewTeam(String name);

	Team getTeam(String name);
}
