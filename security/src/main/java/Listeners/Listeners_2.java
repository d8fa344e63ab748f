/*
 * Declares an empty public class in this package, with no fields or methods.
 */
package Listeners;

public class Listeners_2  {
	
}
