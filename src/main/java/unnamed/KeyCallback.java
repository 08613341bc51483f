package unnamed;

/**
 * Receives a numbered event from a source: a fling starting (50) or ending (51), a multi-tap
 * character committed (1), or the status of a sent message.
 */
public interface KeyCallback {

	public void onAnimationEvent(Object source, int event);
}
