package unnamed;

import java.util.Vector;

/**
 * A gradient: its direction (1 left, 2 up, 4 right, 8 down, 5 hcenter, 10 vcenter) and its colour
 * stops in order. The type (1 linear, 2 radial) is not kept: every gradient is drawn linear.
 */
public final class ShadedTrack {
	final byte dir;
	/** Pairs of Integer: colour, position in percent. */
	final Vector stops = new Vector();

	public ShadedTrack(int type, byte dir) {
		this.dir = dir;
	}

	public final void addPoint(int argb, int posPercent) {
		stops.addElement(new Integer(argb));
		stops.addElement(new Integer(posPercent));
	}

	final int color(int i) {
		return ((Integer)stops.elementAt(2 * i)).intValue();
	}

	final int pos(int i) {
		return ((Integer)stops.elementAt(2 * i + 1)).intValue();
	}
}
