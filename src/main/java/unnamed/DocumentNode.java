/*
 * Document-level node that tracks where its single type-4 child sits. A second type-4 child
 * throws. Inserting any other child at or before that child shifts rootIndex, so a root at 2 with
 * an insert at 2 moves to 3. parse requires a type-8 event after the children.
 */
package unnamed;

import java.io.IOException;

public final class DocumentNode extends NodeBuilder {
    private int rootIndex = -1;

    public DocumentNode() {
    }

    public final String getNodeName() {
        return "#document";
    }

    public final void insertChildAt(int index, int type, Object data) {
        if (type == 4) {
            if (rootIndex != -1) {
                throw new RuntimeException("Only one document root element allowed");
            }
            rootIndex = index;
        } else if (rootIndex >= index) {
            rootIndex++;
        }

        super.insertChildAt(index, type, data);
    }

    public final void parse(EventReader reader) throws IOException {
        super.parse(reader);
        if (reader.next().getType() != 8) {
            throw new RuntimeException("Document end expected!");
        }
    }
}
