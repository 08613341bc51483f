package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.Test;

public class WidgetRulesTest {

	/** A canvas of MicroEmulator's default device, 176x220. */
	static RootCanvas canvas() throws Exception {
		MidletLoader.device();
		return new RootCanvas();
	}

	static class Target extends MediaWidget {
		int presses, clicks;

		public void onPress(int x, int y) {
			presses++;
		}

		public void onClick(int x, int y, int count) {
			clicks = count;
		}
	}

	/** Adds child to parent with its edges at the given offsets from the parent's left and top. */
	static <W extends Widget> W place(WidgetGroup parent, W child, int left, int top, int right, int bottom) {
		parent.addChild(child);
		child.setEdgeFlags(Graphics.LEFT, Graphics.TOP, Graphics.LEFT, Graphics.TOP);
		child.setEdgeOffsets(left, top, right, bottom);
		return child;
	}

	static Target target(WidgetGroup screen, int left, int top, int right, int bottom) {
		return place(screen, new Target(), left, top, right, bottom);
	}

	/** Edges are measured in the parent's area inside its padding; flags pick the line, offsets move it. */
	@Test
	public void edgeFlagsAndOffsetsPlaceAChildInsideItsParentsPadding() throws Exception {
		ScreenChain screen = new ScreenChain();
		screen.setPadding(4, 6, 4, 6);
		screen.attach(canvas());
		Widget filler = new Widget();
		screen.addChild(filler);
		assertEquals("(4,6,168,208)", filler.getClipBounds().toString());
		Widget child = new Widget();
		screen.addChild(child);
		child.setEdgeFlags(Graphics.HCENTER, Graphics.BOTTOM, Graphics.RIGHT, Graphics.BOTTOM);
		child.setEdgeOffsets(-20, -29, 0, 0);
		// in the 168x208 area: x = 84 - 20, y = 207 - 29, right 167, bottom 207
		assertEquals("(68,184,104,30)", child.getClipBounds().toString());
	}

	/** A press reaches the last-added visible child under it, else the screen itself. */
	@Test
	public void aPressReachesTheTopmostVisibleChildUnderIt() throws Exception {
		RootCanvas canvas = canvas();
		ScreenChain screen = new ScreenChain();
		screen.attach(canvas);
		Target below = target(screen, 0, 0, 99, 99);
		Target above = target(screen, 50, 50, 149, 149);
		target(screen, 0, 0, 175, 219).setVisible(false);
		canvas.pointerPressed(60, 60);
		canvas.pointerReleased(60, 60);
		canvas.pointerPressed(10, 10);
		assertEquals(1, above.presses);
		assertEquals(1, below.presses);
		canvas.pointerReleased(10, 10);
		canvas.pointerPressed(160, 200);
		assertSame(screen, PointerDispatcher.getActiveListener());
		canvas.pointerReleased(160, 200);
	}

	/** A second tap on the same widget soon after the first is its second click. */
	@Test
	public void aQuickSecondTapCountsTwoClicks() throws Exception {
		RootCanvas canvas = canvas();
		ScreenChain screen = new ScreenChain();
		screen.attach(canvas);
		Target t = target(screen, 0, 0, 99, 99);
		canvas.pointerPressed(50, 50);
		canvas.pointerReleased(50, 50);
		canvas.pointerPressed(50, 50);
		canvas.pointerReleased(50, 50);
		assertEquals(2, t.clicks);
	}

