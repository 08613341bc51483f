/*
 * Read-only view of a selectable entry: its image content, key, display title and enabled state.
 */
package unnamed;

public interface Item {
	
	BaseImage getContent();

	String getKey();

	String getTitle();

	boolean isEnabled();

}
