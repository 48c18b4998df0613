// Stand-in for the CraftBukkit server (Minecraft 1.12.2): loads plug-ins through plugin.yml and is driven by typed console lines.
package org.bukkit.craftbukkit.v1_12_R1;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BiConsumer;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.craftbukkit.v1_12_R1.entity.CraftEntity;
import org.bukkit.craftbukkit.v1_12_R1.entity.CraftPlayer;
import org.bukkit.entity.Creature;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Item;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.block.Action;
import org.bukkit.event.entity.EntityDamageEvent.DamageCause;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.event.player.PlayerInteractEntityEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;

public class CraftServer {
	static final String USAGE = "join <player> [level] | quit <player> | level <player> <n> | perm <player> <node> | cmd <player> <command line>"
			+ " | chat <player> <text> | give <player> <id>[:<data>] <amount> [<lore>|<lore>...] | hold <player> <slot> | use <player>"
			+ " | inv <player> | show <player> | click <player> <slot> | put <player> <inventory slot> <menu slot> | take <player> <menu slot>"
			+ " | close <player> | move <player> <x> <y> <z> [yaw] | spawn <type> <x> <y> <z> | drop <id>[:<data>] <x> <y> <z> | entities"
			+ " | hit <attacker> <victim> <damage> [arrow] | fall <entity> <damage> | rightclick <player> <entity> | tick [n] | pvp on|off | stop"
			+ " (an entity is #id or a player's name)";
	public final File folder;
	public final World world = new World("world");
	public final List<Player> online = new ArrayList<>();
	public final PluginManager pluginManager = new PluginManager();
	public final BukkitScheduler scheduler = new BukkitScheduler();
	public final Logger logger = createLogger("");
	private final List<JavaPlugin> plugins = new ArrayList<>();
	private final Map<String, CraftPlayer> players = new HashMap<>();
	private final Map<String, BiConsumer<Player, String[]>> commands = new HashMap<>();
	private final PrintStream out = new PrintStream(System.out, true, StandardCharsets.UTF_8);
	private StringBuilder captured = new StringBuilder();
	private boolean running = true;

	public CraftServer(File folder) {
		this.folder = folder;
	}

	public static void main(String[] args) throws IOException {
		CraftServer server = new CraftServer(new File(args.length > 0 ? args[0] : "server"));
		server.start();
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
		String line;
		while (server.running && (line = in.readLine()) != null)
			if (!line.isBlank())
				server.run(line);
		if (server.running)
			server.run("stop");
		System.exit(0);
	}

	// what the server printed since the last console line
	public String output() {
		return captured.toString();
	}

	public void print(String line) {
		out.println(line);
		captured.append(line).append('\n');
	}

	public void severe(String msg, Throwable t) {
		StringWriter sw = new StringWriter();
		t.printStackTrace(new PrintWriter(sw));
		logger.severe(msg + "\n" + sw);
	}

	public Logger createLogger(String name) {
		Logger l = Logger.getAnonymousLogger();
		l.setUseParentHandlers(false);
		l.addHandler(new Handler() {
			public void publish(LogRecord r) {
				print("[" + r.getLevel() + "] " + (name.isEmpty() ? "" : "[" + name + "] ") + r.getMessage());
			}

			public void flush() {
			}

			public void close() {
			}
		});
		return l;
	}

	public void registerCommand(String name, BiConsumer<Player, String[]> executor) {
		commands.put(name, executor);
	}

	// finds each plugin.yml on the class path, creates its main class and enables it
	public String start() throws IOException {
		Bukkit.setServer(this);
		captured = new StringBuilder();
		folder.mkdirs();
		logger.info("Starting minecraft server version 1.12.2 (stand-in) in " + folder);
		// Plugins come from the class path in resource order, with no depend or softdepend
		// ordering, whereas Bukkit loads jars from the plugins folder and orders them by their
		// declared dependencies.
		for (URL url : Collections.list(getClass().getClassLoader().getResources("plugin.yml"))) {
			YamlConfiguration yml = new YamlConfiguration();
			try (InputStream in = url.openStream()) {
				yml.loadFromString(new String(in.readAllBytes(), StandardCharsets.UTF_8));
				JavaPlugin plugin = (JavaPlugin) Class.forName(yml.getString("main")).getDeclaredConstructor().newInstance();
				plugin.init(yml.getString("name"), new File(folder, "plugins" + File.separator + yml.getString("name")));
				plugin.getLogger().info("Enabling " + yml.getString("name") + " v" + yml.getString("version"));
				pluginManager.enable(plugin);
				plugins.add(plugin);
				plugin.onEnable();
			} catch (Exception | Error e) {
				severe("Error occurred while enabling " + url, e);
			}
		}
		logger.info("Done");
		return output();
	}

	public String run(String line) {
		captured = new StringBuilder();
		print("> " + line);
		try {
			execute(line.trim().split(" +"), line.trim());
		} catch (RuntimeException e) {
			print("Wrong line (" + e.getMessage() + "). Usage: " + USAGE);
		}
		return output();
	}

