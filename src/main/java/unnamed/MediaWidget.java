/*
 * A base widget that adds reversed and selected flag bits to Widget's flags, paints an optional
 * overlay image while active, and gives empty pointer and key handlers for subclasses to override.
 * Its static side holds one Player shared by all instances, which loadMedia sets and startMedia
 * starts, plus a vibrate helper.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;

import ixribex.microedition.midlet.PersiaMidlet;

public class MediaWidget extends Widget implements IntMatcher, PointerListener {
    private static int vibrateDuration = 50;
    // Continue the flag bits after Widget's own
    private static final int reversedFlag = nextFlagBit();
    private static final int selectedFlag = nextFlagBit();
    /**
     * Null until loadMedia runs, and startMedia does nothing before then. Each loadMedia call
     * replaces the player for every widget.
     */
    private static Player player;
    private ImageSlot focusOverlay;

    protected Rect getBoundsRect() {
        return this.getLocalBounds();
    }

    public final boolean isReversed() {
        return this.flags.hasFlag(reversedFlag);
    }

    public final boolean isSelectedFlag() {
        return this.flags.hasFlag(selectedFlag);
    }

    public boolean handleKeyPress(int keyCode) {
        return false;
    }

    /**
     * Final and always false, so no subclass can report itself focusable through this method.
     */
    public final boolean isFocusable() {
        return false;
    }

    public boolean handleKeyRepeat(int delimiterCode) {
        return false;
    }

    /**
     * The overlay is drawn over the base content, in getBoundsRect translated to screen
     * coordinates.
     */
    protected void paintContent(Graphics gfx, Point screenPos) {
        super.paintContent(gfx, screenPos);
        if (this.isActive() && this.focusOverlay != null) {
            Rect screenBounds = this.getBoundsRect();
            screenBounds.translate(screenPos);
            this.focusOverlay.paint(gfx, screenBounds);
        }

    }

    public void onPress(int pressX, int pressY) {
    }

    public void onRelease(int releaseX, int releaseY) {
    }

    public void onDrag(int dragX, int dragY) {
    }

    public void onClick(int clickX, int clickY, int keyCode) {
    }

    public void onHold(int holdX, int holdY) {
    }

    /**
     * Needs a display and a loaded player; a MediaException from start is swallowed.
     */
    public static void startMedia() {
        if (PersiaMidlet.getDisplay() != null && player != null) {
            try {
                player.start();
            } catch (MediaException ignore) {
            }
        }

    }

    /**
     * Vibrates for vibrateDuration, which starts at 50 ms; a duration of zero or less turns
     * vibration off.
     */
    public static void vibrate() {
        if (PersiaMidlet.getDisplay() != null && vibrateDuration > 0) {
            PersiaMidlet.getDisplay().vibrate(vibrateDuration);
        }

    }

    public final void setFocusKey(String text) {
        if (this.focusOverlay == null) {
            this.focusOverlay = new ImageSlot(text);
        } else {
            this.focusOverlay.setImageKey(text);
        }

    }

    public static void loadMedia(String uri, String mimeType) {
        player = PlayerFactory.createPlayer(uri, mimeType);
    }

    public void setReversed(boolean reversed) {
        if (reversed) {
            this.flags.setFlag(reversedFlag);
        } else {
            this.flags.clearFlag(reversedFlag);
        }

    }

    /**
     * Returns the previous state and repaints even when nothing changes; selecting a widget that
     * was not selected returns false.
     */
    public boolean updateSelected(boolean selected) {
        boolean oldSelected = this.isSelectedFlag();
        if (selected) {
            this.flags.setFlag(selectedFlag);
        } else {
            this.flags.clearFlag(selectedFlag);
        }

        this.requestRepaint();
        return oldSelected;
    }
}
