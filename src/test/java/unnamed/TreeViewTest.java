package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

public class TreeViewTest {

	/** A text style whose (empty) font has rows 20 pixels high. */
	static TextAttributes style() throws Exception {
		BitmapFont font = new BitmapFont();
		font.load(new BinaryReader(new MemoryInputStream(new byte[] {20, 0, 0, 0, 0, 0, 0})));
		return new TextAttributes(font, 0, 0xFFFFFF, (short) 0);
	}

	static TreeElement node(TreeElement parent) {
		TreeElement n = new TreeElement(new Vector(), "");
		if (parent != null) parent.addChild(n);
		return n;
	}

	/** The tree view of root, the root itself hidden. */
	static TreeView view(TreeElement root) throws Exception {
		NodeTree model = new NodeTree(root);
		model.setHideRoot(true);
		TreeView tree = new TreeView(null, style());
		tree.setModel(model);
		return tree;
	}

	/** Opening a node shows its children as rows below it; closing hides them again. */
	@Test
	public void toggleOpensAndCollapseClosesANode() throws Exception {
		TreeElement root = node(null);
		TreeElement a = node(root);
		node(a);
		node(a);
		node(root);
		TreeView tree = view(root);
		assertEquals(2, tree.getItemCount());
		assertSame(a, tree.getSelectedNode());
		tree.toggleNode(a);
		assertEquals(4, tree.getItemCount());
		tree.collapseNode(a);
		assertEquals(2, tree.getItemCount());
	}

	/** A shown root is a row of its own; opening a node that is open already adds no rows. */
	@Test
	public void rowsCountTheShownRootAndAnOpenNodeOnce() throws Exception {
		TreeElement root = node(null);
		TreeElement a = node(root);
		node(a);
		node(root);
		TreeView tree = view(root);
		tree.getModel().openNode(a);
		tree.getModel().openNode(a);
		assertEquals(3, tree.getModel().getWeight());
		tree.getModel().setHideRoot(false);
		assertEquals(1, tree.getModel().getWeight());
	}

	/** Keys 1/6 wrap past either end; selecting past an end stops there. */
	@Test
	public void selectionWrapsOnStepKeysAndClampsOtherwise() throws Exception {
		TreeElement root = node(null);
		for (int i = 0; i < 3; i++) node(root);
		TreeView tree = view(root);
		tree.handleKeyPress(Canvas.UP);
		assertEquals(2, tree.getSelectedIndex());
		tree.handleKeyPress(Canvas.DOWN);
		assertEquals(0, tree.getSelectedIndex());
		tree.selectIndex(5, (byte) 2);
		assertEquals(2, tree.getSelectedIndex());
	}

	/** Rows are a font height apart plus the 1 pixel spacing; the content is as tall as the rows. */
	@Test
	public void rowsAreLaidOutOneCellApart() throws Exception {
		TreeElement root = node(null);
		for (int i = 0; i < 3; i++) node(root);
		TreeView tree = view(root);
		assertEquals(3 * 20 + 2, tree.getViewport().height);
	}
}
