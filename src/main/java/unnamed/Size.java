package unnamed;

public final class Size {
	public int width, height;

	public Size() {
		width = 0;
		height = 0;
	}

	public Size(Size size) {
		this(size.width, size.height);		
	}
	
	public Size(int w, int h) {
		width  = w;
		height = h;
	}

	public final void setSize(int w, int h) {
		width  = w;
		height = h;
	}

	public final void growBy(int dw, int dh) {
		width  += dw;
		height += dh;
	}

	/**
	 * Width 7 gives 4 with the flag and 3 without.
	 */
	public final int getHalfWidth(boolean roundDown) {
		//when the flag is set and width is odd, the half is rounded up:
		return (roundDown && width%2 > 0) ? (width >> 1)+1 : (width >> 1);
	}
	
	public final int getHalfHeight(boolean roundDown) {
		//when the flag is set and height is odd, the half is rounded up:
		return (roundDown && height%2 > 0) ? (height >> 1)+1 : (height >> 1);
	}

	public final String toString() {
		return "(" + width + "," + height + ")";
	}
	
	/**
	 * Fits width x height inside newWidth x newHeight, keeping the aspect ratio: 100x50 into 40x40
	 * gives 40x20. A zero width or height throws ArithmeticException, and large products can
	 * overflow int.
	 */
	public static Size scaleToFit(int width, int height, int newWidth, int newHeight) {
		int scaledWidth  = Math.min((width *newWidth)/width, (width *newHeight)/height);
		int scaledHeight = Math.min((height*newWidth)/width, (height*newHeight)/height);

		Size sz = new Size(scaledWidth, scaledHeight);
		return sz;
	}

	/**
	 * Only grows; a size already larger on an axis keeps its value there.
	 */
	public final void expandToAtLeast(int minWidth, int minHeight) {
		setSize(Math.max(width, minWidth), Math.max(height, minHeight));
	}

}
