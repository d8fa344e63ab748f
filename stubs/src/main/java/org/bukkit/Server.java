// Stand-in for the Bukkit server API (the host of this plug-in, which no registry serves): only what the plug-in calls,
// and a console server to start plug-in jars in. It is not a Minecraft server: players are names that join by a console line.
package org.bukkit;

import java.io.File;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Scanner;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;

public class Server {

	/** Every player that has joined or been named by op or ban, by name in lower case: the host keeps ops and bans. */
	private final Map<String, Player> players = new HashMap<String, Player>();
	private final List<Player> online = new ArrayList<Player>();
	private final List<JavaPlugin> plugins = new ArrayList<JavaPlugin>();
	private final Map<String, PluginCommand> commands = new HashMap<String, PluginCommand>();
	private final ConsoleCommandSender console = new ConsoleCommandSender();
	private final PluginManager pluginManager = new PluginManager();
	private final BukkitScheduler scheduler = new BukkitScheduler();
	private boolean running = true;

	public Server() {
		Bukkit.setServer(this);
	}

	/** Starts the server with the plug-in jars named, ticking 20 times a second and taking console lines from standard input. */
	public static void main(String[] args) throws Exception {
		Server server = new Server();
		for (String jar : args) {
			server.load(new URLClassLoader(new URL[] {new File(jar).toURI().toURL()}, Server.class.getClassLoader()));
		}
		final BlockingQueue<String> lines = new LinkedBlockingQueue<String>();
		Thread reader = new Thread(() -> {
			Scanner in = new Scanner(System.in, "UTF-8");
			while (in.hasNextLine()) {
				lines.add(in.nextLine());
			}
			lines.add("stop");
		});
		reader.setDaemon(true);
		reader.start();
		long nextTick = System.nanoTime();
		while (server.running) {
			String line = lines.poll(nextTick - System.nanoTime(), TimeUnit.NANOSECONDS);
			try {
				if (line != null) {
					server.console(line);
				} else {
					nextTick += TimeUnit.MILLISECONDS.toNanos(50);
					server.scheduler.tick();
				}
			} catch (RuntimeException e) {
				e.printStackTrace();
			}
		}
	}

	/** Loads a plug-in as the host does: reads its plugin.yml, creates its main class, enables it. */
	public JavaPlugin load(ClassLoader loader) throws ReflectiveOperationException {
		PluginDescriptionFile description = new PluginDescriptionFile(loader.getResourceAsStream("plugin.yml"));
		JavaPlugin plugin = (JavaPlugin) loader.loadClass(description.getMain()).getDeclaredConstructor().newInstance();
		plugin.init(this, description);
		for (Map.Entry<String, Map<String, Object>> command : description.getCommands().entrySet()) {
			commands.put(command.getKey().toLowerCase(), new PluginCommand(command.getKey(), (String) command.getValue().get("usage")));
		}
		plugins.add(plugin);
		System.out.println("[" + description.getName() + "] Enabling " + description.getName() + " v" + description.getVersion());
		plugin.onEnable();
		return plugin;
	}

	/** A console line: "join NAME", "as NAME COMMAND..." (that player types it), or a command of the console. */
	public void console(String line) {
		String[] words = line.trim().split("\\s+", 3);
		if (words[0].equals("join") && words.length == 2) {
			join(words[1]);
		} else if (words[0].equals("as") && words.length == 3) {
			Player player = getPlayer(words[1]);
			if (player == null) {
				console.sendMessage(words[1] + " is not online");
			} else {
				dispatchCommand(player, words[2]);
			}
		} else if (!words[0].isEmpty()) {
			dispatchCommand(console, line.trim());
		}
	}

	public Player join(String name) {
		Player player = remember(name);
		if (!online.contains(player)) {
			online.add(player);
		}
		PlayerJoinEvent event = new PlayerJoinEvent(player, ChatColor.YELLOW + name + " joined the game");
		pluginManager.callEvent(event);
		if (event.getJoinMessage() != null) {
			console.sendMessage(event.getJoinMessage());
		}
		return player;
	}

	/** A plug-in's command goes to its executor; else the host's own op, ban, kick, list and stop. */
	public boolean dispatchCommand(CommandSender sender, String line) {
		String[] words = line.split(" ");
		String label = words[0].toLowerCase();
		String[] args = Arrays.copyOfRange(words, 1, words.length);
		String reason = args.length > 1 ? String.join(" ", Arrays.copyOfRange(args, 1, args.length)) : "";
		if (commands.containsKey(label)) {
			return commands.get(label).execute(sender, label, args);
		} else if (label.equals("op") && args.length > 0) {
			remember(args[0]).setOp(true);
			sender.sendMessage("Made " + args[0] + " a server operator");
		} else if (label.equals("ban") && args.length > 0) {
			remember(args[0]).setBanned(true);
			sender.sendMessage("Banned " + args[0] + ": " + reason);
		} else if (label.equals("kick") && args.length > 0) {
			sender.sendMessage(online.remove(getPlayer(args[0])) ? "Kicked " + args[0] + ": " + reason : "No player was found");
		} else if (label.equals("list")) {
			StringBuilder list = new StringBuilder("There are " + online.size() + " players online:");
			for (Player player : online) {
				list.append(' ').append(player.getName()).append(player.isOp() ? " (op)" : "").append(player.isBanned() ? " (banned)" : "");
			}
			sender.sendMessage(list.toString());
		} else if (label.equals("stop")) {
			for (JavaPlugin plugin : plugins) {
				plugin.onDisable();
			}
			running = false;
		} else {
			sender.sendMessage("Unknown command: " + line);
			return false;
		}
		return true;
	}

	private Player remember(String name) {
		Player player = players.get(name.toLowerCase());
		if (player == null) {
			player = new Player(name);
			players.put(name.toLowerCase(), player);
		}
		return player;
	}

	/** An online player, the name taken without regard to case. */
	public Player getPlayer(String name) {
		for (Player player : online) {
			if (player.getName().equalsIgnoreCase(name)) {
				return player;
			}
		}
		return null;
	}

	/** A snapshot: a task may kick while it loops. */
	public List<Player> getOnlinePlayers() {
		return new ArrayList<Player>(online);
	}

	public ConsoleCommandSender getConsoleSender() {
		return console;
	}

	public PluginCommand getPluginCommand(String name) {
		return commands.get(name.toLowerCase());
	}

	public PluginManager getPluginManager() {
		return pluginManager;
	}

	public BukkitScheduler getScheduler() {
		return scheduler;
	}
}
