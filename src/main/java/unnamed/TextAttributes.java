package unnamed;

/**
 * Font, alignment, color and decoration; a null font or a zero field counts as unset. merge() and
 * isComplete() rely on this.
 */
public final class TextAttributes {
	
	public static TextAttributes DEFAULT = new TextAttributes();
	
	@Override
	public final boolean equals(Object obj) {
		if(obj == null || !(obj instanceof TextAttributes))
			return false;
		
		TextAttributes ta = (TextAttributes) obj;
		// Compares the resolved fonts, so a null font equals an explicit font that is the current
		// BitmapFont.
		if(!this.getFont().equals(ta.getFont()) || 
			this.alignment != ta.alignment ||
			this.color != ta.color || this.decoration != ta.decoration)
		{
			return false;
		}
		return true;
	}
	
	
	public TextAttributes() {
		this(null, Colors.colorBlack, 0xFFFFFF, (short)0);
	}
	
	public TextAttributes(TextAttributes attributes) {
		this(attributes.getFont(), attributes.alignment, attributes.color, attributes.decoration);
	}
	
	public TextAttributes(BitmapFont font, int alignment, int color, short decoration) {
		this.font = font;
		this.alignment = alignment;
		this.color = color;
		this.decoration = decoration;
	}
	
	public final BitmapFont getFont() {
		// A null font is resolved again on each call, so later changes to the current font show
		// through.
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
	 * Copies from other only into fields that are still null or zero. Fields already set keep
	 * their values.
	 */
	public final void merge(TextAttributes other) {
		if(this.font == null)
			this.font = other.font;
		if(this.alignment == 0)
			this.alignment = other.alignment;
		if(this.color == 0)
			this.color = other.color;
		if(this.decoration == 0)
			this.decoration = other.decoration;
	}
	
	/**
	 * A field deliberately set to zero is reported as missing.
	 */
	public final boolean isComplete() {
		return this.font != null && this.alignment != 0 && this.color != 0 && this.decoration != 0;
	}
	
	private BitmapFont font;
	public int alignment;
	public int color;
	public short decoration;

}
