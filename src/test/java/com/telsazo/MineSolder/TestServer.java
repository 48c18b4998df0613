package com.telsazo.MineSolder;

import static org.junit.jupiter.api.Assertions.assertFalse;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.Comparator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.telsazo.MineSolder.Data.Solder.Solder;

import org.bukkit.Bukkit;
import org.bukkit.craftbukkit.v1_12_R1.CraftServer;
import org.bukkit.entity.Player;

// one stand-in server for all tests, started as an admin starts it, with the templates written by hand and reloaded
public class TestServer {
	/**
	 * The other templates are this text with one part replaced, so each replaced piece must stay
	 * spelled exactly as here.
	 */
	static final String TEMPLATE = "mythicMob: SolderWolf\ndisgSkin: ''\nphysicalAttack: 1000\nmagicAttack: 1000\nhealth: 1000\n"
			+ "magic: 1000\nphysicalDefense: 1000\nmagicDefense: 1000\ngrowthValue: 1000\nneedPlayerLevel: 10\n"
			+ "allowSkill: [FireStrike, Regenerate]\ninitialHelath: 20\ninitalMagic: 10\ninitalPAttack: 2\ninitalMAttack: 2\n"
			+ "initalPDefense: 5\ninitalMDefense: 5\ninitalSpeed: 1.75\nlife: 300\n";
	static final File DIR = new File("target/test-server");
	static String startLog, reloadLog;
	private static CraftServer server;

	/**
	 * Starts and prepares the server on the first call only; every later call, from any test, gets
	 * that same server.
	 */
	static synchronized CraftServer server() throws IOException, SQLException {
		if (server != null)
			return server;
		// Reverse order puts the deepest paths first, so files go before their folders;
		// File.delete leaves a non-empty folder in place.
		if (DIR.exists())
			Files.walk(DIR.toPath()).sorted(Comparator.reverseOrder()).map(java.nio.file.Path::toFile).forEach(File::delete);
		// The solder table is dropped so no solder rows from an earlier run remain.
		try (Connection c = db()) {
			c.createStatement().execute("DROP TABLE IF EXISTS solder");
		}
		server = new CraftServer(DIR);
		startLog = server.start();
		template("wolf", TEMPLATE);
		template("zombie", TEMPLATE.replace("SolderWolf", "SolderZombie").replace("FireStrike, Regenerate", "IceShard, StoneSkin, Thunder"));
		template("ghost", TEMPLATE.replace("SolderWolf", "NoSuchMob"));
		template("wild", TEMPLATE.replace("SolderWolf", "WildZombie"));
		template("frail", TEMPLATE.replace("life: 300", "life: 10"));
		reloadLog = run("join Admin 30", "perm Admin solder.admin.pex", "cmd Admin solderadmin reload");
		return server;
	}

	static Connection db() throws SQLException {
		return DriverManager.getConnection("jdbc:mysql://localhost:3306/minesolder", "minesolder", "minesolder");
	}

	private static void template(String name, String text) throws IOException {
		Files.write(new File(DIR, "plugins/MineSolder/Solder/" + name + ".yml").toPath(), text.getBytes(StandardCharsets.UTF_8));
	}

	// runs console lines; no line may end in an exception
	static String run(String... lines) {
		StringBuilder out = new StringBuilder();
		for (String line : lines)
			out.append(server.run(line));
		assertFalse(out.toString().contains("Exception"), out.toString());
		return out.toString();
	}

	// a player with a solder of the template, made from an egg; the player stands at x so that tests stay apart
	static String withSolder(String player, String template, int x) throws IOException, SQLException {
		server();
		// Only a player not yet online joins and is moved, so a repeat call leaves the player
		// where they stand.
		if (!server.online.stream().anyMatch(p -> p.getName().equals(player)))
			run("join " + player + " 30", "move " + player + " " + x + " 64 0");
		run("give " + player + " 383 1 &c&l英灵类型:&e&l" + template + "|&a右键打开英灵生成界面");
		// The trailing space keeps a template name from matching a longer name that starts with
		// it.
		return run("hold " + player + " " + slot(player, "英灵类型:" + template + " "), "use " + player, "click " + player + " 0");
	}

	// the detail menu of the player's solder in roster slot n
	static String detail(String player, int n) {
		return run("cmd " + player + " solder", "click " + player + " " + n);
	}

	// the entity id of the player's first solder while it is deployed
	static String entity(String player) {
		Solder s = solder(player, 0);
		return s == null || s.getActiveMob() == null ? null : "#" + s.getActiveMob().getLivingEntity().getEntityId();
	}

	// the first inventory slot whose item's text holds this
	static int slot(String player, String text) {
		for (String line : run("inv " + player).split("\n"))
			if (line.contains(text) && !line.startsWith(">"))
				return Integer.parseInt(line.substring(0, line.indexOf(':')));
		return -1;
	}

	// the player's solder in roster slot n, as the plug-in holds it
	static Solder solder(String player, int n) {
		for (Player p : Bukkit.getOnlinePlayers())
			if (p.getName().equals(player)) {
				List<Solder> roster = SolderPlugin.instance.solderManager.getAllSolder(p);
				return n < roster.size() ? roster.get(n) : null;
			}
		return null;
	}

	// the roster slot of the player's solder with this name
	static int index(String player, String name) {
		// The loop ends at the first empty roster slot, since solder gives null past the end.
		for (int i = 0; solder(player, i) != null; i++)
			if (solder(player, i).getSolderName().equals(name))
				return i;
		return -1;
	}

	static double number(String text, String label) {
		// The label is quoted so its characters match literally; number("HP: 12.5", "HP: ") gives
		// 12.5, and a missing label gives NaN.
		Matcher m = Pattern.compile(Pattern.quote(label) + "(-?[0-9.]+)").matcher(text);
		return m.find() ? Double.parseDouble(m.group(1)) : Double.NaN;
	}
}
