package unnamed;

/**
 * Receives the events of a SearchEngine, on the engine's worker thread: 1 started and 4 resumed
 * (getTotal units to scan), 2 one unit scanned, 8 end reached, 16 nothing found.
 */
public interface SearchListener {

    void onSearchEvent(SearchEngine engine, int code);
}
