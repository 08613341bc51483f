/*
 * Holds a string with its text attributes and an optional label, and turns the string into a chain
 * of TextSegment nodes. createBlock walks the characters by bidi class, keeping a selected and a
 * skip flag for the current run, and cuts a new segment each time skip changes; the colors come
 * from the attributes.
 */
package unnamed;

// A span of styled text
public final class TextRun extends Source {
	protected String text;

	protected TextAttributes style;
	private String label;

	public TextRun(String text, TextAttributes style) {
		this(text, style, null);
	}

	public TextRun(String text, TextAttributes style, String label) {
		this.text = text;
		this.style = style;
		this.label = label;
	}

	// Splits the text into linked segments by writing direction
	public final Node createBlock(boolean mirror, boolean selected) {
		if ((text != null) && (text.length() > 0)) {
			int i = 0;
			int start = 0;
			int end = text.length();
			Node segment = null;
			Node head = null;
			boolean runSelected = selected;
			// prev starts at the first character, so at i = 0 the digit test compares that
			// character with itself.
			CharInfo prev = TextUtil.getCharInfo(text.charAt(0));
			boolean skip = selected;
			boolean runSkip = selected;
			for (; i < end; i++) {
				CharInfo ch = TextUtil.getCharInfo(text.charAt(i));
				// Class 1 clears both flags and class 2 sets both, with a direction mark also
				// setting mirror; classes 3 and 6 clear only skip, and other classes take the
				// run's selected value.
				switch (ch.getBidiClass()) {
				case 1: // '\001'
					skip = false;
					selected = false;
					if (ch.isDirectionMark()) {
						mirror = false;
					}
					break;

				case 2: // '\002'
					skip = true;
					selected = true;
					if (ch.isDirectionMark()) {
						mirror = true;
					}
					break;

				case 3: // '\003'
				case 6: // '\006'
					skip = false;
					break;

				case 4: // '\004'
				case 5: // '\005'
					// A separator between two bit-4 characters leaves skip unchanged. This needs
					// a character after i.
					if (prev.isDigit() && end - i > 1 && TextUtil.getCharInfo(text.charAt(i + 1)).isDigit()) {
						break;
					}
					//$FALL-THROUGH$

				default:
					skip = runSelected;
					break;
				}
				if (skip != runSkip) {
					// When selected changed too, i moves back over opening brackets and, when
					// selected equals mirror, over non-strong characters that are not closing
					// brackets, so they start the next run; the loop then scans them again.
					if (selected != runSelected) {
						// Move trailing brackets and weak characters back into the next run
						char c2 = text.charAt(Math.max(0, i - 1));
						while ((i > start)
								&& ((TextUtil.isOpeningBracket(c2)) || ((selected == mirror)
										&& !prev.isStrongDirection() && (!TextUtil
										.isClosingBracket(c2))))) {
							i--;
							ch = prev;
							prev = TextUtil.getCharInfo(text.charAt(Math.max(0, i - 1)));
							c2 = text.charAt(Math.max(0, i - 1));
						}
					}
					// A pullback that reaches start emits no segment, though the run flags and
					// start still move.
					if (i > start) {
						head = Node.link(head, new TextSegment(this, start, i, runSelected, runSkip));
						if (segment == null) {
							segment = head;
						}
					}
					runSelected = selected;
					runSkip = skip;
					start = i;
				}
				prev = ch;
			}

			if (skip != runSkip) {
				if (selected != runSelected && selected == mirror) {
					char c1 = text.charAt(Math.max(0, i - 1));
					while ((i > start)
							&& ((TextUtil.isOpeningBracket(c1)) || ((selected == mirror)
									&& !prev.isStrongDirection() && (!TextUtil
									.isClosingBracket(c1))))) {
						i--;
						prev = TextUtil.getCharInfo(text.charAt(Math.max(0, i - 1)));
						c1 = text.charAt(Math.max(0, i - 1));
					}
				}
				if (i > start) {
					head = Node.link(head, new TextSegment(this, start, i, runSelected, runSkip));
					skip = mirror;
					runSelected = mirror;
					if (segment == null) {
						segment = head;
					}
				}
				start = i;
				i = end;
			}
			// Characters from start to the end form the last segment.
			if (i > start) {
				Node last = Node.link(head, new TextSegment(this, start, i, runSelected, skip));
				if (segment == null) {
					segment = last;
				}
			}
			return segment;
		}
		return null;
	}

	public final int getBackground() {
		return style.background;
	}

	public final byte getDirection() {
		return TextUtil.getDirection(text);
	}

	public final int getForeground() {
		return style.foreground;
	}

	public final String getLabel() {
		return label;
	}

	public final String getText() {
		return text;
	}

	public final int getTextLength() {
		return text.length();
	}
}
