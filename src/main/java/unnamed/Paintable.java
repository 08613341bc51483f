/*
 * Anything that draws itself with given graphics at a given point.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public interface Paintable {
    void paint(Graphics graphics, Point point);
}
