package unnamed;

import java.io.IOException;
import java.io.Reader;
import java.util.Stack;

import ixribex.microedition.midlet.PersiaMidlet;

public class Insets
{
	public int left;
	public int top;
	public int width;
	public int height;

	/**
	 * The private constructor ignores its arguments, so this is the only way to get an all-zero
	 * Insets besides the no-argument constructor.
	 */
	public static Insets empty()
	{
		return new Insets(0, 0, 0, 0);
	}

	// The arguments are ignored; every field starts at zero.
	private Insets(int x, int y, int w, int h) {
        this.left = 0;
        this.top = 0;
        this.width = 0;
        this.height = 0;
    }

	public Insets(Insets rect)
	{
		left = rect.left;
		top = rect.top;
		width = rect.width;
		height = rect.height;
	}

	public final int right()
	{
		return left + width;
	}

	public final int bottom()
	{
		return top + height;
	}

	/**
	 * Adds field by field, width and height included; this is an offset, not a union.
	 */
	public final void add(Insets rect)
	{
		add(rect.left, rect.top, rect.width, rect.height);
	}

	public final void add(int i, int j, int k, int l)
	{
		left += i;
		top += j;
		width += k;
		height += l;
	}

	public final void unionWith(Insets rect)
	{
		maxWith(rect.left, rect.top, rect.width, rect.height);
	}

	/**
	 * Each field takes its own maximum independently. For example, (0,0,10,10) with (5,5,3,20)
	 * becomes (5,5,10,20).
	 */
	public final void maxWith(int i, int j, int k, int l)
	{
		left = Math.max(left, i);
		top = Math.max(top, j);
		width = Math.max(width, k);
		height = Math.max(height, l);
	}

    public
    Insets()
    {
    }

