/*
 * Searches text shown in a PageBrowser with TextHandler and reports the highlighted hits and the
 * events sent to the listener. Body runs in the MIDlet class loader and builds two nodes: in the
 * first, alef with madda folds to plain alef, so both words match and give spans 0-2 and 3-5. The
 * second node has no hit. Each search runs in the background after step, and the test polls
 * isRunning until it ends.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import java.util.Vector;
import java.util.concurrent.Callable;

import org.junit.Test;

/** Search in shown text: hits highlighted with letter variants folded, events to the listener. */
public class TextHandlerTest {

	public static class Body implements Callable<String>, SearchListener {
		/**
		 * Event codes are joined here with spaces, e.g. "1 " after the first search.
		 */
		String events = "";

		public void onSearchEvent(SearchEngine engine, int code) {
			events += code + " ";
		}

		static String spans(Vector v) {
			String s = "";
			for (int i = 0; i < v.size(); i++) {
				s += ((Span) v.elementAt(i)).getStart() + "-" + ((Span) v.elementAt(i)).getEnd() + " ";
			}
			return s;
		}

		public String call() throws Exception {
			TextUtil.load("/files/dat0001.psd");
			NodeList text = new NodeList();
			text.addNode(null).addStyledText(TextUtil.mapChars("\u0622\u0628 \u0627\u0628"), null, null);
			text.addNode(null).addStyledText(TextUtil.mapChars("no match"), null, null);
			PageBrowser view = new PageBrowser();
			view.setModel(text, false);
			TextHandler handler = new TextHandler();
			handler.bind(view, this);
			// Hits are marked as soon as the search starts, before any step.
			handler.start(TextUtil.mapChars("\u0627\u0628"), true, false);
			String result = spans(handler.getSpans(0)) + "| " + handler.getSpans(1).size() + " | ";
			handler.step(true, false);
			while (handler.isRunning()) Thread.sleep(10);
			result += events + "| ";
			// Reset so that "2 2 16 " holds only the events of the search for xyz.
			events = "";
			handler.start(TextUtil.mapChars("xyz"), true, false);
			handler.step(true, false);
			while (handler.isRunning()) Thread.sleep(10);
			return result + events;
		}
	}

	@Test
	public void highlightsFoldedHitsAndReportsProgressAndNotFound() throws Exception {
		assertEquals("0-2 3-5 | 0 | 1 | 1 2 2 16 ", MidletLoader.call(Body.class));
	}
}
