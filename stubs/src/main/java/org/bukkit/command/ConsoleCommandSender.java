// Stand-in for the Bukkit server API (the host of this plug-in, which no registry serves): only what the plug-in calls.
package org.bukkit.command;

/** The server console: it holds every permission. */
public class ConsoleCommandSender extends CommandSender {

	@Override
	public boolean hasPermission(String name) {
		return true;
	}
}
