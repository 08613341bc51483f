/*
 * Abstract pull source of parse events with one-event lookahead; skip consumes events of types 1,
 * 2, 32 and 256 and stops before the first other one.
 */
package unnamed;

import java.io.IOException;

public abstract class EventReader {
    protected boolean processNamespaces = true;
    public abstract ParseEvent next() throws IOException;

    public final void skip() throws IOException {
        int type;
        while ((type = peekEvent().type) == 1
                || type == 2
                || type == 32
                || type == 256) {
            next();
        }
    }
    public abstract ParseEvent peekEvent() throws IOException;
}
