/*
 * IOException whose message ends in " @line:column", so ("unexpected", null, 12, -1) gives
 * "unexpected @12:-1", with "ParseException" standing in for a null description; printStackTrace
 * also prints the nested exception when one was given.
 */
package unnamed;

import java.io.IOException;

public class XmlParseException extends IOException {
    private Exception cause;

    public XmlParseException(String description, Exception nested, int line, int column) {
        super((description == null ? "ParseException" : description) + " @" + line
                + ":" + column);
        cause = nested;
    }

    public void printStackTrace() {
        super.printStackTrace();
        if (cause != null)
            cause.printStackTrace();
    }
}
