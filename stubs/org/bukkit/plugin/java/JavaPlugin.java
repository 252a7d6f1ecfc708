// Stand-in for the Bukkit server: the plug-in is made from plugin.yml, its config is plugins/<name>/config.yml.
package org.bukkit.plugin.java;

import java.io.File;
import java.util.Map;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.plugin.Plugin;
import org.yaml.snakeyaml.Yaml;

public abstract class JavaPlugin implements Plugin {

	private Map<String, Object> description;
	private FileConfiguration config;

	public static JavaPlugin load() throws Exception {
		Map<String, Object> description = new Yaml().load(JavaPlugin.class.getResourceAsStream("/plugin.yml"));
		JavaPlugin plugin = (JavaPlugin) Class.forName((String) description.get("main")).getDeclaredConstructor().newInstance();
		plugin.description = description;
		plugin.onEnable();
		return plugin;
	}

	public boolean hasCommand(String label) {
		// Only command names match here; Bukkit would also accept aliases.
		return ((Map<?, ?>) description.get("commands")).containsKey(label.toLowerCase());
	}

	public void onEnable() {
	}

	public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
		return false;
	}

	public FileConfiguration getConfig() {
		if (config == null) {
			File file = new File("plugins/" + description.get("name"), "config.yml");
			config = new FileConfiguration(file, getClass().getResourceAsStream("/config.yml"));
		}
		return config;
	}

	public void saveConfig() {
		// A write failure throws here, while Bukkit's saveConfig only logs it.
		getConfig().save();
	}
}
