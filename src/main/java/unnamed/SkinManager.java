/*
 * Keeps one shared ResourceParser, registered in a skin table when the static INSTANCE is built.
 * The static getResource and putResource forward to that parser and return null when there is
 * none.
 */
package unnamed;

import java.util.Hashtable;

public final class SkinManager {
	private Hashtable skins;
	private ResourceParser parser;  //currentSkin
	private static final SkinManager INSTANCE = new SkinManager();

	public SkinManager() {
		skins  = new Hashtable();
		skins.put("PersiaSkin", parser=new ResourceParser());
	} 

	public static Renderable getResource(String ID) {
		return (INSTANCE.parser != null) ? INSTANCE.parser.getResource(ID) : null;
	}
	
	public static ResourceParser getParser() {
		return INSTANCE.parser;
	}
	
	public static Renderable putResource(String ID, Renderable resource) {
		return (INSTANCE.parser != null) ? INSTANCE.parser.putResource(ID, resource) : null;
	}
}
