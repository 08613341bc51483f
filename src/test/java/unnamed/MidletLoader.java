package unnamed;

import java.util.concurrent.Callable;

import org.microemu.Injected;
import org.microemu.app.classloader.MIDletClassLoader;
import org.microemu.app.classloader.MIDletClassLoaderConfig;
import org.microemu.app.util.MIDletResourceLoader;
import org.microemu.app.util.MIDletThread;
import org.microemu.app.util.MIDletTimer;
import org.microemu.app.util.MIDletTimerTask;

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
}
