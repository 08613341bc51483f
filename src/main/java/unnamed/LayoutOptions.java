package unnamed;

/**
 * How an item source places its items: the gaps between them (getMargin), whether a row takes more
 * than one item (isWrapping), and the item alignment and direction.
 */
public interface LayoutOptions {

	byte getAlign();

	Size getMargin();

	boolean isVertical();

	boolean isWrapping();
}
