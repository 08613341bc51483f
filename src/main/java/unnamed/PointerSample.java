package unnamed;

/**
 * One pointer position and the time it was taken.
 */
public final class PointerSample {

	public int x;
	public int y;
	public long time;

	public PointerSample(PointerDispatcher owner) {
	}

	public final void set(int x, int y, long time) {
		this.x = x;
		this.y = y;
		this.time = time;
	}
}
