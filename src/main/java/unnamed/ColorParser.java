package unnamed;

import java.io.IOException;
import java.util.Hashtable;

/**
 * The settings table: one "key=value" line per setting, values kept as read (mapped text). Also
 * parses the hex colours that the table holds.
 */
public final class ColorParser {
	private Hashtable table = new Hashtable();

	/**
	 * Reads every line up to the end of the resource; lines without '=' are skipped.
	 */
	public ColorParser(String path) {
		LineReader lr = new LineReader(new ResourceInputStream(path));
		lr.setLineSeparator("\n");
		try {
			String line;
			int eq;
			while ((line = lr.readLine()) != null)
				if ((eq = line.indexOf('=')) > 0)
					table.put(line.substring(0, eq).trim(), line.substring(eq + 1).trim());
			lr.close();
		} catch (IOException e) {
		}
	}

	/**
	 * Keys are plain ASCII, which the character table maps to itself; null for a missing key.
	 */
	public final String lookup(String key) {
		return (String)table.get(key);
	}

	/**
	 * "rrggbb" hex gets full alpha; an empty or bad value gives fallback.
	 */
	public static int parse(String hex, int fallback) {
		try {
			return 0xff000000 | Integer.parseInt(hex, 16);
		} catch (NumberFormatException nfe) {
			return fallback;
		}
	}
}
