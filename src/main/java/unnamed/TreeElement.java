package unnamed;

import java.util.Enumeration;
import java.util.Vector;

public class TreeElement implements TreeNode
{
	private TreeNode parent;
	protected Vector children;
	protected Vector attributes;
	protected String text;

    public
    TreeElement()
    {
    }

	private
	TreeElement(Vector attributes)
	{
		this.attributes = attributes;
	}

	public
	TreeElement(Vector attributes, String text)
	{
		this(attributes);
		this.text = text;
	}

	/**
	 * A node already held is refused with false; otherwise setParentNode stores this element in the
	 * child before it is appended.
	 */
	public final boolean addChild(TreeNode childNode)
	{
		if(indexOfChild(childNode) >= 0) {
			return false;
		}
		if(children == null) {
			children = new Vector();
		}
		childNode.setParentNode(this);
		children.addElement(childNode);
		return true;
	}

	public int getChildCount()
	{
		if(children != null) {
			return children.size();
		}
		return 0;
	}

	/**
	 * Returns null, not an empty enumeration, when no child was ever added, so callers must check.
	 */
	public Enumeration children()
	{
		if(children != null) {
			return children.elements();
		}
		return null;
	}

	/**
	 * Any index outside 0..count-1 gives null, so an element with no children always gives null
	 * here.
	 */
	public final TreeNode getChild(int i)
	{
		if(!Span.inRange(i, 0, getChildCount() - 1)) {
			return null;
		}
		return (TreeNode)children.elementAt(i);
	}

	public int indexOfChild(TreeNode childNode)
	{
		if(getChildCount() <= 0) {
			return -1;
		}
		return children.indexOf(childNode);
	}

	// Looks up an attribute value by its name, given either as is or in mapped form.
	public final String getAttributeValue(String name)
	{
		String mapped = TextUtil.mapChars(name);
		Enumeration enumeration = attributes.elements();
		do {
			if(!enumeration.hasMoreElements()) {
				break;
			}
			Attribute attribute;
			if((attribute = (Attribute)enumeration.nextElement()).getName().equals(name) || attribute.getName().equals(mapped)) {
				return attribute.getValue();
			}
		} while(true);
		return null;
	}

	public final TreeNode getFirstChildNode()
	{
		return getChild(0);
	}

	public final TreeNode getLastChildNode()
	{
		return getChild(getChildCount() - 1);
	}

	public final TreeNode getParentNode()
	{
		return parent;
	}

	/**
	 * Follows getParentNode until it yields null and returns the last node reached; the
	 * result is never null because the walk starts at this.
	 */
	public final TreeNode getRootNode()
    {
		TreeNode ancestor = this;
		do {
			if(ancestor == null || ancestor.getParentNode() == null) {
				break;
			}
			ancestor = ancestor.getParentNode();
		} while(true);
		return ancestor;
	}

	public final String getText()
	{
		return text;
	}

	public boolean isLeaf()
	{
		if(getChildCount() <= 0) {
			return true;
		}
		return false;
	}

	public void refresh()
	{
	}

	/**
	 * Every child must be an TreeElement because of the cast; descendants are emptied depth first
	 * before this list is dropped.
	 */
	public final boolean detachChildren()
	{
		if(children != null) {
			Enumeration enumeration = children.elements();
			do {
				if(!enumeration.hasMoreElements()) {
					break;
				}
				((TreeElement)enumeration.nextElement()).detachChildren();
			} while(true);
			children.removeAllElements();
			children = null;
			return true;
		}
		return false;
	}

	/**
	 * Replaces the stored node and hands back the previous one, which is null the first time.
	 */
	public final TreeNode setParentNode(TreeNode newParent)
	{
		TreeNode previousParent = parent;
		parent = newParent;
		return previousParent;
	}

	public final void setText(String text)
	{
		this.text = text;
	}

	public final String toString()
	{
		return getAttributeValue("t");
	}

	public static TreeNode nextSibling(TreeNode childNode)
	{
		int i;
		TreeNode parentNode;
		// The upper bound is count-2 so that i+1 is still a valid index; the last child and a node
		// with no stored parent both give null.
		if((parentNode = childNode.getParentNode()) != null && Span.inRange(i = parentNode.indexOfChild(childNode), 0, parentNode.getChildCount() - 2)) {
			return parentNode.getChild(i + 1);
		}
		return null;
	}
}
