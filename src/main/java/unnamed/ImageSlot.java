/*
 * Holds an image either as a skin key, looked up through SkinManager on every access, or as a
 * direct Renderable. Each setter clears both first, so only the last one set is kept.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class ImageSlot {

    private Renderable fallbackImage;

    private String imageKey;

    public ImageSlot() {
        this.fallbackImage = null;
    }

    public ImageSlot(Renderable image) {
        setFallbackImage(image);
    }

    public ImageSlot(String str) {
        setImageKey(str);
    }

    private void clear() {
        this.fallbackImage = null;
        this.imageKey = null;
    }

    public final Renderable getImage() {
        Renderable image = SkinManager.getResource(this.imageKey);
        // A missing key, or one SkinManager cannot resolve, falls back to the stored image, which
        // may be null.
        return image == null ? this.fallbackImage : image;
    }

    public final boolean paint(Graphics graphics, Rect target) {
        Renderable image = getImage();
        if (image == null) {
            // Nothing is drawn when neither source gives an image.
            return false;
        }
        image.paint(graphics, target);
        return true;
    }

    public final void setFallbackImage(Renderable image) {
        clear();
        this.fallbackImage = image;
    }

    public final void setImageKey(String str) {
        clear();
        this.imageKey = str;
    }
}
