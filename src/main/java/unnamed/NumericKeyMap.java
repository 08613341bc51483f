package unnamed;

/**
 * Digits only, one per key ('*' deletes in PredictiveTextField before any map sees it).
 */
public final class NumericKeyMap extends KeyMap {

	public NumericKeyMap() {
		for (int c = '0'; c <= '9'; c++)
			keys.put(new Integer(c), String.valueOf((char)c));
	}
}
