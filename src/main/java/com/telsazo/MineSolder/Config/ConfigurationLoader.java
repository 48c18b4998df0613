/*
 * Fills a new instance of a configuration class from the YAML file in the plugin's data folder
 * that is named after the class, optionally copying that file out of the plugin jar first. Each
 * public non-static field that matches a top-level key gets that key's value, passed through
 * convert to fit the field's declared type, which includes recursing into the type arguments of
 * Map and List fields. A failure to read, parse or instantiate is logged as a warning and gives
 * null.
 */
package com.telsazo.MineSolder.Config;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.InvalidConfigurationException;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.java.JavaPlugin;

public class ConfigurationLoader {

	// 读取 数据文件夹/<类名>.yml, 按字段名与字段类型填充新建的配置实例
	public static <T> T loadYamlConfiguration(JavaPlugin plugin, Class<T> clazz, boolean saveDefault) {
		String name = clazz.getSimpleName() + ".yml";
		if (saveDefault) {
			// replace is false, so a file that already exists is not overwritten.
			plugin.saveResource(name, false);
		}
		YamlConfiguration yml = new YamlConfiguration();
		try {
			yml.load(new File(plugin.getDataFolder(), name));
			// Needs a no-argument constructor; its field defaults stay in place for keys the file
			// lacks.
			T config = clazz.getDeclaredConstructor().newInstance();
			for (Field f : clazz.getFields()) {
				// An absent key keeps the constructor's value instead of writing null into the
				// field.
				if (Modifier.isStatic(f.getModifiers()) || yml.get(f.getName()) == null) {
					continue;
				}
				f.set(config, convert(yml.get(f.getName()), f.getGenericType()));
			}
			plugin.getLogger().info("读取配置" + name + "成功");
			return config;
		} catch (IOException | InvalidConfigurationException | ReflectiveOperationException e) {
			plugin.getLogger().warning("读取配置" + name + "失败:" + e);
		}
		return null;
	}

	// 将yml中的值转换为字段声明的类型,包括泛型
	private static Object convert(Object value, Type type) {
		// A nested mapping arrives as a section and is flattened one level into a plain map, so
		// the Map branch below can walk it; deeper sections are flattened when the recursion
		// reaches them.
		if (value instanceof ConfigurationSection) {
			value = ((ConfigurationSection) value).getValues(false);
		}
		if (type instanceof ParameterizedType) {
			Type raw = ((ParameterizedType) type).getRawType();
			Type[] args = ((ParameterizedType) type).getActualTypeArguments();
			if (raw == Map.class) {
				Map<Object, Object> map = new LinkedHashMap<>();
				for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet()) {
					// Keys are converted too: for a Map<Integer, String> field the YAML key "3"
					// becomes the Integer 3.
					map.put(convert(e.getKey(), args[0]), convert(e.getValue(), args[1]));
				}
				return map;
			}
			if (raw == List.class) {
				List<Object> list = new ArrayList<>();
				for (Object o : (List<?>) value) {
					list.add(convert(o, args[0]));
				}
				return list;
			}
		}
		if (type == int.class || type == Integer.class) {
			// Numbers are narrowed, so 2.9 becomes 2; text is parsed, so "7" becomes 7.
			return value instanceof Number ? ((Number) value).intValue() : Integer.valueOf(value.toString());
		}
		if (type == double.class || type == Double.class) {
			return value instanceof Number ? ((Number) value).doubleValue() : Double.valueOf(value.toString());
		}
		if (type == boolean.class || type == Boolean.class) {
			// Parses the text, so only true in any letter case gives true; the number 1 gives
			// false.
			return Boolean.valueOf(value.toString());
		}
		if (type == String.class) {
			return value.toString();
		}
		return value;
	}
}
