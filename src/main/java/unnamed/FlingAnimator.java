package unnamed;

/**
 * A FlingAnimator instance encapsulates animating the offset of a ScrollPane from an
 * initial high velocity.
 */
public final class FlingAnimator implements Runnable {
	/**
	 * Package-visible so ScrollPane can check the axis when the fling ends.
	 */
	boolean vertical;

	/**
	 * Set after the first end event, so a listener can tell it from the repeat that stop() sends.
	 */
	boolean finished;
	
	private boolean increasing;
	
	private KeyCallback listener;
	
	private int appliedOffset;
	
	private long maxElapsed;
	
	private long velocity, deceleration;
	
	private long startTime;
	
	private ScrollPane scrollPane;
	
	private volatile Thread thread;
	
	/** <p>Initializes a new FlingAnimator with the given starting velocity and deceleration
	 * which may be used right away to scroll the target ScrollPane.</p>
	 * 
	 * @param area the ScrollPane to scroll
	 * @param vertical the axis to scroll along
	 * @param velocity the starting velocity
	 * @param deceleration the deceleration
	 */
	private FlingAnimator(ScrollPane area, boolean vertical, long velocity, int deceleration) {
		scrollPane = area;
		this.vertical = vertical;
		this.velocity = velocity;
		this.deceleration = deceleration;
		// Run time in ms until the speed reaches zero: velocity 1200 at deceleration 30 gives 40
		// ms.
		maxElapsed = Math.abs(velocity) / deceleration;
		increasing = velocity > 0;
	}
	
	/**
	 * <p>Creates a new FlingAnimator with the given starting velocity which may be used
	 * right away to scroll the target ScrollPane. The deceleration is always 30.</p>
	 * 
	 * @param area the ScrollPane to scroll
	 * @param vertical the axis to scroll along
	 * @param velocity the starting velocity
	 * @param deceleration ignored
	 * @param listener notified when the animation starts and ends
	 */
	public static FlingAnimator create(ScrollPane area, boolean vertical, long velocity, int deceleration, KeyCallback listener) {
		FlingAnimator v;
		// The deceleration argument is ignored; 30 is always used.
		v = new FlingAnimator(area, vertical, velocity, 30);
		v.listener = listener;
		return v;
	}
	
	/**
	 * <p>Begins animation on the internal thread.</p>
	 * 
	 */
	public final synchronized void start() {
		if (scrollPane != null) {
			startTime = System.currentTimeMillis();
			thread = new Thread(this);
			thread.start();
		}
	}
	
	/**
	 * <p>Cancels animation, waiting for the internal animation thread to stop.</p>
	 * 
	 */
	public final synchronized void stop() {
		// Clearing thread first makes the run loop exit; the listener gets event 51 here as well
		// as when run ends.
		Thread oldThread = thread;
		thread = null;
		
		if (oldThread != null) {
			while (oldThread.isAlive()) {
				Thread.yield();
			}
		}
		
		if (listener != null) {
			listener.onAnimationEvent(this, 51);
		}
		finished = true;
	}
	
	private long elapsedTime() {
		// At least 10 ms, so the first step never uses a zero time.
		return Math.max(10, System.currentTimeMillis() - startTime);
	}
	
	public final void run() {
		if (listener != null) {
			listener.onAnimationEvent(this, 50);
		}
		
		while (Thread.currentThread() == thread &&
				elapsedTime() <= maxElapsed) {
			long elapsed = elapsedTime();
			// Total travel is (|v|t - a*t*t/2) / 100000, computed in long before the cast: v
			// 200000, t 100 and a 30 give 198.
			int d = (int) ((Math.abs(velocity) * elapsed - 
					deceleration * elapsed * elapsed / 2) / 100000);
			
			if (d <= 0) {
				d = 0;
			} else if (velocity < 0) {
				d = -d;
			}
			
			int appliedOffset = d;
			// A zero total ends the fling, including on the first step when the velocity is small.
			if (appliedOffset == 0) break;
			
			// Only the change since the previous step is applied, because scrollBy is relative.
			scrollPane.scrollBy(vertical, appliedOffset - this.appliedOffset);
			this.appliedOffset = appliedOffset;
			
			int currentOffset = scrollPane.getOffset(vertical);
			// Stops once the offset reaches the end it is moving toward.
			if ((increasing && currentOffset >= scrollPane.getMaxOffset(vertical)) ||
					!increasing && currentOffset <= 0) {
				break;
			}
		}
		
		if (listener != null) {
			listener.onAnimationEvent(this, 51);
		}
		finished = true;
	}
	
}
