package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * An image drawn over a background colour (0xFFFFFF draws none): once at its anchor, scaled to
 * fit, or tiled. Tile flags: 1 vertical, 2 horizontal, 4 overlap (both ways, the last tiles pulled
 * back inside), 8 vertical with every other tile flipped, 0x10 horizontal with every other tile
 * mirrored.
 */
public final class TiledImageBox extends Renderable {
	private BaseImage image;
	private int background, anchor, tileFlags;
	private boolean fitted, tiled;
	/** The scaled copy of a fitted image, and the size it was made for. */
	private ScaledBitmap scaled;
	private int scaledW, scaledH;

	private TiledImageBox(BaseImage image, int background, int anchor) {
		this.image = image;
		this.background = background;
		this.anchor = anchor;
	}

	/** The image at the top-left corner, without background. */
	public static TiledImageBox create(LazyImage image) {
		return createAt(image, 0xFFFFFF, 0);
	}

	public static TiledImageBox createAt(BaseImage image, int background, int anchor) {
		return new TiledImageBox(image, background, anchor);
	}

	/** Scaled to fit the target, keeping its aspect ratio. */
	public static TiledImageBox createFitted(BaseImage image, int background, int anchor) {
		TiledImageBox box = new TiledImageBox(image, background, anchor);
		box.fitted = true;
		return box;
	}

	public static TiledImageBox createTiled(LazyImage image, int background, int anchor, int tileFlags) {
		TiledImageBox box = new TiledImageBox(image, background, anchor);
		box.tiled = true;
		box.tileFlags = tileFlags;
		return box;
	}

	public final int getWidth() {
		return image.getWidth();
	}

	public final int getHeight() {
		return image.getHeight();
	}

	public final void paint(Graphics g, Rect target) {
		if (fitted) {
			if (scaled == null || scaledW != target.width || scaledH != target.height)
				scaled = new ScaledBitmap(image, scaledW = target.width, scaledH = target.height);
			GraphicsUtil.drawImageIn(g, scaled.getImage(), target, background, anchor);
		} else if (tiled)
			paintTiles(g, target);
		else
			GraphicsUtil.drawImageIn(g, image.getImage(), target, background, anchor);
	}

	/**
	 * Tiles start from the anchored position and repeat back to the target's edges.
	 */
	private void paintTiles(Graphics g, Rect target) {
		GraphicsUtil.fillBounds(g, target, background);
		Image img = image.getImage();
		if (img == null)
			return;
		int w = img.getWidth(), h = img.getHeight();
		boolean across = (tileFlags & 0x16) != 0, down = (tileFlags & 0x0D) != 0;
		Rect at = Rect.align(target, w, h, anchor);
		int x0 = across ? at.x - (at.x - target.x + w - 1) / w * w : at.x;
		int y0 = down ? at.y - (at.y - target.y + h - 1) / h * h : at.y;
		int x1 = across ? target.getRight() : at.x, y1 = down ? target.getBottom() : at.y;
		boolean pull = (tileFlags & 4) != 0;
		Rect clip = GraphicsUtil.getClipBounds(g);
		GraphicsUtil.clipTo(g, target);
		for (int y = y0, row = 0; y <= y1; y += h, row++)
			for (int x = x0, col = 0; x <= x1; x += w, col++) {
				int trans = ((tileFlags & 0x10) != 0 && col % 2 == 1) ? Sprite.TRANS_MIRROR
						: ((tileFlags & 8) != 0 && row % 2 == 1) ? Sprite.TRANS_MIRROR_ROT180 : Sprite.TRANS_NONE;
				g.drawRegion(img, 0, 0, w, h, trans,
						pull ? Math.max(target.x, Math.min(x, target.x + target.width - w)) : x,
						pull ? Math.max(target.y, Math.min(y, target.y + target.height - h)) : y,
						Graphics.TOP | Graphics.LEFT);
			}
		GraphicsUtil.setClipTo(g, clip);
	}
}
