package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * A nine-piece panel: corners at their own size, edges and centre tiled between them, or the
 * centre filled with one colour.
 */
public final class Panel extends Renderable {
	/** Rows top to bottom, each left to right; the centre (4) is null when a colour is used. */
	private BaseImage[] pieces;
	private int centerColor;

	private Panel(BaseImage[] pieces, int centerColor) {
		this.pieces = pieces;
		this.centerColor = centerColor;
	}

	public static Renderable create(BaseImage tl, BaseImage t, BaseImage tr, BaseImage l, int centerColor,
			BaseImage r, BaseImage bl, BaseImage b, BaseImage br) {
		return new Panel(new BaseImage[] {tl, t, tr, l, null, r, bl, b, br}, centerColor);
	}

	public static Renderable create(BaseImage tl, BaseImage t, BaseImage tr, BaseImage l, BaseImage c,
			BaseImage r, BaseImage bl, BaseImage b, BaseImage br) {
		return new Panel(new BaseImage[] {tl, t, tr, l, c, r, bl, b, br}, 0xFFFFFF);
	}

	public final int getWidth() {
		return pieces[0].getWidth() + pieces[1].getWidth() + pieces[2].getWidth();
	}

	public final int getHeight() {
		return pieces[0].getHeight() + pieces[3].getHeight() + pieces[6].getHeight();
	}

	public final void paint(Graphics g, Rect target) {
		int lw = pieces[0].getWidth(), rw = pieces[2].getWidth();
		int th = pieces[0].getHeight(), bh = pieces[6].getHeight();
		int[] xs = {target.x, target.x + lw, target.x + target.width - rw}, ws = {lw, target.width - lw - rw, rw};
		int[] ys = {target.y, target.y + th, target.y + target.height - bh}, hs = {th, target.height - th - bh, bh};
		for (int i = 0; i < 9; i++)
			if (pieces[i] != null)
				tile(g, pieces[i], xs[i % 3], ys[i / 3], ws[i % 3], hs[i / 3]);
			else
				GraphicsUtil.fillRect(g, xs[i % 3], ys[i / 3], ws[i % 3], hs[i / 3], centerColor);
	}

	/** Repeats the piece over the area from its top-left corner, clipped to the area. */
	private static void tile(Graphics g, BaseImage piece, int x, int y, int w, int h) {
		Image img = piece.ensureLoaded() ? piece.getImage() : null;
		if (img == null || w <= 0 || h <= 0)
			return;
		Rect clip = GraphicsUtil.getClipBounds(g);
		g.clipRect(x, y, w, h);
		for (int ty = y; ty < y + h; ty += img.getHeight())
			for (int tx = x; tx < x + w; tx += img.getWidth())
				g.drawImage(img, tx, ty, Graphics.TOP | Graphics.LEFT);
		GraphicsUtil.setClipTo(g, clip);
	}
}
