package unnamed;

import java.util.Timer;

/**
 * J2ME Timer-based task scheduler. Uses java.util.Timer to schedule delayed or repeating callbacks.
 * Wraps Timer lifecycle management (creation, cancellation) and delegates to IndexListener.onTimer(eventId).
 */
public final class TaskTimer {
    /**
     * Stays true after a one-shot task has fired, until cancel or the next schedule call.
     */
    private boolean running;
    private int eventId;
    private IndexListener listener;
    private TimerCallbackTask task;
    private Timer timer;

    // Constructs timer task with listener and event identifier.
    public TaskTimer(int eventId, IndexListener listener) {
        this.listener = listener;
        this.eventId = eventId;
        this.running = false;
        this.timer = null;
        this.task = null;
    }

    // Cancels timer and cleans up resources.
    public final void cancel() {
        // Only proceed if currently running
        if (this.running) {
            // Mark as stopped
            this.running = false;

            // Cancel both timer and task
            this.timer.cancel();
            // The guard above makes a second cancel do nothing once both references are dropped.
            this.task.cancel();

            // Clear references
            this.timer = null;
            this.task = null;
        }
    }

    // Schedules timer task to run once after specified delay.
    public final void scheduleOnce(long delayMs) {
        // Cancel any existing timer and clear state first
        this.cancel();

        // Create fresh Timer and TimerCallbackTask instances
        this.timer = new Timer();
        // A TimerTask can be scheduled only once, so each call needs a new task. Each new Timer
        // also brings its own thread.
        this.task = new TimerCallbackTask(this, eventId, listener);

        // Use timer.schedule(TimerTask, delay) for single execution (no repeat)
        this.timer.schedule(task, delayMs);
        // Set only after schedule returns. A negative delay makes schedule throw
        // IllegalArgumentException before this line.
        this.running = true;
    }

    // Schedules timer task to run repeatedly with a fixed period.
    public final void scheduleRepeating(long periodMs) {
        // Cancel any existing timer and clear state first
        this.cancel();

        // Create fresh Timer and TimerCallbackTask instances
        this.timer = new Timer();
        this.task = new TimerCallbackTask(this, eventId, listener);

        // First run after one period, then once every period
        this.timer.schedule(task, periodMs, periodMs);
        // schedule with a period runs at fixed delay: a late run pushes later runs back rather
        // than catching up. A period of zero or less throws IllegalArgumentException.
        this.running = true;
    }

    // Check if timer currently active.
    public final boolean isRunning() {
        return this.running;
    }
}
