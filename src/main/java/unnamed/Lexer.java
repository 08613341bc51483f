package unnamed;

import java.io.IOException;
import java.io.Reader;
import java.util.Vector;

/**
 * Pull parser for the XML resources. Events: 1 comment, 2 doctype, 8 end of document, 16 end tag,
 * 32 processing instruction, 64 start tag, 128 text, 256 text of whitespace only. Start and end
 * tags are Element events; a self-closing tag gives both. An event's lineNumber is its first line.
 * Markup is plain ASCII; every other char is passed on as it is (a character table index).
 * Relaxed parsing accepts unmatched end tags, unquoted or valueless attributes, unknown entities
 * and elements left open at the end; otherwise these throw XmlParseException.
 */
public final class Lexer extends EventReader {
    private static final String[] ENTITIES = {"lt", "gt", "amp", "quot", "apos"};
    private Reader reader;
    private char[] buffer = new char[512];
    private int position;
    private int count;
    private int line = 1;
    private int column;
    private boolean relaxed;
    private ParseEvent peeked;
    private Element pendingEnd;
    /** Open start tags, innermost last. */
    private Vector open = new Vector();

    public Lexer(Reader reader) {
        this.reader = reader;
    }

    public final void setRelaxed(boolean relaxed) {
        this.relaxed = relaxed;
    }

    /**
     * With namespaces on, xmlns attributes bind prefixes and "prefix:name" is split.
     */
    public final void setNamespaces(boolean namespaces) {
        this.processNamespaces = namespaces;
    }

    public final ParseEvent next() throws IOException {
        ParseEvent event = peekEvent();
        // The end of the document is never consumed, so every later call gives it again.
        if (event.getType() != 8) {
            peeked = null;
        }
        return event;
    }

    public final ParseEvent peekEvent() throws IOException {
        if (peeked == null) {
            int startLine = line;
            peeked = readEvent();
            peeked.lineNumber = startLine;
        }
        return peeked;
    }

    private ParseEvent readEvent() throws IOException {
        if (pendingEnd != null) {
            Element end = pendingEnd;
            pendingEnd = null;
            return end;
        }
        int c = peek();
        if (c == -1) {
            if (!relaxed && !open.isEmpty()) {
                throw error("unexpected end of document");
            }
            return new ParseEvent(8, "");
        }
        if (c != '<') {
            return readText();
        }
        read();
        c = peek();
        if (c == '/') {
            read();
            return readEndTag();
        } else if (c == '?') {
            return new ParseEvent(32, readUntil("?>").substring(1));
        } else if (c == '!') {
            read();
            if (peek() == '-') {
                return new ParseEvent(1, readUntil("-->").substring(2));
            } else if (peek() == '[') {
                return new ParseEvent(128, readUntil("]]>").substring(7));
            }
            return new ParseEvent(2, readDoctype());
        }
        return readStartTag();
    }

    private ParseEvent readText() throws IOException {
        StringBuffer text = new StringBuffer();
        boolean whitespace = true;
        int c;
        while ((c = peek()) != -1 && c != '<') {
            if (c == '&') {
                read();
                readEntity(text);
                whitespace = false;
            } else {
                whitespace &= isSpace(read());
                text.append((char) c);
            }
        }
        return new ParseEvent(whitespace ? 256 : 128, text.toString());
    }

    private ParseEvent readStartTag() throws IOException {
        String qName = readName();
        ParentLinkedEntry scope = scope();
        Vector names = new Vector();
        Vector values = new Vector();
        int c;
        while (skipSpace() != '>' && (c = peek()) != '/' && c != -1) {
            String name = readName();
            if (name.length() == 0) {
                // A stray character in the tag.
                checkRelaxed("unexpected character " + (char) read());
                continue;
            }
            String value = name;
            if (skipSpace() == '=') {
                read();
                skipSpace();
                value = readValue();
            } else {
                checkRelaxed("attribute value expected");
            }
            if (processNamespaces && (name.equals("xmlns") || name.startsWith("xmlns:"))) {
                scope = new ParentLinkedEntry(scope, name.length() > 5 ? name.substring(6) : "", value);
            }
            names.addElement(name);
            values.addElement(value);
        }
        boolean empty = peek() == '/';
        if (empty) {
            read();
        }
        if (read() != '>') {
            checkRelaxed("'>' expected");
        }
        Vector attributes = new Vector();
        for (int i = 0; i < names.size(); i++) {
            String name = (String) names.elementAt(i);
            attributes.addElement(new Attribute(uriOf(name, scope, false), localNameOf(name),
                    (String) values.elementAt(i)));
        }
        Element start = new Element(64, uriOf(qName, scope, true), localNameOf(qName), attributes, scope, empty);
        if (empty) {
            pendingEnd = new Element(16, start.getNamespaceUri(), start.getLocalName(), null, scope, false);
        } else {
            open.addElement(start);
        }
        return start;
    }

    private ParseEvent readEndTag() throws IOException {
        String qName = readName();
        skipSpace();
        int c;
        while ((c = read()) != '>' && c != -1) {
            checkRelaxed("'>' expected");
        }
        ParentLinkedEntry scope = scope();
        Element end = new Element(16, uriOf(qName, scope, true), localNameOf(qName), null, scope, false);
        // Close the innermost open tag of that name, and any left open inside it.
        for (int i = open.size() - 1; i >= 0; i--) {
            Element start = (Element) open.elementAt(i);
            if (start.getLocalName().equals(end.getLocalName())
                    && start.getNamespaceUri().equals(end.getNamespaceUri())) {
                if (i != open.size() - 1) {
                    checkRelaxed("unclosed " + ((Element) open.lastElement()).getLocalName());
                }
                open.setSize(i);
                return end;
            }
        }
        checkRelaxed("unexpected end tag " + qName);
        return end;
    }

