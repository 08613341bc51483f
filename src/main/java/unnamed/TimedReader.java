/*
 * Builds a node list by parsing page text from a seekable stream with the default styles, and
 * remembers an id and the load time in milliseconds.
 */
package unnamed;

import java.io.IOException;
import java.io.Reader;

public final class TimedReader extends NodeList {
    long loadedAt;
    int id;
    
    public TimedReader(SeekableInputStream resource, int id) {
        this.id = id;
        
        // Parse the page text into this node list.
        Reader reader =
            new LineReader(resource);
        Insets.parsePage(
            reader,
            StyleRegistry.findStyle("default"),
            StyleRegistry.findTextStyle("default"),
            this);
        // Parsing has finished here, so a failure on close is ignored.
        try {
            reader.close();
        }
        catch (IOException ex) {
        }
        loadedAt = System.currentTimeMillis();
    }
}
