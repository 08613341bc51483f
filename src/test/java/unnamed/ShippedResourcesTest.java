package unnamed;

import java.lang.reflect.InvocationTargetException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Set;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import org.junit.Test;

/**
 * The resources the program ships (src/main/resources/files), read by its own readers. They run
 * in MicroEmulator's MIDlet class loader (MidletLoader), where ResourceInputStream finds them.
 */
public class ShippedResourcesTest {

	/** Keys the code reaches only indirectly: soft-key commands, dialog buttons, item titles. */
	static final String[] INDIRECT_KEYS = { "select", "exit", "return", "cancel", "close", "ok", "keyboard", "back",
			"send", "do_select", "yes", "no", "expand_node", "display_text", "collapse_node", "lang", "options" };

	static void run(String check, Object... args) throws Throwable {
		run("unnamed.ResourceChecks", check, args);
	}

	/** Runs checks.check(args) on the program as the MIDlet class loader loads it. */
	static void run(String checks, String check, Object... args) throws Throwable {
		Class<?>[] types = new Class<?>[args.length];
		for (int i = 0; i < args.length; i++)
			types[i] = args[i].getClass();
		try {
			MidletLoader.load(checks).getMethod(check, types).invoke(null, args);
		} catch (InvocationTargetException e) {
			throw e.getCause();
		}
	}

	/** Every first group of regex over the program's sources. */
	static String[] literals(String regex) throws Exception {
		Set<String> found = new TreeSet<>();
		Pattern p = Pattern.compile(regex);
		try (Stream<Path> files = Files.walk(Paths.get("src/main/java"))) {
			for (Path f : (Iterable<Path>) files.filter(f -> f.toString().endsWith(".java"))::iterator) {
				Matcher m = p.matcher(new String(Files.readAllBytes(f), "UTF-8"));
				while (m.find())
					found.add(m.group(1));
			}
		}
		return found.toArray(new String[0]);
	}

	@Test
	public void charTableMapsAsciiToItselfAndHoldsTheLettersTheCodeNames() throws Throwable {
		run("charTable");
	}

	@Test
	public void everyLanguageHasEveryStringKeyTheCodeAsksFor() throws Throwable {
		Set<String> keys = new TreeSet<>();
		for (String k : literals("getString\\((?:TextUtil\\.mapChars\\()?\"([^\"]+)\"\\)"))
			keys.add(k);
		for (String k : INDIRECT_KEYS)
			keys.add(k);
		run("strings", (Object) keys.toArray(new String[0]));
	}

	@Test
	public void everyMenuTheScreensNameHasTranslatedItems() throws Throwable {
		run("menus", literals("(?:return|[?:]) \"([a-z_]+_menu)\""), literals("equals\\(\"([A-Za-z_]+)\"\\)"));
	}

	@Test
	public void imageArchivesHoldDecodablePngsForEveryScreenSize() throws Throwable {
		run("images");
	}

	@Test
	public void soundDoesNotStopStartUpWithoutAudio() throws Throwable {
		run("sound");
	}
}
