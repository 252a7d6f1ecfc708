// Stand-in for the Bukkit server: a YAML file where SPrefix.5 is a nested key and a missing value
// comes from the bundled defaults.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;

import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;

@SuppressWarnings("unchecked")
public class FileConfiguration {

	private final File file;
	private final Map<String, Object> values;
	final Map<String, Object> defaults;

	public FileConfiguration(File file, InputStream defaults) {
		this.file = file;
		this.defaults = tree(new Yaml().load(defaults));
		try (InputStream in = file.exists() ? new FileInputStream(file) : null) {
			values = tree(in == null ? null : new Yaml().load(in));
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	// Keys become strings, so a hand-written 5: still reads.
	private static Map<String, Object> tree(Object yaml) {
		Map<String, Object> map = new LinkedHashMap<>();
		if (yaml instanceof Map) {
			for (Map.Entry<?, ?> e : ((Map<?, ?>) yaml).entrySet()) {
				map.put(String.valueOf(e.getKey()), e.getValue() instanceof Map ? tree(e.getValue()) : e.getValue());
			}
		}
		return map;
	}

	private static Object get(Map<String, Object> map, String path) {
		Object value = map;
		for (String key : path.split("\\.")) {
			value = value instanceof Map ? ((Map<?, ?>) value).get(key) : null;
		}
		return value;
	}

	public String getString(String path) {
		Object value = get(values, path);
		if (value == null) {
			value = get(defaults, path);
		}
		return value == null ? null : value.toString();
	}

	public void set(String path, Object value) {
		String[] keys = path.split("\\.");
		Map<String, Object> map = values;
		for (int i = 0; i < keys.length - 1; i++) {
			if (!(map.get(keys[i]) instanceof Map)) {
				map.put(keys[i], new LinkedHashMap<String, Object>());
			}
			map = (Map<String, Object>) map.get(keys[i]);
		}
		// A null value stays as a key holding null and is saved that way, while Bukkit's set
		// removes the key.
		map.put(keys[keys.length - 1], value);
	}

	public FileConfigurationOptions options() {
		return new FileConfigurationOptions(this);
	}

	void copyDefaults(Map<String, Object> from, String path) {
		for (Map.Entry<String, Object> e : from.entrySet()) {
			if (e.getValue() instanceof Map) {
				copyDefaults((Map<String, Object>) e.getValue(), path + e.getKey() + ".");
			} else if (get(values, path + e.getKey()) == null) {
				set(path + e.getKey(), e.getValue());
			}
		}
	}

	public void save() {
		DumperOptions options = new DumperOptions();
		options.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
		try {
			file.getParentFile().mkdirs();
			Files.write(file.toPath(), new Yaml(options).dump(values).getBytes(StandardCharsets.UTF_8));
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}
}