	private void execute(String[] a, String line) {
		switch (a[0]) {
		case "join": {
			CraftPlayer p = players.computeIfAbsent(a[1], n -> new CraftPlayer(n, spawnPoint()));
			if (online.contains(p))
				throw new IllegalArgumentException(a[1] + " is online");
			if (a.length > 2)
				p.setLevel(Integer.parseInt(a[2]));
			p.rejoin(spawnPoint());
			online.add(p);
			world.addEntity(p);
			print(p.getName() + " joined the game");
			pluginManager.callEvent(new PlayerJoinEvent(p));
			break;
		}
		case "quit": {
			CraftPlayer p = player(a[1]);
			p.closeInventory();
			pluginManager.callEvent(new PlayerQuitEvent(p));
			online.remove(p);
			world.removeEntity(p);
			print(p.getName() + " left the game");
			break;
		}
		case "level":
			player(a[1]).setLevel(Integer.parseInt(a[2]));
			break;
		case "perm":
			player(a[1]).addPermission(a[2]);
			break;
		case "cmd": {
			CraftPlayer p = player(a[1]);
			BiConsumer<Player, String[]> c = commands.get(a[2]);
			if (c == null)
				p.sendMessage("Unknown command. Type \"/help\" for help.");
			else
				try {
					c.accept(p, Arrays.copyOfRange(a, 3, a.length));
				} catch (RuntimeException e) {
					severe("Unhandled exception executing command '" + a[2] + "'", e);
				}
			break;
		}
		case "chat": {
			// The event runs synchronously on the console thread, while Bukkit fires player chat
			// events asynchronously.
			AsyncPlayerChatEvent e = new AsyncPlayerChatEvent(player(a[1]), line.split(" +", 3)[2]);
			pluginManager.callEvent(e);
			if (!e.isCancelled())
				print("<" + a[1] + "> " + e.getMessage());
			break;
		}
		case "give": {
			String[] g = line.split(" +", 5);
			ItemStack item = item(g[2], Integer.parseInt(g[3]));
			if (g.length > 4) {
				ItemMeta meta = item.getItemMeta();
				meta.setLore(Arrays.asList(ChatColor.translateAlternateColorCodes('&', g[4]).split("\\|")));
				item.setItemMeta(meta);
			}
			player(a[1]).getInventory().addItem(item);
			print("Gave " + describe(item) + " to " + a[1]);
			break;
		}
		case "hold":
			player(a[1]).getInventory().setHeldItemSlot(Integer.parseInt(a[2]));
			break;
		case "use":
			pluginManager.callEvent(new PlayerInteractEvent(player(a[1]), Action.RIGHT_CLICK_AIR));
			break;
		case "inv": {
			Inventory inv = player(a[1]).getInventory();
			for (int i = 0; i < inv.getSize(); i++)
				if (inv.getItem(i) != null)
					print(i + ": " + describe(inv.getItem(i)));
			break;
		}
		case "show": {
			Inventory top = menu(player(a[1]));
			print("Menu \"" + ChatColor.stripColor(top.getTitle()) + "\"");
			for (int i = 0; i < top.getSize(); i++)
				if (top.getItem(i) != null)
					print(i + ": " + describe(top.getItem(i)));
			break;
		}
		case "click": {
			CraftPlayer p = player(a[1]);
			click(p, menu(p), Integer.parseInt(a[2]));
			break;
		}
		case "put": {
			CraftPlayer p = player(a[1]);
			Inventory top = menu(p);
			int from = Integer.parseInt(a[2]), to = Integer.parseInt(a[3]);
			ItemStack item = p.getInventory().getItem(from);
			if (item == null)
				throw new IllegalArgumentException("inventory slot " + from + " is empty");
			if (!click(p, p.getInventory(), from) || !click(p, top, to)) {
				print("Refused");
				break;
			}
			if (top.getItem(to) != null) {
				print("menu slot " + to + " is taken");
				break;
			}
			top.setItem(to, item);
			p.getInventory().setItem(from, null);
			print("Put " + describe(item) + " into menu slot " + to);
			break;
		}
		case "take": {
			CraftPlayer p = player(a[1]);
			Inventory top = menu(p);
			int slot = Integer.parseInt(a[2]);
			ItemStack item = top.getItem(slot);
			if (item == null)
				throw new IllegalArgumentException("menu slot " + slot + " is empty");
			if (!click(p, top, slot)) {
				print("Refused");
				break;
			}
			top.setItem(slot, null);
			p.getInventory().addItem(item);
			print("Took " + describe(item));
			break;
		}
		case "close":
			player(a[1]).closeInventory();
			break;
		case "move": {
			CraftPlayer p = player(a[1]);
			Location from = p.getLocation();
			Location to = new Location(world, Double.parseDouble(a[2]), Double.parseDouble(a[3]), Double.parseDouble(a[4]),
					a.length > 5 ? Float.parseFloat(a[5]) : from.getYaw());
			p.teleport(to);
			PlayerMoveEvent e = new PlayerMoveEvent(p, from, to);
			pluginManager.callEvent(e);
			if (e.isCancelled())
				p.teleport(from);
			break;
		}
		case "spawn": {
			EntityType type = EntityType.valueOf(a[1].toUpperCase());
			if (!type.isSpawnable())
				throw new IllegalArgumentException(type + " can't be spawned");
			print("Spawned " + world.spawnEntity(location(a, 2), type));
			break;
		}
		case "drop":
			print("Dropped " + world.dropItem(location(a, 2), item(a[1], 1)));
			break;
		case "entities":
			for (Entity e : world.getEntities())
				print(describe(e));
			break;
		case "hit": {
			Entity attacker = entity(a[1]);
			CraftEntity.Living victim = (CraftEntity.Living) entity(a[2]);
			double damage = Double.parseDouble(a[3]);
			if (a.length > 4 && a[4].equals("arrow"))
				victim.hurt(damage, new CraftEntity.Shot((LivingEntity) attacker), DamageCause.PROJECTILE);
			else
				victim.damage(damage, attacker);
			break;
		}
		case "fall":
			((CraftEntity.Living) entity(a[1])).hurt(Double.parseDouble(a[2]), null, DamageCause.FALL);
			break;
		case "rightclick":
			pluginManager.callEvent(new PlayerInteractEntityEvent(player(a[1]), entity(a[2])));
			break;
		case "tick":
			// Scheduled tasks advance only through this line, n ticks at a time, whereas a running
			// server ticks twenty times a second by itself.
			scheduler.tick(a.length > 1 ? Integer.parseInt(a[1]) : 1);
			break;
		case "pvp":
			world.setPVP(a[1].equals("on"));
			break;
		case "stop":
			for (Player p : new ArrayList<>(online))
				execute(new String[] { "quit", p.getName() }, "quit");
			// Plugins are disabled in loading order here; Bukkit disables them in reverse order.
			for (JavaPlugin p : plugins)
				p.onDisable();
			logger.info("Stopping server");
			running = false;
			break;
		default:
			throw new IllegalArgumentException("unknown line");
		}
	}

