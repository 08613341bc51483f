/*
 * Runs XmlResourceLoader inside the MIDlet class loader: MidletLoader.call runs each Callable
 * there, and the Callable joins its results into one '|'-separated string to compare. Each
 * Callable loads dat0001.psd through TextUtil first, the file MakeResources writes as the
 * character table, and only then reads an XML table.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import java.util.concurrent.Callable;

import org.junit.Test;

import ixribex.microedition.midlet.XmlResourceLoader;

/** String and menu tables read as the program reads them (inside the MIDlet class loader). */
public class XmlResourceLoaderTest {

	public static class Strings implements Callable<String> {
		public String call() {
			TextUtil.load("/files/dat0001.psd");
			return XmlResourceLoader.loadStrings("/files/h3/strings.xml") + "|" + XmlResourceLoader.getString("ok")
					+ "|" + XmlResourceLoader.getString("empty") + "|" + XmlResourceLoader.getString("no name");
		}
	}

	@Test
	public void readsNamedStringsAndSkipsOneWithoutName() throws Exception {
		// The four parts are loadStrings' success flag, "ok" with its entity decoded, "empty" as
		// an empty string, and null for the entry that had no name.
		assertEquals("true|OK & go||null", MidletLoader.call(Strings.class));
	}

	public static class Menus implements Callable<String> {
		public String call() {
			TextUtil.load("/files/dat0001.psd");
			boolean loaded = XmlResourceLoader.loadMenus("/files/h3/menus.xml");
			ItemGroup menu = (ItemGroup) XmlResourceLoader.getMenu("text_menu");
			NamedItem sms = (NamedItem) menu.getItem(1);
			ItemGroup more = (ItemGroup) menu.getItem(2);
			return loaded + "|" + menu.getSize() + "|" + ((NamedItem) menu.getItem(0)).getKey() + "|" + sms.getKey()
					+ "|" + sms.getTitle() + "|" + ((NamedItem) more.getItem(0)).getKey() + "|" + XmlResourceLoader.getMenu("more");
		}
	}

	@Test
	public void nestsMenusAndKeepsCommandsAsWritten() throws Exception {
		// The last part is null: "more" is a nested group inside text_menu, and getMenu does not
		// find it by that name.
		assertEquals("true|3|search_text|send_SMS|Send|exit|null", MidletLoader.call(Menus.class));
	}
}
