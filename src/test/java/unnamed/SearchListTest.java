package unnamed;

import static org.junit.Assert.assertEquals;

import java.util.concurrent.Callable;

import org.junit.Test;

public class SearchListTest {

	/** A filter shows only the rows holding the text, in source order; an empty one shows all again. */
	@Test
	public void filterNarrowsTheListAndAnEmptyOneRestoresIt() throws Exception {
		assertEquals("2 mohammad ali 3", MidletLoader.call(Filter.class));
	}

	/** Runs in the MIDlet class loader: the search folds characters through the shipped table. */
	public static class Filter implements Callable<String> {
		public String call() throws Exception {
			TextUtil.load(NoorMIDlet.getResourcePath(1));
			BitmapFont.get(NoorMIDlet.getResourcePath(2));
			final String[] names = { "ali", "reza", "mohammad ali" };
			SearchList list = new SearchList();
			list.setSource(new StringLookup() {
				public int getCount() {
					return names.length;
				}

				public String getString(int i) {
					return names[i];
				}
			});
			final Object done = new Object();
			list.addListener(new ElementVisitor() {
				public void onWidgetEvent(Widget viewer, int event, int data) {
					synchronized (done) {
						done.notify();
					}
				}
			});
			synchronized (done) {
				list.search("ali");
				done.wait(5000);
			}
			String filtered = list.getItemCount() + " " + list.getActiveList().getString(1);
			list.search("");
			return filtered + " " + list.getItemCount();
		}
	}
}
