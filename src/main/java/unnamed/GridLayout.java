package unnamed;

import java.util.Vector;

/**
 * Places getCount() cells of one size in rows, left to right. A row holds as many cells as fit the
 * width when the options wrap, otherwise one. The margin is the gap between cells.
 */
public final class GridLayout extends AbstractItemSource {

	private int cellWidth;
	private int cellHeight;

	public GridLayout(LayoutOptions options, int cellWidth, int cellHeight) {
		super(options);
		setCellSize(cellWidth, cellHeight);
	}

	public final void setCellSize(int cellWidth, int cellHeight) {
		this.cellWidth = cellWidth;
		this.cellHeight = cellHeight;
	}

	public final int getCellHeight() {
		return cellHeight;
	}

	private int getColumns() {
		Size gap = options.getMargin();
		return options.isWrapping() ? Math.max(1, (width + gap.width) / Math.max(1, cellWidth + gap.width)) : 1;
	}

	/**
	 * Index of the first cell in the row at y. For a y below the top this is the number of cells
	 * in the rows above it, e.g. the page size for a y of the view height.
	 */
	public final int getLineStart(int y) {
		return y / (cellHeight + options.getMargin().height) * getColumns();
	}

	/**
	 * Index of the cell at (x, y), whose bounds go into ref. With exact, a point in a gap or past the
	 * cells gives -1; otherwise the cell of that row and column is given even past the last one.
	 */
	public final int fill(int x, int y, Rect ref, boolean exact) {
		Size gap = options.getMargin();
		int columns = getColumns();
		int column = Math.min(x / Math.max(1, cellWidth + gap.width), columns - 1);
		int index = getLineStart(y) + column;
		ref.setRect(getItemAt(index));
		if (exact && (!ref.contains(x, y) || !Span.inRange(index, 0, getCount() - 1))) {
			return -1;
		}
		return index;
	}

	public final Vector getItemsAt(int start, int end) {
		Size gap = options.getMargin();
		int columns = getColumns();
		Vector cells = new Vector();
		for (int i = start; i <= end; i++) {
			cells.addElement(new Rect(i % columns * (cellWidth + gap.width), i / columns * (cellHeight + gap.height), cellWidth, cellHeight));
		}
		return cells;
	}
}
