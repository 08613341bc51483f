/*
 * Insets holds four int fields read as left, top, width and height, and combines them by adding or
 * by taking maxima. It also carries three static readers that walk the Lexer's event stream.
 * parsePage turns a whole page into paragraphs of a NodeList. parseSection reads from the fnts
 * element onward, either all of it or only the fnt whose id matches. parseTree builds a
 * TreeElement tree from node elements. All three compare local names with tag names passed through
 * TextUtil.mapChars, and report errors through PersiaMidlet.showError.
 */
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

	/**
	 * The right edge is left plus width: left 3, width 4 gives 7.
	 */
	public final int right()
	{
		return left + width;
	}

	public final int bottom()
	{
		return top + height;
	}

	public final void add(Insets rect)
	{
		add(rect.left, rect.top, rect.width, rect.height);
	}

	/**
	 * Every field is summed, positions included, so adding (1, 2, 3, 4) to (10, 10, 5, 5) gives
	 * (11, 12, 8, 9).
	 */
	public final void add(int left, int top, int width, int height)
	{
		this.left += left;
		this.top += top;
		this.width += width;
		this.height += height;
	}

	public final void unionWith(Insets rect)
	{
		maxWith(rect.left, rect.top, rect.width, rect.height);
	}

	/**
	 * Each field takes its own maximum, separately from the others. (0, 5, 10, 2) with (3, 1, 4,
	 * 8) gives (3, 5, 10, 8), so right() becomes 13, though neither input reaches past 10.
	 */
	public final void maxWith(int left, int top, int width, int height)
	{
		this.left = Math.max(this.left, left);
		this.top = Math.max(this.top, top);
		this.width = Math.max(this.width, width);
		this.height = Math.max(this.height, height);
	}

    /**
     * Leaves every field at Java's default of zero.
     */
    public
    Insets()
    {
    }

	/**
	 * Builds paragraphs for a whole page into paragraphList. Tag and attribute names are passed through
	 * mapChars once and compared with the lexer's local names. The stack holds the TextAttributes
	 * of open inline tags; text uses its top, or the base attributes when none is open. The method
	 * always returns false, and an IOException is reported through showError.
	 */
	public static boolean parsePage(Reader reader, Style style, TextAttributes baseAttributes, NodeList paragraphList)
	{
		try {
			// The first taliqe start tag sets separatorPending, which puts one separator before
			// the next fnt. Inside fnts (inFontList), all start tags and text are ignored.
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
			// A fixed mapped prefix ending in a space; the page's no attribute is appended after
			// it to form the title.
			String pagePrefix = TextUtil.mapChars("\u0635\u0641\u062D\u0647 ");
			Stack stack = new Stack();
			lexer.setRelaxed(true);
			lexer.skip();
			ParseEvent parseEvent;
			do {
				// Event types: 16 end tag, 64 start tag, 128 text, 8 end of document.
				switch((parseEvent = lexer.next()).getType()) {
				case 16:
					// Closing fnts turns start-tag handling and text back on.
					if(parseEvent.getLocalName().equals(tagFonts)) {
						inFontList = false;
					} else if(paragraph != null && parseEvent.getLocalName().equals(tagPoem)) {
						paragraph.addNewline();
					} else if(!parseEvent.getLocalName().equals(tagPage) && !parseEvent.getLocalName().equals(tagLfnt) && !parseEvent.getLocalName().equals(tagImage) && !parseEvent.getLocalName().equals(tagTaliqe) && !parseEvent.getLocalName().equals(tagGap) && paragraph != null && !stack.isEmpty()) {
						stack.pop();
					}
					break;

				case 64:
					if(!inFontList) {
						// A page tag empties the stack and opens a paragraph in the style named by
						// the tag. It needs a no attribute: without one, getValue throws a
						// NullPointerException, which the IOException handler does not catch.
						if(parseEvent.getLocalName().equals(tagPage)) {
							stack.removeAllElements();
							paragraph = paragraphList.addNode(StyleRegistry.findStyle(parseEvent.getLocalName()));
							String title = (new StringBuffer()).append(pagePrefix).append(parseEvent.findAttribute(attrNo).getValue()).toString();
							TextAttributes titleAttributes = StyleRegistry.findTextStyle(parseEvent.getLocalName());
							paragraph.addStyledText(title, titleAttributes, null);
						} else if(parseEvent.getLocalName().equals(tagFonts)) {
							stack.removeAllElements();
							inFontList = true;
						} else if(!taliqeSeen && parseEvent.getLocalName().equals(tagTaliqe)) {
							taliqeSeen = true;
							separatorPending = true;
						} else if(parseEvent.getLocalName().equals(tagFont)) {
							// If no paragraph exists yet, one is opened in the default style;
							// otherwise the line is ended. Then a single SeparatorSpec(100) is
							// added.
							if(separatorPending) {
								if(paragraph == null) {
									paragraph = paragraphList.addNode(style);
								} else {
									paragraph.addNewline();
								}
								paragraph.addItem(new SeparatorSpec(100));
								separatorPending = false;
							}
							Style fontStyle = null;
							TextAttributes fontAttributes = null;
							// A fnt starts from an empty stack, so its attributes merge over
							// baseAttributes, not over an outer tag. A style attribute names both
							// the paragraph style and the text style. A missing paragraph style
							// falls back to the default style.
							stack.removeAllElements();
							Attribute styleAttribute;
							if((styleAttribute = parseEvent.findAttribute(attrStyle)) != null) {
								fontStyle = StyleRegistry.findStyle(styleAttribute.getValue());
								fontAttributes = StyleRegistry.findTextStyle(styleAttribute.getValue());
							} else if(StyleRegistry.findTextStyle(parseEvent.getLocalName()) != null) {
								fontAttributes = StyleRegistry.findTextStyle(parseEvent.getLocalName());
							}
							if(fontStyle == null) {
								fontStyle = style;
							}
							paragraph = paragraphList.addNode(fontStyle);
							TextAttributes merged = StyleRegistry.mergeTextStyle(fontAttributes, baseAttributes, true);
							Attribute markAttribute;
							if((markAttribute = parseEvent.findAttribute(attrMark)) != null) {
								paragraph.addStyledText(markAttribute.getValue(), merged, null);
							}
							// The merged attributes become the stack bottom for text in this fnt.
							// Its mark text, if any, is written first with the same attributes.
							stack.addElement(merged);
						} else if(parseEvent.getLocalName().equals(tagLfnt)) {
							Attribute markAttribute;
							String mark;
							if((markAttribute = parseEvent.findAttribute(attrMark)) != null) {
								mark = markAttribute.getValue();
							} else {
								mark = null;
							}
							Attribute idAttribute;
							String id;
							if((idAttribute = parseEvent.findAttribute(attrId)) != null) {
								id = idAttribute.getValue();
							} else {
								id = null;
							}
							// An lfnt writes its mark text, or its id when there is no mark, and
							// passes the id on. It needs an open paragraph, or the call throws.
							if(mark == null) {
								mark = id;
							}
							paragraph.addStyledText(mark, StyleRegistry.findTextStyle(parseEvent.getLocalName()), id);
						} else if(parseEvent.getLocalName().equals(tagImage)) {
							Attribute refAttribute;
							if((refAttribute = parseEvent.findAttribute(attrRef)) != null && paragraph != null) {
								// The image path is "/files/" plus the ref value. An img with no
								// ref, or with no open paragraph, is ignored.
								paragraph.addImage((new StringBuffer()).append("/files/").append(refAttribute.getValue()).toString(), 0);
							}
						} else if(paragraph != null && parseEvent.getLocalName().equals(tagGap)) {
							paragraph.addNewline();
						} else {
							Attribute styleAttribute = parseEvent.findAttribute(attrStyle);
							// A p opens a new paragraph but leaves the stack as it is, so an
							// enclosing fnt's attributes still sit under it. Like every other tag
							// here, p pushes its text style merged over the stack top, or over
							// baseAttributes when the stack is empty.
							if(parseEvent.getLocalName().equals(tagParagraph)) {
								Style paragraphStyle;
								if(styleAttribute != null) {
									paragraphStyle = StyleRegistry.findStyle(styleAttribute.getValue());
								} else {
									paragraphStyle = style;
								}
								paragraph = paragraphList.addNode(paragraphStyle);
							}
							TextAttributes tagAttributes;
							if(styleAttribute != null) {
								tagAttributes = StyleRegistry.findTextStyle(styleAttribute.getValue());
							} else {
								tagAttributes = StyleRegistry.findTextStyle(parseEvent.getLocalName());
							}
							TextAttributes outerAttributes;
							if(!stack.isEmpty()) {
								outerAttributes = (TextAttributes)stack.peek();
							} else {
								outerAttributes = baseAttributes;
							}
							stack.addElement(StyleRegistry.mergeTextStyle(tagAttributes, outerAttributes, true));
						}
					}
					break;

				case 128:
					// Text before the first paragraph, or inside fnts, is dropped.
					if(paragraph != null && !inFontList) {
						TextAttributes currentAttributes = stack.isEmpty() ? baseAttributes : (TextAttributes)stack.peek();
						paragraph.addStyledText(parseEvent.getText(), currentAttributes, null);
					}
					break;

				default:
					break;
				}
			} while(parseEvent != null && parseEvent.getType() != 8);
			return false;
		}
		catch(IOException e) {
			PersiaMidlet.showError("XMLParser", e);
			return false;
		}
	}

	/**
	 * Builds paragraphs from the fnts element onward. With a null sectionId it takes every fnt and
	 * returns true at the fnts end tag. Otherwise it keeps only the fnt whose id equals sectionId
	 * and returns true at that fnt's end tag. It returns false if the document ends first, or on
	 * an IOException.
	 */
	public static boolean parseSection(Reader reader, Style style, TextAttributes baseAttributes, NodeList paragraphList, String sectionId)
	{
		try {
			boolean started = false;
			// markPending is true from a fnt start tag until that section's first paragraph, which
			// gets the mark text (mark attribute, else the fnt id) in baseAttributes. An empty
			// mark writes nothing.
			boolean markPending = false;
			Lexer lexer = new Lexer(reader);
			Paragraph paragraph = null;
			TextAttributes current = baseAttributes;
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
			ParseEvent parseEvent;
			do
			{
				// Event types: 16 end tag, 64 start tag, 128 text, 8 end of document.
				switch((parseEvent = lexer.next()).getType())
				{
					case 16:
						// With sectionId "3", the end tag of the fnt whose id was "3" returns
						// true. With a null sectionId, only the fnts end tag does.
						if(started && (sectionId == null || sectionId.equals(currentFontId)) && (parseEvent.getLocalName().equals(tagFonts) || sectionId != null && parseEvent.getLocalName().equals(tagFont)))
							return true;
						if(paragraph != null && parseEvent.getLocalName().equals(tagPoem))
							paragraph.addNewline();
						else
						if(!parseEvent.getLocalName().equals(tagImage) && !parseEvent.getLocalName().equals(tagGap) && paragraph != null && !stack.isEmpty())
							stack.pop();
						break;

					case 64:
						// When the whole list is read, a page tag gives a title paragraph in
						// baseAttributes. It also resets paragraph, so the next text opens a fresh
						// paragraph. This check runs before the started test, so it applies ahead
						// of fnts too.
						if(sectionId == null && parseEvent.getLocalName().equals(tagPage))
						{
							Paragraph pageParagraph = paragraphList.addNode(StyleRegistry.findStyle(parseEvent.getLocalName()));
							String title = (new StringBuffer()).append(pagePrefix).append(parseEvent.findAttribute(attrNo).getValue()).toString();
							pageParagraph.addStyledText(title, baseAttributes, null);
							paragraph = null;
						}
						if(!started)
						{
							// Until fnts is seen, each start tag calls lexer.skip and is otherwise
							// ignored.
							if(!parseEvent.getLocalName().equals(tagFonts))
							{
								// Skip everything before the font list.
								lexer.skip();
								break;
							}
							started = true;
						}
						if(parseEvent.getLocalName().equals(tagFont))
						{
							markPending = true;
							paragraph = null;
							current = null;
							stack.removeAllElements();
							Attribute idAttribute;
							// A fnt with no id keeps the previous currentFontId. Its end tag can
							// then match the sectionId of an earlier section.
							if((idAttribute = parseEvent.findAttribute(attrId)) != null)
								currentFontId = idAttribute.getValue();
							Attribute markAttribute;
							if((markAttribute = parseEvent.findAttribute(attrMark)) != null)
							{
								mark = markAttribute.getValue();
							} else
							{
								mark = currentFontId;
							}
						}
						// currentFontId is set just above, before this filter, so a matching fnt
						// start tag passes. Tags inside other sections are then skipped here.
						if(sectionId != null && !sectionId.equals(currentFontId))
							break;
						if(parseEvent.getLocalName().equals(tagParagraph))
						{
							Style paragraphStyle = null;
							TextAttributes paragraphAttributes = null;
							// A p clears the stack and pushes its own attributes merged over
							// baseAttributes, so it does not inherit an inline tag left open
							// before it.
							stack.removeAllElements();
							Attribute styleAttribute;
							if((styleAttribute = parseEvent.findAttribute(attrStyle)) != null)
							{
								paragraphStyle = StyleRegistry.findStyle(styleAttribute.getValue());
								paragraphAttributes = StyleRegistry.findTextStyle(styleAttribute.getValue());
							} else
							if(StyleRegistry.findTextStyle(parseEvent.getLocalName()) != null)
							{
								paragraphAttributes = StyleRegistry.findTextStyle(parseEvent.getLocalName());
							}
							if(paragraphStyle == null)
								paragraphStyle = style;
							paragraph = paragraphList.addNode(paragraphStyle);
							if(markPending && mark.length() > 0)
							{
								paragraph.addStyledText(mark, baseAttributes, null);
							}
							markPending = false;
							current = StyleRegistry.mergeTextStyle(paragraphAttributes, baseAttributes, true);
							stack.addElement(current);
						} else
						if(parseEvent.getLocalName().equals(tagImage))
						{
							Attribute refAttribute;
							if((refAttribute = parseEvent.findAttribute(attrRef)) != null && paragraph != null)
								paragraph.addImage((new StringBuffer()).append("/files/").append(refAttribute.getValue()).toString(), 0);
						} else
						if(paragraph != null && parseEvent.getLocalName().equals(tagGap))
						{
							paragraph.addNewline();
						} else
						{
							String name = parseEvent.getLocalName();
							// When the stack is empty, the merge is over current, which is null
							// right after a fnt start tag.
							if(!stack.isEmpty())
								current = (TextAttributes)stack.peek();
							current = StyleRegistry.mergeTextStyle(StyleRegistry.findTextStyle(name), current, true);
							stack.addElement(current);
						}
						break;

					case 128:
						if(started && (sectionId == null || sectionId.equals(currentFontId)))
						{
							// Text with no open paragraph opens one in the default style, writes
							// the pending mark, and pushes baseAttributes.
							if(paragraph == null)
							{
								paragraph = paragraphList.addNode(style);
								if(markPending && mark.length() > 0)
								{
									paragraph.addStyledText(mark, baseAttributes, null);
								}
								markPending = false;
								stack.addElement(baseAttributes);
							}
							// Text after a closed p, whose pop emptied the stack, takes the base
							// attributes.
							current = stack.isEmpty() ? baseAttributes : (TextAttributes)stack.peek();
							paragraph.addStyledText(parseEvent.getText(), current, null);
						}
						break;

					default:
						break;
				}
			} while(parseEvent != null && parseEvent.getType() != 8);
			// The document ended before the fnts or fnt end tag that returns true.
			return false;
		}
		catch(IOException e)
		{
			PersiaMidlet.showError("XMLParser", e);
			return false;
		}
	}

	public static TreeElement parseTree(SeekableInputStream inputStream)
	{
		TreeElement currentNode;
		Stack stack;
		String tagNode;
		// A null stream gives null before any reader is made, so the finally block never closes a
		// null reader.
		if(inputStream == null)
			return null;
		Reader reader = new LineReader(inputStream);
		try
		{
			Lexer lexer;
			lexer = new Lexer(reader);
			lexer.setRelaxed(true);
			currentNode = null;
			tagNode = TextUtil.mapChars("node");
			stack = new Stack();
			lexer.skip();
			ParseEvent parseEvent = lexer.next();
			do
			{
				if(parseEvent == null || parseEvent.getType() == 8)
					break;
				// Event types: 16 end tag, 64 start tag, 128 text.
				switch(parseEvent.getType())
				{
					case 64:
						if(parseEvent.getLocalName().equals(tagNode))
						{
							// Only node tags make tree nodes. Text inside other tags is still
							// appended to currentNode.
							currentNode = new TreeElement(parseEvent.getAttributes(), parseEvent.getText());
							stack.push(currentNode);
						}
						break;

					case 16:
						if(parseEvent.getLocalName().equals(tagNode))
						{
							if(stack.isEmpty())
								return null;
							// After a close, currentNode is the closed node, so text that follows
							// a child's end tag is appended to that child.
							currentNode = (TreeElement)stack.pop();
							// A node is added to its parent only when it closes. Children are
							// therefore attached in the order of their end tags, and the root is
							// returned at its own end tag.
							if(!stack.isEmpty())
								((TreeElement)stack.peek()).addChild(currentNode);
							else
								return currentNode;
						}
						break;

					case 128:
						if(currentNode != null)
						{
							// Text events are concatenated: "a" and then "b" give "ab".
							currentNode.setText((new StringBuffer()).append(currentNode.getText()).append(parseEvent.getText()).toString());
						}
						break;

					default:
						break;
				}
				parseEvent = lexer.next();
			} while(true);
			// The document ended before the root node was closed.
			return null;
		}
		catch(Exception e)
		{
			// Any exception, runtime ones included, is reported and gives null. The finally block
			// still closes the reader.
			PersiaMidlet.showError("XMLParser", e);
			return null;
		}
		finally
		{
			try {reader.close();} catch(IOException _ex) { }
		}
	}
}
