/*
 * Handles the /security command for players and the console. The first argument must equal the
 * configured password, the second picks a subcommand, and the third names a player. onCommand
 * rereads the plugin config into the shared cfg field on every call, then passes control to one
 * method per subcommand. The addop, removeop, addnoban and removenoban methods check a permission,
 * edit the oplist or nobanlist string list in that config, save and reload it, and report back to
 * the sender. Version and authors are read once in the constructor and reused in the help and
 * permission listings.
 */
package me.evlavel.security;

import java.util.ArrayList;
import java.util.List;

import net.md_5.bungee.api.ChatColor;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;

@SuppressWarnings("deprecation")
public class Commands implements CommandExecutor {
	
	/**
	 * Owning plugin, used to fetch, save and reload its config.
	 */
	Security main;
	/**
	 * Config shared by all handlers; onCommand refreshes it first, so the handlers always work on
	 * the config as it was when the command arrived.
	 */
	FileConfiguration cfg;
	String version;
	/**
	 * Printed with the list's toString, so two authors show as "[a, b]".
	 */
	List<String> author;

	/**
	 * Version and authors are captured once here; cfg is also set, but onCommand replaces it on
	 * each call.
	 */
	public Commands(Security security) {
		Bukkit.getConsoleSender().sendMessage(ChatColor.GREEN + "[Security] " + ChatColor.YELLOW + "Commands enabled");
		cfg = security.getConfig();
		version = security.getDescription().getVersion();
		author = security.getDescription().getAuthors();
		this.main = security;
	}

