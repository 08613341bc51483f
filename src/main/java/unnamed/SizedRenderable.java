/*
 * A Paintable that also reports its size through getBounds.
 */
package unnamed;

public interface SizedRenderable extends Paintable {
    Size getBounds();
}
