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
		for (Enumeration enum3 = elements(); enum3.hasMoreElements();) {
			if ((line = (Source)enum3.nextElement()) instanceof TextRun) {
				s += ((TextRun)line).getText();
			} else if (line instanceof AlignSpec) {
				s += '\n';
			}
		}
		return s;
	}
	
	// Gets the text within the given character range, optionally stripped of unmapped characters
	public final String getTextRange(int i, int j, boolean flag) {
		String s = "";
		int k = 0;
		int l = 0;
		boolean flag1 = false;
		for (Enumeration enum3 = elements(); enum3.hasMoreElements();) {
			Source line = (Source)enum3.nextElement();
			int i1 = line.getTextLength();
			int k1 = 0;
			// Items ending at or before the start are skipped. k1 is the start offset inside the
			// first overlapping item.
			if (!flag1) {
				if (i >= l + i1) {
					l += line.getTextLength();
					continue;
				}
				flag1 = true;
				k1 = i - l;
			}
			int l1 = i1;
			// The item holding the end shortens the substring and stops the loop once it is
			// appended.
			if (j <= l + i1) {
				l1 = j - l;
				flag1 = false;
			}
			if (line instanceof TextRun) {
				String s1 = ((TextRun)line).getText().substring(k1, l1);
				if (flag) {
					s1 = TextUtil.stripUnmapped(s1);
				}
				s = (new StringBuffer()).append(s).append(s1).toString();
			}
			if (!flag1) {
				break;
			}
			l += i1;
		}

		return s;
	}

	// Gets the number of characters in this block
	public final int getLength() {
		int i = 0;
		for (Enumeration enum3 = elements(); enum3.hasMoreElements();) {
			i += ((Source)enum3.nextElement()).getTextLength();
		}
		return i;
	}
	
}
