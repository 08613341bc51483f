/*
 * Loads two kinds of XML resource files with a pull parser: a table of named strings and a set of
 * menu trees. Each parser ignores events until it sees a resources start tag whose type attribute
 * matches ("string" or "menu"). It builds its table from the elements that follow and returns it
 * only when the matching resources end tag arrives. Any other outcome, including an exception,
 * yields null. Tag and attribute names are compared after TextUtil.mapChars is applied to the
 * literal names. The results live in one shared instance, so loadStrings or loadMenus must run
 * before getString or getMenu can return anything.
 */
package ixribex.microedition.midlet;

import java.io.IOException;
import java.io.Reader;
import java.util.Hashtable;
import java.util.Stack;

import unnamed.Attribute;
import unnamed.ItemCollection;
import unnamed.ItemGroup;
import unnamed.LineReader;
import unnamed.Lexer;
import unnamed.NamedItem;
import unnamed.ParseEvent;
import unnamed.ResourceInputStream;
import unnamed.TextUtil;

/* 
 [Naming]
 ---Attribute
  type="menu"
  type="string"
  
 ---Elements
  <menu> ... </menu>
  <resources> ... </resources>
  <string> ... </string>
 */

/**
 * فایل منوها و رشته های چند زبانه را فراخوانی می کند.
 */
public final class XmlResourceLoader {

    /**
     * Created when the class is initialised; both tables stay null until a loader succeeds.
     */
    private static XmlResourceLoader instance = new XmlResourceLoader();

    /**
     * Maps string names to their texts.
     */
    private Hashtable strings;
    /**
     * Maps top-level menu names to their item groups.
     */
    private Hashtable menus;

    /**
     * Creates the shared instance.
     */
    private XmlResourceLoader() {
        TextUtil.mapChars("name");
        new Hashtable(10);
    }

    /**
     * A failed parse stores null, so every later getString returns null until a load succeeds.
     */
    public static boolean loadStrings(String path) {
        instance.strings = parseStrings(path);
        return instance.strings != null;
    }

    public static String getString(String key) {
        if (instance.strings == null || key == null) {
            return null;
        }
        // Tries the key as given first, then the same key passed through TextUtil.mapChars; null
        // if neither form is stored.
        String val = (String) instance.strings.get(key);
        if (val == null) {
            val = (String) instance.strings.get(TextUtil.mapChars(key));
        }
        return val;
    }

    public static boolean loadMenus(String path) {

        // The old table is dropped before parsing, so it is not still reachable while the new one
        // is built; after a failed parse menus stays null.
        if (instance.menus != null) {
            instance.menus.clear();
            instance.menus = null;
        }
        instance.menus = parseMenus(path);
        return instance.menus != null;
    }

    public static ItemCollection getMenu(String name) {
        if (instance.menus == null || name == null) {
            return null;
        }
        // Only top-level menus are keyed in this table, so asking for a nested menu's name returns
        // null.
        return (ItemCollection) instance.menus.get(name);
    }

    /**
     * Builds a map from each string element's name attribute to its text content, or returns null
     * if the file has no complete resources element of type "string".
     */
    private static Hashtable parseStrings(String path) {
        Hashtable dictionary = null;
        Reader xml = new LineReader(new ResourceInputStream(path));

        try {
            // pull-parsing
            Lexer parser = new Lexer(xml);

            // maps document namespaces
            parser.setNamespaces(true);
            parser.skip();
            // parsing events
            ParseEvent event = parser.next();

            // Mapped once before the loop rather than for every event.
            String resourcesTag = TextUtil.mapChars("resources");
            String typeName = TextUtil.mapChars("type");
            String stringTagName = TextUtil.mapChars("string");
            String name = TextUtil.mapChars("name");

            String item_id = null;
            String item_text = "";
            // event types: 8 end of document, 16 end tag, 64 start tag, 128 text
            while (event != null && event.getType() != 8) {
                // Until the table exists, only the opening resources tag is examined; a resources
                // element of another type and everything before the right one are ignored.
                if (dictionary == null && (event.getType() == 64
                        && event.getLocalName().equals(resourcesTag))) {
                    Attribute type = event.findAttribute(typeName);
                    if (type != null && type.getValue().equals(stringTagName)) {
                        dictionary = new Hashtable();
                    }
                } else if (dictionary != null) {
                    switch (event.getType()) {
                        case 64:
                            if (event.getLocalName().equals(stringTagName)) {
                                Attribute attrName = event.findAttribute(name);
                                // A string element without a name leaves item_id null, so its text
                                // is neither collected nor stored.
                                item_id = attrName != null ? attrName.getValue() : null;
                            }
                            break;
                        case 16:
                            // Stores the text gathered since the start tag and resets both fields
                            // for the next element; a repeated name replaces the earlier text, and
                            // an element with no text stores "".
                            if (event.getLocalName().equals(stringTagName) && item_id != null) {
                                dictionary.put(item_id, item_text);
                                item_text = "";
                                item_id = null;
                            }

                            // Returning here is the only way to succeed; reaching the end of the
                            // document first discards the entries parsed so far.
                            if (event.getLocalName().equals(resourcesTag)) {
                                return dictionary;
                            }
                            break;
                        case 128:
                            if (item_id != null) {
                                // Text can come in several events for one element, so the pieces
                                // are concatenated.
                                item_text += event.getText();
                            }
                            break;
                    }
                }
                event = parser.next();
            }
        } catch (Exception e) {
            // Shows the exception in a form on screen, then falls through to return null.
            PersiaMidlet.showError("XMLParser", e);
        } finally {
            try {
                // The reader is closed on every path, including the early return of the table.
                xml.close();
            } catch (IOException ioe) {
                //cannot handled here
            }
            System.gc();
        }
        return null; // parsing failed
    }