	/** Offsets run from 0 to content minus view: key jumps, drags and flings all stop there. */
	@Test
	public void scrollingStopsAtTheEndsOfTheContent() throws Exception {
		RootCanvas canvas = canvas();
		ScreenChain screen = new ScreenChain();
		Widget tall = new Widget();
		screen.addChild(tall);
		tall.setEdgeFlags(Graphics.LEFT, Graphics.TOP, Graphics.RIGHT, Graphics.TOP);
		tall.setEdgeOffsets(0, 0, 0, 499);
		screen.attach(canvas);
		assertEquals(280, screen.getMaxOffset(false));
		screen.handleKeyPress(Canvas.KEY_NUM9);
		assertEquals(280, screen.getOffsetY());
		screen.handleKeyPress(Canvas.KEY_NUM3);
		assertEquals(0, screen.getOffsetY());

		canvas.pointerPressed(100, 200);
		Thread.sleep(5);
		canvas.pointerDragged(100, 150);
		assertEquals(50, screen.getOffsetY());
		Thread.sleep(5);
		canvas.pointerDragged(100, -400);
		assertEquals(280, screen.getOffsetY());
		canvas.pointerReleased(100, -400);

		screen.stopFling();
		canvas.pointerPressed(100, 20);
		Thread.sleep(5);
		canvas.pointerDragged(100, 120);
		assertEquals(180, screen.getOffsetY());
		canvas.pointerReleased(100, 120);
		for (int i = 0; i < 200 && !screen.flingAnimator.finished; i++) {
			Thread.sleep(10);
		}
		assertEquals(0, screen.getOffsetY());
	}

	/** A fast fling runs to the end, also once velocity times time leaves the int range. */
	@Test
	public void aFastFlingRunsToTheEnd() throws Exception {
		ScreenChain screen = new ScreenChain();
		target(screen, 0, 0, 175, 25219);
		screen.attach(canvas());
		FlingAnimator fling = FlingAnimator.create(screen, false, 1000000, 30, null);
		fling.start();
		for (int i = 0; i < 1000 && !fling.finished; i++) {
			Thread.sleep(10);
		}
		assertEquals(25000, screen.getOffsetY());
	}

	/** A pane scrolled to show a rectangle hands the enclosing pane the rectangle where it now is. */
	@Test
	public void scrollIntoViewMovesTheEnclosingPaneOnlyAsFarAsNeeded() throws Exception {
		ScreenChain screen = new ScreenChain();
		WidgetGroup inner = place(screen, new WidgetGroup(), 0, 0, 175, 299);
		target(inner, 0, 0, 175, 599);
		target(screen, 0, 300, 175, 999);
		screen.attach(canvas());
		inner.scrollIntoView(new Rect(0, 500, 176, 40), (byte) 4, true);
		assertEquals(240, inner.getOffsetY());
		assertEquals(80, screen.getOffsetY());
	}

	/** A slider given for the true axis shows that axis's offset. */
	@Test
	public void aSliderSetForTheTrueAxisFollowsIt() throws Exception {
		ScreenChain screen = new ScreenChain();
		target(screen, 0, 0, 499, 219);
		screen.attach(canvas());
		Slider slider = new Slider(true);
		screen.setBar(true, slider);
		screen.handleKeyPress(Canvas.RIGHT);
		assertEquals(20, screen.getOffsetX());
		assertEquals(20, slider.getValue());
	}

	/** A thumb as long as its track cannot move, and dragging it leaves the value alone. */
	@Test
	public void aThumbAsLongAsItsTrackIsDraggedInPlace() throws Exception {
		RootCanvas canvas = canvas();
		ScreenChain screen = new ScreenChain();
		Slider slider = place(screen, new Slider(false), 0, 0, 9, 99);
		screen.attach(canvas);
		slider.setMaximum(50, true);
		slider.setLengthRange(100, 100);
		canvas.pointerPressed(5, 50);
		canvas.pointerDragged(5, 70);
		canvas.pointerReleased(5, 70);
		assertEquals(0, slider.getValue());
	}

	/** A press on an item that the filler has not laid out yet (a list that is not virtual) selects no text. */
	@Test
	public void aPressOnAnItemNotLaidOutYetSelectsNothing() throws Exception {
		RootCanvas canvas = canvas();
		ScreenChain screen = new ScreenChain();
		ParagraphListView list = new ParagraphListView();
		list.setVirtual(false);
		place(screen, list, 0, 0, 175, 219);
		screen.attach(canvas);
		list.setModel(new NodeSource() {
			public int getCount() {
				return 3;
			}

			public Paragraph getNode(int i) {
				return null;
			}
		}, false);
		canvas.pointerPressed(50, 50);
		canvas.pointerReleased(50, 50);
		assertNull(list.getSelectedText());
	}

