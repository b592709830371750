// Stand-in for Bukkit's YAML configuration, over defaults; its root section and options too.
package org.bukkit.configuration.file;

import java.io.*;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.*;

import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;

public class FileConfiguration {
	private final File file;
	private final Map<String, Object> values = new LinkedHashMap<>(), defaults = new LinkedHashMap<>();
	private boolean copyDefaults;

	public FileConfiguration(File file, URL defaultsFile) {
		this.file = file;
		try {
			if (defaultsFile != null)
				read(defaultsFile.openStream(), defaults);
			if (file.exists())
				read(Files.newInputStream(file.toPath()), values);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	private static void read(InputStream in, Map<String, Object> into) throws IOException {
		try (InputStream i = in) {
			Map<String, Object> map = new Yaml().load(i);
			if (map != null)
				into.putAll(map);
		}
	}

	public FileConfiguration options() { return this; }

	// Whether the defaults are listed and saved with the values
	public FileConfiguration copyDefaults(boolean copy) {
		copyDefaults = copy;
		return this;
	}

	/**
	 * Only the empty path gives a section, this object itself, and any other path gives null,
	 * whereas Bukkit finds nested sections by dotted path.
	 */
	public FileConfiguration getConfigurationSection(String path) { return path.isEmpty() ? this : null; }

	/**
	 * deep is ignored, because keys here are only top level.
	 */
	public Map<String, Object> getValues(boolean deep) {
		Map<String, Object> all = new LinkedHashMap<>();
		if (copyDefaults)
			all.putAll(defaults);
		all.putAll(values);
		return all;
	}

	private Object get(String path) { return values.getOrDefault(path, defaults.get(path)); }

	public String getString(String path) {
		Object value = get(path);
		return value == null ? null : value.toString();
	}

	public int getInt(String path) {
		Object value = get(path);
		return value instanceof Number ? ((Number) value).intValue() : 0;
	}

	public void set(String path, Object value) { values.put(path, value); }

	public void save() {
		file.getParentFile().mkdirs();
		DumperOptions options = new DumperOptions();
		options.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
		try {
			Files.write(file.toPath(), new Yaml(options).dump(getValues(false)).getBytes(StandardCharsets.UTF_8));
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}
}
