/*
 * Runs a contents-tree search inside the MIDlet class loader on a tree built in code, and after
 * each round records the selected node, whether Book is open and the event codes Body received as
 * listener. Contents is the hidden root, holding Book (with Chapter One), Notes and Appendix (with
 * Last chapter), so CHAP matches two titles.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import java.util.Vector;
import java.util.concurrent.Callable;

import org.junit.Test;

/** Search of the contents tree's titles: each hit is selected, its closed parents opened. */
public class SearchActionTest {

	public static class Body implements Callable<String>, SearchListener {
		String events = "";

		public void onSearchEvent(SearchEngine engine, int code) {
			events += code + " ";
		}

		static TreeElement node(String title, TreeElement parent) {
			// Each node carries one attribute "t" holding its mapped title.
			Vector attributes = new Vector();
			attributes.addElement(new Attribute("", "t", TextUtil.mapChars(title)));
			TreeElement node = new TreeElement(attributes, "");
			if (parent != null) {
				parent.addChild(node);
			}
			return node;
		}

		public String call() throws Exception {
			// The table must be loaded first, since node maps each title through it.
			TextUtil.load(NoorMIDlet.getResourcePath(1));
			TreeElement root = node("Contents", null), book = node("Book", root);
			node("Chapter One", book);
			node("Notes", root);
			node("Last chapter", node("Appendix", root));
			NodeTree model = new NodeTree(root);
			model.setHideRoot(true);
			BitmapFont font = new BitmapFont(); // empty, rows 20 pixels high
			font.load(new BinaryReader(new MemoryInputStream(new byte[] {20, 0, 0, 0, 0, 0, 0})));
			TreeView tree = new TreeView(null, new TextAttributes(font, 0, 0xFFFFFF, (short) 0));
			tree.setModel(model);
			SearchAction search = new SearchAction();
			search.open(tree, this);
			String result = "";
			search.start(TextUtil.mapChars("CHAP"), true, true);
			// Three rounds: the start, then two forward steps; each round waits until isRunning is
			// false, and events is cleared so each round lists only its own codes.
			for (int i = 0; i < 3; i++) {
				while (search.isRunning()) Thread.sleep(10);
				result += tree.getSelectedNode() + " " + model.isOpen(book) + " " + events + "| ";
				events = "";
				search.step(true, true);
			}
			return result;
		}
	}

	@Test
	public void selectsEachMatchingTitleInTurnThenReportsTheEnd() throws Exception {
		assertEquals("Chapter One true 1 2 | Last chapter true 4 2 2 | Last chapter true 4 8 | ",
				MidletLoader.call(Body.class));
	}
}