	/** Mode 3 scrolls on after its first pause instead of staying at its start. */
	@Test
	public void aContinuousScrollMovesAfterItsPause() throws Exception {
		final Point at = new Point();
		SizedRenderable wide = new SizedRenderable() {
			public Size getBounds() {
				return new Size(300, 20);
			}

			public void paint(Graphics g, Point p) {
				at.set(p);
			}
		};
		ScrollAnimator scroller = new ScrollAnimator((byte) 3);
		assertTrue(scroller.start(canvas(), wide, new Rect(0, 0, 100, 20), (byte) 1));
		Thread.sleep(600);
		scroller.paintScroll(Image.createImage(100, 20).getGraphics());
		scroller.stop();
		assertTrue("renderer at " + at.xPos, at.xPos < -100);
	}

	/** A fling's speed is measured to the latest drag, also once the ten samples wrap around. */
	@Test
	public void flingSpeedIsMeasuredToTheLatestDrag() {
		PointerDispatcher.press(null, 0, 200);
		for (int y = 190; y >= 110; y -= 10) {
			PointerDispatcher.drag(null, 0, y);
		}
		assertTrue(PointerDispatcher.getVelocity(false) > 0);
		PointerDispatcher.release(null, 0, 110);
	}

	/** A union reaches both rects' far edges; expand moves each edge out by the amount given. */
	@Test
	public void aUnionReachesBothFarEdgesAndExpandGrowsByItsAmount() {
		Rect r = new Rect(10, 10, 5, 5);
		r.union(new Rect(0, 0, 5, 5));
		assertEquals("(0,0,15,15)", r.toString());
		r.expand(2);
		assertEquals("(-2,-2,19,19)", r.toString());
	}

	/** Each rect's shift and growth; only one axis moves, so x + y and width + height give them. */
	static String xs(Vector<Rect> rects) {
		String s = "";
		for (Rect r : rects) {
			s += r.x + r.y + "+" + (r.width + r.height) + " ";
		}
		return s.trim();
	}

	static Vector<Rect> rects(int n) {
		Vector<Rect> v = new Vector<Rect>();
		for (int i = 0; i < n; i++) {
			v.addElement(new Rect());
		}
		return v;
	}

	/** Spare pixels are shared out one at a time: 11 over 4 spreads to 0, 4, 8, 11, for all rects or one. */
	@Test
	public void spareSizeIsSharedOnePixelAtATime() {
		Vector<Rect> all = rects(4), down = rects(4), one = rects(4);
		GraphicsUtil.applySizeToAll(all, 11, (byte) 8);
		GraphicsUtil.applyOffsetToAll(down, 11, (byte) 8);
		for (int i = 0; i < 4; i++) {
			GraphicsUtil.applyWeightedSize(one.elementAt(i), 4, i, 11, (byte) 8);
		}
		assertEquals("0+0 4+0 8+0 11+0", xs(all));
		assertEquals(xs(all), xs(down));
		assertEquals(xs(all), xs(one));
		Vector<Rect> stretched = rects(3), each = rects(6);
		GraphicsUtil.applySizeToAll(stretched, 10, (byte) 16);
		for (int i = 0; i < 3; i++) {
			GraphicsUtil.applyWeightedSize(each.elementAt(i), 3, i, 10, (byte) 16);
			GraphicsUtil.applyWeightedSize(each.elementAt(i + 3), 3, i, 9, (byte) 16);
		}
		assertEquals("0+4 4+3 7+3", xs(stretched));
		assertEquals("0+4 4+3 7+3 0+3 3+3 6+3", xs(each));
	}
}
