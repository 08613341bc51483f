package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * A gradient fill with an optional border stroke, whose width is its least padding.
 */
public final class ShadedPanel extends PaddedDrawable {
	private ShadedTrack shade;
	private Stripe stroke;

	public ShadedPanel(ShadedTrack shade, Stripe stroke) {
		this.shade = shade;
		this.stroke = stroke;
	}

	public final int getPadding() {
		return (stroke != null) ? stroke.width : 0;
	}

	/**
	 * Blends each pair of neighbouring stops; before the first stop and after the last the end
	 * colours are drawn plain.
	 */
	public final void paint(Graphics g, Rect target) {
		int n = shade.stops.size() / 2;
		for (int i = 0; n > 0 && i <= n; i++) {
			int a = Math.max(i - 1, 0), b = Math.min(i, n - 1);
			GraphicsUtil.fillProgress(g, target, shade.color(a), shade.color(b),
					(i == 0) ? 0 : shade.pos(a), (i == n) ? 100 : shade.pos(b), shade.dir, false);
		}
		if (stroke != null)
			stroke.paint(g, target, 0, 0);
	}
}
