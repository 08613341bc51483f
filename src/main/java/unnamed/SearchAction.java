package unnamed;

import java.util.Stack;

/**
 * Searches the titles (attribute t) of the contents tree in document order, and selects the
 * matching topic in the TreeView, opening the topics above it. Matching ignores case and folds
 * letter variants (TextUtil.searchForward).
 */
public final class SearchAction extends SearchEngine {
    private TreeView tree;
    /** The topic found last. */
    private TreeNode current;

    public final void open(TreeView tree, SearchListener listener) {
        this.tree = tree;
        this.listener = listener;
    }

    /** A new query forgets the topic found last, so the selected topic is looked at too. */
    public final void start(String query, boolean forward, boolean jump) {
        current = null;
        super.start(query, forward, jump);
    }

    protected final boolean search(boolean forward, boolean continuing) {
        NodeTree model = tree.getModel();
        TreeNode root = model.getRoot();
        TreeNode node = tree.getSelectedNode();
        // While the topic found last is still selected, a new step goes on past it.
        if (current != null && (continuing || current == node)) {
            node = current;
        } else if (node == null) {
            node = root;
        } else {
            // The selected topic itself is looked at too.
            node = forward ? previous(node) : next(node);
        }
        total = root.getChildCount();
        fire(continuing ? 4 : 1);
        while (!isStopped() && node != null && (node = forward ? next(node) : previous(node)) != null) {
            String title = node.toString();
            if (node != root && title != null && !TextUtil.searchForward(title, getQuery(), 0).isPoint()) {
                current = node;
                // Open the closed topics above it, outermost first (getParentNode gives the
                // parent).
                Stack path = new Stack();
                for (TreeNode parent = node.getParentNode(); parent != null; parent = parent.getParentNode()) {
                    path.push(parent);
                }
                while (!path.isEmpty()) {
                    TreeNode parent = (TreeNode) path.pop();
                    if (!model.isOpen(parent)) {
                        tree.toggleNode(parent);
                    }
                }
                tree.selectIndex(model.distance(root, node), (byte) 1);
                return true;
            }
            if (node.getParentNode() == root) {
                fire(2);
            }
        }
        return false;
    }

    /**
     * The node after this one in document order: its first child, else the next sibling of it or
     * of the nearest parent that has one.
     */
    private static TreeNode next(TreeNode node) {
        if (!node.isLeaf() && node.getChildCount() > 0) {
            return node.getChild(0);
        }
        TreeNode sibling = null;
        while (node != null && (sibling = TreeElement.nextSibling(node)) == null) {
            node = node.getParentNode();
        }
        return sibling;
    }

    /**
     * The node before this one in document order: the last descendant of the previous sibling,
     * else the parent.
     */
    private static TreeNode previous(TreeNode node) {
        TreeNode parent = node.getParentNode();
        int i;
        if (parent == null || (i = parent.indexOfChild(node)) <= 0) {
            return parent;
        }
        node = parent.getChild(i - 1);
        while (!node.isLeaf() && node.getChildCount() > 0) {
            node = node.getChild(node.getChildCount() - 1);
        }
        return node;
    }
}
