/*
 * Plugin entry point. Enabling writes the default config, registers Commands for /security and
 * this class as listener, creates the Players folder, and starts a check that runs once a second.
 * The repeating task and the join handler apply the same rule: an op whose name or UUID is missing
 * from oplist is deopped and then punished through a console command chosen by the settings. The
 * task also lifts bans for online players who have security.notbanable or are on nobanlist. Each
 * join also rewrites a per-player YAML file and sets the join message.
 */
package me.evlavel.security;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import net.md_5.bungee.api.ChatColor;

import org.bukkit.Bukkit;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Keeps ops limited to the players in oplist. Any other op is deopped, then banned, tempbanned or
 * kicked, depending on which setting is "true" first.
 */
public class Security extends JavaPlugin implements Listener {
	
	final public static String main = null;
	
	@Override
	public void onEnable() {
		Bukkit.getConsoleSender().sendMessage(ChatColor.GREEN + "[Security] " + ChatColor.YELLOW + "Plugin enabled");
		// config runs first so defaults exist before the command class reads the config. The
		// folders are created before any join can write a player file.
		config();
		manager();
		PlayerDIR();
		
		// Delay and period of 20 ticks make a one-second cycle at the normal 20 ticks per second.
		Bukkit.getServer().getScheduler().scheduleSyncRepeatingTask(this, new Runnable() {
			
			@Override
			public void run() {
				for(Player t : Bukkit.getOnlinePlayers()) {
					// Settings are reread for every player on every run, so a /security load takes
					// effect without a restart.
					String tempban = Security.this.getConfig().getString("settings.tempban.enabled");
					String tempbanm = Security.this.getConfig().getString("settings.tempban.reason");
					String tempbant = Security.this.getConfig().getString("settings.tempban.time");
					String kickreason = Security.this.getConfig().getString("messages.kickReason");
					String banreason = Security.this.getConfig().getString("messages.banReason");
					String kick = Security.this.getConfig().getString("settings.kick");
					String ban = Security.this.getConfig().getString("settings.ban");
					
					ArrayList<String> oplist = (ArrayList<String>) Security.this.getConfig().getStringList("oplist");
					ArrayList<String> nobanlist = (ArrayList<String>) Security.this.getConfig().getStringList("nobanlist");
					
					
					// Either condition clears the ban on the online player each second.
					if(t.hasPermission("security.notbanable") && t.isBanned()) {
						t.setBanned(false);
						
					}
					
					if(nobanlist.contains(t.getName()) && t.isBanned()) {
						t.setBanned(false);
					}
					
					// An entry matches the name or the UUID as text, exact and case-sensitive.
					if(!oplist.contains(t.getName()) && !oplist.contains(t.getUniqueId().toString()) && t.isOp()) {
						t.setOp(false);
						// Only the first setting whose value reads "true" acts, in the order ban,
						// tempban, kick. getString returns a YAML boolean as text, so ban: true
						// matches.
						if("true".equals(ban)) {
							// For player Steve with banReason "Hacked", this dispatches "ban Steve
							// Hacked" as the console.
							Security.this.getServer().dispatchCommand(Security.this.getServer().getConsoleSender(), "ban " + t.getPlayer().getName() + " " + banreason);
							continue;
						} else if("true".equals(tempban)) {
							// Sends the configured time and then the reason, e.g. "tempban Steve
							// 1d Abuse".
							Security.this.getServer().dispatchCommand(Security.this.getServer().getConsoleSender(), "tempban " + t.getPlayer().getName() + " " + tempbant + " " + tempbanm);
							continue;
						} else if("true".equals(kick)) {
							Security.this.getServer().dispatchCommand(Security.this.getServer().getConsoleSender(), "kick " + t.getPlayer().getName() + " " + kickreason);
							continue;
						} else {
							// If no setting is "true", the player is still deopped and only this
							// error is logged. Being deopped, they are not caught again on later
							// runs.
							Bukkit.getConsoleSender().sendMessage(ChatColor.RED + "[Security] [ERR] Can not read config");
						}
					}
					
				}
			}
		}, 20L, 20L);
		
		
		super.onEnable();
	}
	
