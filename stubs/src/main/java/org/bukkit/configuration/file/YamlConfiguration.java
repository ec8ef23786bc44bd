/* Stand-in for the Bukkit 1.7 API type of this name (not Bukkit itself): only what Battlefield calls. */
package org.bukkit.configuration.file;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;

/** YAML files through SnakeYAML. */
public class YamlConfiguration extends FileConfiguration {

	public static YamlConfiguration loadConfiguration(File file) {
		YamlConfiguration c = new YamlConfiguration();
		try {
			// A YAML syntax error escapes as SnakeYAML's unchecked exception; Bukkit catches and
			// logs it.
			c.load(file);
		} catch (IOException e) {
			// a missing or unreadable file gives an empty configuration
		}
		return c;
	}

	public static YamlConfiguration loadConfiguration(InputStream in) {
		YamlConfiguration c = new YamlConfiguration();
		c.load(new InputStreamReader(in, StandardCharsets.UTF_8));
		return c;
	}

	@Override
	public void load(File file) throws IOException {
		try (Reader r = new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8)) {
			load(r);
		}
	}

	private void load(Reader r) {
		Object o = new Yaml().load(r);
		// A non-map top level just empties it; Bukkit throws InvalidConfigurationException.
		replaceWith(o instanceof Map ? (Map<?, ?>) o : null);
	}

	@Override
	public void save(File file) throws IOException {
		if (file.getParentFile() != null)
			file.getParentFile().mkdirs();
		DumperOptions o = new DumperOptions();
		o.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
		try (Writer w = new OutputStreamWriter(new java.io.FileOutputStream(file), StandardCharsets.UTF_8)) {
			new Yaml(o).dump(toMap(), w);
		}
	}
}
