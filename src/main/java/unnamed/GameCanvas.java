package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import ixribex.microedition.midlet.PersiaMidlet;

/**
* A canvas that delegates its painting to renderContent(), unless an attached
* animation task is running. Adds key code mapping, a key handler and an
* <tt>Image</tt> capture helper.<br><br>
* Simply override the renderContent() method and perform all rendering operations there.
*
* @see #captureImage
*/
public abstract class GameCanvas extends Canvas {

	private AnimationTask listener;
	private ImageSlot content;
	private IntMatcher keyHandler;

	public GameCanvas() {
		this(null);
	}
	
	/**
	* Constructor. Initializes the content slot and keeps an optional animation
	* task which, while running, paints this canvas instead of renderContent().
	*/
	public GameCanvas(AnimationTask listener) {
		this.listener = listener;
		content = new ImageSlot();
		keyHandler = null;
	}

	/**
	* Returns the main content holder of this canvas.
	*/
	public final ImageSlot getContent() {
		return content;
	}
	
	/**
	* Returns a Rect defining the canvas's current bounds.
	*/
	public final Rect getCanvasRect() {
		return new Rect(0, 0, getWidth(), getHeight());
	}
	
	/**
	* Returns the canvas bounds reduced by the content insets.
	*/
	public final Rect getVisibleRect() {
		Rect rect = getCanvasRect(); rect.shrink(getContentInsets());
		return rect;
	}

	/**
	* Returns the insets of the content image, or empty insets if there is none.
	*/
	public Insets getContentInsets() {
		if (content != null && content.getImage() != null) {
			return content.getImage().getBounds();
		}
		return Insets.empty();
	}
	
	/**
	* Maps a keypress to an internal key code, using the key name
	* where the device provides one.
	*
	* @param keyCode the key code to map
	*
	* @see #keyPressed
	*/
	public final int mapKeyCode(int keyCode) {
		// Stays empty when getKeyName throws, so no name comparison below matches and only the
		// numeric checks apply.
		String keyString = "";
		try { keyString = getKeyName(keyCode).toUpperCase(); }
		catch (IllegalArgumentException iax) { /* unmapped key */ }
		// A name match or a numeric match both give the same code, so a device that names a key
		// "Soft 1" (left) under any code still maps to -6. SEND and END match by name only; unmatched
		// codes are returned unchanged.
		if (keyString.equals("SELECT") || keyCode == -5) return -5;
		else if (keyString.equals("SOFT2") || keyString.equals("SOFT 2") || keyCode == -7) return -7;
		else if (keyString.equals("SOFT1") || keyString.equals("SOFT 1") || keyCode == -6) return -6;
		else if (keyString.equals("CLEAR") || keyCode == -8) return -8;
		else if (keyString.equals("SEND")) return -10;
		else if (keyString.equals("END")) return -11;
		else return keyCode;
	}
	
	/**
	* Renders the current canvas content to an image buffer.
	*
	* @param roi the region of interest to render
	*
	* @return the captured image data, or null if cropping fails
	*/
	public final Image captureImage(Rect roi) {
		// The buffer covers the whole canvas so renderContent() paints in canvas coordinates; the
		// crop to roi happens afterwards. This path calls renderContent() directly, even while an
		// animation task is running.
		Image temp = Image.createImage(getWidth(), getHeight());
		renderContent(temp.getGraphics());
		CroppedImage cropper = new CroppedImage(temp, roi);
		if (cropper.ensureLoaded()) return cropper.getImage();
		return null;
	}

	/**
	* Event handler for key responding to a key press.
	*
	* @see IntMatcher
	*/
	protected void keyPressed(int keyCode) {
		// The handler is tried with the raw code, then the mapped code, then the game action. The
		// first match consumes the press, and Canvas.keyPressed is not called.
		if (keyHandler != null &&
			(keyHandler.handleKeyPress(keyCode) ||
			keyHandler.handleKeyPress(mapKeyCode(keyCode)) ||
			keyHandler.handleKeyPress(getGameAction(keyCode))))
		{
			return; // handles it inside
		} else super.keyPressed(keyCode);
	}
	
	/**
	* Event handler for key responding to a key repeat.
	* Only triggers on devices that continuously fire key press events while holding down a key.
	*
	* @see IntMatcher
	*/
	protected void keyRepeated(int keyCode) {
		if (keyHandler != null) {
			// A repeat stops here when the handler takes the raw code or the game
			// action; otherwise it reaches the superclass.
			if (keyHandler.handleKeyRepeat(keyCode)) {
				return; // ends it on code match
			}
			mapKeyCode(keyCode);
			if (keyHandler.handleKeyRepeat(getGameAction(keyCode))) {
				return; // ends it on game action match
			}
		} super.keyRepeated(keyCode);
	}
	
	/**
	* Notifies the animation task when this canvas is hidden.
	*/
	protected void hideNotify() {
		if (listener != null) {
			listener.complete();
		}
	}
	
	/**
	* Attaches and steps the animation task when this canvas is shown.
	*
	* @see AnimationTask
	*/
	protected void showNotify() {
		if (listener != null) {
			// The task is attached before it is stepped, so the step already knows which canvas it
			// belongs to.
			listener.attach(this);
			listener.step();
		}
	}

	/**
	* Requests a repaint of a rectangular area.
	*
	* @param rect the rectangle to repaint
	*
	* @see #paint
	*/
	public final void repaintRect(Rect rect) {
		repaint(rect.x, rect.y, rect.width, rect.height);
	}
	
	/**
	* Sets the message shown by this canvas's content and repaints.
	*
	* @param message the message to set
	*/
	public final void setMessage(Renderable message) {
		content.setFallbackImage(message);
		repaint();
	}
	
	/**
	* Sets the text key of this canvas's content and repaints.
	*
	* @param text the text to set
	*/
	public final void setText(String text) {
		content.setImageKey(text);
		repaint();
	}

	/**
	* Sets a key handler that gets the first chance to consume
	* key presses and repeats.
	*
	* @param keyHandler the handler to set
	*
	* @see IntMatcher
	* @see #keyPressed
	* @see #keyRepeated
	*/
	public final void setKeyHandler(IntMatcher keyHandler) {
		this.keyHandler = keyHandler;
	}
	
	/**
	* Sets this screen as the currently displayed one.
	*
	* @return the old screen that was replaced with this one
	*/
	public final Displayable swapDisplay() {
		Displayable old = PersiaMidlet.getCurrentDisplayable();
		if (old instanceof GameCanvas && listener != null) {
			AnimationTask.doNothing();
		} PersiaMidlet.showDisplayable(this);
		return old;
	}
	
	/**
	* Paints the running animation task, or else the canvas's content.
	*
	* @param g the graphics pipeline to use
	*
	* @see #renderContent
	*/
	public final void paint(Graphics g) {
		// While the task runs it owns all painting, and renderContent() is not called.
		if (listener != null && listener.isRunning()) {
			listener.scheduleRun(g);
		} else renderContent(g);
	}
	
	/**
	* Performs actual rendering operations when the canvas needs to
	* be repainted.
	*
	* @param g the graphics pipeline to use
	*
	* @see #paint
	*/
	protected abstract void renderContent(Graphics g);

}
