package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * List of the visible rows of a NodeTree: each row is a node, indented by its depth, with an
 * icon for a closed node, an open node or a leaf. Select fires event 10, and a long press fires
 * event 11 (the node menu) for the selected row.
 */
public final class TreeView extends ListView {

	private NodeTree model;
	private TextAttributes style;
	private boolean showIcons;
	private BaseImage closedIcon, openIcon, leafIcon;

	public TreeView(Slider bar, TextAttributes style) {
		super(null, bar);
		this.style = style;
		setGridSpacing(style.getFont().getHeight(), itemSpacing);
	}

	protected final void paintItem(Graphics g, int index, Rect rect) {
		if (index == selectedIndex && typeAhead != null) {
			typeAhead.paint(g, rect);
		}
		TreeNode node = model.getNodeAt(model.getRoot(), index);
		Rect textRect = new Rect(rect);
		// One row height of indent per level, on the side the text starts from.
		int indent = model.depthOf(node) * rect.height;
		textRect.width -= indent;
		if (!isReversed()) {
			textRect.x += indent;
		}
		if (showIcons) {
			BaseImage icon = model.isLeaf(node) ? leafIcon : model.isOpen(node) ? openIcon : closedIcon;
			Rect iconRect = GraphicsUtil.drawImageIn(g, icon.getImage(), textRect, 0xFFFFFF, isReversed() ? 10 : 6);
			if (iconRect != null) {
				textRect.width -= iconRect.width + 2;
				if (!isReversed()) {
					textRect.x += iconRect.width + 2;
				}
			}
		}
		TextLayout.buildTextAuto(g, node.toString(), textRect, isReversed(), isReversed() ? (byte) 2 : (byte) 1, style, 1);
	}

	public final int getItemCount() {
		return model != null ? model.getWeight() : 0;
	}

	public final void onHold(int x, int y) {
		super.onHold(x, y);
		if (getItemCount() > 0) {
			dispatchEvent(11, selectedIndex);
		}
	}

	public final void setModel(NodeTree model) {
		this.model = model;
		refreshSelection(true);
	}

	public final NodeTree getModel() {
		return model;
	}

	/**
	 * The node of the selected row, or null when there are no rows.
	 */
	public final TreeNode getSelectedNode() {
		return model.getNodeAt(model.getRoot(), selectedIndex);
	}

	/**
	 * Opens a closed node and closes an open one; the rows below it move.
	 */
	public final void toggleNode(TreeNode node) {
		if (model.isOpen(node)) {
			model.closeNode(node);
		} else {
			model.openNode(node);
		}
		refreshSelection(false);
	}

	public final void collapseNode(TreeNode node) {
		model.closeNode(node);
		refreshSelection(false);
	}

	public final void setIcons(boolean show, BaseImage closed, BaseImage open, BaseImage leaf) {
		showIcons = show;
		closedIcon = closed;
		openIcon = open;
		leafIcon = leaf;
		requestRepaint();
	}
}
