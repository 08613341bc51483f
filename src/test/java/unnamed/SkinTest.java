package unnamed;

import static org.junit.Assert.assertEquals;

import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * A skin with each kind of element, read by ResourceParser with the shipped skin images, and
 * painted into a 20x20 image. Runs in the MIDlet class loader, which serves the resources.
 */
public class SkinTest {

	/** MicroEmulator's default device, without a window: images to paint on. */
	@BeforeClass
	public static void device() throws Exception {
		MidletLoader.device();
	}

	public static class Checks {
		/** The named drawable painted on white: its class, then the pixels at the points given. */
		static String paint(String name, int... xy) {
			Image image = Image.createImage(20, 20);
			Renderable r = SkinManager.getResource(name);
			r.paint(image.getGraphics(), new Rect(0, 0, 20, 20));
			String s = r.getClass().getName().substring(8);
			for (int i = 0; i < xy.length; i += 2) {
				int[] px = new int[1];
				image.getRGB(px, 0, 1, xy[i], xy[i + 1], 1, 1);
				s += " " + Integer.toHexString(px[0] & 0xFFFFFF);
			}
			return s;
		}

		public static String skin() {
			TextUtil.load("/files/dat0001.psd");
			SkinManager.getParser().load("/files/h4/skin.xml",
					new ResourceArchive(new ResourceInputStream("/files/dat0035.psd")));
			Renderable fitted = SkinManager.getResource("fitted"), nine = SkinManager.getResource("nine");
			return paint("placed", 0, 0, 9, 9, 9, 3) + ", " + paint("tiled", 18, 5, 5, 15) + ", "
					+ paint("fitted", 10, 6, 10, 14) + " " + fitted.getWidth() + "x" + fitted.getHeight() + ", "
					+ paint("rounded", 0, 0, 0, 10, 1, 10, 10, 10) + " " + SkinManager.getResource("rounded").getBounds().left + ", "
					+ paint("shaded", 0, 10, 5, 10, 9, 10, 10, 10, 19, 10) + ", "
					+ paint("nine", 0, 0, 1, 1, 10, 10) + " " + nine.getWidth() + "x" + nine.getHeight() + ", "
					+ paint("nested", 1, 10, 3, 10, 10, 10) + ", "
					+ new LazyImage(new MemoryInputStream("no picture".getBytes())).getWidth();
		}
	}

	/**
	 * Placed at its anchor over the background, tiled across, rotated and scaled keeping its
	 * aspect (22x10 into 20x13), rounded with a 2 px stroke that is also its padding, a gradient
	 * black-white-black with no step at the middle stop, nine pieces of the whole 10x10 image
	 * around a coloured centre, and a layer nesting a named item inside its padding; bytes that
	 * are no picture have no width.
	 */
	@Test
	public void skinElementsOfEachKindResolveAndPaint() throws Exception {
		assertEquals("TiledImageBox ff0000 808080 ff0000, TiledImageBox 808080 ffffff, TiledImageBox 404040 ffffff 22x10, "
				+ "RepeatedStrip ffffff ff ff ff00 2, ShadedPanel 0 7f7f7f e5e5e5 ffffff 191919, Panel 404040 2a5d8f ffff00 10x10, BoxGroup ff0000 ff ff00, 0",
				MidletLoader.run(Checks.class, "skin"));
	}
}
