package unnamed;

import java.util.concurrent.Callable;

import java.util.ArrayList;

import org.microemu.Injected;
import org.microemu.app.Common;
import org.microemu.app.Headless;
import org.microemu.app.util.DeviceEntry;
import org.microemu.app.classloader.MIDletClassLoader;
import org.microemu.app.classloader.MIDletClassLoaderConfig;
import org.microemu.app.util.MIDletResourceLoader;
import org.microemu.app.util.MIDletThread;
import org.microemu.app.util.MIDletTimer;
import org.microemu.app.util.MIDletTimerTask;
import org.microemu.device.DeviceFactory;
import org.microemu.device.j2se.J2SEDevice;

/**
 * Loads the program's classes through MicroEmulator's MIDlet class loader, which serves the
 * program's resources to Runtime.getRuntime().getClass().getResourceAsStream as on a phone.
 */
final class MidletLoader {
	private static MIDletClassLoader loader;

	static synchronized Class<?> load(String name) throws Exception {
		if (loader == null) {
			loader = new MIDletClassLoader(MidletLoader.class.getClassLoader());
			loader.configure(new MIDletClassLoaderConfig(), true);
			loader.disableClassPreporcessing(Injected.class);
			loader.disableClassPreporcessing(MIDletThread.class);
			loader.disableClassPreporcessing(MIDletTimer.class);
			loader.disableClassPreporcessing(MIDletTimerTask.class);
			loader.addURL(ResourceArchive.class.getProtectionDomain().getCodeSource().getLocation());
			loader.addURL(MidletLoader.class.getProtectionDomain().getCodeSource().getLocation()); // test resources
		}
		MIDletResourceLoader.classLoader = loader; // an emulator run in between may have set its own
		return loader.loadClass(name);
	}

	/**
	 * Runs body (a public class of the tests) as loaded by the MIDlet class loader, which cannot
	 * see JUnit: the body returns what the test then checks.
	 */
	static Object call(Class<? extends Callable<?>> body) throws Exception {
		return ((Callable<?>) load(body.getName()).newInstance()).call();
	}

	/** Runs the static method of that name of checks (a public class of the tests), as loaded above. */
	static Object run(Class<?> checks, String method) throws Exception {
		return load(checks.getName()).getMethod(method).invoke(null);
	}

	/** MicroEmulator's default device (176x220), without a window: images, fonts and forms work. */
	static synchronized void device() throws Exception {
		if (DeviceFactory.getDevice() == null) {
			java.lang.reflect.Field f = Headless.class.getDeclaredField("emulator");
			f.setAccessible(true);
			((Common) f.get(new Headless())).initParams(new ArrayList<String>(),
					new DeviceEntry("Default device", null, "org/microemu/device/default/device.xml", true, false), J2SEDevice.class);
		}
	}
}
