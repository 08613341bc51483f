package unnamed;

import java.util.TimerTask;

/**
 * TimerTask that bridges J2ME timer scheduling to IndexListener callbacks.
 * Delegates to listener when timer fires.
 */
public final class TimerCallbackTask extends TimerTask {

    private int eventId;
    private IndexListener listener;

    /**
     * Constructs task associated with timer handler.
     *
     * @param owner the TaskTimer instance coordinating this task
     * @param eventId listener event ID
     * @param listener listener to notify when task executes
     */
    public TimerCallbackTask(TaskTimer owner, int eventId, IndexListener listener) {
        this.eventId = eventId;
        this.listener = listener;
    }

    /**
     * Called when timer expires; notifies listener if available.
     */
    public final void run() {
        // Runs on the Timer's background thread, not the UI thread. A null listener makes the task
        // do nothing.
        if (this.listener != null) {
            // Notify the listener with the event ID
            this.listener.onTimer(this.eventId);
        }
    }
}
