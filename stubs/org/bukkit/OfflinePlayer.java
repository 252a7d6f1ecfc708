// Stand-in for the Bukkit server.
package org.bukkit;

public interface OfflinePlayer {
	String getName();

	boolean hasPlayedBefore();
}
