/*
 * Lazily builds a scaled copy of another BaseImage. ensureLoaded loads the source, shrinks the
 * requested size to the source's aspect ratio, stores that fitted size and scales the image to it.
 * hasImage is true only while the cached image matches the stored size.
 */
package unnamed;

import javax.microedition.lcdui.Image;

public final class ScaledBitmap extends BaseImage {
    private int width, height; 
    private BaseImage source;

    public ScaledBitmap(BaseImage originalSprite, int newWidth, int newHeight) {
        source = originalSprite;
        width  = newWidth;
        height = newHeight;
    }

    public final boolean ensureLoaded() {
        // Quick check:
        if (hasImage())
            return true;

        // Ensure that source image is loaded:
        if (!source.hasImage() && !source.ensureLoaded())
            return hasImage();
        
        // Resize source image:
        try {
            {
                // For a 100x50 source and a 40x40 request, width is min(40, 80) = 40 and height is
                // min(20, 40) = 20, giving 40x20.
                Size sz = Size.scaleToFit(source.getWidth(), source.getHeight(), width, height);

                width  = sz.width;
                height = sz.height;
            }

            image = NamespaceNode.scaleImage(source.getImage(), width, height);

        } catch (IllegalArgumentException ex) {
        }

        return hasImage();
    }

    public final Image getImage() {
        return (ensureLoaded()) ? super.getImage() : null;
    }

    public final boolean hasImage() {
        return (super.hasImage() && image.getWidth() == width && image.getHeight() == height);
    }
}
