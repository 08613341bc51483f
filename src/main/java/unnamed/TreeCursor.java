package unnamed;

/**
 * Moves to the node returned by getParentNode and returns the old node's index in it, or -1
 * with the cursor left where it was.
 */
public final class TreeCursor implements StringLookup
{
	private TreeNode current;

	public final int enterParent()
	{
		int index;
		TreeNode temp;

		index = -1;
		if((temp = current.getParentNode()) != null) {
			index = temp.indexOfChild(current);
			current = temp;
		}
		return index;
	}

	/**
	 * Descends only into a child that has children of its own; returns the new child count, or 0
	 * when the cursor stays put.
	 */
	public final int enterChild(int i)
	{
		int size;
		TreeNode temp;

		size = 0;
		if((temp = current.getChild(i)) != null && !temp.isLeaf()) {
			current = temp;
			size = current.getChildCount();
		}
		return size;
	}

	public final String getString(int i)
	{
		// An index outside 0..count-1 gives "" instead of null, including when there is no current
		// node.
		if(Span.inRange(i, 0, getCount() - 1)) {
			return current.getChild(i).toString();
		}
		return "";
	}

	public final TreeNode getCurrent()
	{
		return current;
	}

	public final int getCount()
	{
		if(current != null) {
			return current.getChildCount();
		}
		return 0;
	}
}
