/*
 * Read access to a counted sequence of strings by index.
 */
package unnamed;

public interface StringLookup {

	int getCount();
	
	String getString(int i);
}
