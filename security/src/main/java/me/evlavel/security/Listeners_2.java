package me.evlavel.security;

/**
 * Declares an empty public class in this package, with no members.
 */
public class Listeners_2 {
	
}
