/*
 * Holds an optional lcdui Image that subclasses create on demand through ensureLoaded. The size
 * queries and paint try loading only when nothing is held yet. If loading fails, they report a
 * zero size or draw nothing, so callers need no null checks of their own.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public abstract class BaseImage implements SizedRenderable
{
	protected Image image;

	public BaseImage()
	{
		this(null);
	}

	public BaseImage(Image image)
	{
		this.image = image;
	}

	/**
	 * Must return whether an image is held once it has tried to load one; the methods below call
	 * it only while image is null.
	 */
	public abstract boolean ensureLoaded();

	public Image getImage()
	{
		return image;
	}

	public int getWidth()
	{
		if(!hasImage() && !ensureLoaded()) {
			return 0;
		}
		return image.getWidth();
	}

	public int getHeight()
	{
		if(!hasImage() && !ensureLoaded()) {
			return 0;
		}
		return image.getHeight();
	}

	public final Size getBounds()
	{
		return new Size(getWidth(), getHeight());
	}

	/**
	 * Draws the image with its top-left corner at the point, loading it first if needed.
	 */
	public void paint(Graphics graphics, Point point)
	{
		if(hasImage() || ensureLoaded()) {
			graphics.drawImage(getImage(), point.xPos, point.yPos, Graphics.TOP | Graphics.LEFT);
		}
	}

	public boolean hasImage()
	{
		if(image != null) {
			return true;
		}
		return false;
	}
}
