/*
 * Mutable integer rectangle whose right and bottom edges are inclusive. shrink and expand all go
 * through adjust, which moves each edge by its own amount. intersect and union compute the far
 * edges before moving x and y. Containment tests use Span.inRange on the inclusive edges, and
 * align places a rectangle of a given size inside another using Graphics anchor flags.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class Rect {
	public int  x, y, width, height;

	public Rect() {
		width = height = x = y = 0;
	}
	
	public Rect(int valX, int valY, int valW, int valH) {
		x = valX;
		y = valY;
		width  = valW;
		height = valH;
	}

	public Rect(Point point, Size sz) {
		this(point.xPos, point.yPos, sz.width, sz.height);
	}

	public Rect(Rect rect) {
		this(rect.x, rect.y, rect.width, rect.height);
	}

	public final int getRight() {
		// Inclusive edge: a rect at x 10 with width 5 covers columns 10 to 14, so this returns 14;
		// a width of zero gives x - 1.
		return x+width-1;
	}
	
	public final int getBottom() {
		return y+height-1;
	}
	
	public final Point getTopLeft() {
		return new Point(x, y);
	}

	public final Point getTopRight() {
		return new Point(getRight(), y);
	}
	
	public final Point getTopCenter(boolean divByTwo) {
		return new Point(getCenterX(divByTwo), y);
	}

	public final Point getBottomCenter(boolean divByTwo) {
		return new Point(getCenterX(divByTwo), getBottom());
	}

	public final Point getCenter(boolean divByTwo) {
		return new Point(getCenterX(divByTwo), getCenterY(divByTwo));
	}
	
	public final int getCenterX(boolean divByTwo) {
		// Only when divByTwo is set and the width is odd is the middle column x + width/2
		// returned; otherwise it is x + width/2 - 1. At x 0, width 5 gives 2 with divByTwo and 1
		// without, while width 4 gives 1 either way.
		return (divByTwo && width%2 > 0) ? (x + (width>>1)) : (x + (width>>1) - 1);
	}
	
	public final int getCenterY(boolean divByTwo) {
		return (divByTwo && height%2 > 0) ? (y + (height>>1)) : (y + (height>>1) - 1);
	}


	public final void setRect(Rect srcRect) {
		setRect(srcRect.x, srcRect.y, srcRect.width, srcRect.height);
	}
	
	public final void setRect(int valX, int valY, int valW, int valH) {
		x = valX;
		y = valY;
		width  = valW;
		height = valH;
	}

	public final Size getSize() {
		return new Size(width, height);
	}

	public final void shrink(int change) {
		adjust(-change, -change, -change, -change);
	}

	public final void shrink(Insets border) {
		// The Insets width and height act as the right and bottom amounts.
		adjust(-border.left, -border.top, -border.width, -border.height);
	}
	
	public final void shrink(int dLeft, int dTop, int dRight, int dBottom) {
		adjust(-dLeft, -dTop, -dRight, -dBottom);
	}

	public final boolean intersects(Rect rect) {
		// Comparisons are strict on the inclusive edges: a rect ending at column 9 and one
		// starting at column 9 share that column yet give false.
		return (rect.getRight() > x && rect.getBottom() > y && rect.x < getRight() && rect.y < getBottom());
	}	
	
	public final void expand (int change) {
		adjust(change, change, change, change);
	}

	public final void expand(int horz, int vert) {
		adjust(horz, vert, horz, vert);
	}

	/**
	 * Positive amounts push each edge outward. x and y move back by the left and top amounts,
	 * while width and height grow by both sides; adjust(2, 0, 3, 0) on (10,0,5,1) gives
	 * (8,0,10,1).
	 */
	public final void adjust(int dLeft, int dTop, int dRight, int dBottom) {
		x -= dLeft;
		y -= dTop;
		width  += dLeft + dRight;
		height += dTop + dBottom;
	}

	public final void intersect(Rect rect) {
		intersect(rect.x, rect.y, rect.width, rect.height);
	}
	
	public final void intersect(int valX, int valY, int valW, int valH) {
		// The far edges come from the old x and y before those move. With no overlap, width or
		// height ends up zero or negative: (0,0,5,5) against (10,0,5,5) leaves width -5.
		int newR = Math.min(getRight(), valX + valW - 1);
		int newB = Math.min(getBottom(), valY + valH - 1);
		x = Math.max(x, valX);
		y = Math.max(y, valY);
		width  = newR - x + 1;
		height = newB - y + 1;
	}
		
	public final void translateBack(int valX, int valY) {
		translate(-valX, -valY);
	}

	public final void translate(int valX, int valY) {
		x += valX;
		y += valY;
	}
	
	public final void translate(Point delta) {
		translate(delta.xPos, delta.yPos);
	}
	
	public final boolean contains(Point point) {
		return Span.inRange(point.xPos, x, getRight())  && Span.inRange(point.yPos, y, getBottom());
	}

	public final boolean contains(int valX, int valY) {
		return Span.inRange(valX, x, getRight())  && Span.inRange(valY, y, getBottom());
	}

	public final boolean contains(Rect rect) {
		// Both opposite corners of rect must lie within this rectangle's inclusive edges.
		return		Span.inRange(rect.x, x, getRight())  && Span.inRange(rect.y, y, getBottom())
					&& Span.inRange(rect.getRight(),  x, getRight()) && Span.inRange(rect.getBottom(), y, getBottom());
	}

	public final String toString() {
		return "(" + x + "," + y + "," + width + "," + height + ")";
	}
	
	public final void union(Rect rect) {
		// As in intersect, the far edges are taken before x and y move.
		int newR = Math.max(getRight(), rect.getRight());
		int newB = Math.max(getBottom(), rect.getBottom());
		x = Math.min(x, rect.x);
		y = Math.min(y, rect.y);
		width  = newR - x + 1;
		height = newB - y + 1;
	}
	
	/**
	 * Each axis is decided on its own. LEFT is tested before RIGHT and HCENTER, and TOP before
	 * BOTTOM and VCENTER. With no matching flag, the axis keeps rect.x or rect.y. Centring rounds
	 * down by shifting, so a spare 7 pixels puts the result 3 past rect.x.
	 */
	public static Rect align(Rect rect, int width, int height, int align_mode) {
		int align_x = rect.x;
		int align_y = rect.y;

		// handle moving the aligned rect in the wanted direction:
		if (Flags.allIntMaskSet(align_mode, Graphics.LEFT)) 	align_x = rect.x;
		else
		if (Flags.allIntMaskSet(align_mode, Graphics.RIGHT)) 	align_x = rect.x + rect.width-width;
		else
		if (Flags.allIntMaskSet(align_mode, Graphics.HCENTER)) 	align_x = rect.x + ((rect.width-width)>>1);

		if (Flags.allIntMaskSet(align_mode, Graphics.TOP)) 		align_y = rect.y;
		else
		if (Flags.allIntMaskSet(align_mode, Graphics.BOTTOM)) 	align_y = rect.y + rect.height-height;
		else
		if (Flags.allIntMaskSet(align_mode, Graphics.VCENTER)) 	align_y = rect.y + ((rect.height-height)>>1);

		/*
		 * Return aligned rectangle:
		 */
		return new Rect(align_x, align_y, width, height);
	}
	
	public static Rect align(Rect rect, Size sz, int align_mode) {
		return align(rect, sz.width, sz.height, align_mode);
	}

}
