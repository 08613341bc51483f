package unnamed;

import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Image;

public final class LazyImage extends BaseImage
{
	private String label;

	/**
	 * A read failure leaves image null, so hasImage reports false and nothing is thrown.
	 */
	public LazyImage(InputStream stream)
	{
		label = null;
		try {
			image = Image.createImage(stream);
		}
		catch(IOException ioexception) {
			image = null;
		}
	}

	public LazyImage(Image image)
	{
		super(image);
		label = null;
	}

	/**
	 * Returns true at once when an image is already held; otherwise it reports whether one was
	 * created from the label, and false when there is no label to create it from.
	 */
	public final boolean ensureLoaded()
	{
		if(hasImage() || label == null) {
			return hasImage();
		}
		try {
			image = Image.createImage(label);
		}
		catch(IOException _ex) {
			image = null;
		}
		return hasImage();
	}
}
