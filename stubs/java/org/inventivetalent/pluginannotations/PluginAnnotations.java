// Stand-in for PluginAnnotations: registers each @Command method of a handler as a command named after the method.
package org.inventivetalent.pluginannotations;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Arrays;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;
import org.inventivetalent.pluginannotations.command.Command;
import org.inventivetalent.pluginannotations.command.JoinedArg;
import org.inventivetalent.pluginannotations.command.Permission;

public class PluginAnnotations {
	public static final Commands COMMAND = new Commands();

	public static class Commands {
		public void registerCommands(Plugin plugin, Object handler) {
			for (Method m : handler.getClass().getMethods()) {
				Command c = m.getAnnotation(Command.class);
				if (c != null)
					Bukkit.getServer().registerCommand(m.getName(), (p, args) -> run(handler, m, c, p, args));
			}
		}

		// the player first, then one argument for each String, the rest joined into a last @JoinedArg
		private void run(Object handler, Method m, Command c, Player p, String[] args) {
			Permission perm = m.getAnnotation(Permission.class);
			if (perm != null && !p.hasPermission(perm.value())) {
				p.sendMessage("§cI'm sorry, but you do not have permission to perform this command.");
				return;
			}
			if (args.length < c.min()) {
				for (String line : ("/" + m.getName() + " " + c.usage()).split("\\|"))
					p.sendMessage("§c" + line);
				return;
			}
			Object[] params = new Object[m.getParameterCount()];
			params[0] = p;
			for (int i = 1; i < params.length && i - 1 < args.length; i++)
				params[i] = i == params.length - 1 && m.getParameters()[i].isAnnotationPresent(JoinedArg.class)
						? String.join(" ", Arrays.copyOfRange(args, i - 1, args.length)) : args[i - 1];
			try {
				m.invoke(handler, params);
			} catch (InvocationTargetException e) {
				throw new RuntimeException(e.getCause());
			} catch (IllegalAccessException e) {
				throw new RuntimeException(e);
			}
		}
	}
}
