package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
* Scrolls a renderer inside a viewport of a canvas, driven by
* a background thread. The mode given to the constructor selects
* the motion: 1 pauses and restarts, 2 moves forth and back,
* 3 moves continuously.
*/
public final class ScrollAnimator implements Runnable {

	/**
	 * Bit flags combined in animState. While STATE_LOOP is set, the animator pauses for
	 * frameCounter ticks before it acts on the direction bits.
	 */
	private static final byte STATE_FORWARD = 1;
	private static final byte STATE_REVERSE = 2;
	private static final byte STATE_LOOP = 4;

	private SizedRenderable renderer;
	private Canvas canvas;
	private Rect viewport;
	private ImageSlot content;
	private Rect clipRect;
	private volatile Thread thread;
	private int endOffset;
	private int startOffset;
	private int offset;
	private byte direction;
	private byte mode;
	private byte animState;
	private int frameCounter;

	/**
	* Constructs a new scrolling animator in mode 1.
	*/
	public ScrollAnimator() {
		this((byte) 1);
	}
	
	/**
	* Constructs a new scrolling animator for a specified mode.
	*
	* @param mode the motion mode (1, 2 or 3)
	*/
	public ScrollAnimator(byte mode) {
		this.mode = mode;
		direction = 4;
		
		content = new ImageSlot();
		viewport = new Rect();
		clipRect = new Rect();
		startOffset = endOffset = offset = 0;
		frameCounter = 15;
	}
	
	/**
	* Sets up the scrolling animation. Call this method to start animating, using the
	* specified canvas to repaint the area occupied by the scrolling image.
	*
	* @param canvas the canvas to repaint when animating
	* @param renderer the renderer to animate
	* @param viewport the area to scroll in
	* @param direction the scroll direction: 1 or 4 horizontal, 2 or 8 vertical
	*
	* @return true if the animation started, or false if a parameter is missing
	*         or there is nothing to scroll
	*/
	public final boolean start(Canvas canvas, SizedRenderable renderer, Rect viewport, byte direction) {
		// stop() clears thread first, so any earlier run loop exits on its next check. The thread
		// check below then always starts a fresh thread.
		stop(); if (canvas == null || renderer == null) return false;
		this.renderer = renderer; this.canvas = canvas;
		clipRect.setRect(viewport); this.viewport.setRect(viewport);
		// define the key parameters for determining animation offset
		this.direction = direction;
		if (direction == 1 || direction == 4) {
			if (mode == 3) {
				// Mode 3 starts one viewport length in and runs to the renderer width. With a 100
				// px viewport and a 300 px renderer, offset runs from 100 toward 300.
				startOffset = viewport.getSize().width; offset = startOffset;
				endOffset = renderer.getBounds().width;
			} else {
				// Other modes scroll only the overflow: 300 - 100 = 200. A renderer narrower than
				// the viewport gives a negative end, and start() returns false.
				endOffset = renderer.getBounds().width - viewport.getSize().width;
				offset = startOffset = 0;
			}
		} else if (direction == 2 || direction == 8)
		{
			if (mode == 3) {
				startOffset = viewport.getSize().height; offset = startOffset;
				endOffset = renderer.getBounds().height;
			} else {
				endOffset = renderer.getBounds().height - viewport.getSize().height;
				offset = startOffset = 0;
			}
		}
		// nothing to scroll
		if (endOffset < 0) return false;
		// move forward after an initial pause
		animState = STATE_FORWARD | STATE_LOOP;
		// reset counters and start the thread
		frameCounter = 15;
		if (!isRunning()) {
			thread = new Thread(this);
			thread.start();
		} return true;
	}
	
	/**
	* Kills any existing animation state found running. 
	*/
	public final void stop() {
		thread = null; startOffset = endOffset = offset = 0;
	}
	
	/**
	* Tests if this animator is running. Returns false
	* if the animator was stopped.
	*/
	public final boolean isRunning() {
		if (thread != null) return true;
		else return false;
	}
	
