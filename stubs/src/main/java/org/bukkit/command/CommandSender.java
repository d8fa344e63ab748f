// Stand-in for the Bukkit server API (the host of this plug-in, which no registry serves): only what the plug-in calls.
package org.bukkit.command;

import java.util.ArrayList;
import java.util.List;

public abstract class CommandSender {

	/** What this sender was told, in order, so that a test can read it. */
	public final List<String> messages = new ArrayList<String>();

	public abstract boolean hasPermission(String name);

	public void sendMessage(String message) {
		messages.add(message);
		System.out.println(message);
	}
}
