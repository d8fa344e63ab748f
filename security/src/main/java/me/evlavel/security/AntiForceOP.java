/*
 * Keeps server operator status limited to the player names or UUID strings listed under "oplist"
 * in the plugin config. A task repeating every 20 ticks and the join handler both strip op from
 * any other op, then run one console punishment chosen from the ban, tempban and kick flags. The
 * command handler edits the oplist, saves and reloads the config, and grants or revokes op for the
 * named online player, so the next check sees each change. onEnable must run first to register the
 * listener, write the default config and start the task.
 */
package me.evlavel.security;

import java.io.File;
import java.util.ArrayList;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.plugin.java.JavaPlugin;

public class AntiForceOP extends JavaPlugin implements Listener, CommandExecutor {
	
	File folder = new File("plugins/Security");
	/**
	 * Read only by onDisable to decide whether to log the disable message.
	 */
	boolean isUpdate;
	
	//Enabled
	public void onEnable() {
		
		// Registers this plugin as its own listener, so that onPlayerJoin receives join events.
		getServer().getPluginManager().registerEvents(this, this);
		if (!folder.exists()) {folder.mkdirs();}
		// Writes the default config before the repeating task makes its first read.
		Config();
		//Every second, de-op online players that are not in the OP list and punish them
		getServer().getScheduler().scheduleSyncRepeatingTask(this, new Runnable() {

			public void run() {
				
				for (Player t : Bukkit.getOnlinePlayers()) {
					// Settings are read again for each player on every run, so a /sload takes
					// effect on the next tick.
					String tempban = getConfig().getString("settings.tempban.enabled");
					String tempbanm = getConfig().getString("settings.tempban.reason");
					String tempbant = getConfig().getString("settings.tempban.time");
					String kickreason = getConfig().getString("messages.kickReason");
					String banreason = getConfig().getString("messages.banReason");
					String kick = getConfig().getString("settings.kick");
					String ban = getConfig().getString("settings.ban");
					// Entries are matched by exact, case-sensitive equality, so an entry "Steve"
					// does not protect a player named "steve".
					ArrayList<String> list = (ArrayList<String>) getConfig().getStringList("oplist");
					// Listed players and non-ops are skipped, so only ops who are not on the list
					// reach the de-op below.
					if (list.contains(t.getName()) || list.contains(t.getUniqueId().toString()) || !t.isOp()) {
						continue;
					}
					// Op is removed before any punishment, so even when no flag is set the player
					// still loses op and only the error is logged.
					t.setOp(false);
					// Each flag must read exactly "true". Ban takes priority over tempban, and
					// tempban over kick. For example, with ban "false", tempban "true" and kick
					// "true", only the tempban command runs.
					if ("true".equals(ban)) {
						getServer().dispatchCommand(getServer().getConsoleSender(), "ban " + t.getPlayer().getName() + " " + banreason);
						continue;
					} else if ("true".equals(tempban)) {
						// Sends "tempban <name> <time> <reason>" as the console. It has an effect
						// only if some installed plugin provides a tempban command.
						getServer().dispatchCommand(getServer().getConsoleSender(), "tempban " + t.getPlayer().getName() + " " + tempbant + " " + tempbanm);
						continue;
					} else if ("true".equals(kick)) {
						getServer().dispatchCommand(getServer().getConsoleSender(), "kick " + t.getPlayer().getName() + " " + kickreason);
						continue;
					} else {
						Bukkit.getConsoleSender().sendMessage(ChatColor.RED + "[Security] [ERR] Can not read config");
						continue;
					}

				}		

			}

		}, 20, 20);

	}
	
	//Disabled
	public void onDisable() {
		// Logs the disable message only when isUpdate is true.
		if (isUpdate) { 
			Bukkit.getConsoleSender().sendMessage(ChatColor.RED + "[Security] " + ChatColor.YELLOW + "Plugin Disabled");
		}
	}
	
