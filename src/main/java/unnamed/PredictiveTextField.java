package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * Text input field with a caret, a selection and optional multi-tap key input.
 * When a reference text is set, an edit is only accepted if the resulting text
 * is shorter than the reference, or of the same length and not greater.
 */
public final class PredictiveTextField extends MediaWidget implements
		CharMatcher, KeyCallback, PointerListener
{

	/** The entered text */
	private String text;
	/** The current selection */
	private Span selection;
	/** The caret location to mark the cursor */
	private Placement caret;
	/** The laid-out text */
	private TextLayout lineLayout;
	/** Flag for whether the cursor is kept shown */
	private boolean edited;
	/** Listener passed on to the key handler */
	private ScrollText listener;
	/** Upper bound for the text, or null for none */
	private String referenceText;
	/** The cursor shown at the caret */
	private Cursor cursor;
	/** The text style */
	private TextAttributes style;
	/** The color value used for the selection span */
	private int selectionColor;
	/** The multi-tap key handler, or null */
	private KeyRepeater keyHandler;
	/** Flag for whether only numbers are accepted */
	private boolean numericOnly;
	/** The layout mode used for the input */
	private byte alignMode;
	/** The offset in the text if the content is too wide to show it all */
	private int scrollOffset;

	/**
	 * Creates and empty input field with no listeners.
	 */
	public PredictiveTextField()
	{
		this.text = "";
		this.alignMode = 4;
		this.cursor = new Cursor(this);
		// set an empty caret
		this.caret = new Placement();
		this.listener = null;
		this.keyHandler = null;
		this.scrollOffset = 0;
		this.style = TextAttributes.DEFAULT;
		this.selectionColor = Colors.colorLightBlue;
		this.selection = new Span();
		setFocusable(true);
		// This override rebuilds the layout, so it runs last, after the caret, style and selection
		// are set. Until the field is valid no layout exists, and caret moves do nothing.
		setReversed(false);
	}

	/*
	 * (non-Javadoc)
	 * @see unnamed.MediaWidget#onStateChanged()
	 */
	protected final void onStateChanged()
	{
		super.onStateChanged();
		rebuildLayout();
	}

	/**
	 * Marks the field so that the cursor stays shown when the overlay is shown
	 * and on exit.
	 * 
	 * @param edited Ignored
	 */
	public final void markEdited(boolean edited)
	{
		// Nothing in this class sets the flag back to false.
		this.edited = true;
	}

	public final boolean handleChar(char c)
	{
		// True means the character was handled, not that it was added. Edits rejected by the
		// numeric or reference check also return true.
		return applyEdit((byte) 1, String.valueOf(c));
	}

	/**
	 * Clears the text and reverts any invisible state changes.
	 */
	public final void clearText()
	{
		// The caret, selection and scroll offset are reset before the caret moves home against the
		// empty text.
		caret.reset();
		text = "";
		// clear the selection
		resetInput();
		scrollOffset = 0;
		moveCaret((byte) 9);
		// notify the listener
		fireEvent(9);
	}

	/**
	 * Gets the screen point of the caret in the text readable in the
	 * orientation of the text.
	 * 
	 * @return The text point readable in the current orientation
	 */
	private Point getCaretPoint()
	{
		Point p = toParentPoint(caret.position);
		// The caret position is taken relative to the content area, so the content top-left is
		// added.
		p.add(getContentBounds().getTopLeft());
		return p;
	}

	/**
	 * Applies an edit command to the text.
	 * 
	 * @param typeId The type of operation; 1 inserts, 2 deletes and 3 types
	 *            over the character before the caret
	 * @param token The string to insert
	 * @return True if the edit was applied
	 */
	private boolean applyEdit(byte typeId, String token)
	{
		int caretIndex = caret.count;
		switch (typeId)
		{
			case 1:
				// A non-empty selection makes typing replace the whole text, because clearText
				// empties it.
				if (!selection.isPoint()) clearText();
				try
				{
					// With numericOnly, a token that does not parse as an int is dropped without a
					// change or an event.
					if (numericOnly) Integer.parseInt(TextUtil
							.stripUnmapped(token));
					String editedText = Polyline.insertAt(text, token,
							caretIndex);
					// With reference "500", "49" and "499" are accepted, while "501" and "5000"
					// are rejected. compareTo works per character, which matches numeric order
					// only for digit strings of equal length.
					if (referenceText == null
							|| editedText.length() < referenceText.length()
							|| editedText.length() == referenceText.length()
							&& editedText.compareTo(referenceText) <= 0)
					{
						text = editedText;
						rebuildLayout();
						moveCaret((byte) 2);
					}
					// The change event fires even when the reference check rejected the edit.
					fireEvent(9);
				}
				catch (NumberFormatException nfe)
				{
				}
				break;
			case 2:
				// Deleting while a selection exists clears all the text.
				if (!selection.isPoint())
				{
					clearText();
					break;
				}
				if (text.length() > 0)
				{
					// This removes the character at the caret. The backspace key moves the caret
					// back first.
					text = Polyline.removeCharAt(text, caretIndex, 1);
					rebuildLayout();
					moveCaret((byte) 0);
					fireEvent(9);
				}
				break;
			case 3:
				// Type-over replaces the character before the caret, e.g. "ab" with caret 2 and
				// token "c" gives "ac". At caret 0 there is nothing to replace.
				int replaceAt = Span.clamp(caretIndex, 0, text
						.length());
				if (replaceAt == 0)
				{
					return false;
				}
				replaceAt--;
				String deleted = Polyline.removeCharAt(text, replaceAt, 1);
				String typedOver = Polyline.insertAt(deleted, token,
						replaceAt);
				// verify the length
				if (referenceText == null
						|| typedOver.length() < referenceText.length()
						|| typedOver.length() == referenceText.length()
						&& typedOver.compareTo(referenceText) <= 0)
				{
					// No change event is fired for a type-over.
					// The caret stays after the new character.
					text = typedOver;
					rebuildLayout();
				}
				break;
			default:
				return false;
		}
		// Inserts and deletes return true whether or not the text changed.
		return true;
	}

	/**
	 * Returns the text that is in the field.
	 * 
	 * @return the text
	 */
	public final String getText()
	{
		return text;
	}

	/**
	 * Gets the horizontal scroll offset.
	 * 
	 * @return Horizontal scroll offset in pixels
	 */
	public final int getOffsetX()
	{
		return scrollOffset;
	}

	public final void onAnimationEvent(Object source, int event)
	{
		if (source == keyHandler)
		{
			switch (event)
			{
				// Only event 1 from this field's own key handler is forwarded as a text change.
				case 1:
					fireEvent(9);
			}
		}
	}

	/*
	 * (non-Javadoc)
	 * @see unnamed.MediaWidget#onRelease()
	 */
	protected final void onRelease()
	{
		super.onRelease();
		// stop the cursor
		cursor.stop();
	}

	/*
	 * (non-Javadoc)
	 * @see unnamed.MediaWidget#handleKeyPress(int)
	 */
	public final boolean handleKeyPress(int keyCode)
	{
		switch (keyCode)
		{
			case Canvas.KEY_STAR:
			case -8:
				resetInput();
				// The caret moves back, and then the character now at the caret, which was the one
				// before it, is deleted.
				if (moveCaret((byte) 1))
				{
					return applyEdit((byte) 2, "");
				}
				break;
			case Canvas.LEFT:
				resetInput();
				// In reversed text, LEFT and RIGHT swap direction.
				if (isReversed())
				{
					moveCaret((byte) 2);
				}
				else
				{
					moveCaret((byte) 1);
				}
				break;
			case Canvas.RIGHT:
				resetInput();
				if (isReversed())
				{
					moveCaret((byte) 1);
				}
				else
				{
					moveCaret((byte) 2);
				}
				break;
			default:
				if (keyHandler != null)
				{
					// check for character map keys
					int status = keyHandler.handleKey(keyCode, listener, this);
					char c = keyHandler.keyMap.getChar(keyHandler.lastKey,
							keyHandler.repeatIndex);
					if (c != '\0')
					{
						switch (status)
						{
							case 1:
								if (c != '\uffff')
								{
									return applyEdit((byte) 1, String.valueOf(c));
								}
								break;
							case 2:
								return applyEdit((byte) 3, String
										.valueOf(c));
							default:
								break;
						}
					}
				}
				break;
		}
		// Keys not consumed above are passed to the superclass.
		return super.handleKeyPress(keyCode);
	}

	public final boolean handleKeyRepeat(int keyCode)
	{
		return handleKeyPress(keyCode);
	}

	/**
	 * Moves the caret within the line and scrolls it into view.
	 * 
	 * @param type The type of cursor movement: 1 back, 2 forward, 9 home, 10
	 *            end; other values keep the position
	 * @return False if there is no layout, the type is ignored, or a move back
	 *         finds the caret at the start
	 * @see TextLayout#getPointInLine(int, int)
	 */
	public final boolean moveCaret(byte type)
	{
		// Without a layout the caret cannot move.
		if (lineLayout == null) return false;
		int lineIndex = caret.count;
		CellRow line = lineLayout.getRow(caret.offset);
		switch (type)
		{
			case 1:
				// At the start there is nothing to move back over.
				if (lineIndex > 0) lineIndex--;
				else return false;
				break;
			case 2:
				// The caret index stays between 0 and the line extent minus one.
				if (lineIndex < line.getExtent() - 1) lineIndex++;
				break;
			case 5:
			// Vertical moves are ignored, because the caret is always placed on line 0.
			case 6:
				return false;
			case 9:
				lineIndex = 0;
				break;
			case 10:
				lineIndex = line.getExtent() - 1;
				break;
			default:
				break;
		}
		// Type 0 and other unlisted types keep the index but rebuild the caret from the current
		// layout.
		caret = lineLayout.getPointInLine(0, lineIndex);
		// scroll the caret into view
		Point caretPoint = getCaretPoint();
		Rect rec = getContentBounds();
		// The scroll changes only by how far the caret lies outside. With the content right edge
		// at 120 and the caret at 130, the offset grows by 10.
		if (caretPoint.xPos < rec.x)
		{
			scrollOffset += caretPoint.xPos - rec.x;
		}
		else if (caretPoint.xPos > rec.getRight())
		{
			scrollOffset += caretPoint.xPos - rec.getRight();
		}
		requestRepaint();
		return true;
	}

	/**
	 * Shows the cursor at the caret.
	 */
	public final void onEnter()
	{
		cursor.start(toRootPoint(getCaretPoint()));
	}

	/**
	 * Hides the cursor unless the field is marked as edited.
	 */
	public final void onExit()
	{
		// An edited field keeps its cursor running.
		if (!edited) cursor.stop();
	}

	/*
	 * (non-Javadoc)
	 * @see unnamed.MediaWidget#paintContent(Graphics, Point)
	 */
	protected final void paintContent(Graphics g, Point base)
	{
		super.paintContent(g, base);
		// save the original clip rect and clip to the content bounds
		Rect clip = GraphicsUtil.getClipBounds(g);
		Rect rec = getContentBounds();
		rec.translate(base);
		// Painting is clipped to the content, and the original clip is restored at the end.
		GraphicsUtil.clipTo(g, rec);
		// draw the text
		if (lineLayout != null && lineLayout.isLaidOut())
		{
			// align the text within the bounds
			Rect bounds = Rect.align(rec, lineLayout.getBounds(),
					Graphics.VCENTER);
			Point topLeft = toParentPoint(bounds.getTopLeft());
			// paint the text and the selection background
			SpanList list = new SpanList();
			list.addSpan(text.length(), style.foreground, style.background);
			// The selection is drawn with selectionColor as its background.
			list.addSelectionSpan(selection, style.foreground, selectionColor);
			lineLayout.paintWithSpans(g, topLeft, list);
		}
		// paint the cursor if running
		if (cursor.isRunning())
		{
			Point p = toRootPoint(getCaretPoint());
			// The cursor follows the caret on every paint and takes its height from the caret
			// advance.
			cursor.moveTo(p);
			cursor.setHeight(caret.advance);
			cursor.paint(g);
		}
		GraphicsUtil.setClipTo(g, clip);
	}

	/*
	 * (non-Javadoc)
	 * @see unnamed.MediaWidget#onPress(int, int)
	 */
	public final void onPress(int x, int y)
	{
		super.onPress(x, y);
		// set the caret position
		Point point = toLocalPoint(new Point(x, y));
		caret = lineLayout.getPointAt(point);
		cursor.moveTo(toRootPoint(getCaretPoint()));
		vibrate();
	}

	/*
	 * (non-Javadoc)
	 * @see unnamed.MediaWidget#onClick(int, int, int)
	 */
	public final void onClick(int x, int y, int clicks)
	{
		super.onClick(x, y, clicks);
		// Several clicks fire event 13, and a single click fires event 10.
		if (clicks > 1)
		{
			fireEvent(13);
		}
		else
		{
			fireEvent(10);
		}
	}

	/**
	 * Updates the text layout to display the text.
	 * 
	 * @return True if the update occurred
	 */
	private boolean rebuildLayout()
	{
		// No layout is built until the field is valid.
		if (!isValid()) return false;
		// build the layout
		Rect rec = getContentBounds();
		lineLayout = TextLayout.createLayoutWithStyle(text, rec.width,
				isReversed(), alignMode, style, false);
		// The caret is rebuilt against the new layout and scrolled into view.
		moveCaret((byte) 0);
		return true;
	}

	/**
	 * Selects the entire range of the text.
	 */
	public final void selectAll()
	{
		selection.set(0, text.length());
	}

	/**
	 * Clears the selection and requests a repaint.
	 */
	private void resetInput()
	{
		selection.reset();
		requestRepaint();
	}

	/**
	 * Sets the layout mode constant.
	 * 
	 * @param mode The constant to set
	 */
	public final void setAlignMode(byte mode)
	{
		alignMode = mode;
		rebuildLayout();
	}

	/**
	 * Sets the listener passed on to the key handler.
	 * 
	 * @param fs The listener to use
	 */
	public final void setListener(ScrollText fs)
	{
		this.listener = fs;
	}

	/**
	 * Sets a KeyRepeater for multi-tap key input.
	 * 
	 * @param kl The key handler to use
	 */
	public final void setKeyHandler(KeyRepeater kl)
	{
		this.keyHandler = kl;
	}

	/**
	 * Sets the upper bound for this field's text.
	 * 
	 * @param text The reference text to set
	 */
	public final void setReferenceText(String text)
	{
		this.referenceText = text;
	}

	/**
	 * Sets whether only input that parses as a number is accepted.
	 * 
	 * @param b The numeric-only flag
	 */
	public final void setNumericOnly(boolean b)
	{
		this.numericOnly = b;
	}

	/*
	 * (non-Javadoc)
	 * @see unnamed.MediaWidget#setReversed(boolean)
	 */
	public final void setReversed(boolean enabled)
	{
		super.setReversed(enabled);
		rebuildLayout();
	}

	/**
	 * Sets the text, moves the caret to the end and notifies the listener.
	 * 
	 * @param text the text to set
	 */
	public final void setText(String text)
	{
		// clearText resets the caret, selection and offset first. A null text becomes empty, and
		// the caret then moves to the end.
		clearText();
		this.text = text == null ? "" : text;
		rebuildLayout();
		moveCaret((byte) 10);
		fireEvent(9);
	}

	/**
	 * Sets the style to display the text.
	 * 
	 * @param style The style
	 */
	public final void setStyle(TextAttributes style)
	{
		this.style = style;
		rebuildLayout();
	}

	/*
	 * (non-Javadoc)
	 * @see unnamed.MediaWidget#onShowOverlay()
	 */
	protected final void onShowOverlay()
	{
		super.onShowOverlay();
		// The cursor is only restarted for an edited field. The caret is then scrolled into view
		// again.
		if (edited) cursor.start(toRootPoint(getCaretPoint()));
		moveCaret((byte) 0);
	}
}