	/**
	 * Builds paragraphs for a whole page into nodelist. Tag and attribute names are passed through
	 * mapChars once and compared with the lexer's local names. The stack holds the TextAttributes
	 * of open inline tags; text uses its top, or the base attributes when none is open. The method
	 * always returns false, and an IOException is reported through showError.
	 */
	public static boolean parsePage(Reader reader, Style style, TextAttributes textattributes, NodeList nodelist)
	{
		try {
			boolean taliqeSeen = false;
			boolean inFontList = false;
			boolean separatorPending = false;
			Lexer lexer = new Lexer(reader);
			Paragraph paragraph = null;
			String tagParagraph = TextUtil.mapChars("p");
			String tagFonts = TextUtil.mapChars("fnts");
			String tagFont = TextUtil.mapChars("fnt");
			String tagTaliqe = TextUtil.mapChars("taliqe");
			String tagPage = TextUtil.mapChars("page");
			String tagLfnt = TextUtil.mapChars("lfnt");
			String tagImage = TextUtil.mapChars("img");
			String tagPoem = TextUtil.mapChars("poem");
			String tagGap = TextUtil.mapChars("gap");
			TextUtil.mapChars("br");
			String attrStyle = TextUtil.mapChars("style");
			String attrId = TextUtil.mapChars("id");
			String attrMark = TextUtil.mapChars("mark");
			String attrNo = TextUtil.mapChars("no");
			String attrRef = TextUtil.mapChars("ref");
			String pagePrefix = TextUtil.mapChars("\u0635\u0641\u062D\u0647 ");
			Stack stack = new Stack();
			lexer.setRelaxed(true);
			lexer.skip();
			ParseEvent parseevent;
			do {
				// Event types: 16 end tag, 64 start tag, 128 text, 8 end of document.
				switch((parseevent = lexer.next()).getType()) {
				case 16:
					// Leaving fnts re-enables start-tag and text handling; its end tag pops
					// nothing.
					if(parseevent.getLocalName().equals(tagFonts)) {
						inFontList = false;
					} else if(paragraph != null && parseevent.getLocalName().equals(tagPoem)) {
						paragraph.addNewline();
					} else if(!parseevent.getLocalName().equals(tagPage) && !parseevent.getLocalName().equals(tagLfnt) && !parseevent.getLocalName().equals(tagImage) && !parseevent.getLocalName().equals(tagTaliqe) && !parseevent.getLocalName().equals(tagGap) && paragraph != null && !stack.isEmpty()) {
						// Each pop undoes the push made by the matching start tag of p, fnt or
						// another inline tag.
						stack.pop();
					}
					break;

				case 64:
					// Inside the font list, every start tag is ignored.
					if(!inFontList) {
						if(parseevent.getLocalName().equals(tagPage)) {
							// A page starts a fresh style stack and a title paragraph. The no
							// attribute must be present, because its value is read unchecked.
							stack.removeAllElements();
							paragraph = nodelist.addNode(StyleRegistry.findStyle(parseevent.getLocalName()));
							String title = (new StringBuffer()).append(pagePrefix).append(parseevent.findAttribute(attrNo).getValue()).toString();
							TextAttributes titleAttributes = StyleRegistry.findTextStyle(parseevent.getLocalName());
							paragraph.addStyledText(title, titleAttributes, null);
						} else if(parseevent.getLocalName().equals(tagFonts)) {
							stack.removeAllElements();
							inFontList = true;
						} else if(!taliqeSeen && parseevent.getLocalName().equals(tagTaliqe)) {
							taliqeSeen = true;
							separatorPending = true;
						} else if(parseevent.getLocalName().equals(tagFont)) {
							if(separatorPending) {
								// The separator needs a paragraph, so one is created with the
								// default style if none exists yet; otherwise it goes after a
								// newline.
								if(paragraph == null) {
									paragraph = nodelist.addNode(style);
								} else {
									paragraph.addNewline();
								}
								paragraph.addItem(new SeparatorSpec(100));
								separatorPending = false;
							}
							Style fontStyle = null;
							TextAttributes fontAttributes = null;
							stack.removeAllElements();
							Attribute styleAttribute;
							if((styleAttribute = parseevent.findAttribute(attrStyle)) != null) {
								fontStyle = StyleRegistry.findStyle(styleAttribute.getValue());
								fontAttributes = StyleRegistry.findTextStyle(styleAttribute.getValue());
							} else if(StyleRegistry.findTextStyle(parseevent.getLocalName()) != null) {
								fontAttributes = StyleRegistry.findTextStyle(parseevent.getLocalName());
							}
							if(fontStyle == null) {
								fontStyle = style;
							}
							paragraph = nodelist.addNode(fontStyle);
							// The fnt style is merged onto the base attributes, not onto the
							// stack, because the stack was just cleared.
							TextAttributes merged = StyleRegistry.mergeTextStyle(fontAttributes, textattributes, true);
							Attribute markAttribute;
							if((markAttribute = parseevent.findAttribute(attrMark)) != null) {
								paragraph.addStyledText(markAttribute.getValue(), merged, null);
							}
							stack.addElement(merged);
						} else if(parseevent.getLocalName().equals(tagLfnt)) {
							Attribute markAttribute;
							String mark;
							if((markAttribute = parseevent.findAttribute(attrMark)) != null) {
								mark = markAttribute.getValue();
							} else {
								mark = null;
							}
							Attribute idAttribute;
							String id;
							if((idAttribute = parseevent.findAttribute(attrId)) != null) {
								id = idAttribute.getValue();
							} else {
								id = null;
							}
							// mark falls back to id, which is also passed as the third argument to
							// addStyledText. A paragraph must already exist here.
							if(mark == null) {
								mark = id;
							}
							paragraph.addStyledText(mark, StyleRegistry.findTextStyle(parseevent.getLocalName()), id);
						} else if(parseevent.getLocalName().equals(tagImage)) {
							Attribute refAttribute;
							if((refAttribute = parseevent.findAttribute(attrRef)) != null && paragraph != null) {
								// The image is added as a "/files/" path built from ref; it is
								// skipped when no paragraph exists yet.
								paragraph.addImage((new StringBuffer()).append("/files/").append(refAttribute.getValue()).toString(), 0);
							}
						} else if(paragraph != null && parseevent.getLocalName().equals(tagGap)) {
							paragraph.addNewline();
						} else {
							Attribute styleAttribute = parseevent.findAttribute(attrStyle);
							// p also opens a new paragraph, then falls through to the push below
							// like any other inline tag.
							if(parseevent.getLocalName().equals(tagParagraph)) {
								Style paragraphStyle;
								if(styleAttribute != null) {
									paragraphStyle = StyleRegistry.findStyle(styleAttribute.getValue());
								} else {
									paragraphStyle = style;
								}
								paragraph = nodelist.addNode(paragraphStyle);
							}
							TextAttributes textattributes1;
							if(styleAttribute != null) {
								textattributes1 = StyleRegistry.findTextStyle(styleAttribute.getValue());
							} else {
								textattributes1 = StyleRegistry.findTextStyle(parseevent.getLocalName());
							}
							TextAttributes textattributes2;
							if(!stack.isEmpty()) {
								textattributes2 = (TextAttributes)stack.peek();
							} else {
								textattributes2 = textattributes;
							}
							stack.addElement(StyleRegistry.mergeTextStyle(textattributes1, textattributes2, true));
						}
					}
					break;

				case 128:
					if(paragraph != null && !inFontList) {
						TextAttributes textattributes2 = stack.isEmpty() ? textattributes : (TextAttributes)stack.peek();
						paragraph.addStyledText(parseevent.getText(), textattributes2, null);
					}
					break;

				default:
					break;
				}
			} while(parseevent != null && parseevent.getType() != 8);
			return false;
		}
		catch(IOException e) {
			PersiaMidlet.showError("XMLParser", e);
			return false;
		}
	}

