/*
 * Routes pointer press, drag and release events to PointerListener targets and tracks the focused
 * widget, all through one static instance. press records the start point, captures the listener
 * and arms a 1200 ms hold timer. drag feeds a ten-sample ring buffer and goes to the captured
 * listener. release cancels the hold and turns a short, still press into a click counted for
 * multi-clicks. Focus changes go through setFocused, where the SelectionHandler decides which
 * widget may take focus.
 */
package unnamed;

public final class PointerDispatcher implements IndexListener {

    private static final PointerDispatcher instance = new PointerDispatcher();
    private SelectionHandler handler = null;
    private Widget focused = null;

    private PointerListener activeListener;

    private PointerListener lastListener;

    private int repeatCount = 0;

    private PointerSample startSample;

    /**
     * Ring buffer of recent pointer positions; slots are allocated on first use and then reused,
     * and sampleIndex points at the next slot to write.
     */
    private PointerSample[] samples = new PointerSample[10];

    private PointerSample currentSample;
    private int sampleIndex = 0;

    private TaskTimer holdTimer;

    private PointerDispatcher() {
        this.currentSample = new PointerSample(this);
        this.startSample = new PointerSample(this);
        // Timer id 53 is checked in onTimer, so the two must match.
        this.holdTimer = new TaskTimer(53, this);
    }

    /**
     * Keeps the sample objects and only marks them empty with -1 coordinates and time 0.
     */
    private synchronized void clearSamples() {
        for (int i = 0; i < this.samples.length; i++) {
            if (this.samples[i] != null) {
                this.samples[i].y = -1;
                this.samples[i].x = -1;
                this.samples[i].time = 0;
            }
        }
        this.sampleIndex = 0;
    }

    private synchronized void addSample(int x, int y, long time) {
        if (this.samples[this.sampleIndex] == null) {
            this.samples[this.sampleIndex] = new PointerSample(this);
        }
        this.samples[this.sampleIndex].set(x, y, time);
        // After the tenth slot, writing wraps to slot 0 and overwrites the oldest sample.
        if (++this.sampleIndex == this.samples.length) {
            this.sampleIndex = 0;
        }
    }

    // Returns the most recently recorded sample of the ring buffer.
    private synchronized PointerSample latestSample(int i) {
        if (instance.sampleIndex > 0) {
            return instance.samples[instance.sampleIndex - 1];
        }
        // When sampleIndex is 0, the last write went into the final slot, index length - 1.
        return instance.samples[instance.samples.length - (1 - instance.sampleIndex)];
    }

    private synchronized void recordSample(PointerSample pointerSample) {
        addSample(pointerSample.x, pointerSample.y, pointerSample.time);
    }

    /**
     * Returns true only when the widget can take focus and was entered or accepted; passing null
     * clears focus and returns false.
     */
    public static boolean setFocused(Widget focusedItem) {
        if (focusedItem == null) {
            if (instance.focused != null) {
                instance.focused.onExit();
                instance.focused.requestRepaint();
            }
            instance.focused = null;
        } else if (focusedItem.canFocus()) {
            // An already active widget only gets onEnter again and does not replace the focused
            // widget.
            if (focusedItem.isActive()) {
                focusedItem.onEnter();
                return true;
            } else if (instance.handler != null && instance.handler.acceptFocus(focusedItem)) {
                if (instance.focused != null) {
                    instance.focused.onExit();
                    instance.focused.requestRepaint();
                }
                instance.focused = focusedItem;
                if (instance.focused != null) {
                    instance.focused.onEnter();
                    instance.focused.requestRepaint();
                }
                return true;
            } else {
                Widget parent;
                // When no handler accepts it, the parent is told if it is a SelectionHandler, but
                // focus stays and false is returned.
                if ((parent = focusedItem.getParent()) != null && (parent instanceof SelectionHandler)) {
                    ((SelectionHandler) parent).acceptFocus(focusedItem);
                }
            }
        }
        return false;
    }

    public static Widget getFocused() {
        return instance.focused;
    }

    public static void setHandler(SelectionHandler selectionHandler) {
        instance.handler = selectionHandler;
        refreshFocus();
    }

    public static void refreshFocus() {
        SelectionHandler selectionHandler;
        // Focus is cleared when no handler is set, or when it has no selection and cannot make
        // one; otherwise its selection is focused. The captured pointer listener is dropped either
        // way.
        if ((selectionHandler = instance.handler) == null || (selectionHandler.getSelected() == null && !selectionHandler.ensureSelection(true, true))) {
            setFocused(null);
        } else {
            setFocused(selectionHandler.getSelected());
        }
        instance.activeListener = null;
    }

