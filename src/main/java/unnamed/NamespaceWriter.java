/*
 * Writes namespace-qualified element and attribute names, keeping the current prefix bindings as a
 * chain in namespaces.namespace. writeQualifiedElement finds or creates a prefix, has the subclass
 * write the start tag, then emits xmlns declarations for bindings the element adds. Attributes are
 * written after that through writeAttribute.
 */
package unnamed;

import java.io.IOException;
import java.io.Writer;

public abstract class NamespaceWriter extends Writer {
    protected NamespaceNode namespaces;

    public NamespaceWriter() {
        namespaces = new NamespaceNode(null, ParentLinkedEntry.EMPTY, null);
    }

    public abstract void writeAttribute(String name, String value)
            throws IOException;

    public final void writeQualifiedAttribute(String uri, String name,
            String value) throws IOException {
        // A null or empty uri writes the name unprefixed.
        if (uri != null && !"".equals(uri)) {
            String prefix = namespaces.namespace.lookupKey(uri);
            // An attribute cannot use the default empty prefix, so the first unbound one of p0,
            // p1, ... is chosen; if p0 is bound, p1 is declared with xmlns:p1 just before the
            // attribute.
            if (prefix == null || prefix.equals("")) {
                int n = 0;

                do {
                    prefix = "p" + (n++);
                } while (namespaces.namespace.lookupValue(prefix) != null);

                // Pushed onto the current context so later attributes with the same uri reuse the
                // prefix.
                namespaces.namespace = new ParentLinkedEntry(namespaces.namespace, prefix,
                        uri);
                writeAttribute("xmlns:" + prefix, uri);
            }

            writeAttribute(prefix + ":" + name, value);
        } else {
            writeAttribute(name, value);
        }
    }

    public final void writeQualifiedElement(ParentLinkedEntry elementNamespace,
            String uri, String name) throws IOException {
        if (elementNamespace == null)
            elementNamespace = namespaces.namespace;
        if (uri == null)
            uri = "";

        // A uri without a prefix becomes the default namespace through a new link seen only by
        // this element's context.
        String prefix = elementNamespace.lookupKey(uri);

        if (prefix == null) {
            elementNamespace = new ParentLinkedEntry(elementNamespace, "", uri);
            prefix = "";
        }

        String qName = prefix.length() == 0 ? name : prefix + ':' + name;

        ParentLinkedEntry topContext = namespaces.namespace;

        writeStartTag(elementNamespace, qName);

        // Declare the bindings that are new relative to the current context.
        if (elementNamespace != topContext) {
            // Walks from the element's context up to, not including, the current context, so only
            // bindings this element adds are declared; continue jumps to the while test, so ctx
            // still advances.
            ParentLinkedEntry ctx = elementNamespace;
            do {
                String k = ctx.getKey();
                String u = ctx.getValue();

                // binding is shadowed by a nearer one...
                if (!elementNamespace.lookupValue(k).equals(u)) {
                    continue;
                }
                // same uri exists on top context...
                if (u.equals(topContext.lookupValue(k))) {
                    continue;
                }

                writeAttribute(k.equals("") ? "xmlns" : "xmlns:" + k, u);
            } while ((ctx = ctx.getParent()) != null && ctx != topContext);
        }
    }

    protected abstract void writeStartTag(ParentLinkedEntry elementNamespace,
            String qName) throws IOException;

    public abstract void endDocument() throws IOException;

    /** Closes the element opened last. */
    public abstract void endTag() throws IOException;

    public abstract void writeEvent(int type, String text) throws IOException;
}