	/**
	 * Reads only from the font list onward. With a null sectionId it returns true when fnts
	 * closes; otherwise it returns true when the fnt whose id equals sectionId closes. It returns
	 * false if the document ends first or an IOException occurs.
	 */
	public static boolean parseSection(Reader reader, Style style, TextAttributes textattributes, NodeList nodelist, String sectionId)
	{
		try {
			boolean started = false;
			boolean markPending = false;
			Lexer lexer = new Lexer(reader);
			Paragraph paragraph = null;
			TextAttributes current = textattributes;
			String tagParagraph = TextUtil.mapChars("p");
			String tagFonts = TextUtil.mapChars("fnts");
			String tagPage = TextUtil.mapChars("page");
			String tagFont = TextUtil.mapChars("fnt");
			String tagImage = TextUtil.mapChars("img");
			String tagPoem = TextUtil.mapChars("poem");
			String tagGap = TextUtil.mapChars("gap");
			TextUtil.mapChars("br");
			String attrStyle = TextUtil.mapChars("style");
			String attrId = TextUtil.mapChars("id");
			String attrMark = TextUtil.mapChars("mark");
			String attrNo = TextUtil.mapChars("no");
			String attrRef = TextUtil.mapChars("ref");
			String pagePrefix = TextUtil.mapChars("\u0635\u0641\u062D\u0647 ");
			String mark = "";
			Stack stack = new Stack();
			lexer.setRelaxed(true);
			lexer.skip();
			String currentFontId = "";
			ParseEvent parseevent;
			do
			{
				// Event types: 16 end tag, 64 start tag, 128 text, 8 end of document.
				switch((parseevent = lexer.next()).getType())
				{
					case 16:
						// currentFontId must still match here, so the end of a non-requested fnt
						// does not stop the scan.
						if(started && (sectionId == null || sectionId.equals(currentFontId)) && (parseevent.getLocalName().equals(tagFonts) || sectionId != null && parseevent.getLocalName().equals(tagFont)))
							return true;
						if(paragraph != null && parseevent.getLocalName().equals(tagPoem))
							paragraph.addNewline();
						else
						if(!parseevent.getLocalName().equals(tagImage) && !parseevent.getLocalName().equals(tagGap) && paragraph != null && !stack.isEmpty())
							stack.pop();
						break;

					case 64:
						// Page titles are added only when reading every section. They are checked
						// before the started test, so pages before the font list still get titles.
						// paragraph is reset so the next text opens a new one.
						if(sectionId == null && parseevent.getLocalName().equals(tagPage))
						{
							Paragraph pageParagraph = nodelist.addNode(StyleRegistry.findStyle(parseevent.getLocalName()));
							String title = (new StringBuffer()).append(pagePrefix).append(parseevent.findAttribute(attrNo).getValue()).toString();
							pageParagraph.addStyledText(title, textattributes, null);
							paragraph = null;
						}
						if(!started)
						{
							if(!parseevent.getLocalName().equals(tagFonts))
							{
								// Skip everything before the font list.
								lexer.skip();
								break;
							}
							started = true;
						}
						if(parseevent.getLocalName().equals(tagFont))
						{
							// A fnt without an id keeps the previous currentFontId. Its mark, or
							// else that id, is written once at the start of its first paragraph.
							markPending = true;
							paragraph = null;
							current = null;
							stack.removeAllElements();
							Attribute idAttribute;
							if((idAttribute = parseevent.findAttribute(attrId)) != null)
								currentFontId = idAttribute.getValue();
							Attribute markAttribute;
							if((markAttribute = parseevent.findAttribute(attrMark)) != null)
							{
								mark = markAttribute.getValue();
							} else
							{
								mark = currentFontId;
							}
						}
						// Tags outside the requested section are ignored once the fnt bookkeeping
						// above has run.
						if(sectionId != null && !sectionId.equals(currentFontId))
							break;
						if(parseevent.getLocalName().equals(tagParagraph))
						{
							Style paragraphStyle = null;
							TextAttributes paragraphAttributes = null;
							// Each p restarts the stack, so inline styles never carry over between
							// paragraphs.
							stack.removeAllElements();
							Attribute styleAttribute;
							if((styleAttribute = parseevent.findAttribute(attrStyle)) != null)
							{
								paragraphStyle = StyleRegistry.findStyle(styleAttribute.getValue());
								paragraphAttributes = StyleRegistry.findTextStyle(styleAttribute.getValue());
							} else
							if(StyleRegistry.findTextStyle(parseevent.getLocalName()) != null)
							{
								paragraphAttributes = StyleRegistry.findTextStyle(parseevent.getLocalName());
							}
							if(paragraphStyle == null)
								paragraphStyle = style;
							paragraph = nodelist.addNode(paragraphStyle);
							if(markPending && mark.length() > 0)
							{
								paragraph.addStyledText(mark, textattributes, null);
							}
							markPending = false;
							current = StyleRegistry.mergeTextStyle(paragraphAttributes, textattributes, true);
							stack.addElement(current);
						} else
						if(parseevent.getLocalName().equals(tagImage))
						{
							Attribute refAttribute;
							if((refAttribute = parseevent.findAttribute(attrRef)) != null && paragraph != null)
								paragraph.addImage((new StringBuffer()).append("/files/").append(refAttribute.getValue()).toString(), 0);
						} else
						if(paragraph != null && parseevent.getLocalName().equals(tagGap))
						{
							paragraph.addNewline();
						} else
						{
							// Every other start tag, fnt, fnts and page included, pushes a style,
							// which balances the pop on its end tag.
							String name = parseevent.getLocalName();
							if(!stack.isEmpty())
								current = (TextAttributes)stack.peek();
							current = StyleRegistry.mergeTextStyle(StyleRegistry.findTextStyle(name), current, true);
							stack.addElement(current);
						}
						break;

					case 128:
						if(started && (sectionId == null || sectionId.equals(currentFontId)))
						{
							// Text outside any p gets a default-style paragraph with the base
							// attributes at the bottom of the stack.
							if(paragraph == null)
							{
								paragraph = nodelist.addNode(style);
								if(markPending && mark.length() > 0)
								{
									paragraph.addStyledText(mark, textattributes, null);
								}
								markPending = false;
								stack.addElement(textattributes);
							}
							// Text after a closed p, whose pop emptied the stack, takes the base
							// attributes.
							current = stack.isEmpty() ? textattributes : (TextAttributes)stack.peek();
							paragraph.addStyledText(parseevent.getText(), current, null);
						}
						break;

					default:
						break;
				}
			} while(parseevent != null && parseevent.getType() != 8);
			return false;
		}
		catch(IOException e)
		{
			PersiaMidlet.showError("XMLParser", e);
			return false;
		}
	}

