// Stand-in for Bukkit's YamlConfiguration, over SnakeYAML: YAML keys become strings, nested maps sections.
package org.bukkit.configuration.file;

import java.util.LinkedHashMap;
import java.util.Map;

import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.InvalidConfigurationException;
import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;
import org.yaml.snakeyaml.error.YAMLException;

public class YamlConfiguration extends FileConfiguration {
	@Override
	public String saveToString() {
		DumperOptions o = new DumperOptions();
		o.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
		return new Yaml(o).dump(toMap(this));
	}

	@Override
	public void loadFromString(String text) throws InvalidConfigurationException {
		map.clear();
		try {
			Object root = new Yaml().load(text);
			// A top level that is not a map leaves the configuration empty here; Bukkit rejects it
			// with InvalidConfigurationException.
			if (root instanceof Map)
				fill(this, (Map<?, ?>) root);
		} catch (YAMLException | ClassCastException e) {
			throw new InvalidConfigurationException(e);
		}
	}

	private static void fill(ConfigurationSection section, Map<?, ?> values) {
		for (Map.Entry<?, ?> e : values.entrySet()) {
			Object v = e.getValue();
			if (v instanceof Map) {
				ConfigurationSection child = new ConfigurationSection();
				fill(child, (Map<?, ?>) v);
				v = child;
			}
			section.set(String.valueOf(e.getKey()), v);
		}
	}

	private static Map<String, Object> toMap(ConfigurationSection section) {
		Map<String, Object> out = new LinkedHashMap<>();
		for (Map.Entry<String, Object> e : section.getValues(false).entrySet())
			out.put(e.getKey(), e.getValue() instanceof ConfigurationSection ? toMap((ConfigurationSection) e.getValue()) : e.getValue());
		return out;
	}
}
