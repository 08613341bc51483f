package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * A solid rectangle, optionally with rounded corners and a border stroke. The stroke width is its
 * least padding.
 */
public final class RepeatedStrip extends PaddedDrawable {
	private int color, arcW, arcH;
	private Stripe stroke;

	public RepeatedStrip(int color, Stripe stroke, int arcW, int arcH) {
		this.color = color;
		this.stroke = stroke;
		this.arcW = arcW;
		this.arcH = arcH;
	}

	/** A plain fill without corners or border. */
	public static RepeatedStrip createStrip(int color) {
		return new RepeatedStrip(color, null, 0, 0);
	}

	public final int getPadding() {
		return (stroke != null) ? stroke.width : 0;
	}

	public final void paint(Graphics g, Rect target) {
		if (arcW > 0 || arcH > 0)
			GraphicsUtil.fillRoundBounds(g, target, arcW, arcH, color);
		else
			GraphicsUtil.fillBounds(g, target, color);
		if (stroke != null)
			stroke.paint(g, target, arcW, arcH);
	}
}
