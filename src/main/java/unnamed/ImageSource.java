package unnamed;

/**
 * A picture in a paragraph. One given by resource path is read when first laid out. It takes no
 * caret position, as Paragraph.getPlainText writes nothing for it.
 */
public final class ImageSource extends Source {
	private String path;
	private BaseImage image;

	public ImageSource(String resourcePath, int unused) {
		path = resourcePath;
	}

	public ImageSource(BaseImage img) {
		image = img;
	}

	public final Node createBlock(boolean mirror, boolean selected) {
		if (image == null) {
			image = new LazyImage(new ResourceInputStream(path));
		}
		return new Block(this, image);
	}
}
