package unnamed;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.util.concurrent.Callable;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Runs the real MIDlet in MicroEmulator, headless and in this JVM, as the phone starts it: its
 * classes and resources come through the emulator's MIDlet class loader from target/classes, its
 * properties from the JAD, its RecordStores from files in the build folder. Tests press keys
 * and read the screens by reflection (the program's classes belong to another class loader).
 */
final class Emulator {
	static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, LEFT_SOFT = -6, RIGHT_SOFT = -7;
	static final File CLASSES = classes();
	static final File HOME = new File(CLASSES.getParentFile(), "emulator-home");
	static final File OUTBOX = new File(HOME, "sms-outbox.txt");

	/** Starts the program; with fresh, its RecordStores and the SMS outbox are removed first. */
	static void start(boolean fresh) throws Exception {
		final MIDlet before = midlet();
		stop();
		// MicroEmulator tears the ended program down on its own threads (the launcher comes up, the
		// program's threads are ended): a start before that is over may lose its own threads.
		waitFor(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				return Boolean.valueOf(midlet() == null || !midlet().getClass().getName().equals("unnamed.NoorMIDlet"));
			}
		});
		Thread.sleep(1500);
		System.setProperty("user.home", HOME.getPath());
		System.setProperty("sms.outbox", OUTBOX.getPath());
		if (fresh) {
			delete(new File(HOME, ".microemulator"));
			OUTBOX.delete();
		}
		Headless.main(new String[] { "--rms", "file", "--appclasspath", CLASSES.getPath(),
				"unnamed.NoorMIDlet", "--propertiesjad", new File("src/main/jad/noor-reader.jad").getAbsolutePath() });
		waitFor(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				return Boolean.valueOf(midlet() != before
						&& (field(midlet(), "ready") == Boolean.TRUE || "MenuDialog".equals(name(top()))));
			}
		});
	}

	/** A fresh start that picks the language at row (0 Farsi, 1 Arabic, 2 English) and cancels the registration prompt. */
	static void startAtMainMenu(int language) throws Exception {
		start(true);
		for (int i = 0; i < language; i++) key(DOWN);
		key(FIRE);
		waitForTop("MessageDialog");
		waitForReady();
		key(LEFT_SOFT);
		waitForTop("MainMenu");
	}

	/** Waits for the end of the start-up thread, which gives the keys to the registration prompt it shows. */
	static void waitForReady() throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				return Boolean.valueOf(field(midlet(), "ready") == Boolean.TRUE);
			}
		});
	}

	/** Ends the program the way the phone does, if one is running. */
	static void stop() throws Exception {
		MIDlet m = MIDletBridge.getCurrentMIDlet();
		if (m != null && m.getClass().getName().equals("unnamed.NoorMIDlet")) {
			MIDletBridge.getMIDletAccess(m).destroyApp(true);
			MIDletBridge.notifyDestroyed();
		}
	}

	static MIDlet midlet() {
		return MIDletBridge.getCurrentMIDlet();
	}

	static Displayable screen() {
		MIDlet m = midlet();
		return m == null ? null : Display.getDisplay(m).getCurrent();
	}

	/** The screen on top: the canvas's active dialog (a ScreenChain), or the canvas. */
	static Object top() throws Exception {
		Displayable d = screen();
		Object dialog = null;
		try {
			dialog = field(d, "activeDialog");
		} catch (Exception e) {
			// not the program's canvas (yet)
		}
		return dialog != null ? dialog : d;
	}

	static String name(Object o) {
		return o == null ? "null" : o.getClass().getSimpleName();
	}

	/** The display's input, as the emulator's keypad and screen use it: events queue for its event thread. */
	static DisplayAccess display() {
		return MIDletBridge.getMIDletAccess(midlet()).getDisplayAccess();
	}

	/** Presses and releases a key on the current screen, then lets it settle. */
	static void key(int... codes) throws Exception {
		for (int code : codes) {
			display().keyPressed(code);
			display().keyReleased(code);
			Thread.sleep(300);
		}
	}

	static void waitForTop(final String simpleName) throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				return Boolean.valueOf(simpleName.equals(name(top())));
			}
		});
	}

	static void waitFor(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 15000;
		while (System.currentTimeMillis() < end) {
			try {
				if (condition.call().booleanValue()) return;
			} catch (Exception e) {
				// not there yet
			}
			Thread.sleep(100);
		}
		throw new AssertionError("timed out; top is " + name(top()));
	}

	/** A field of o or of its classes above, whatever its access. */
	static Object field(Object o, String name) throws Exception {
		for (Class<?> c = o instanceof Class ? (Class<?>) o : o.getClass(); c != null; c = c.getSuperclass()) {
			try {
				Field f = c.getDeclaredField(name);
				f.setAccessible(true);
				return f.get(o instanceof Class ? null : o);
			} catch (NoSuchFieldException e) {
				// look above
			}
		}
		throw new NoSuchFieldException(name);
	}

	/** Calls a method of o (or a static one of the class o) by name and argument count. */
	static Object invoke(Object o, String name, Object... args) throws Exception {
		for (Class<?> c = o instanceof Class ? (Class<?>) o : o.getClass(); c != null; c = c.getSuperclass()) {
			for (Method m : c.getDeclaredMethods()) {
				if (m.getName().equals(name) && m.getParameterTypes().length == args.length) {
					m.setAccessible(true);
					return m.invoke(o instanceof Class ? null : o, args);
				}
			}
		}
		throw new NoSuchMethodException(name);
	}

	/** A class of the running program, as its own class loader holds it. */
	static Class<?> program(String simpleName) throws Exception {
		return midlet().getClass().getClassLoader().loadClass("unnamed." + simpleName);
	}

	/** Opens the options menu on the right soft key and picks the item with that command. */
	static void choose(String command) throws Exception {
		key(RIGHT_SOFT);
		waitForTop("PopupMenu");
		Object list = invoke(top(), "getMenuList");
		Object row = invoke(field(list, "model"), "indexOfKey", command);
		for (int i = 0; i < 10 && !row.equals(invoke(list, "getSelectedIndex")); i++) {
			key(DOWN);
		}
		key(FIRE);
	}

	/** Text the program holds, read back through its character table. */
	static String plain(Object mapped) throws Exception {
		return (String) invoke(program("TextUtil"), "stripUnmapped", mapped);
	}

	static String outbox() throws Exception {
		return OUTBOX.exists() ? new String(Files.readAllBytes(OUTBOX.toPath()), "UTF-8") : "";
	}

	private static File classes() {
		try {
			return new File(ResourceArchive.class.getProtectionDomain().getCodeSource().getLocation().toURI());
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	private static void delete(File f) {
		File[] children = f.listFiles();
		if (children != null) for (File c : children) delete(c);
		f.delete();
	}
}
