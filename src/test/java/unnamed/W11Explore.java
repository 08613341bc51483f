package unnamed;

import org.junit.After;
import org.junit.Test;

public class W11Explore {
	@After
	public void tearDown() throws Exception {
		Emulator.stop();
	}

	@Test
	public void explore() throws Exception {
		Emulator.startAtMainMenu(2);
		Emulator.key(Emulator.FIRE);
		Emulator.waitForTop("TreeMenuScreen");
		Object tree = Emulator.field(Emulator.top(), "tree");
		System.out.println("### count " + Emulator.invoke(tree, "getItemCount"));
		Emulator.key(Emulator.RIGHT_SOFT, Emulator.DOWN, Emulator.DOWN, Emulator.FIRE);
		System.out.println("### count " + Emulator.invoke(tree, "getItemCount") + " " + Emulator.name(Emulator.top()));
		Emulator.key(Emulator.RIGHT_SOFT, Emulator.UP, Emulator.FIRE);
		System.out.println("### count " + Emulator.invoke(tree, "getItemCount") + " " + Emulator.name(Emulator.top()));
		Object d = Emulator.screen();
		Emulator.invoke(d, "pointerPressed", 60, 30);
		Thread.sleep(1500);
		System.out.println("### hold " + Emulator.name(Emulator.top()));
		Emulator.invoke(d, "pointerReleased", 60, 30);
		Thread.sleep(300);
		System.out.println("### hold " + Emulator.name(Emulator.top()));
	}
}
