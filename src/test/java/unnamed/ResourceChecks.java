/*
 * Checks the program's shipped resources from inside the MIDlet class loader: the character table,
 * the string and menu files, the image archives and one sound. Each public method finds resources
 * by id through path, and check turns any false condition into an AssertionError with its message,
 * which the caller sees as that method's failure. charTable, strings and menus each load resource
 * 1 into TextUtil before anything else.
 */
package unnamed;

import java.io.IOException;

import javax.imageio.ImageIO;
import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;

import ixribex.microedition.midlet.XmlResourceLoader;

/** Checks run by ShippedResourcesTest inside the MIDlet class loader; each throws on a fault. */
public class ResourceChecks {

	static void check(boolean ok, String fault) {
		if (!ok)
			throw new AssertionError(fault);
	}

	/** As NoorMIDlet.getResourcePath names a resource. */
	static String path(int id) {
		// Adding 10000 keeps the leading zeros: id 14 gives "10014", then "0014", so
		// /files/dat0014.psd.
		return "/files/dat" + String.valueOf(10000 + id).substring(1) + ".psd";
	}

	public static void charTable() {
		TextUtil.load(path(1));
		// The table must hold exactly 256 entries.
		check(TextUtil.getCharCount() == 256, "table size " + TextUtil.getCharCount());
		for (char c = 0; c < 128; c++)
			check(TextUtil.mapChars("" + c).equals("" + c), "ASCII " + (int) c + " does not map to itself");
		// the letters TextUtil and the page reader name, and the Farsi letters and digits
		String letters = "\u0635\u0641\u062d\u0647 \u00ab\u00bb\ufd3e\ufd3f\u0622\u0623\u0625\u0626\u0649\u06cc\u0629\u0624\u06a9"
				+ "\u0627\u064a\u0647\u0648\u0643\u200c\u200e\u200f\u067e\u0686\u0698\u06af\u06f0\u06f9\u064e";
		// Mapping then stripping must give back the same letters; by the message, a letter absent
		// from the table fails this comparison.
		check(TextUtil.stripUnmapped(TextUtil.mapChars(letters)).equals(letters), "letters missing from the table");
	}

	public static void strings(String[] keys) {
		TextUtil.load(path(1));
		// Each of the string files 15, 16 and 17 must load and hold every key.
		for (int id = 15; id <= 17; id++) {
			check(XmlResourceLoader.loadStrings(path(id)), "strings " + id + " do not load");
			for (int i = 0; i < keys.length; i++)
				check(XmlResourceLoader.getString(keys[i]) != null, "strings " + id + " lack " + keys[i]);
		}
	}

	/** Every menu the screens name, its items translated, each item a command some screen compares. */
	public static void menus(String[] names, String[] commands) {
		TextUtil.load(path(1));
		check(XmlResourceLoader.loadMenus(path(14)), "menus do not load");
		for (int id = 15; id <= 17; id++) {
			XmlResourceLoader.loadStrings(path(id));
			for (int i = 0; i < names.length; i++) {
				ItemGroup menu = (ItemGroup) XmlResourceLoader.getMenu(names[i]);
				check(menu != null && menu.getSize() > 0, "no menu " + names[i]);
				// A title still reading "options" counts as untranslated.
				check(!menu.getTitle().equals("options"), "menu title of " + names[i] + " untranslated in " + id);
				for (int j = 0; j < menu.getSize(); j++) {
					NamedItem item = (NamedItem) menu.getItem(j);
					check(!item.getTitle().equals(item.getKey()), item.getKey() + " untranslated in " + id);
					// The item's key, with unmapped characters stripped, must be one of the
					// commands the screens compare.
					check(java.util.Arrays.asList(commands).contains(TextUtil.stripUnmapped(item.getKey())), item.getKey() + " is handled by no screen");
				}
			}
		}
	}

	public static void images() throws IOException {
		// Three groups of three archives: 28-30 with at least 3 entries each, 31-33 with at least
		// 6, 35-37 with at least 13.
		int[] first = { 28, 31, 35 };
		int[] count = { 3, 6, 13 };
		for (int k = 0; k < first.length; k++) {
			for (int id = first[k]; id < first[k] + 3; id++) {
				ResourceArchive archive = new ResourceArchive(new ResourceInputStream(path(id)));
				check(archive.getCount() >= count[k], "archive " + id + " has " + archive.getCount() + " entries");
				for (int i = 0; i < archive.getCount(); i++)
					check(ImageIO.read(archive.openEntry(i)) != null, "entry " + i + " of " + id + " is no image");
			}
		}
	}

	public static void sound() throws IOException, MediaException {
		// how NoorMIDlet opens it through MediaWidget and PlayerFactory
		check(Manager.createPlayer(new ResourceInputStream(path(34)), "audio/x-wav") != null, "no player");
	}
}
