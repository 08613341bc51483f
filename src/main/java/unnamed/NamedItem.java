/*
 * Item with a fixed title and key, whose displayed title is looked up as a resource string.
 */
package unnamed;

import ixribex.microedition.midlet.XmlResourceLoader;

public class NamedItem implements Item {

	private static byte flagMask = 2;
	
	private BaseImage content;
    private String title;
    private String key;
    
    public NamedItem(String title, String key) {
        this.title = title;
        this.key = key;
    }

    /**
     * The stored title doubles as a lookup key for XmlResourceLoader; when that lookup yields
     * null, the stored title itself is returned.
     */
    public final String getTitle() {
		String title = XmlResourceLoader.getString(this.title);
		return title != null ? title : this.title;
	}
    
    public final BaseImage getContent() {
		return this.content;
	}
    
    public final String getKey() {
		return this.key;
	}
    
	public final boolean isEnabled() {
		return !Flags.anyMaskSet((byte) 0, flagMask);
	}
	
}
