/*
 * Cuts a rectangular region out of another BaseImage the first time it is needed, loading that
 * source first. Until the crop exists, width and height come from the stored region rather than
 * from an image.
 */
package unnamed;

import javax.microedition.lcdui.Image;

public final class CroppedImage extends BaseImage
{
	private BaseImage source;
	private Rect region;

	public CroppedImage(Image image, Rect rect)
	{
		this(new LazyImage(image), rect);
	}

	public CroppedImage(BaseImage source, Rect rect)
	{
		this.source = source;
		region = new Rect(rect);
	}

	public final boolean ensureLoaded()
	{
		if(hasImage()) {
			return true;
		}
		if(source.hasImage() || source.ensureLoaded()) {
			try {
				// If the region does not fit inside the source, createImage throws, the exception
				// is dropped and image stays null, so a later call tries again.
				image = Image.createImage(source.getImage(), region.x, region.y, region.width, region.height, 0);
			}
			catch(IllegalArgumentException _ex) {
			}
		}
		return hasImage();
	}

	public final int getWidth()
	{
		if(!hasImage()) {
			return region.width;
		}
		return super.getWidth();
	}

	public final int getHeight()
	{
		if(!hasImage()) {
			return region.height;
		}
		return super.getHeight();
	}
}
