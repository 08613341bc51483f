/*
 * Declares a single callback that delivers an Object id and a source string.
 */
package unnamed;

public interface ValueListener {
	
	public void onResult(Object id, String source);
}
