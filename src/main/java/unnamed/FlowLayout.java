package unnamed;

import java.util.Vector;

/**
 * Places the source's items (SizedRenderables) one after another at their own size. An item goes
 * beside the previous one when the options wrap and it fits the width, otherwise below it.
 */
public final class FlowLayout extends AbstractItemSource {

	public FlowLayout(LayoutOptions options) {
		super(options);
	}

	/**
	 * Index of the item at (x, y), whose bounds go into ref. Without exact, the first item reaching
	 * down to y is taken, or getCount() past the last one.
	 */
	public final int fill(int x, int y, Rect ref, boolean exact) {
		Vector rects = getItemsAt(0, getCount() - 1);
		int index = 0;
		for (; index < rects.size(); index++) {
			ref.setRect((Rect) rects.elementAt(index));
			if (exact ? ref.contains(x, y) : y <= ref.getBottom()) {
				return index;
			}
		}
		return exact ? -1 : index;
	}

	public final Vector getItemsAt(int start, int end) {
		Size gap = options.getMargin();
		Vector rects = new Vector();
		Rect rect = new Rect();
		int rowBottom = -1 - gap.height;
		for (int i = 0; i <= end && i < getCount(); i++) {
			Size size = ((SizedRenderable) source.get(i)).getBounds();
			int x = rect.getRight() + 1 + gap.width;
			int y = rect.y;
			if (i == 0 || !options.isWrapping() || x + size.width > width) {
				x = 0;
				y = rowBottom + 1 + gap.height;
			}
			rect = new Rect(x, y, size.width, size.height);
			rowBottom = Math.max(rowBottom, rect.getBottom());
			if (i >= start) {
				rects.addElement(rect);
			}
		}
		return rects;
	}
}
