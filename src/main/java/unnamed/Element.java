package unnamed;

import java.util.Vector;

/**
 * A start tag (type 64) or end tag (type 16) event. A self-closing tag gives a start tag with
 * isEmptyTag true, then an end tag with the same name.
 */
public final class Element extends ParseEvent {
    private String localName;
    private String namespaceUri;
    private Vector attributes;
    private ParentLinkedEntry namespaces;
    private boolean emptyTag;

    public Element(int type, String namespaceUri, String localName, Vector attributes,
            ParentLinkedEntry namespaces, boolean emptyTag) {
        super(type, "");
        this.namespaceUri = namespaceUri;
        this.localName = localName;
        this.attributes = attributes;
        this.namespaces = namespaces;
        this.emptyTag = emptyTag;
    }

    public final String getLocalName() {
        return localName;
    }

    public final String getNamespaceUri() {
        return namespaceUri;
    }

    /**
     * A Vector of Attribute; null for an end tag.
     */
    public final Vector getAttributes() {
        return attributes;
    }

    /**
     * The prefix map in scope at this tag, its own xmlns declarations included.
     */
    public final ParentLinkedEntry getNamespaces() {
        return namespaces;
    }

    public final boolean isEmptyTag() {
        return emptyTag;
    }
}
