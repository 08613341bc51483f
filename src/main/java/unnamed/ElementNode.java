package unnamed;

import java.io.IOException;
import java.util.Vector;

public final class ElementNode extends NodeBuilder {
    protected String namespaceUri;
    protected String localName;
    private Vector attributes;
    private NodeBuilder delegate;
    private ParentLinkedEntry namespace;

    /**
     * Once a delegate is set, element creation goes to it instead of to this node.
     */
    public final ElementNode createElement(String namespaceUri, String localName) {
        if (delegate == null) {
            return super.createElement(namespaceUri, localName);
        } else {
            return delegate.createElement(namespaceUri, localName);
        }
    }

    private Attribute getAttribute(int index) {
        return ((Attribute) attributes.elementAt(index));
    }

    /**
     * namespace is always "", so only attributes in no namespace are found.
     */
    public final Attribute findAttribute(String name) {
        String namespace = "";
        for (int i = 0, count = getAttributeCount(); i < count; i++) {
            Attribute attr = getAttribute(i);
            if (name.equals(attr.getName())
                    && (namespace == null || namespace.equals(attr.getNamespace()))) {
                return attr;
            }
        }
        return null;
    }

    private int getAttributeCount() {
        return attributes == null ? 0 : attributes.size();
    }

    public final String getLocalName() {
        return this.localName;
    }

    public final String getNamespaceUri() {
        return this.namespaceUri;
    }

    public final void parse(EventReader parser) throws IOException {
        Element startElement = (Element) parser.next();
        localName = startElement.getLocalName();
        namespaceUri = startElement.getNamespaceUri();
        attributes = startElement.getAttributes();
        namespace = startElement.getNamespaces();

        super.parse(parser);

        // An element with separate open and close tags but no content gets one empty type-256
        // child, which keeps it distinct from a self-closing tag.
        if (startElement != null && !startElement.isEmptyTag() && getCount() == 0) {
            addChild(256, "");
        }

        // The next event must be a type-16 end tag with the same uri and name; a null uri or name
        // in the start tag matches any. On failure the error reports the peeked event's line number
        // and -1 as the column.
        String expectedUri = startElement.getNamespaceUri();
        String expectedName = startElement.getLocalName();
        ParseEvent event;
        
        // the matching end tag must follow
        if ((event = parser.peekEvent()).getType() == 16
                && (expectedUri == null || expectedUri.equals(
                        event.getNamespaceUri()))
                && (expectedName == null || expectedName.equals(
                        event.getLocalName()))) {
            parser.next();
        } else {
            throw new XmlParseException("unexpected: " + parser.peekEvent(),
                    null, parser.peekEvent().getLineNumber(), -1);
        }
    }

    public final void setAttributes(Vector attrs) {
        this.attributes = attrs;
    }

    protected final void setDelegate(NodeBuilder delegate) {
        this.delegate = delegate;
        ElementNode initialized = this;
        this.delegate = delegate;
        if (initialized != this) {
            throw new RuntimeException("init must return this");
        }

    }

    /**
     * The element and its namespace declarations are written first, then the attributes, then the
     * children, then its end tag.
     */
    public final void writeTo(NamespaceWriter writer) throws IOException {
        writer.writeQualifiedElement(this.namespace, this.namespaceUri,
                this.localName);

        for (int i = 0, c = getAttributeCount(); i < c; i++) {
            Attribute attr = getAttribute(i);
            writer.writeQualifiedAttribute(attr.getNamespace(), attr.getName(), attr.getValue());
        }

        writeChildren(writer);
        writer.endTag();
    }
}
