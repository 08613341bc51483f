/*
 * Keeps the most recently constructed MIDlet in a static field, so static helpers can reach its
 * display, its application properties and its shutdown path without a reference being passed
 * around. The display, displayable and property helpers return null or "UnKnown", or do nothing,
 * until that field is set.
 */
package ixribex.microedition.midlet;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;

import unnamed.Colors;

public abstract class PersiaMidlet extends MIDlet {

    private static PersiaMidlet instance;

    protected PersiaMidlet() {
        // Set before any subclass constructor body runs, so helpers called from there already see
        // this MIDlet.
        instance = this;
        // reading a field makes sure Colors is initialised
        int color = Colors.colorBlue;
    }

    public static PersiaMidlet getInstance() {
        return instance;
    }

    public static Display getDisplay() {
        try {
            // Display.getDisplay rejects a null MIDlet with NullPointerException, which is turned
            // into a null result here.
            return Display.getDisplay(instance);
        } catch (NullPointerException e) {
            return null;
        }
    }

    public static Displayable getCurrentDisplayable() {
        if (getDisplay() != null) {
            return getDisplay().getCurrent();
        }
        return null;
    }

    public final boolean destroyMidlet() {
        try {
            // If destroyApp throws MIDletStateChangeException, notifyDestroyed is skipped and
            // false is returned.
            destroyApp(false);
            notifyDestroyed();
            return true;
        } catch (MIDletStateChangeException e) {
            return false;
        }
    }

    public static String getAppName() {
        MIDlet midlet = instance;
        if (midlet != null) {
            return midlet.getAppProperty("MIDlet-Name");
        }
        return "UnKnown";
    }

    public static String getAppVersion() {
        MIDlet midlet = instance;
        if (midlet != null) {
            return midlet.getAppProperty("MIDlet-Version");
        }
        return "UnKnown";
    }

    public static void showDisplayable(Displayable aItem) {
        if (getDisplay() != null) {
            getDisplay().setCurrent(aItem);
        }
    }

    public static void showError(String prompt, Exception e) {
        Form form = new Form(prompt);
        StringItem item = new StringItem(e.getClass().getName() + ": ", e.toString() + "; " + e.getMessage());
        form.append(item);
        getDisplay().setCurrent(form);
    }
}
