/*
 * Draws an on-screen keyboard of three character pages and takes input from direction keys and the
 * pointer. layoutKeys turns the current page's characters into a hashtable of key rectangles
 * numbered row by row, and the other methods work on those indices: findKeyAt maps a point to an
 * index, selectKey moves the focus, and FIRE or a click on the focused key sends a character or
 * command to the CharMatcher listener. The three indices after a page's characters are the page
 * switch, space and clear keys. Keys must be laid out, by a state change or setPage, before key
 * handling, since those handlers read keyBounds directly.
 */
package unnamed;

import java.util.Enumeration;
import java.util.Hashtable;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * A VirtualKeyboard instance is a Widget subclass which allows the user to enter
 * textual data using a grid of displayed keys with text labels.  Customized
 * Renderable instances may be provided for an instance's unfocused, focused, and depressed
 * appearances.
 */
public final class VirtualKeyboard extends MediaWidget implements PointerListener {

	/**
	 * True from a press on a key, or FIRE, until the next pointer release; paintContent then uses
	 * the pressed style for the focused key.
	 */
	private boolean keyHeld;

	private ImageSlot normalStyle, focusStyle, pressedStyle;

	/**
	 * Maps an Integer index to its key's Rect in content-local coordinates; indices run from 0 to
	 * page length + 2 with no gaps.
	 */
	private Hashtable keyBounds;

	private CharMatcher inputListener;

	/**
	 * setPage resets this to the page switch key, and selectKey accepts only indices present in
	 * keyBounds.
	 */
	private int focusIndex = 15;

	private int pageIndex = 0;

	private TextAttributes alignment = TextAttributes.DEFAULT;

	// The characters of each keyboard page.

	private char[][] keyChars;

	public VirtualKeyboard() {
		super();
		setFocusable(true);

		String letters = TextUtil.mapChars("\u062e\u062d\u0686\u062c\u062b\u062a\u067e\u0628\u0627\u0636\u0635\u0634\u0633\u0698\u0632\u0631\u0630\u062f\u0644\u06af\u06a9\u0642\u0641\u063a\u0639\u0638\u0637\u0625\u0623\u0622\u0629\u06cc\u0647\u0648\u0646\u0645");
		String latin = TextUtil.mapChars("abcdefghijklmnopqrstuvwxyz,.;:");
		String numerals = TextUtil.mapChars("1234567890_!@#$&*()=-+\u061b:.\u060c\u0621");

		// Only slots 0 to 2 are filled; the FIRE and click handlers cycle pageIndex through 0, 1
		// and 2.
		keyChars = new char[4][];
		keyChars[0] = letters.toCharArray();
		keyChars[1] = latin.toCharArray();
		keyChars[2] = numerals.toCharArray();
	}

	// implementation of Widget

	protected final void onStateChanged() {
		super.onStateChanged();
		layoutKeys();
	}

