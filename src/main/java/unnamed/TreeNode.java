/*
 * Contract for a navigable tree node: child access by index and by enumeration, parent and root
 * links, attribute lookup by name, a leaf test and a refresh hook.
 */
package unnamed;

import java.util.Enumeration;

public interface TreeNode {

	int getChildCount();

	Enumeration children();

	TreeNode getChild(int index);

	TreeNode setParentNode(TreeNode parent);

	int indexOfChild(TreeNode node);

	String getAttributeValue(String name);

	TreeNode getFirstChildNode();

	TreeNode getLastChildNode();

	TreeNode getParentNode();

	TreeNode getRootNode();

	boolean isLeaf();

	void refresh();
	
}
