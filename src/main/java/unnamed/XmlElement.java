/*
 * Tree element whose children are read lazily from a ResourceArchive. parse builds the root from
 * archive entry 0. Each element's sId attribute, when it parses to a valid entry number, names the
 * entry holding its children; an element without one is a leaf. The first call to getChildCount,
 * children or indexOfChild parses that entry, making one child XmlElement per top-level node tag,
 * each sharing the same archive. refresh delegates to detachChildren.
 */
package unnamed;

import java.io.IOException;
import java.io.Reader;
import java.util.Enumeration;
import java.util.Vector;

import ixribex.microedition.midlet.PersiaMidlet;

public final class XmlElement extends TreeElement {

	private ResourceArchive document;
	private int index = -1;

	private XmlElement(Vector attributes, String text, ResourceArchive document) {
		super(attributes, text);
		this.document = document;
		this.index = this.parseId();
	}

	/**
	 * When the archive is not ready or entry 0 yields no tree, the archive is closed and null is
	 * returned; close failures are ignored.
	 */
	public static XmlElement parse(String url) {
	    ResourceArchive document = new ResourceArchive(new ResourceInputStream(url));
		if (document.isReady()) {
			TreeElement root = Insets.parseTree(document.openEntry(0));
			if (root != null) {
				return new XmlElement(root.attributes, root.text, document);
			}
		}
		try {
			document.close();
		} catch (IOException e) {
		    // Cannot Close.
		}
		return null;
	}
	
	public final int getChildCount() {
		load();
		return super.getChildCount();
	}
	
	public final Enumeration children() {
		load();
		return super.children();
	}
	
	public final int indexOfChild(TreeNode node) {
		load();
		return super.indexOfChild(node);
	}
	
	/**
	 * Returns -1 for a non-numeric id or one outside the archive's entries, and that -1 makes
	 * isLeaf true.
	 */
	private int parseId() {
		try {
			int id = Integer.valueOf(TextUtil.stripUnmapped(this.getAttributeValue("sId"))).intValue();
			return (this.document != null && Span.inRange(id, 0, this.document.getCount() - 1)) ? id : -1;
		} catch (NumberFormatException e) {
			return -1;
		}
	}

	public final boolean isLeaf() {
	    return this.index < 0;
	}

	/**
	 * Synchronized so that concurrent first accesses run one at a time. Leaves, and elements whose
	 * children already exist, return at once.
	 */
	private synchronized void load() {
	    if (this.isLeaf() || this.children != null) {
	        return;
	    }
	    Reader reader = new LineReader(this.document.openEntry(this.parseId()));
	    try {
	        Lexer lexer = new Lexer(reader);
	        lexer.setRelaxed(true);
	        XmlElement  current = null;
	        // Tag names are compared with the name TextUtil.mapChars makes from node.
	        String tagNode = TextUtil.mapChars("node");
	        // level counts the tags currently open, so only node tags at the top of the entry
	        // become children; deeper tags only change the depth.
	        int level = 0;
	        // Reading stops at the first null event or at an event of type 8.
	        for (ParseEvent event = lexer.next(); event != null && event.getType() != 8; event = lexer.next()) {
	            switch (event.getType()) {
                default: {
                    break;
                }
                // Type 16 lowers the depth. The end of a node back at depth 0 links this element into
                // the pending child and appends that child.
                case 16: {
                    if (--level > 0 || !event.getLocalName().equals(tagNode)) {
                        break;
                    }
                    // append to children.
                    if (XmlElement.this.children == null) {
                        XmlElement.this.children = new Vector();
                    }
                    current.setParentNode(XmlElement.this);
                    XmlElement.this.children.addElement(current);
                    break;
                }
                // Type 64: a node start tag at depth 0 begins a new pending child, and every start
                // tag raises the depth.
                case 64: {
                    if (event.getLocalName().equals(tagNode) && level == 0) {
                        current = new XmlElement(event.getAttributes(), event.getText(), this.document);
                    }
                    level++;
                    break;
                }
                // Type 128: text seen at depth 0 is appended to the pending child's text.
                case 128: {
                    if (current != null && level == 0) {
                        current.setText(new StringBuffer().append(current.getText()).append(event.getText()).toString());
                    }
                    break;
                }
	            }
	        }
	    }
	    catch (Exception e) {
	        // Any parse failure is reported through PersiaMidlet.showError. Children appended
	        // before the failure stay in the list, and the reader is still closed below.
	        PersiaMidlet.showError("XMLParser", e);
	    }
	    finally {
	        try {
	            reader.close();
	        }
	        catch (IOException e) {
	            // Cannot Close.
	        }
	    }
	}

    public final void refresh() {
        this.detachChildren();
    }
	
}