	/**
	 * <p>Lays out the keys of the current page in four rows, followed by a row holding
	 * the page switch, space and clear keys. The bounds of each key are stored
	 * under its index.</p>
	 */
	private boolean layoutKeys() {
		if (!isValid()) {
			return false;
		}

		if (keyBounds == null) {
			keyBounds = new Hashtable();
		}

		keyBounds.clear();

		int keyCount = keyChars[pageIndex].length;
		Rect bounds = getContentBounds();
		int columns = 4;
		// Despite its name, rows is the number of keys in a full row: the key count divided by
		// four, rounded up. For a 30-key page it is 8, so each key gets an eighth of the width.
		int rows = keyCount / columns + (keyCount % columns > 0 ? 1 : 0);
		int keyWidth = bounds.width / rows, keyHeight = bounds.height / 5;

		int index = 0, y = bounds.y + 1, remainder = 0;
		for (int row = 0; row < columns; row++) {
			// When the count does not divide by four, rows from count % 4 onward hold one key
			// fewer and start half a key to the right; with 30 keys, rows 0 and 1 hold 8 keys and
			// rows 2 and 3 hold 7.
			boolean isOdd = keyCount % columns > 0 && row >= (keyCount % columns);
			int columnIndex = rows - (isOdd ? 1 : 0);
			int x = bounds.x + 1 + (isOdd ? keyWidth / 2 : 0);

			// Pixels left over from width / rows go one each to the first keys of every row: a
			// width of 165 over 8 keys makes the first 5 keys of each row 19 px wide instead of
			// 18.
			remainder = bounds.width % rows;
			for (int j = 0; j < columnIndex; j++) {
				if (index < keyCount) {
					int cellWidth = keyWidth - 2 + (remainder > 0 ? 1 : 0);
					putKeyBounds(index, x, y, cellWidth, keyHeight - 2);

					x += cellWidth + 2;
					index++;
					remainder--;
				}
			}

			y += keyHeight;
		}

		// The fifth band holds the page switch, space and clear keys at indices count, count + 1
		// and count + 2, taking a quarter, a half and a quarter of the width.
		int x = bounds.x + 1;
		int width = bounds.width / columns - 2;
		putKeyBounds(index++, x, y, width, keyHeight - 2);

		x += bounds.width / columns;
		width = bounds.width / 2 - 2;
		putKeyBounds(index++, x, y, width, keyHeight - 2);

		x += bounds.width / 2;
		width = bounds.width / columns - 2;
		putKeyBounds(index, x, y, width, keyHeight - 2);

		return true;
	}

	/**
	 * Returns the index of the key covering the given point <code>x, y</code>,
	 * or -1 if there is none.
	 */
	private int findKeyAt(int x, int y) {
		// Binary search works because keys are numbered row by row, left to right: a point above
		// the middle key, or level with it and to its left, lies at a lower index. Points in the 2
		// px gaps between keys return -1.
		int low = 0, high = keyBounds.size() - 1;
		while (low <= high) {
			Integer mid = new Integer((low + high) >> 1);
			Rect key = (Rect) keyBounds.get(mid);

			if (key.contains(x, y)) {
				return mid.intValue();
			}

			if (y < key.y || (y < key.getBottom() && x < key.x)) {
				high = mid.intValue() - 1;
			} else {
				low = mid.intValue() + 1;
			}
		}

		return -1;
	}

	public final boolean handleKeyPress(int code) {
		switch (code) {
		case Canvas.UP: {
			Rect end = (Rect) keyBounds.get(new Integer(focusIndex));
			// Rows are offset by half a key, so a probe 5 px above the centre may hit a gap; both
			// edges are tried next, and selectKey ignores a final -1.
			int index = findKeyAt(end.getCenterX(true), end.y - 5);
			if (index == -1) {
				index = findKeyAt(end.x, end.y - 5);
			}

			if (index == -1) {
				index = findKeyAt(end.getRight(), end.y - 5);
			}
			selectKey(index);
			return true;
		}
		case Canvas.DOWN: {
			Rect end = (Rect) keyBounds.get(new Integer(focusIndex));
			int index = findKeyAt(end.getCenterX(true), end.getBottom() + 5);
			if (index == -1) {
				index = findKeyAt(end.getRight(), end.getBottom() + 5);
			}

			if (index == -1) {
				index = findKeyAt(end.x, end.getBottom() + 5);
			}
			selectKey(index);
			return true;
		}
		case Canvas.LEFT: {
			Rect end = (Rect) keyBounds.get(new Integer(focusIndex));
			// With no key to the left, the previous index is chosen, which is the last key of the
			// row above; at index 0 selectKey rejects -1.
			int index = findKeyAt(end.x - 5, end.getCenterY(true));
			if (index == -1) {
				selectKey(focusIndex - 1);
			} else {
				selectKey(index);
			}
			return true;
		}
		case Canvas.RIGHT: {
			Rect end = (Rect) keyBounds.get(new Integer(focusIndex));
			int index = findKeyAt(end.getRight() + 5, end.getCenterY(true));
			if (index == -1) {
				selectKey(focusIndex + 1);
			} else {
				selectKey(index);
			}
			return true;
		}
		case Canvas.FIRE: {
			if (focusIndex != -1) {
				keyHeld = true;

				// The switch key cycles pages 0, 1, 2, 0; setPage puts focus on the new page's
				// switch key, then selectKey moves it to that page's last character.
				if (focusIndex == keyChars[pageIndex].length) {
					if (pageIndex >= 2) {
						setPage(0);
					} else {
						setPage(pageIndex + 1);
					}
					selectKey(keyChars[pageIndex].length - 1);
				} else if (inputListener != null) {
					// Space is sent as TextUtil.charIndex(' ') and clear as key code -8.
					if (focusIndex == keyChars[pageIndex].length + 1) {
						inputListener.handleChar(TextUtil.charIndex(' '));
					} else if (focusIndex == keyChars[pageIndex].length + 2) {
						inputListener
								.handleKeyPress(-8);
					} else {
						inputListener
								.handleChar(keyChars[pageIndex][focusIndex]);
					}
				}

				// The focused key is passed to propagateRect so it is redrawn now that keyHeld is
				// set.
				Rect target = (Rect) keyBounds.get(new Integer(focusIndex));
				if (target != null) {
					propagateRect(target);
				}
			}
			return true;
		}
		}
		return super.handleKeyPress(code);
	}

