package me.evlavel.security;

/**
 * Declares an empty public class with no fields or methods.
 */
public class Players {
	
}
