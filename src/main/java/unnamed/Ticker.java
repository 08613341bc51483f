package unnamed;

/**
 * A step counter; -1 means it has not started yet.
 */
public final class Ticker {

	private int value = -1;

	public final int getValue() {
		return value;
	}

	public final void setValue(int value) {
		this.value = value;
	}

	public final void tick() {
		value++;
	}
}
