/*
 * Loads ColorParser through the MIDlet class loader and calls it only by reflection: one table
 * built from the resource answers lookups, and parse is static, invoked with a null receiver,
 * taking a value and a fallback.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.lang.reflect.Method;

import org.junit.Test;

public class ColorParserTest {

	/** Resource 38 read as the program reads it; colours parse to opaque ARGB. */
	@Test
	public void readsColourAndGivesNullAndFallbackForMissingKey() throws Exception {
		Class<?> c = MidletLoader.load("unnamed.ColorParser");
		Object table = c.getConstructor(String.class).newInstance("/files/dat0038.psd");
		Method lookup = c.getMethod("lookup", String.class), parse = c.getMethod("parse", String.class, int.class);
		assertEquals("user", lookup.invoke(table, "ui_lang"));
		assertEquals(0xFFADD8E6, parse.invoke(null, lookup.invoke(table, "hilight_color"), 7));
		assertNull(lookup.invoke(table, "no_such_key"));
		// An empty string gives back the fallback, 7, unchanged.
		assertEquals(7, parse.invoke(null, "", 7));
	}
}
