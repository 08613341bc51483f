/*
 * Keeps open or closed state for a TreeNode hierarchy, plus the number of visible rows (the
 * weight), and walks those rows in display order. State lives in a Hashtable from node to
 * ShortFlags, where flag 1 marks an open node; a node without an entry counts as closed. openNode
 * and closeNode adjust the weight by the rows they reveal or hide, while setRoot and setHideRoot
 * recount from scratch. A hidden root is treated as open and is not itself a row.
 */
package unnamed;

import java.util.Enumeration;
import java.util.Hashtable;

public class NodeTree {

	TreeNode root;
	Hashtable states;
	int weight;
	boolean hideRoot = false;
	
	/**
	 * A null root keeps the current one, but the weight is still recounted.
	 */
	public void setRoot(TreeNode root) {
		if (root != null) {
			this.root = root;
		}
		this.recount();
	}
	
	public TreeNode getRoot() {
		return this.root;
	}
	
	public boolean isLeaf(TreeNode node) {
		return node.isLeaf();
	}
	
	public boolean isOpen(TreeNode node) {
		if (this.hideRoot && node == this.getRoot()) {
			return true;
		}
		if (!node.isLeaf()) {
			ShortFlags state = this.getState(node, false);
			return state != null ? state.isFlagSet((short) 1) : false;
		}
		return false;
	}
	
	public void setHideRoot(boolean hide) {
		this.hideRoot = hide;
		this.recount();
	}
	
	public NodeTree() {
		this(new TreeElement());
	}
	
	public NodeTree(TreeNode root) {
        // weight is still 0 here, so the table starts with that capacity and grows as states are
        // added.
        this.states = new Hashtable(this.weight);
		this.setRoot(root);
	}
	
	public int getWeight() {
		return this.weight;
	}

    /**
     * Example: an open, shown root with three children, one of them open with two leaves, gives 3
     * + 2 visible descendants plus 1 for the root, a weight of 6.
     */
    protected void recount() {
        this.weight = countVisible(this.root);
        if (!this.hideRoot) {
            this.weight++;
        }
    }
    
    protected ShortFlags getState(TreeNode node, boolean create) {
        ShortFlags p = (ShortFlags) this.states.get(node);
        if (p == null && create) {
            p = new ShortFlags();
            this.states.put(node, p);
        }
        return p;
    }

    /**
     * Counts steps of getNextVisible from start until end is reached or the walk runs out. One is
     * subtracted whenever the root is hidden, which suits a walk from the root, whose first step
     * lands on row 0.
     */
    public int distance(TreeNode start, TreeNode end) {
        int result = 0;
        TreeNode node = start;
        while (node != end && node != null) {
            node = this.getNextVisible(node);
            result++;
        }
        return this.hideRoot ? result - 1 : result;
    }

    /**
     * A leaf or closed node climbs through visible parents until one has a next sibling. With a
     * hidden root the climb stops below it, and null means there is no later row.
     */
    public TreeNode getNextVisible(TreeNode node) {
        if (node.isLeaf() || !this.isOpen(node)) {
            TreeNode result = null;
            while (node != null && ((result = TreeElement.nextSibling(node)) == null)) {
                node = this.getVisibleParent(node);
            }
            return result;
        }
        return node.getFirstChildNode();
    }

    public TreeNode getPrevVisible(TreeNode node) {
        if (node == this.getRoot()) {
            return null;
        }

        TreeNode result = null;
        TreeNode parent = node.getParentNode();
        if (parent != null && Span.inRange(parent.indexOfChild(node), 1, parent.getChildCount() - 1)) {
            result = parent.getChild(parent.indexOfChild(node) - 1);
        }

        if (result == null) {
            return this.getVisibleParent(node);
        }

        // The last visible row under an open previous sibling lies countVisible steps down from
        // it; for example, an open sibling with two leaf children yields its second child.
        if (this.isOpen(result)) {
            return this.getNodeAt(result, this.countVisible(result));
        }
        return result;
    }

    public int countVisible(TreeNode node) {
        if (!this.isOpen(node)) {
            return 0;
        }
        int result = node.getChildCount();
        for (Enumeration enumeration = node.children(); enumeration.hasMoreElements(); ) {
            TreeNode child = (TreeNode) enumeration.nextElement();
            if (!child.isLeaf()) {
                result += this.countVisible(child);
            }
        }
        return result;
    }


    /**
     * Rows are subtracted before the flags are cleared, because countVisible reads the open flag
     * and would return 0 afterwards. Closing a node that is already closed returns true and leaves
     * the weight unchanged.
     */
    public boolean closeNode(TreeNode node) {
        if (node.isLeaf() || this.hideRoot && this.getRoot() == node) {
            return false;
        }
        this.weight -= this.countVisible(node);
        ShortFlags state;
        if ((state = this.getState(node, false)) != null) {
            state.clearFlags();
        }
        return true;
    }

    /**
     * Leaves and nodes already open (the hidden root among them) cannot be opened; their rows are
     * counted already.
     */
    public boolean openNode(TreeNode node) {
        if (!node.isLeaf() && !this.isOpen(node)) {
            this.getState(node, true).setFlag((short) 1);
            this.weight += this.countVisible(node);
            return true;
        }
        return false;
    }

    public TreeNode getFirst() {
		TreeNode root = this.getRoot();
		return this.hideRoot && root != null ? root.getFirstChildNode() : root;
	}

	public TreeNode getLast() {
		TreeNode root = this.getRoot();
		while (this.isOpen(root)) {
			root = root.getLastChildNode();
		}
		return root;
	}
	
	/**
	 * Counts visible ancestors, so with a hidden root its children have depth 0.
	 */
	public int depthOf(TreeNode node) {
		int position = 0;
		while (node != this.getRoot() && (node = this.getVisibleParent(node)) != null) {
			position++;
		}
		return position;
	}

	/**
	 * position is checked against the whole tree's weight whatever start is. Starting at a hidden
	 * root raises position by one, so 0 reaches the first child rather than the unshown root.
	 */
	public TreeNode getNodeAt(TreeNode start, int position) {
		if (!Span.inRange(position, 0, this.getWeight() - 1)) {
			return null;
		}
		int i = 0;
		if (this.hideRoot && start == this.getRoot()) {
			position++;
		}
		TreeNode result = start;
		while (i != position && result != null) {
			result = this.getNextVisible(result);
			i++;
		}
		return result;
	}
	
	public TreeNode getVisibleParent(TreeNode node) {
        node = node.getParentNode();
        return this.hideRoot && node == this.getRoot() ? null : node;
	}
	
}
