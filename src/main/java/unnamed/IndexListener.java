/*
 * Declares a single callback, onTimer, which receives an integer identifier.
 */
package unnamed;

public interface IndexListener {
	
	public void onTimer(int id);
}
