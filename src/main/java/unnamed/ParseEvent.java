/*
 * Base parse event holding a numeric type, optional text and a line number. The name and namespace
 * accessors return null here, and getAttributes throws. Event kinds that carry these values
 * override them. Attribute lookups and counts both go through getAttributes.
 */
package unnamed;

import java.util.Vector;

public class ParseEvent {
    private String text;
    int lineNumber;
    int type;

    public ParseEvent(int type, String text) {
        // lineNumber stays -1 until it is set within the package.
        this.lineNumber = -1;
        this.type = type;
        this.text = text;
    }

    public final int getLineNumber() {
        return lineNumber;
    }

    public final int getType() {
        return type;
    }

    /**
     * Matches only attributes whose namespace equals the empty string; on an event that does not
     * override getAttributes it throws, as getAttributeCount does.
     */
    public final Attribute findAttribute(String name) {
        String namespace = "";
        Vector attributes = getAttributes();
        for (int i = 0, count = getAttributeCount(); i < count; i++) {
            Attribute attr = (Attribute) attributes.elementAt(i);
            if (attr.getName().equals(name)
                    && (namespace == null || namespace.equals(attr.getNamespace()))) {
                return attr;
            }
        }
        return null;
    }

    public final int getAttributeCount() {
        Vector attributes = getAttributes();
        int count;
        if (attributes == null) {
            count = 0;
        } else {
            count = attributes.size();
        }
        return count;
    }

    public Vector getAttributes() {
        throw new RuntimeException(
                "Method not supported for the given event type!");
    }

    public String getLocalName() {
        return null;
    }

    public String getNamespaceUri() {
        return null;
    }

    public final String getText() {
        return text;
    }

    public String toString() {
        return "ParseEvent type=" + this.type + " text='" + text + "'";
    }
}