	//Join
	@EventHandler
	public void onPlayerJoin(PlayerJoinEvent event) {
		
		String kickreason = getConfig().getString("messages.kickReason");
		String banreason = getConfig().getString("messages.banReason");
		String kick = getConfig().getString("settings.kick");
		String ban = getConfig().getString("settings.ban");
		String tempban = getConfig().getString("settings.tempban.enabled");
		String tempbanm = getConfig().getString("settings.tempban.reason");
		String tempbant = getConfig().getString("settings.tempban.time");
		// A match on either the name or the UUID string returns before any op check.
		if (getConfig().getStringList("oplist").contains(event.getPlayer().getName()) || getConfig().getStringList("oplist").contains(event.getPlayer().getUniqueId().toString())) {
			return;
		}
		// Non-op players who join are left alone.
		if (event.getPlayer().isOp()) {
			event.getPlayer().setOp(false);
			// Uses the same flag priority as the repeating task: ban, then tempban, then kick.
			if ("true".equals(ban)) {
				getServer().dispatchCommand(getServer().getConsoleSender(), "ban " + event.getPlayer().getName() + " " + banreason);
			} else if ("true".equals(tempban)) {
				getServer().dispatchCommand(getServer().getConsoleSender(), "tempban " + event.getPlayer().getName() + " " + tempbant + " " + tempbanm);
			} else if ("true".equals(kick)) {
				getServer().dispatchCommand(getServer().getConsoleSender(), "kick " + event.getPlayer().getName() + " " + kickreason);
			} else {
				Bukkit.getConsoleSender().sendMessage(ChatColor.RED + "[Security] [ERR] Can not read config");
			}
		}
	}
	
