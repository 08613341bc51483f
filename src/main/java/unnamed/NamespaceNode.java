package unnamed;

import javax.microedition.lcdui.Image;

public class NamespaceNode {
    public NamespaceNode parent;
    public ParentLinkedEntry namespace;
    public String prefix;

    public NamespaceNode(NamespaceNode parent, ParentLinkedEntry namespaces, String prefix) {
        this.parent = parent;
        this.namespace = namespaces;
        this.prefix = prefix;
    }

    /**
     * All fields stay null.
     */
    public NamespaceNode() {
        super();
    }

    /**
     * Nearest-neighbour scaling: destination column j takes source column j*w/width, rounded down,
     * and rows work the same way. Example: scaling 4 wide to 6 wide takes columns 0,0,1,2,2,3.
     * Alpha is kept.
     */
    public static Image scaleImage(Image image, int width, int height) {

        // Get the input image dimensions
        int w = image.getWidth();
        int h = image.getHeight();

        // Get the input image pixels
        int[] src = new int[w * h];
        image.getRGB(src, 0, w, 0, 0, w, h);

        // Get an array for the output image pixels
        int[] dst = new int[width * height];

        // Creates the nearest neighbor pixel array
        // that will represent the resized image
        for (int i = 0; i < height; i++) {
            int srcIndex = (i * h / height) * w;
            int dstIndex = i * width;
            for (int j = 0; j < width; j++) {
                dst[dstIndex + j] = src[srcIndex + (j * w / width)];
            }
        }

        // Create the scaled image, keeping transparency
        return Image.createRGBImage(dst, width, height, true);
    }
}
