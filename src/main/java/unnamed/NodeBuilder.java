package unnamed;

import java.io.IOException;
import java.util.Vector;

/**
 * A node of the parsed document: ElementNode and DocumentNode. Child elements (type 4) are kept
 * as ElementNode, every other child as a ParseEvent of its type and text.
 */
public abstract class NodeBuilder {
    private Vector children = new Vector();

    /**
     * Makes the element for a child start tag. ElementNode passes this up to its parent.
     */
    public ElementNode createElement(String namespaceUri, String localName) {
        return new ElementNode();
    }

    /**
     * Reads children until an end tag or the end of the document, which are left unread.
     */
    public void parse(EventReader reader) throws IOException {
        ParseEvent event;
        while ((event = reader.peekEvent()).getType() != 16 && event.getType() != 8) {
            if (event.getType() == 64) {
                ElementNode child = createElement(event.getNamespaceUri(), event.getLocalName());
                child.setDelegate(this);
                child.parse(reader);
                addChild(4, child);
            } else {
                addChild(reader.next().getType(), event.getText());
            }
        }
    }

    public final void addChild(int type, Object child) {
        insertChildAt(getCount(), type, child);
    }

    public void insertChildAt(int index, int type, Object data) {
        children.insertElementAt(type == 4 ? data : new ParseEvent(type, (String) data), index);
    }

    public final int getCount() {
        return children.size();
    }

    /**
     * Child i when it is an element, else null.
     */
    public final ElementNode getNode(int i) {
        Object child = children.elementAt(i);
        return child instanceof ElementNode ? (ElementNode) child : null;
    }

    /**
     * The first child element with this local name, or null.
     */
    public final ElementNode getElement(String localName) {
        for (int i = 0; i < getCount(); i++) {
            ElementNode child = getNode(i);
            if (child != null && localName.equals(child.getLocalName())) {
                return child;
            }
        }
        return null;
    }

    public final void writeChildren(NamespaceWriter writer) throws IOException {
        for (int i = 0; i < getCount(); i++) {
            Object child = children.elementAt(i);
            if (child instanceof ElementNode) {
                ((ElementNode) child).writeTo(writer);
            } else {
                writer.writeEvent(((ParseEvent) child).getType(), ((ParseEvent) child).getText());
            }
        }
    }
}