    /**
     * The namespace bound to the name's prefix; an unprefixed element takes the default one, an
     * unprefixed attribute none. Unbound, or with namespaces off, it is "".
     */
    private String uriOf(String qName, ParentLinkedEntry scope, boolean element) {
        int colon = processNamespaces ? qName.indexOf(':') : -1;
        String uri = colon >= 0 ? scope.lookupValue(qName.substring(0, colon))
                : processNamespaces && element ? scope.lookupValue("") : "";
        return uri == null ? "" : uri;
    }

    /** The namespaces bound where the innermost open tag stands. */
    private ParentLinkedEntry scope() {
        return open.isEmpty() ? ParentLinkedEntry.EMPTY : ((Element) open.lastElement()).getNamespaces();
    }

    private String localNameOf(String qName) {
        return processNamespaces ? qName.substring(qName.indexOf(':') + 1) : qName;
    }

    private String readValue() throws IOException {
        StringBuffer value = new StringBuffer();
        int quote = peek();
        if (quote == '"' || quote == '\'') {
            read();
        } else {
            checkRelaxed("quote expected");
            quote = -1;
        }
        int c;
        while ((c = peek()) != quote && c != -1
                && (quote != -1 || !isSpace(c) && c != '>')) {
            read();
            if (c == '&') {
                readEntity(value);
            } else {
                value.append((char) c);
            }
        }
        if (quote != -1 && read() == -1) {
            throw error("unexpected end of document");
        }
        return value.toString();
    }

    /**
     * Called after '&': appends the decoded character, or in relaxed mode the reference as written
     * when it is unknown.
     */
    private void readEntity(StringBuffer out) throws IOException {
        StringBuffer name = new StringBuffer();
        int c;
        while ((c = peek()) != -1 && c != ';' && c != '<' && c != '&' && !isSpace(c) && name.length() < 10) {
            name.append((char) read());
        }
        String n = name.toString();
        int decoded = -1;
        for (int i = 0; i < ENTITIES.length; i++) {
            if (ENTITIES[i].equals(n)) {
                decoded = "<>&\"'".charAt(i);
            }
        }
        try {
            if (n.startsWith("#x")) {
                decoded = Integer.parseInt(n.substring(2), 16);
            } else if (n.startsWith("#")) {
                decoded = Integer.parseInt(n.substring(1));
            }
        } catch (NumberFormatException e) {
        }
        if (c == ';' && decoded >= 0) {
            read();
            out.append((char) decoded);
        } else {
            checkRelaxed("unknown entity &" + n);
            out.append('&').append(n);
        }
    }

    /**
     * Reads past the given end marker and returns what came before it.
     */
    private String readUntil(String end) throws IOException {
        StringBuffer text = new StringBuffer();
        int c;
        while (!endsWith(text, end)) {
            if ((c = read()) == -1) {
                throw error("unexpected end of document");
            }
            text.append((char) c);
        }
        return text.toString().substring(0, text.length() - end.length());
    }

    private static boolean endsWith(StringBuffer text, String end) {
        int offset = text.length() - end.length();
        for (int i = 0; i < end.length(); i++) {
            if (offset < 0 || text.charAt(offset + i) != end.charAt(i)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Reads a doctype up to its closing '>'; brackets of an internal subset may hold more '>'.
     */
    private String readDoctype() throws IOException {
        StringBuffer text = new StringBuffer();
        int depth = 0;
        int c;
        while ((c = read()) != '>' || depth > 0) {
            if (c == -1) {
                throw error("unexpected end of document");
            }
            depth += c == '[' ? 1 : c == ']' ? -1 : 0;
            text.append((char) c);
        }
        return text.toString();
    }

    private String readName() throws IOException {
        StringBuffer name = new StringBuffer();
        int c;
        while ((c = peek()) != -1 && !isSpace(c) && "<>/=\"'".indexOf(c) < 0) {
            name.append((char) read());
        }
        return name.toString();
    }

    /**
     * Skips whitespace and returns the next char, unread.
     */
    private int skipSpace() throws IOException {
        while (isSpace(peek())) {
            read();
        }
        return peek();
    }

    private static boolean isSpace(int c) {
        return c == ' ' || c == '\t' || c == '\n' || c == '\r';
    }

    private void checkRelaxed(String message) throws IOException {
        if (!relaxed) {
            throw error(message);
        }
    }

    private XmlParseException error(String message) {
        return new XmlParseException(message, null, line, column);
    }

    /**
     * The next char, unread; -1 at the end. A read of 0 chars also counts as the end.
     */
    private int peek() throws IOException {
        if (position == count) {
            position = 0;
            count = Math.max(reader.read(buffer, 0, buffer.length), 0);
            if (count == 0) {
                return -1;
            }
        }
        return buffer[position];
    }

    private int read() throws IOException {
        int c = peek();
        if (c != -1) {
            position++;
            column++;
            if (c == '\n') {
                line++;
                column = 0;
            }
        }
        return c;
    }
}