    public static void press(PointerListener pointerListener, int x, int y) {
        instance.currentSample.set(x, y, System.currentTimeMillis());
        // Samples are reset on every press, so drag history and velocity start from this press.
        instance.clearSamples();
        // The click series carries on only when the same listener is pressed again within 400 ms
        // of startSample's time, the previous press.
        if (!(instance.lastListener == pointerListener && instance.currentSample.time - instance.startSample.time <= 400)) {
            instance.lastListener = null;
            instance.repeatCount = 0;
        }
        // startSample is overwritten only after the check, so during the check it held the
        // previous press time. For example, presses of one listener at 0 and 300 ms, each quickly
        // released, give click counts 1 and 2. A second press at 500 ms instead resets the count
        // and gives 1.
        instance.startSample.set(x, y, instance.currentSample.time);
        instance.recordSample(instance.currentSample);
        instance.activeListener = pointerListener;
        if (pointerListener != null) {
            // Holdable listeners take focus before they see onPress.
            if (pointerListener instanceof Holdable) {
                ((Holdable) pointerListener).requestFocus();
            }
            pointerListener.onPress(x, y);
            instance.holdTimer.scheduleOnce(1200);
        }
    }

    public static void release(PointerListener pointerListener, int x, int y) {
        instance.holdTimer.cancel();
        long currentTimeMillis = System.currentTimeMillis();
        // A click needs the release on the listener that was pressed, under 400 ms after the press
        // and less than 10 pixels from it on each axis. Anything else ends the click series.
        if (instance.activeListener == null || instance.activeListener != pointerListener || currentTimeMillis - instance.currentSample.time >= 400 || Math.max(Math.abs(x - instance.currentSample.x), Math.abs(y - instance.currentSample.y)) >= 10) {
            instance.repeatCount = 0;
            instance.lastListener = null;
        } else {
            instance.repeatCount++;
            instance.lastListener = pointerListener;
            pointerListener.onClick(x, y, instance.repeatCount);
        }
        // onRelease goes to the pressed listener after any onClick, even when the release lands on
        // another listener.
        if (instance.activeListener != null) {
            instance.activeListener.onRelease(x, y);
        }
        instance.activeListener = null;
    }

    public static PointerListener getActiveListener() {
        return instance.activeListener;
    }

    public static int getPointerX() {
        return instance.currentSample.x;
    }

    public static int getPointerY() {
        return instance.currentSample.y;
    }

    public static void drag(PointerListener pointerListener, int x, int y) {
        instance.addSample(x, y, System.currentTimeMillis());
        // While a press is active, drags go to the captured listener and the passed one is
        // ignored.
        if (instance.activeListener != null) {
            // Moving too far from the press point cancels the hold
            if (Math.max(Math.abs(instance.currentSample.x - x), Math.abs(instance.currentSample.y - y)) > 10) {
                instance.holdTimer.cancel();
            }
            instance.activeListener.onDrag(x, y);
            return;
        }
        if (pointerListener != null) {
            pointerListener.onDrag(x, y);
        }
    }

    private static int latestX() {
        PointerSample sample = instance.latestSample(0);
        if (sample != null) {
            return sample.x;
        }
        return -1;
    }

    private static int latestY() {
        PointerSample sample = instance.latestSample(0);
        if (sample != null) {
            return sample.y;
        }
        return -1;
    }

    public static long latestTime() {
        PointerSample sample = instance.latestSample(0);
        if (sample != null) {
            return sample.time;
        }
        return 0;
    }

    // Movement since the press, scaled and divided by the elapsed milliseconds.
    public static long getVelocity(boolean xAxis) {
        int distance;
        if (xAxis) {
            distance = latestX() - instance.currentSample.x;
        } else {
            distance = latestY() - instance.currentSample.y;
        }
        // The divisor is at least 1 ms, so there is no division by zero when the latest sample is
        // the press itself. The factor -100000 makes motion toward smaller coordinates positive: a
        // drag from x 100 to 50 over 100 ms gives 50000.
        return (distance * -100000) / Math.max(1, latestTime() - instance.currentSample.time);
    }

    public final void onTimer(int id) {
        if (id == 53) {
            int x = latestX();
            int y = latestY();
            // The hold fires only if the latest sample is still within 9 pixels of the press on
            // both axes.
            if (Math.max(Math.abs(x - this.currentSample.x), Math.abs(y - this.currentSample.y)) < 10) {
                // The lock stops the timer callback from running in the middle of other
                // synchronized sample updates. The listener is read once, as release clears it
                // without the lock.
                synchronized (this) {
                    PointerListener listener = this.activeListener;
                    if (listener != null) {
                        listener.onHold(x, y);
                    }
                }
            }
        }
    }
}
