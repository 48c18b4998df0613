// Stand-in for Bukkit's ConfigurationSection: keyed values, a nested map being a section of its own.
package org.bukkit.configuration;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ConfigurationSection {
	protected final Map<String, Object> map = new LinkedHashMap<>();

	public Object get(String path) {
		// A dotted path such as a.b is one plain key here, whereas Bukkit follows the dots into
		// nested sections.
		return map.get(path);
	}

	public void set(String path, Object value) {
		if (value == null)
			map.remove(path);
		else
			map.put(path, value);
	}

	public String getString(String path) {
		Object v = get(path);
		return v == null ? null : v.toString();
	}

	public int getInt(String path) {
		Object v = get(path);
		return v instanceof Number ? ((Number) v).intValue() : 0;
	}

	public double getDouble(String path) {
		Object v = get(path);
		return v instanceof Number ? ((Number) v).doubleValue() : 0;
	}

	public boolean getBoolean(String path) {
		return Boolean.TRUE.equals(get(path));
	}

	public List<?> getList(String path) {
		Object v = get(path);
		return v instanceof List ? (List<?>) v : null;
	}

	public List<String> getStringList(String path) {
		List<String> list = new ArrayList<>();
		if (getList(path) != null)
			for (Object o : getList(path))
				list.add(String.valueOf(o));
		return list;
	}

	public Set<String> getKeys(boolean deep) {
		return map.keySet();
	}

	public ConfigurationSection getConfigurationSection(String path) {
		Object v = get(path);
		return v instanceof ConfigurationSection ? (ConfigurationSection) v : null;
	}

	public Map<String, Object> getValues(boolean deep) {
		return new LinkedHashMap<>(map);
	}
}