	/**
	 * Applies the same oplist rule at join, before the first task run can see the player. It then
	 * always records the player's file and join message, even after a punishment was dispatched.
	 */
	@EventHandler
	public void onPlayerJoin(PlayerJoinEvent event) {
		String kickreason = getConfig().getString("messages.kickReason");
		String banreason = getConfig().getString("messages.banReason");
		String kick = getConfig().getString("settings.kick");
		String ban = getConfig().getString("settings.ban");
		String tempban = getConfig().getString("settings.tempban.enabled");
		String tempbanm = getConfig().getString("settings.tempban.reason");
		String tempbant = getConfig().getString("settings.tempban.time");
		// Like the task, this check also accepts an oplist entry matched against the player's UUID.
		if(!getConfig().getStringList("oplist").contains(event.getPlayer().getName()) && !getConfig().getStringList("oplist").contains(event.getPlayer().getUniqueId().toString()) && event.getPlayer().isOp()) {
			event.getPlayer().setOp(false);
			if("true".equals(ban)) {
				getServer().dispatchCommand(getServer().getConsoleSender(), "ban " + event.getPlayer().getName() + " " + banreason);
			} else if("true".equals(tempban)) {
				getServer().dispatchCommand(getServer().getConsoleSender(), "tempban " + event.getPlayer().getName() + " " + tempbant + " " + tempbanm);
			} else if("true".equals(kick)) {
				getServer().dispatchCommand(getServer().getConsoleSender(), "kick " + event.getPlayer().getName() + " " + kickreason);
			} else {
				Bukkit.getConsoleSender().sendMessage(ChatColor.RED + "[Security] [ERR] Can not read config");
			}
		}
		players(event.getPlayer(), event);
	}
	
	@Override
	public void onDisable() {
		Bukkit.getConsoleSender().sendMessage(ChatColor.GREEN + "[Security] " + ChatColor.YELLOW + "Plugin disabled");
		super.onDisable();
	}
	
	public void manager() {
		// Needs a security command declared in plugin.yml; getCommand returns null for an unknown
		// name.
		getCommand("security").setExecutor(new Commands(this));
		getServer().getPluginManager().registerEvents(this, this);
	}
	
	public void config() {
		// copyDefaults merges keys from the bundled config.yml into the loaded config, and
		// saveConfig writes the result to disk.
		getConfig().options().copyHeader(true);
		getConfig().options().copyDefaults(true);
		saveConfig();
		Bukkit.getConsoleSender().sendMessage(ChatColor.GREEN + "[Security] " + ChatColor.YELLOW + "Config (re-)loaded");
	}
	
	public void PlayerDIR() {
		File plugin_dir = getDataFolder();
		File player_dir = new File(getDataFolder(), "//Players");
		
		// mkdir creates one level only, so the data folder must exist before the Players folder
		// inside it.
		if (!plugin_dir.exists()) plugin_dir.mkdir();
		if (!player_dir.exists()) player_dir.mkdir();
	}
	
	/**
	 * ev must be a PlayerJoinEvent, or the cast at the end throws. The file is loaded, or starts
	 * empty, then its four keys are overwritten on every join and saved. JoinMessage is always
	 * reset to the fixed text, so Steve's join shows "Steve " followed by a yellow "joined the
	 * game!".
	 */
	public void players(Player p, Event ev) {
		File file = new File(getDataFolder(), "//Players//" + p.getPlayer().getName() + ".yml");
		YamlConfiguration cfg = YamlConfiguration.loadConfiguration(file);
		
		p.getPlayer().sendMessage("Hallo");
		
		cfg.set("IsBanned", p.getPlayer().isBanned());
		cfg.set("IsOP", p.getPlayer().isOp());
		cfg.set("UUID", p.getPlayer().getUniqueId().toString());
		cfg.set("JoinMessage", "&ejoined the game!");
		
		try {
			// An IO failure is only printed; the join message still comes from the in-memory cfg.
			cfg.save(file);
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		String msg = cfg.getString("JoinMessage");
		
		((PlayerJoinEvent) ev).setJoinMessage(p.getPlayer().getName() + " " + ChatColor.translateAlternateColorCodes('&', msg));
	}
}
