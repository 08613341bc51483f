package unnamed;

import java.util.Enumeration;
import java.util.Hashtable;

// Singleton class which keeps track of the different available styles
public final class StyleRegistry {

	/**
	 * Created when the class loads, so the static methods always have an instance.
	 */
	private static StyleRegistry instance = new StyleRegistry();

	private Hashtable styles;

	private Hashtable textStyles;

	private int localCounter;

	private StyleRegistry() {
		styles = new Hashtable();
		textStyles = new Hashtable();
		localCounter = 0;
	}

	// Creates a new style for this application
	public static Style createStyle(String name, boolean rtl, byte margin, short halign, short valign, short gap) {
		// Both alignment arguments of the style are 3, whatever halign and valign hold.
		Style style = new Style(rtl, margin, (short)3, (short)3, gap);
		putStyle(name, style);
		return style;
	}
	
	/**
	 * A style put under an existing name replaces the earlier one.
	 */
	public static void putStyle(String name, Style style) {
		instance.styles.put(name, style);
	}
	
	// Creates a new text style for this application
	public static TextAttributes createTextStyle(String name, BitmapFont font, int foreground, short baselineOffset) {
		// The background color is always 0xFFFFFF.
		TextAttributes style = new TextAttributes(font, foreground, 0xFFFFFF, baselineOffset);
		putTextStyle(name, style);
		return style;
	}
	
	private static void putTextStyle(String name, TextAttributes style) {
		instance.textStyles.put(name, style);
	}
	
	// Returns the style with the given name
	public static Style findStyle(String name) {
		// If the exact name is absent, the name with unmapped characters stripped is tried.
		// Returns null if neither is registered.
		Style style = (Style) instance.styles.get(name);
		if (style == null) {
			style = (Style) instance.styles.get(TextUtil.stripUnmapped(name));
		}
		return style;
	}

	// Returns the text style with the given name
	public static TextAttributes findTextStyle(String name) {
		TextAttributes style = (TextAttributes) instance.textStyles.get(name);
		if (style == null) {
			style = (TextAttributes) instance.textStyles.get(TextUtil.stripUnmapped(name));
		}
		return style;
	}
	
	// Returns the style merged with the settings given
	public static TextAttributes mergeTextStyle(TextAttributes style, TextAttributes settings, boolean flag) {
		// A null style yields settings unchanged. Null settings, equal settings or a complete
		// style return style as it is.
		if (style == null) {
			return settings;
		}
		if (settings == null || style.equals(settings) || style.isComplete()) {
			return style;
		}
		// The merge goes into a copy; an equal registered style is reused, else the copy is registered.
		TextAttributes merged = new TextAttributes(style);
		merged.merge(settings);
		TextAttributes found = null;
		for (Enumeration e = instance.textStyles.elements(); e.hasMoreElements();) {
			TextAttributes value = (TextAttributes) e.nextElement();
			if (value.equals(merged)) {
				found = value;
				break;
			}
		}
		if (found == null) {
			instance.localCounter++;
			putTextStyle((new StringBuffer()).append("local").append(String.valueOf(instance.localCounter)).toString(), merged);
			return merged;
		} else {
			return found;
		}
	}
}
