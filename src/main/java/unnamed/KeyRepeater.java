/*
 * Implements multi-tap key cycling from a named KeyMap. Repeated presses of a key with several
 * characters step a highlight through that key's label, shown in a ScrollText. A 1000 ms timer,
 * restarted on each press, ends the cycle. When it fires, or a single-character key is pressed,
 * the target is hidden and the callback gets event 1.
 */
package unnamed;

public final class KeyRepeater implements IndexListener {

    KeyMap keyMap;

    int repeatIndex;

    int lastKey;

    private ScrollText target;

    private KeyCallback observer;

    private int repeatDelay = 1000;

    private TaskTimer repeatTimer;

    public KeyRepeater(String mapName) {
        KeyMap load;
        // If the map cannot be loaded, keyMap stays null and handleKey always returns 0 without
        // touching the target.
        if ((load = KeyMap.load(mapName)) != null) {
            this.keyMap = load;
        }
        this.repeatTimer = new TaskTimer(32, this);
        this.lastKey = -1;
        this.repeatIndex = 0;
    }

    // Returns 0 if the key is not mapped, 1 for a new key and 2 for a repeated press
    public final int handleKey(int keyCode, ScrollText target, KeyCallback callback) {
        this.target = target;
        this.observer = callback;
        int result = 0;
        if (this.keyMap != null) {
            int keyCharCount = this.keyMap.countChars(keyCode);
            if (keyCharCount > 0) {
                if (keyCharCount == 1) {
                    result = 1;
                    setActive(false);
                } else {
                    // A different key, or the same key after the timer expired, starts a new cycle
                    // at index 0.
                    if (keyCode != this.lastKey || !this.repeatTimer.isRunning()) {
                        this.repeatIndex = 0;
                        result = 1;
                    } else if (keyCharCount == 1) {
                        result = 2;
                    } else {
                        result = 2;
                        // The index wraps at keyCharCount - 1. When keyCharCount is 3 it goes 0, 1, 2, 0.
                        if (this.repeatIndex == keyCharCount - 1) {
                            this.repeatIndex = 0;
                        } else {
                            this.repeatIndex++;
                        }
                    }
                    // Cancelling and rescheduling here gives a fresh full delay after every press
                    // of a multi-character key.
                    setActive(true);
                }
            }
        }
        // lastKey is stored even for unmapped keys, so a following press of the previous key
        // counts as a new key.
        this.lastKey = keyCode;
        if (target != null && this.keyMap != null) {
            target.setText(this.keyMap.getLabel(this.lastKey));
            target.setHighlightIndex(this.repeatIndex);
        }
        return result;
    }

    /**
     * The timer is the only path that ends a multi-character cycle; it cancels itself through
     * setActive.
     */
    public final void onTimer(int id) {
        setActive(false);
    }

    private void setActive(boolean active) {
        if (active) {
            this.repeatTimer.cancel();
            if (this.target != null) {
                this.target.setVisible(true);
            }
            this.repeatTimer.scheduleRepeating(this.repeatDelay);
            return;
        }
        this.repeatTimer.cancel();
        if (this.target != null) {
            this.target.setVisible(false);
        }
        if (this.observer != null) {
            this.observer.onAnimationEvent(this, 1);
        }
    }
}
