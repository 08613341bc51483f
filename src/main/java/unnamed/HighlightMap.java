package unnamed;

import java.util.Vector;

/**
 * Marked character ranges (Spans) per paragraph of a page, e.g. search hits.
 */
public interface HighlightMap {

	/**
	 * The Spans to mark in the paragraph at index, or null for none.
	 */
	Vector getSpans(int index);
}
