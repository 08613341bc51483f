package unnamed;

import java.util.Enumeration;

// Represents a paragraph of styled text
public final class Paragraph extends ItemList {
	
	Style style;
	
	public Paragraph(Style style) {
		super((byte) 0);
		this.style = style;
	}
	
	// Adds a picture given by resource path to the paragraph
	public final Source addImage(String path, int i) {
		Source line = new ImageSource(path, i);
		add(line);
		return line;
	}
	
	// Adds the picture to the paragraph
	public final Source addItem(BaseImage img) {
		Source line = new ImageSource(img);
		add(line);
		return line;
	}
	
	// Adds a run of styled text, or nothing when the text is null
	public final Source addStyledText(String text, TextAttributes style, String label) {
		if (text != null) {
			TextRun run = new TextRun(text, style, label);
			add(run);
			return run;
		}
		return null;
	}

	// Adds a new line
	public final Source addNewline() {
		AlignSpec lineBreak = new AlignSpec((byte) 0, (byte) 0);
		add(lineBreak);
		return lineBreak;
	}

	// Returns the style given at construction
	public final Style getStyle() {
		return style;
	}
	
	/**
	 * Concatenates the text of every run and writes a newline for each line break item. Pictures
	 * add nothing.
	 */
	public final String getPlainText() {
		String s = "";
		Source line;
		for (Enumeration e = elements(); e.hasMoreElements();) {
			if ((line = (Source)e.nextElement()) instanceof TextRun) {
				s += ((TextRun)line).getText();
			} else if (line instanceof AlignSpec) {
				s += '\n';
			}
		}
		return s;
	}
	
	// Gets the text within the given character range, optionally stripped of unmapped characters
	public final String getTextRange(int start, int end, boolean unmap) {
		String s = "";
		int offset = 0;
		boolean inRange = false;
		for (Enumeration e = elements(); e.hasMoreElements();) {
			Source line = (Source)e.nextElement();
			int length = line.getTextLength();
			int from = 0;
			// Items ending at or before the start are skipped. from is the start offset inside the
			// first overlapping item.
			if (!inRange) {
				if (start >= offset + length) {
					offset += line.getTextLength();
					continue;
				}
				inRange = true;
				from = start - offset;
			}
			int to = length;
			// The item holding the end shortens the substring and stops the loop once it is
			// appended.
			if (end <= offset + length) {
				to = end - offset;
				inRange = false;
			}
			if (line instanceof TextRun) {
				String piece = ((TextRun)line).getText().substring(from, to);
				if (unmap) {
					piece = TextUtil.stripUnmapped(piece);
				}
				s = (new StringBuffer()).append(s).append(piece).toString();
			}
			if (!inRange) {
				break;
			}
			offset += length;
		}

		return s;
	}

	// Gets the number of characters in this block
	public final int getLength() {
		int i = 0;
		for (Enumeration e = elements(); e.hasMoreElements();) {
			i += ((Source)e.nextElement()).getTextLength();
		}
		return i;
	}
	
}