	protected final void paintContent(Graphics graphics, Point origin) {
		super.paintContent(graphics, origin);
		
		if (keyBounds == null) {
			return;
		}

		Rect clip = GraphicsUtil.getClipBounds(graphics);
		Enumeration e = keyBounds.keys();
		// One Rect is reused for every key and translated by origin, so the stored bounds stay
		// local; keys outside the clip are skipped.
		Rect key = new Rect();

		while (e.hasMoreElements()) {
			Integer index = (Integer) e.nextElement();
			key.setRect((Rect) keyBounds.get(index));
			key.translate(origin);

			if (clip.intersects(key)) {
				// Without a focus style the focused key falls back to the normal style.
				if (focusIndex == index.intValue() && focusStyle != null) {
					if (keyHeld && pressedStyle != null) {
						pressedStyle.paint(graphics, key);
					} else {
						focusStyle.paint(graphics, key);
					}

				} else {
					if (normalStyle != null) {
						normalStyle.paint(graphics, key);
					}
				}

				char[] chars = keyChars[pageIndex];
				String text = null;

				if (index.intValue() < chars.length) {
					text = String.valueOf(chars[index.intValue()]);
				} else if (index.intValue() == chars.length) {
					// The switch key names the page it leads to: abc on page 0, 123 on page 1.
					switch (pageIndex) {
					case 0:
						text = TextUtil.mapChars("abc");
						break;
					case 1:
						text = TextUtil.mapChars("123");
						break;
					case 2:
						text = TextUtil.mapChars("\u0627\u0628\u062a");
						break;
					}
				} else if (index.intValue() == chars.length + 1) {
					text = TextUtil.mapChars("space");
				} else if (index.intValue() == chars.length + 2) {
					text = TextUtil.mapChars("clear");
				}

				if (text != null) {
					// The clip is narrowed to the key while its label is drawn and then restored,
					// so a long label cannot spill onto neighbouring keys.
					Rect clipBounds = GraphicsUtil.getClipBounds(graphics);

					GraphicsUtil.clipTo(graphics, key);
					TextLayout.buildText(graphics, text, key,
							(byte) 4, alignment, false, 2);

					GraphicsUtil.setClipTo(graphics, clipBounds);
				}
			}
		}
	}

	public final void onPress(int xPointer, int yPointer) {
		super.onPress(xPointer, yPointer);
		Point point = new Point(xPointer, yPointer);
		point = toLocalPoint(point);

		// The pointer is converted by toLocalPoint before the lookup; keyHeld is set only when
		// the press lands on a key.
		int index = findKeyAt(point.xPos, point.yPos);

		if (selectKey(index)) {
			keyHeld = true;
		}
	}