	/**
	 * Branches on the command's registered name rather than the typed label, so aliases declared
	 * for a command reach the same branch.
	 */
	public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {

		String mro = getConfig().getString("messages.removeop");
		String mao = getConfig().getString("messages.addop");
		String myao = getConfig().getString("messages.youAreNowOP");
		String mywdo = getConfig().getString("messages.youWereDeopped");
		if (cmd.getName().equalsIgnoreCase("security")) {

			sender.sendMessage("§4Help of Security");
			sender.sendMessage("§2/security §6[Shows the help of Security]");
			sender.sendMessage("§2/sload §6[Reloads the config]");
			sender.sendMessage("§2/removeop <player> §6[Add the player to OP list]");
			sender.sendMessage("§2/rop <player> §6[Add the player to OP list]");
			sender.sendMessage("§2/addop <player> §6[Add the player to OP list]");
			sender.sendMessage("§2/aop <player> §6[Add the player to OP list]");
			sender.sendMessage("§2/ops <player> §6[Shows the list of OPS]");
			return true;

		} 

		else if (cmd.getName().equalsIgnoreCase("sload")) {

			// Re-reads config.yml from disk without running Config() again.
			reloadConfig();
			sender.sendMessage("§4[Security] Config reloaded");
			return true;

		} else if (cmd.getName().equalsIgnoreCase("removeop")) {

			if (args.length < 1) {

				sender.sendMessage("§4[Security] For Help: /security");
				return true;

			}
			// List.remove drops only the first exact match, so an entry stored twice by repeated
			// /aop calls still keeps one copy.
			ArrayList<String> list = (ArrayList<String>) getConfig().getStringList("oplist");
			list.remove(args[0]);
			getConfig().set("oplist", list);
			// Saving and then reloading keeps the file and the in-memory config the same before
			// the next scheduled check.
			saveConfig();
			reloadConfig();
			// The entry is already removed at this point, even when the player is offline.
			Player p2 = Bukkit.getPlayer(args[0]);
			if (p2 == null) {

				sender.sendMessage("§4[Security] Player not online. He was removed from op list!");
				return true;

			}
			p2.setOp(false);
			p2.sendMessage(ChatColor.translateAlternateColorCodes( '&', mywdo));
			sender.sendMessage(ChatColor.translateAlternateColorCodes( '&', mro));
			return true;

		} else if (cmd.getName().equalsIgnoreCase("rop")) {

			if (args.length < 1) {

				sender.sendMessage("§4[Security] For Help: /security");
				return true;

			}
			ArrayList<String> list = (ArrayList<String>) getConfig().getStringList("oplist");
			list.remove(args[0]);
			getConfig().set("oplist", list);
			saveConfig();
			reloadConfig();
			Player p2 = Bukkit.getPlayer(args[0]);
			// Unlike removeop, this reports "not found" when the player is offline, even though
			// the list was already updated.
			if (p2 != null && p2.isOnline()) {

				p2.setOp(false);
				p2.sendMessage(ChatColor.translateAlternateColorCodes( '&', mywdo));
				sender.sendMessage(ChatColor.translateAlternateColorCodes( '&', mro));
				return true;

			} else {

				sender.sendMessage("§4[Security] Player was not found!");
				return true;

			}

		} else if (cmd.getName().equalsIgnoreCase("ops")) {

			ArrayList<String> list = (ArrayList<String>) getConfig().getStringList("oplist");
			if (list == null) {

				sender.sendMessage("§4[Security] The Server has not any OPs");
				return true;

			}
			// Prints the list's toString form, for example "[Steve, Alex]".
			sender.sendMessage("§4[Security] Ops are: §3" + list);
			return true;

		} else if (cmd.getName().equalsIgnoreCase("aop")) {

			if (args.length < 1) {

				sender.sendMessage("§4[Security] For Help: /security");
				return true;

			}
			ArrayList<String> list = (ArrayList<String>) getConfig().getStringList("oplist");
			// Adds the name without checking for duplicates, so repeated calls store it more than
			// once.
			list.add(args[0]);
			getConfig().set("oplist", list);
			saveConfig();
			reloadConfig();
			// The name stays on the list even when the player is not online, so that player keeps
			// op on a later join.
			Player p2 = Bukkit.getPlayer(args[0]);
			if (p2 == null) {

				sender.sendMessage("§4[Security] Player was not found!");
				return true;

			}
			// Op is granted after the list is saved, so the repeating task does not strip it on
			// its next run.
			p2.setOp(true);
			p2.sendMessage(ChatColor.translateAlternateColorCodes( '&', myao));
			sender.sendMessage(ChatColor.translateAlternateColorCodes( '&', mao));
			return true;

		} else if (cmd.getName().equalsIgnoreCase("addop")) {

			if (args.length < 1) {

				sender.sendMessage("§4[Security] For Help: /security");
				return true;

			}
			ArrayList<String> list = (ArrayList<String>) getConfig().getStringList("oplist");
			// Behaves the same as the aop branch above.
			list.add(args[0]);
			getConfig().set("oplist", list);
			saveConfig();
			reloadConfig();
			Player p2 = Bukkit.getPlayer(args[0]);
			if (p2 == null) {

				sender.sendMessage("§4[Security] Player was not found!");
				return true;

			}
			p2.setOp(true);
			p2.sendMessage(ChatColor.translateAlternateColorCodes( '&', myao));
			sender.sendMessage(ChatColor.translateAlternateColorCodes( '&', mao));
			return true;

		} else {

			sender.sendMessage("§4[Security] For Help: /security");
			// Returning false makes Bukkit show the usage text declared for the command.
			return false;

		}
		
	}
	
	//Config Generator
	public void Config() {
		// copyDefaults fills keys missing from config.yml with the defaults bundled in the plugin
		// jar, and saveConfig then writes the merged result to disk.
		getConfig().options().copyHeader(true);
		getConfig().options().copyDefaults(true);
		saveConfig();
		Bukkit.getConsoleSender().sendMessage(ChatColor.RED + "[Security] " + ChatColor.YELLOW + "Config (re)loaded");
	}
}