    /**
     * Builds a map from each top-level menu name to an ItemGroup tree of nested menus and items,
     * or returns null if the file has no complete resources element of type "menu".
     */
    private static Hashtable parseMenus(String path) {
        Reader xml = new LineReader(new ResourceInputStream(path));
        Hashtable dictionary = null;
        try {
            // pull-parsing
            Lexer parser = new Lexer(xml);
            // maps document namespaces
            parser.setNamespaces(true);
            // open menus, innermost on top
            Stack openMenus = new Stack();

            parser.skip();
            // parse first event
            ParseEvent event = parser.next();

            String resourcesTag = TextUtil.mapChars("resources");
            String typeName = TextUtil.mapChars("type");
            String menuTagName = TextUtil.mapChars("menu");
            String itemTagName = TextUtil.mapChars("item");

            String name = TextUtil.mapChars("name");
            String title = TextUtil.mapChars("title");
            String command = TextUtil.mapChars("command");


            // parsing engine; event types: 8 end of document, 16 end tag, 64 start tag
            while (event != null && event.getType() != 8) {

                // parse event according to its type
                switch (event.getType()) {
                    case 64:
                        // parse start_element events

                        if (event.getLocalName().equals(resourcesTag) && dictionary == null) {
                            // check for attribute
                            Attribute attrType = event.findAttribute(typeName);
                            // Only the first resources tag with type "menu" creates the table;
                            // menu and item elements before it are ignored.
                            if (attrType != null && attrType.getValue().equals(menuTagName)) {
                                dictionary = new Hashtable(10);
                            }
                        }
                        if ((dictionary != null) && (event.getLocalName().equals(menuTagName) || event.getLocalName().equals(itemTagName))) {
                            Attribute attrName = event.findAttribute(name);
                            String item_id = attrName != null ? attrName.getValue() : null;
                            // An element without a name produces no item; parser.skip() is called
                            // before the next event is read.
                            if (item_id == null) {
                                parser.skip();
                                break;
                            }

                            Attribute attrTitle = event.findAttribute(title);
                            // Title and command both fall back to the name; for example, an item
                            // with only a name of "exit" gets title "exit" and command
                            // TextUtil.stripUnmapped("exit").
                            String item_title = attrTitle != null ? attrTitle.getValue() : item_id;

                            Attribute attrCommand = event.findAttribute(command);
                            String item_command = attrCommand != null ? attrCommand.getValue() : item_id;
                            item_command = TextUtil.stripUnmapped(item_command);

                            NamedItem newItem;
                            // menu elements become ItemGroup nodes that can hold children, and
                            // item elements become leaf NamedItem entries.
                            if (event.getLocalName().equals(menuTagName)) {
                                newItem = new ItemGroup(item_title, item_command);
                            } else {
                                newItem = new NamedItem(item_title, item_command);
                            }

                            // Attaches the new node to the innermost open menu; an item outside
                            // every menu is attached to nothing and is lost.
                            if (!openMenus.isEmpty()) {
                                ((ItemGroup) openMenus.peek()).addItem(newItem);
                            }

                            if (newItem instanceof ItemGroup) {
                                // Only menus opened with an empty stack are stored by name, and a
                                // repeated top-level name replaces the earlier menu; nested menus
                                // are reachable only through their parent.
                                if (openMenus.isEmpty()) {
                                    // top-level menus are stored by name
                                    dictionary.put(TextUtil.stripUnmapped(item_id), newItem);
                                }
                                // Every following element up to this menu's end tag nests under
                                // it.
                                openMenus.push(newItem);
                            }
                        }
                        break;
                    case 16:

                        if (dictionary != null) {
                            // Only menu end tags pop the stack, because items are never pushed.
                            if (event.getLocalName().equals(menuTagName)) {
                                if (!openMenus.isEmpty()) {
                                    openMenus.pop();
                                }
                            }
                            // The table is returned only once every open menu has been closed;
                            // otherwise scanning continues.
                            if (event.getLocalName().equals(resourcesTag) && openMenus.isEmpty()) {
                                return dictionary;
                            }
                        }
                        break;
                }
                event = parser.next();
            }
        } catch (Exception e) {
            PersiaMidlet.showError("XMLParser", e);
        } finally {
            try {
                xml.close();
            } catch (IOException ioe) {
                //cannot handled here
            }
            System.gc();
        }
        return null; // parsing failed
    }
}
