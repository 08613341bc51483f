/*
 * Computes a bounds rectangle inside a container by anchoring each of the four edges to a position
 * picked by its Graphics anchor flag, plus a per-edge offset. The edges are indexed 0 to 3 as
 * left, top, right and bottom. Flags and offsets are set first, and layoutEdges then turns them
 * into bounds; setBounds can also set the bounds directly.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public class EdgeLayout {
    Rect bounds = new Rect(0, 0, 0, 0);
    int[] edgeOffsets = new int[]{0, 0, 0, 0};
    int[] edgeFlags = new int[]{Graphics.LEFT, Graphics.TOP, Graphics.RIGHT, Graphics.BOTTOM};

    /**
     * Flag codes: HCENTER is width/2, VCENTER is height/2, LEFT and TOP are 0, RIGHT is width-1,
     * BOTTOM is height-1. Any other flag gives 0. Each edge also adds its offset.
     */
    public final void layoutEdges(Size containerSize) {
        int[] edgePositions = new int[4];

        for (byte i = 0; i <= 3; ++i) {
            int edgePos = 0;
            switch (getEdgeFlag(i)) {
            case Graphics.HCENTER:
                edgePos = containerSize.width >> 1;
                break;
            case Graphics.VCENTER:
                edgePos = containerSize.height >> 1;
                break;
            case Graphics.LEFT:
                edgePos = 0;
                break;
            case Graphics.RIGHT:
                edgePos = containerSize.width - 1;
                break;
            case Graphics.TOP:
                edgePos = 0;
                break;
            case Graphics.BOTTOM:
                edgePos = containerSize.height - 1;
            }

            edgePositions[i] = getEdgeOffset(i) + edgePos;
        }

        // Right and bottom positions are inclusive, hence the +1. Default flags, zero offsets and
        // a 100 by 50 container give edges 0, 0, 99 and 49, so the rectangle is (0, 0, 100, 50). A
        // left offset of 10 and a right offset of -10 give edges 10 and 89, so the width is 80.
        int rectX = edgePositions[0];
        int rectY = edgePositions[1];
        int rectWidth = edgePositions[2] - edgePositions[0] + 1;
        int rectHeight = edgePositions[3] - edgePositions[1] + 1;
        bounds.setRect(rectX, rectY, rectWidth, rectHeight);
    }

    protected final void setBounds(Rect rect) {
        bounds.setRect(rect);
    }

    public int getEdgeFlag(byte index) {
        return edgeFlags[index];
    }

    public int getEdgeOffset(byte index) {
        return edgeOffsets[index];
    }

    public void setEdgeFlags(int left, int top, int right, int bottom) {
        edgeFlags[0] = left;
        edgeFlags[1] = top;
        edgeFlags[2] = right;
        edgeFlags[3] = bottom;
    }

    public void setEdgeOffsets(int left, int top, int right, int bottom) {
        edgeOffsets[0] = left;
        edgeOffsets[1] = top;
        edgeOffsets[2] = right;
        edgeOffsets[3] = bottom;
    }

    public void setEdgeFlag(byte index, int flags) {
        edgeFlags[index] = flags;
    }

    public void setEdgeOffset(byte index, int value) {
        edgeOffsets[index] = value;
    }
}
