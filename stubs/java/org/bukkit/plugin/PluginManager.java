// Stand-in for Bukkit's PluginManager: enabled plug-ins and the event bus (LOWEST handlers first).
package org.bukkit.plugin;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.Bukkit;
import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;

public class PluginManager {
	private final Map<String, Plugin> plugins = new LinkedHashMap<>();
	private final List<Object[]> handlers = new ArrayList<>(); // listener, method, priority

	public void enable(Plugin plugin) {
		plugins.put(plugin.getName(), plugin);
	}

	public boolean isPluginEnabled(String name) {
		return plugins.containsKey(name);
	}

	public void registerEvents(Listener listener, Plugin plugin) {
		for (Method m : listener.getClass().getMethods()) {
			EventHandler h = m.getAnnotation(EventHandler.class);
			if (h != null && m.getParameterCount() == 1 && Event.class.isAssignableFrom(m.getParameterTypes()[0]))
				handlers.add(new Object[] { listener, m, h.priority() });
		}
		handlers.sort(Comparator.comparingInt(o -> ((EventPriority) o[2]).ordinal()));
	}

	public void callEvent(Event event) {
		for (Object[] h : new ArrayList<>(handlers)) {
			Method m = (Method) h[1];
			// Handlers run even for cancelled events, unlike Bukkit, which skips handlers marked
			// ignoreCancelled.
			if (!m.getParameterTypes()[0].isInstance(event))
				continue;
			try {
				m.invoke(h[0], event);
			} catch (InvocationTargetException | IllegalAccessException e) {
				Bukkit.getServer().severe("Could not pass event " + event.getClass().getSimpleName() + " to " + h[0].getClass().getName(),
						e instanceof InvocationTargetException ? e.getCause() : e);
			}
		}
	}
}
