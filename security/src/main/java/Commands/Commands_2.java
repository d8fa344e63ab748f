/*
 * Declares an empty public class in this package, with no fields or methods.
 */
package Commands;

public class Commands_2 {
	
}