	/**
	* Renders the current scrolling frame.
	*
	* @param g the graphics pipeline to use
	*
	* @see #start
	*/
	public final void paintScroll(Graphics g) {
		if (!isRunning()) return;

		Rect clipped = GraphicsUtil.getClipBounds(g);
		GraphicsUtil.clipTo(g, clipRect);
		content.paint(g, clipRect);

		// compute the current offset for the scrolling
		Point pos = clipRect.getTopLeft();
		// Speeds 1 and 2 move the renderer left or up as offset grows; 4 and 8 move it right or
		// down.
		switch (direction) {
		case 1:
			pos.translate(-offset, 0);
			break;
		case 2:
			pos.translate(0, -offset);
			break;
		case 4:
			pos.translate(offset, 0);
			break;
		case 8:
			pos.translate(0, offset);
			break;
		default:
			break;
		}
		renderer.paint(g, pos);
		
		GraphicsUtil.setClipTo(g, clipped);
	}
	
	/**
	* Sets the text key of the content painted behind the renderer.
	*/
	public final void setCaption(String caption) {
		content.setImageKey(caption);
	}
	
	/**
	* Runs the animation and repaints the clip region at regular intervals.
	*/
	public final void run() {
		// The loop ends once stop() or a later start() replaces thread.
		while (isRunning() && Thread.currentThread() == thread) {
			if (Flags.anyMaskSet(animState, STATE_LOOP)) {
				if (frameCounter > 0) {
					frameCounter--;
				} else {
					frameCounter = 15;
					// Mode 1: the first pause ends by clearing STATE_LOOP and scrolling. After the
					// end pause, offset jumps back to the start and pauses again.
					if (mode == 1) {
						if (Flags.anyMaskSet(animState, STATE_FORWARD)) {
							animState = (byte)(Flags.clearMask(animState, STATE_LOOP));
						} else {
							animState |= STATE_FORWARD;
							offset = startOffset;
						}
					} else if (mode == 2 || mode == 3) {
						animState = (byte)(Flags.clearMask(animState, STATE_LOOP));
					}
					canvas.repaint(clipRect.x, clipRect.y, clipRect.width, clipRect.height);
				}
			} else if (Flags.anyMaskSet(animState, STATE_FORWARD)) {
				if (mode == 1 || mode == 2) {
					// Moves 2 px per tick and stops only after passing endOffset, so it can
					// overshoot by up to 2.
					if (offset <= endOffset) {
						offset += 2;
						canvas.repaint(clipRect.x, clipRect.y, clipRect.width, clipRect.height);
					} else {
						if (mode == 1) {
							animState |= STATE_LOOP;
							animState = (byte)(Flags.clearMask(animState, STATE_FORWARD));
						} else {
							animState |= STATE_REVERSE | STATE_LOOP;
							animState = (byte)(Flags.clearMask(animState, STATE_FORWARD));
						}
					}
				} else if (mode == 3) {
					if (offset >= endOffset) {
						offset = startOffset;
					} else {
						offset += 2;
					}
					canvas.repaint(clipRect.x, clipRect.y, clipRect.width, clipRect.height);
				}
			} else if (Flags.anyMaskSet(animState, STATE_REVERSE)) {
				if (mode == 2) {
					// Mode 2 runs back until offset goes below 0, then pauses and goes forward
					// again.
					if (offset >= 0) {
						offset -= 2;
						canvas.repaint(clipRect.x, clipRect.y, clipRect.width, clipRect.height);
					} else {
						animState |= STATE_FORWARD | STATE_LOOP;
						animState = (byte)(Flags.clearMask(animState, STATE_REVERSE));
					}
				}
			} try {
				if (mode == 3) {
					Thread.sleep(15);
				} else {
					Thread.sleep(30);
				}
			} catch (InterruptedException ix) {
				// An interrupt ends the loop but leaves thread set, so isRunning() stays true
				// until stop().
				break;
			}
		}
	}

}
