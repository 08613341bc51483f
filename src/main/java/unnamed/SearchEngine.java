package unnamed;

/**
 * A search that SearchScreen drives. Each step scans on a worker thread from the current place to
 * the next match in one direction and shows it. A step replaced by a newer one, or stopped, ends
 * at its next unit.
 */
public abstract class SearchEngine implements Runnable {
    /** Gets the events; may be null. */
    protected SearchListener listener;
    /** Units the running step scans. */
    protected int total;
    private String query = "";
    private boolean found;
    private boolean forward;
    private boolean continuing;
    /** The step start made as the query was typed: it reports no end, so typing goes on. */
    private boolean typed;
    private Thread worker;

    /**
     * Takes a new query. With jump the first match is looked for at once; otherwise the first
     * step does it.
     */
    public void start(String query, boolean forward, boolean jump) {
        stop();
        this.query = query;
        found = false;
        if (jump) {
            launch(forward, false, true);
        }
    }

    /**
     * Looks for the next match (or the previous one): past the match shown last when continuing,
     * else from the place now shown.
     */
    public final void step(boolean forward, boolean continuing) {
        launch(forward, continuing, false);
    }

    private synchronized void launch(boolean forward, boolean continuing, boolean typed) {
        if (query.length() > 0) {
            this.forward = forward;
            this.continuing = continuing;
            this.typed = typed;
            worker = new Thread(this);
            worker.start();
        }
    }

    public final synchronized void stop() {
        worker = null;
    }

    public final boolean isRunning() {
        return worker != null;
    }

    public final int getTotal() {
        return total;
    }

    public final String getQuery() {
        return query;
    }

    public final void run() {
        if (search(forward, continuing)) {
            found = true;
        } else if (!typed) {
            fire(found ? 8 : 16);
        }
        synchronized (this) {
            if (!isStopped()) {
                worker = null;
            }
        }
    }

    /**
     * True when this thread's step was replaced or stopped.
     */
    protected final boolean isStopped() {
        return Thread.currentThread() != worker;
    }

    protected final void fire(int code) {
        if (listener != null && !isStopped()) {
            listener.onSearchEvent(this, code);
        }
    }

    /**
     * Sets total, fires 1 (or 4 when continuing), fires 2 after each unit scanned, and shows the
     * match it finds. Returns whether it found one.
     */
    protected abstract boolean search(boolean forward, boolean continuing);
}