	public final void onRelease(int xPointer, int yPointer) {
		super.onRelease(xPointer, yPointer);
		// Clearing keyHeld and redrawing the focused key returns it from the pressed to the focus
		// style.
		keyHeld = false;

		Rect target = (Rect) keyBounds.get(new Integer(focusIndex));
		if (target != null) {
			propagateRect(target);
		}
	}

	public final void onClick(int xPointer, int yPointer, int clickCount) {
		super.onClick(xPointer, yPointer, clickCount);
		Point point = new Point(xPointer, yPointer);
		point = toLocalPoint(point);

		int index = findKeyAt(point.xPos, point.yPos);

		// Only a click on the key that already has focus acts, so the press that selected it and
		// this click together type one key.
		if (focusIndex == index) {
			startMedia();

			if (focusIndex == keyChars[pageIndex].length) {
				if (pageIndex >= 2) {
					setPage(0);
				} else {
					setPage(pageIndex + 1);
				}
				// Unlike FIRE, a click leaves focus on the new page's switch key, so repeated
				// clicks keep paging.
				selectKey(keyChars[pageIndex].length);

			} else if (inputListener != null) {
				if (focusIndex == keyChars[pageIndex].length + 1) {
					inputListener.handleChar(TextUtil.charIndex(' '));

				} else if (focusIndex == keyChars[pageIndex].length + 2) {
					inputListener.handleKeyPress(-8);

				} else {
					inputListener.handleChar(keyChars[pageIndex][focusIndex]);
				}
			}
		}
	}

	/**
	 * Moves the focus to the key with the given index and repaints the previously
	 * and newly focused keys.
	 *
	 * @param index the index of the key to be selected
	 * @return true if the keyboard is laid out and the index is valid
	 */
	private boolean selectKey(int index) {
		// Indices outside 0 to size - 1, including -1 from a failed findKeyAt, leave the focus
		// unchanged.
		if (isValid() && Span.inRange(index, 0, keyBounds.size() - 1)) {

			Rect previous = (Rect) keyBounds.get(new Integer(focusIndex));
			focusIndex = index;

			if (previous != null) {
				propagateRect(previous);
			}
			Rect range = (Rect) keyBounds.get(new Integer(focusIndex));

			if (range != null) {
				propagateRect(range);
			}
			return true;
		}

		return false;
	}

	public final void setPage(int page) {
		pageIndex = page;

		// Pages differ in key count, so focus moves to the new switch key and the bounds are
		// rebuilt.
		focusIndex = keyChars[pageIndex].length;
		layoutKeys();
		requestRepaint();
	}

	private void putKeyBounds(int index, int x, int y, int width, int height) {
		Integer key = new Integer(index);

		Rect bounds = (Rect) keyBounds.get(key);
		if (bounds == null) {
			bounds = new Rect();
			keyBounds.put(key, bounds);
		}

		bounds.setRect(x, y, width, height);
	}

	public final void setStyles(Renderable unfocusedMessage, Renderable focusedMessage,
			Renderable selectedMessage) {
		// Each style is wrapped in an ImageSlot on first use; later calls only swap its fallback
		// image.
		if (normalStyle == null) {
			normalStyle = new ImageSlot(unfocusedMessage);
		} else {
			normalStyle.setFallbackImage(unfocusedMessage);
		}
		if (focusStyle == null) {
			focusStyle = new ImageSlot(focusedMessage);
		} else {
			focusStyle.setFallbackImage(focusedMessage);
		}
		if (pressedStyle == null) {
			pressedStyle = new ImageSlot(selectedMessage);
		} else {
			pressedStyle.setFallbackImage(selectedMessage);
		}

		requestRepaint();
	}

	public final void setInputListener(CharMatcher listener) {
		inputListener = listener;
	}

	public final void setAlignment(TextAttributes align) {
		alignment = align;

		requestRepaint();
	}

}