	@Override
	public boolean onCommand(CommandSender sender, Command cmd, String label,
			String[] args) {
		// Refreshing here means a reload done by load, or any other reload, is seen before the
		// password check and before any list edit.
		cfg = main.getConfig();

		// Compared with equalsIgnoreCase, so if the stored password is "Secret", then "secret"
		// passes too; if the key is absent, pw is null and no argument can match.
		String pw = cfg.getString("settings.password");

		// Player branch; the console branch below repeats the same routing. A sender of any other
		// kind matches neither branch and reaches the final return false.
		if (sender instanceof Player) {
			Player s = (Player) sender;

			if (cmd.getName().equalsIgnoreCase("security")) {
				// With no arguments only the usage hint is sent.
				if (args.length == 0) {
					s.sendMessage("§4[Security] §cHelp: /security <password>");
					return true;
				}
				if (args[0].equalsIgnoreCase(pw)) {
					// The password alone shows the help, which players need security.help to see.
					if (args.length == 1) {
						if (s.hasPermission("security.help")) {
							s.sendMessage("§4::::::::::::::::: §6Help of Security §4:::::::::::::::::");
							s.sendMessage("§3Version: " + version);
							s.sendMessage("§3Author: " + author);
							s.sendMessage("§4::::::::::::::::::::::::::::::::::::::::::::::::::::");
							s.sendMessage("§6Permissions: ");
							s.sendMessage("§6/security <password> addop <player> §5-adds an OP to OP list");
							s.sendMessage("§6/security <password> removeop <player> §5-removes an OP from OP list");
							s.sendMessage("§6/security <password> addnoban <player> §5-adds a Player to NOBAN list");
							s.sendMessage("§6/security <password> removenoban <player> §5-removes a Player from NOBAN list");
							s.sendMessage("§6/security <password> ops §5-shows the OP's");
							s.sendMessage("§6/security <password> nobans §5-shows the Noban's");
							s.sendMessage("§6/security <password> load §5-load the config.yml");
							s.sendMessage("§6/security <password> permissions §5-shows the permissions of the plugin");
							s.sendMessage("§4::::::::::::::::::::::::::::::::::::::::::::::::::::");
						} else {
							s.sendMessage("§4[Security] §cYou haven not enough Permission!");
						}
					} else if (args[1].equalsIgnoreCase("permissions")) {
						permissions(sender);
					} else if (args[1].equalsIgnoreCase("addop")) {
						// The target is looked up among online players only when a third argument
						// exists; otherwise null is passed and the handler answers with its usage
						// text.
						addop(sender, args.length > 2 ? Bukkit.getPlayer(args[2]) : null, args);
					} else if (args[1].equalsIgnoreCase("removeop")) {
						removeop(sender, args.length > 2 ? Bukkit.getPlayer(args[2]) : null, args);
					} else if (args[1].equalsIgnoreCase("addnoban")) {
						addnoban(sender, args.length > 2 ? Bukkit.getPlayer(args[2]) : null, args);
					} else if (args[1].equalsIgnoreCase("removenoban")) {
						removenoban(sender, args.length > 2 ? Bukkit.getPlayer(args[2]) : null, args);
					} else if (args[1].equalsIgnoreCase("ops")) {
						ops(sender);
					} else if (args[1].equalsIgnoreCase("nobans")) {
						nobans(sender);
					} else if (args[1].equalsIgnoreCase("load")) {
						load(sender);
					} else {
						s.sendMessage("§4[Security] §cCommand not found!");
					}
					// Every request with a correct password returns true, so Bukkit never adds its
					// own usage message for it.
					return true;
				} else {
					s.sendMessage("§4[Security] §cInvaild Password!");
					return true;
				}
			}
		} 
		// Console branch: the same routing as for players, except that the help needs no
		// permission.
		if (sender instanceof ConsoleCommandSender) {
			ConsoleCommandSender s = (ConsoleCommandSender) sender;
			
			if (cmd.getName().equalsIgnoreCase("security")) {
				if (args.length == 0) {
					s.sendMessage("§4[Security] §cHelp: /security <password>");
					return true;
				}
				if (args[0].equalsIgnoreCase(pw)) {
					if (args.length == 1) {
						if (args[0].equalsIgnoreCase(pw)) {
							s.sendMessage("§4::::::::::::::::: §6Help of Security §4:::::::::::::::::");
							s.sendMessage("§3Version: " + version);
							s.sendMessage("§3Author: " + author);
							s.sendMessage("§4::::::::::::::::::::::::::::::::::::::::::::::::::::");
							s.sendMessage("§6Permissions: ");
							s.sendMessage("§6/security <password> addop <player> §5-adds an OP to OP list");
							s.sendMessage("§6/security <password> removeop <player> §5-removes an OP from OP list");
							s.sendMessage("§6/security <password> addnoban <player> §5-adds a Player to NOBAN list");
							s.sendMessage("§6/security <password> removenoban <player> §5-removes a Player from NOBAN list");
							s.sendMessage("§6/security <password> ops §5-shows the OP's");
							s.sendMessage("§6/security <password> nobans §5-shows the Noban's");
							s.sendMessage("§6/security <password> load §5-load the config.yml");
							s.sendMessage("§6/security <password> permissions §5-shows the permissions of the plugin");
							s.sendMessage("§4::::::::::::::::::::::::::::::::::::::::::::::::::::");
						}
					} else if (args[1].equalsIgnoreCase("permissions")) {
						permissions(sender);
					} else if (args[1].equalsIgnoreCase("addop")) {
						addop(sender, args.length > 2 ? Bukkit.getPlayer(args[2]) : null, args);
					} else if (args[1].equalsIgnoreCase("removeop")) {
						removeop(sender, args.length > 2 ? Bukkit.getPlayer(args[2]) : null, args);
					} else if (args[1].equalsIgnoreCase("addnoban")) {
						addnoban(sender, args.length > 2 ? Bukkit.getPlayer(args[2]) : null, args);
					} else if (args[1].equalsIgnoreCase("removenoban")) {
						removenoban(sender, args.length > 2 ? Bukkit.getPlayer(args[2]) : null, args);
					} else if (args[1].equalsIgnoreCase("ops")) {
						ops(sender);
					} else if (args[1].equalsIgnoreCase("nobans")) {
						nobans(sender);
					} else if (args[1].equalsIgnoreCase("load")) {
						load(sender);
					} else {
						s.sendMessage("§4[Security] §cCommand not found!");
					}
					return true;
				} else {
					s.sendMessage("§4[Security] §cInvaild Password!");
					return true;
				}
			}
		}
	// Reached for senders that are neither player nor console, or for another command name; false
	// makes Bukkit show the command's usage text.
	return false;
	}

