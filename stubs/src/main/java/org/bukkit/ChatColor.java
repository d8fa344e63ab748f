// Stand-in for the Bukkit server API (the host of this plug-in, which no registry serves): only what the plug-in calls.
package org.bukkit;

import java.util.regex.Pattern;

public enum ChatColor {
	RED('c'), YELLOW('e');

	private final char code;

	ChatColor(char code) {
		this.code = code;
	}

	@Override
	public String toString() {
		return "\u00A7" + code;
	}

	/** Turns the alternate colour character, where a colour or format code follows it, into the section sign. */
	public static String translateAlternateColorCodes(char altColorChar, String textToTranslate) {
		return textToTranslate.replaceAll(Pattern.quote(String.valueOf(altColorChar)) + "(?=[0-9a-fk-orA-FK-OR])", "\u00A7");
	}
}
