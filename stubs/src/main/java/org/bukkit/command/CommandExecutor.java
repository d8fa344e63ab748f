// Stand-in for the Bukkit server API (the host of this plug-in, which no registry serves): only what the plug-in calls.
package org.bukkit.command;

public interface CommandExecutor {

	boolean onCommand(CommandSender sender, Command command, String label, String[] args);
}
