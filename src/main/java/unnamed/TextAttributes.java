/*
 * Holds text styling that can fall back to other values. getFont returns the current BitmapFont
 * when no font is set, and merge fills only the unset fields from another instance.
 */
package unnamed;

/**
 * Font, colours and baseline offset; a null font or a zero field counts as unset. merge() and
 * isComplete() rely on this.
 */
public final class TextAttributes {
	
	/**
	 * This shared instance is mutable and its fields are public, so a change reaches every user of
	 * DEFAULT.
	 */
	public static TextAttributes DEFAULT = new TextAttributes();
	
	/**
	 * Compares the resolved fonts, so an unset font equals an explicit font that matches
	 * BitmapFont.getCurrent().
	 */
	@Override
	public final boolean equals(Object obj) {
		if(obj == null || !(obj instanceof TextAttributes))
			return false;
		
		TextAttributes ta = (TextAttributes) obj;
		if(!this.getFont().equals(ta.getFont()) || 
			this.foreground != ta.foreground ||
			this.background != ta.background || this.baselineOffset != ta.baselineOffset)
		{
			return false;
		}
		return true;
	}
	
	
	public TextAttributes() {
		// Leaves the font unset and the baseline offset at 0, so isComplete() returns false for a
		// default instance.
		this(null, Colors.colorBlack, 0xFFFFFF, (short)0);
	}
	
	public TextAttributes(TextAttributes attributes) {
		// Copies getFont(), so an unset font becomes the font that is current at copy time.
		this(attributes.getFont(), attributes.foreground, attributes.background, attributes.baselineOffset);
	}
	
	public TextAttributes(BitmapFont font, int foreground, int background, short baselineOffset) {
		this.font = font;
		this.foreground = foreground;
		this.background = background;
		this.baselineOffset = baselineOffset;
	}
	
	public final BitmapFont getFont() {
		if(font == null) {
			return BitmapFont.getCurrent();
		}
		return font;
	}
	
	@Override
	public final int hashCode() {
		return super.hashCode();
	}

	/**
	 * A foreground of 0 merged with another foreground of 0xFF0000 becomes 0xFF0000, while a
	 * nonzero foreground stays. Any colour value of 0 counts as unset here.
	 */
	public final void merge(TextAttributes other) {
		if(this.font == null)
			this.font = other.font;
		if(this.foreground == 0)
			this.foreground = other.foreground;
		if(this.background == 0)
			this.background = other.background;
		if(this.baselineOffset == 0)
			this.baselineOffset = other.baselineOffset;
	}
	
	public final boolean isComplete() {
		return this.font != null && this.foreground != 0 && this.background != 0 && this.baselineOffset != 0;
	}
	
	private BitmapFont font;
	public int foreground;
	public int background;
	public short baselineOffset;

}
