// Stand-in for the Bukkit server API (the host of this plug-in, which no registry serves): only what the plug-in calls.
package org.bukkit.command;

/** A command declared in a plug-in's plugin.yml. */
public class PluginCommand extends Command {

	private final String usage;
	private CommandExecutor executor;

	public PluginCommand(String name, String usage) {
		super(name);
		this.usage = usage;
	}

	public void setExecutor(CommandExecutor executor) {
		this.executor = executor;
	}

	/** Runs the executor; when it returns false, the sender is shown the usage from plugin.yml. */
	public boolean execute(CommandSender sender, String label, String[] args) {
		if (executor.onCommand(sender, this, label, args)) {
			return true;
		}
		if (usage != null) {
			sender.sendMessage(usage.replace("<command>", label));
		}
		return false;
	}
}