	// a click goes through the server's event; the menu's listener may refuse it
	private boolean click(CraftPlayer p, Inventory clicked, int slot) {
		Inventory top = p.getOpenInventory();
		InventoryClickEvent e = new InventoryClickEvent(p, top, clicked, slot);
		pluginManager.callEvent(e);
		return !e.isCancelled() && p.getOpenInventory() == top;
	}

	private Location spawnPoint() {
		return new Location(world, 0, 64, 0, 0);
	}

	private Location location(String[] a, int i) {
		return new Location(world, Double.parseDouble(a[i]), Double.parseDouble(a[i + 1]), Double.parseDouble(a[i + 2]), 0);
	}

	private CraftPlayer player(String name) {
		for (Player p : online)
			if (p.getName().equals(name))
				return (CraftPlayer) p;
		throw new IllegalArgumentException("no player " + name + " online");
	}

	private Inventory menu(CraftPlayer p) {
		if (p.getOpenInventory() == null)
			throw new IllegalArgumentException(p.getName() + " has no menu open");
		return p.getOpenInventory();
	}

	private Entity entity(String ref) {
		if (!ref.startsWith("#"))
			return player(ref);
		for (Entity e : world.getEntities())
			if (e.getEntityId() == Integer.parseInt(ref.substring(1)))
				return e;
		throw new IllegalArgumentException("no entity " + ref);
	}

	private static ItemStack item(String spec, int amount) {
		String[] s = spec.split(":");
		return new ItemStack(Integer.parseInt(s[0]), amount, s.length > 1 ? Short.parseShort(s[1]) : 0);
	}

	public static String describe(ItemStack item) {
		if (item == null)
			return "empty";
		ItemMeta meta = item.getItemMeta();
		String s = item.getTypeId() + (item.getDurability() != 0 ? ":" + item.getDurability() : "") + " x" + item.getAmount();
		if (meta.hasDisplayName())
			s += " " + meta.getDisplayName();
		if (meta.hasLore())
			s += " [" + String.join(" | ", meta.getLore()) + "]";
		return ChatColor.stripColor(s);
	}

	private static String describe(Entity e) {
		String s = e + " at " + e.getLocation();
		if (e instanceof LivingEntity)
			s += " health " + ((LivingEntity) e).getHealth() + "/" + ((LivingEntity) e).getMaxHealth();
		if (e instanceof Creature && ((Creature) e).getTarget() != null)
			s += " target " + ((Creature) e).getTarget();
		if (e instanceof LivingEntity && !(e instanceof Player)) {
			ItemStack[] worn = ((LivingEntity) e).getEquipment().getItems();
			float[] chances = ((LivingEntity) e).getEquipment().getDropChances();
			for (int i = 0; i < worn.length; i++)
				if (worn[i] != null)
					s += " wears " + describe(worn[i]) + " (drop " + chances[i] + ")";
		}
		if (e instanceof Item)
			s += " item " + describe(((Item) e).getItemStack());
		return s;
	}
}