	/**
	 * Reloads config.yml from disk; cfg is not refreshed here, but the next onCommand fetches the
	 * reloaded config.
	 */
	public void load(CommandSender sender) {
		if (sender.hasPermission("security.loadconfig")) {
			main.reloadConfig();
			sender.sendMessage("§4[Security] §cConfig has been reloaded");
		} else {
			sender.sendMessage("§4[Security] §cYou haven not enough Permission!");
		}
	}

	/**
	 * Prints the list with toString, e.g. "[Alex, Steve]"; getStringList gives an empty list for a
	 * missing key, which prints as "[]".
	 */
	public void nobans(CommandSender sender) {
		ArrayList<String> nobanlist = (ArrayList<String>) cfg
				.getStringList("nobanlist");
		if (nobanlist == null) {
			sender.sendMessage("§4[Security] §cThe Server has not any Noban's");
			return;
		}
		sender.sendMessage("§4[Security] Nobans are: §3" + nobanlist);
	}

	/**
	 * Same as nobans, but for oplist, the list the repeating task in Security checks ops against.
	 */
	public void ops(CommandSender sender) {
		ArrayList<String> oplist = (ArrayList<String>) cfg.getStringList("oplist");
		if (oplist == null) {
			sender.sendMessage("§4[Security] §cThe Server has not any OP's");
			return;
		}
		sender.sendMessage("§4[Security] Ops are: §3" + oplist);
	}

	/**
	 * The order of checks matters: permission, then argument count, then duplicate entry, then an
	 * online target. A name already listed is refused even if its player is offline, while a new
	 * name needs an online player. The stored entry is args[2] exactly as typed, not the player's
	 * own name, and Security compares entries case-sensitively.
	 */
	public void addop(CommandSender s, Player player, String[] args) {
		if (!s.hasPermission("security.addop")) {
			s.sendMessage("§4[Security] §cYou haven not enough Permission!");
			return;
		}
		if (args.length < 3) {
			s.sendMessage("§4[Security] §cUasage: /security <passwortd> addop <player>");
			return;
		}
		ArrayList<String> list = (ArrayList<String>) cfg.getStringList("oplist");

		if (list.contains(args[2])) {
			s.sendMessage("§4[Security] §cPlayer already added to list");
			return;
		}
		if (player == null) {
			s.sendMessage("§4[Security] §cPlayer not found");
			return;
		}
		list.add(args[2]);
		// cfg is the object onCommand just fetched, so set followed by saveConfig writes this
		// change to disk.
		cfg.set("oplist", list);
		main.saveConfig();
		main.reloadConfig();
		// Opping only after the list is saved keeps the repeating task from finding an unlisted op
		// and punishing the player.
		player.setOp(true);
		// Both texts come from config and may use & colour codes, which the two sends below
		// translate.
		String mao = cfg.getString("messages.addop");
		String myao = cfg.getString("messages.youAreNowOP");
		
		player.sendMessage(ChatColor.translateAlternateColorCodes('&', myao));
		s.sendMessage(ChatColor.translateAlternateColorCodes('&', mao));

	}

