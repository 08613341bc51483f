package unnamed;

import javax.microedition.lcdui.Graphics;

public final class ImageSlot {

    private Renderable fallbackImage;

    private String imageKey;

    public ImageSlot() {
        this.fallbackImage = null;
    }

    public ImageSlot(Renderable image2) {
        setFallbackImage(image2);
    }

    public ImageSlot(String str) {
        setImageKey(str);
    }

    private void clear() {
        this.fallbackImage = null;
        this.imageKey = null;
    }

    /**
     * A skin resource found under imageKey takes priority over the fallback image.
     */
    public final Renderable getImage() {
        Renderable image2 = SkinManager.getResource(this.imageKey);
        return image2 == null ? this.fallbackImage : image2;
    }

    /**
     * Returns false when there is no image, so the caller can draw something else.
     */
    public final boolean paint(Graphics graphics, Rect rect3) {
        Renderable image2 = getImage();
        if (image2 == null) {
            return false;
        }
        image2.paint(graphics, rect3);
        return true;
    }

    public final void setFallbackImage(Renderable image2) {
        // Each setter clears both sources, so only one source is ever set.
        clear();
        this.fallbackImage = image2;
    }

    public final void setImageKey(String str) {
        clear();
        this.imageKey = str;
    }
}
