// Stand-in for the Bukkit server.
package org.bukkit.configuration.file;

/**
 * Copies now when true, while Bukkit only sets a flag.
 */
public class FileConfigurationOptions {

	private final FileConfiguration config;

	FileConfigurationOptions(FileConfiguration config) {
		this.config = config;
	}

	public FileConfigurationOptions copyDefaults(boolean value) {
		if (value) {
			config.copyDefaults(config.defaults, "");
		}
		return this;
	}
}
