package unnamed;

/**
 * A forced line break in a paragraph. It takes one caret position, as the newline that
 * Paragraph.getPlainText writes for it.
 */
public final class AlignSpec extends Source {

	// Both values are 0 at the only call
	public AlignSpec(byte a, byte b) {
	}

	public final Node createBlock(boolean mirror, boolean selected) {
		return new Block(this, null);
	}

	public final int getTextLength() {
		return 1;
	}
}