	/**
	 * Builds a tree from node elements only; other tags are skipped. It returns the root when the
	 * outermost node closes, and null on an unmatched end tag, an early end of document or any
	 * exception. The reader is closed on every path.
	 */
	public static TreeElement parseTree(SeekableInputStream seekableinputstream)
	{
		TreeElement xmlelement2;
		Stack stack;
		String s3;
		if(seekableinputstream == null)
			return null;
		Reader reader = new LineReader(seekableinputstream);
		try
		{
			Lexer lexer;
			lexer = new Lexer(reader);
			lexer.setRelaxed(true);
			xmlelement2 = null;
			s3 = TextUtil.mapChars("node");
			stack = new Stack();
			lexer.skip();
			ParseEvent parseevent = lexer.next();
			do
			{
				if(parseevent == null || parseevent.getType() == 8)
					break;
				// Event types: 16 end tag, 64 start tag, 128 text.
				switch(parseevent.getType())
				{
					case 64:
						if(parseevent.getLocalName().equals(s3))
						{
							xmlelement2 = new TreeElement(parseevent.getAttributes(), parseevent.getText());
							stack.push(xmlelement2);
						}
						break;

					case 16:
						if(parseevent.getLocalName().equals(s3))
						{
							if(stack.isEmpty())
								return null;
							// After a close, xmlelement2 is the closed node, so text that follows
							// a child's end tag is appended to that child.
							xmlelement2 = (TreeElement)stack.pop();
							if(!stack.isEmpty())
								((TreeElement)stack.peek()).addChild(xmlelement2);
							else
								return xmlelement2;
						}
						break;

					case 128:
						if(xmlelement2 != null)
						{
							xmlelement2.setText((new StringBuffer()).append(xmlelement2.getText()).append(parseevent.getText()).toString());
						}
						break;

					default:
						break;
				}
				parseevent = lexer.next();
			} while(true);
			// The document ended before the root node was closed.
			return null;
		}
		catch(Exception e)
		{
			PersiaMidlet.showError("XMLParser", e);
			return null;
		}
		finally
		{
			try {reader.close();} catch(IOException _ex) { }
		}
	}
}
