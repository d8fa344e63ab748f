/*
 * Declares a class whose constructor takes the plugin instance and keeps nothing from it.
 */
package me.evlavel.security;

public class Command_Ban_Kick {

	public Command_Ban_Kick(Security security) {
	}

}
