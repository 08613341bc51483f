package unnamed;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;

/**
 * A key map read from a UTF-8 text resource: one line per key, the key code, one space, then the
 * key's characters in tap order (a space among them counts).
 */
public final class LanguageKeyMap extends KeyMap {

	public LanguageKeyMap(String path) {
		try {
			Reader in = new InputStreamReader(new ResourceInputStream(path), "UTF-8");
			StringBuffer line = new StringBuffer();
			int c;
			do {
				if ((c = in.read()) == '\n' || c == -1) {
					String s = line.toString();
					int sp = s.indexOf(' ');
					if (sp > 0)
						keys.put(Integer.valueOf(s.substring(0, sp)), s.substring(sp + 1));
					line.setLength(0);
				} else if (c != '\r')
					line.append((char)c);
			} while (c != -1);
			in.close();
		} catch (IOException e) {
		}
	}
}