	/**
	 * Mirrors addop: the entry must be present and the player online; List.remove drops the first
	 * entry equal to args[2], matched case-sensitively.
	 */
	public void removeop(CommandSender s, Player player, String[] args) {
		if (!s.hasPermission("security.removeop")) {
			s.sendMessage("§4[Security] §cYou haven not enough Permission!");
			return;
		}
		if (args.length < 3) {
			s.sendMessage("§4[Security] §cUasage: /security <password> removeop <player>");
			return;
		}
		ArrayList<String> list = (ArrayList<String>) cfg.getStringList("oplist");

		if (!list.contains(args[2])) {
			s.sendMessage("§4[Security] §cPlayer already removed from list");
			return;
		}
		if (player == null) {
			s.sendMessage("§4[Security] §cPlayer not found");
			return;
		}
		list.remove(args[2]);
		cfg.set("oplist", list);
		main.saveConfig();
		main.reloadConfig();
		// Deopping right away means that once the player is unlisted, the repeating task in
		// Security does not find them opped and so dispatches no ban, tempban or kick.
		player.setOp(false);
		String mro = cfg.getString("messages.removeop");
		String mywdo = cfg.getString("messages.youWereDeopped");
		
		player.sendMessage(ChatColor.translateAlternateColorCodes('&', mywdo));
		s.sendMessage(ChatColor.translateAlternateColorCodes('&', mro));
	}

	/**
	 * Only the nobanlist entry changes, and the player is not touched. The repeating task in
	 * Security reads this list and lifts the ban on listed players.
	 */
	public void addnoban(CommandSender s, Player player, String[] args) {
		if (!s.hasPermission("security.addnoban")) {
			s.sendMessage("§4[Security] §cYou haven not enough Permission!");
			return;
		}
		if (args.length < 3) {
			s.sendMessage("§4[Security] §cUasage: /security <passwortd> addnoban <player>");
			return;
		}
		ArrayList<String> list = (ArrayList<String>) cfg.getStringList("nobanlist");

		if (list.contains(args[2])) {
			s.sendMessage("§4[Security] §cPlayer already added to list");
			return;
		}
		if (player == null) {
			s.sendMessage("§4[Security] §cPlayer not found");
			return;
		}
		list.add(args[2]);
		cfg.set("nobanlist", list);
		main.saveConfig();
		main.reloadConfig();
		s.sendMessage("§4[Security] §2Command was successful");
	}

	/**
	 * Same checks in the same order as removeop, but on nobanlist, and it ends with a fixed
	 * success message.
	 */
	public void removenoban(CommandSender s, Player player, String[] args) {
		if (!s.hasPermission("security.removenoban")) {
			s.sendMessage("§4[Security] §cYou haven not enough Permission!");
			return;
		}
		if (args.length < 3) {
			s.sendMessage("§4[Security] §cUasage: /security <password> removenoban <player>");
			return;
		}
		ArrayList<String> list = (ArrayList<String>) cfg.getStringList("nobanlist");

		if (!list.contains(args[2])) {
			s.sendMessage("§4[Security] §cPlayer already removed from list");
			return;
		}
		if (player == null) {
			s.sendMessage("§4[Security] §cPlayer not found");
			return;
		}
		list.remove(args[2]);
		cfg.set("nobanlist", list);
		main.saveConfig();
		main.reloadConfig();
		s.sendMessage("§4[Security] §2Command was successful");
	}

	/**
	 * Sent to any sender who gives the right password, with no permission check; each line pairs a
	 * subcommand with the permission its handler tests.
	 */
	public void permissions(CommandSender s) {
		s.sendMessage("§4::::::::::::: §6Permissions of Security §4:::::::::::::");
		s.sendMessage("§3Version: " + version);
		s.sendMessage("§3Author: " + author);
		s.sendMessage("§4:::::::::::::::::::::::::::::::::::::::::::::::::::");
		s.sendMessage("§6Permissions: ");
		s.sendMessage("§6/security addop <player> §7Permission: security.addop");
		s.sendMessage("§6/security removeop <player> §7Permission: security.removeop");
		s.sendMessage("§6/security addnoban <player> §7Permission: security.addnoban");
		s.sendMessage("§6/security removenoban <player> §7Permission: security.removenoban");
		s.sendMessage("§6/security ops §7Permission: security.ops");
		s.sendMessage("§6/security nobans §7Permission: security.nobans");
		s.sendMessage("§6/security load §7Permission: security.loadconfig");
		s.sendMessage("§4:::::::::::::::::::::::::::::::::::::::::::::::::::");
	}
}
