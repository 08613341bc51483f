// Stand-in for the phone's address book (JSR 75 PIM): the contact lists are read from a plain text
// file, the system property pim.contacts, by default stubs/contacts.txt under the working directory.
// That file says its own format. It is read again on every call, so edits show at once.
// See README.md, "Stand-ins".
package javax.microedition.pim;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Enumeration;
import java.util.Vector;

final class TextFilePIM extends PIM {

	public PIMList openPIMList(int pimListType, int mode, String name) throws PIMException {
		Vector lists;
		try {
			lists = read();
		} catch (IOException e) {
			throw new PIMException(e.toString());
		}
		for (int i = 0; i < lists.size(); i++) {
			Book list = (Book) lists.elementAt(i);
			if (list.name.equals(name)) {
				return list;
			}
		}
		throw new PIMException("no contact list " + name);
	}

	/** An unreadable file is an address book with no lists. */
	public String[] listPIMLists(int pimListType) {
		Vector lists;
		try {
			lists = read();
		} catch (IOException e) {
			return new String[0];
		}
		String[] names = new String[lists.size()];
		for (int i = 0; i < names.length; i++) {
			names[i] = ((Book) lists.elementAt(i)).name;
		}
		return names;
	}

	private static Vector read() throws IOException {
		Vector lists = new Vector();
		String path = System.getProperty("pim.contacts", "stubs/contacts.txt");
		BufferedReader in = new BufferedReader(new InputStreamReader(new FileInputStream(path), "UTF-8"));
		try {
			String line;
			while ((line = in.readLine()) != null) {
				line = line.trim();
				if (line.length() == 0 || line.startsWith("#")) {
					continue;
				}
				if (line.startsWith("[") && line.endsWith("]")) {
					lists.addElement(new Book(line.substring(1, line.length() - 1)));
					continue;
				}
				String[] parts = line.split("\\|");
				Card card = new Card();
				int comma = parts[0].indexOf(',');
				if (comma < 0) {
					card.formattedName = parts[0].trim();
				} else {
					card.name = new String[] { parts[0].substring(0, comma).trim(), parts[0].substring(comma + 1).trim() };
				}
				card.tel = new String[parts.length - 1];
				for (int i = 1; i < parts.length; i++) {
					card.tel[i - 1] = parts[i].trim();
				}
				((Book) lists.lastElement()).contacts.addElement(card);
			}
		} finally {
			in.close();
		}
		return lists;
	}

	static final class Book implements ContactList {
		final String name;
		final Vector contacts = new Vector();

		Book(String name) {
			this.name = name;
		}

		public Enumeration items() {
			return contacts.elements();
		}

		public boolean isSupportedField(int field) {
			return field == Contact.TEL || field == Contact.FORMATTED_NAME || field == Contact.NAME;
		}

		public boolean isSupportedArrayElement(int stringArrayField, int arrayElement) {
			return stringArrayField == Contact.NAME && (arrayElement == Contact.NAME_FAMILY || arrayElement == Contact.NAME_GIVEN);
		}

		public void close() {
		}
	}

	/** name is { family, given } (Contact.NAME_FAMILY, NAME_GIVEN), or null. */
	static final class Card implements Contact {
		String formattedName;
		String[] name;
		String[] tel;

		public int countValues(int field) {
			if (field == TEL) {
				return tel.length;
			}
			if (field == FORMATTED_NAME) {
				return formattedName == null ? 0 : 1;
			}
			return field == NAME && name != null ? 1 : 0;
		}

		public String getString(int field, int index) {
			return field == TEL ? tel[index] : formattedName;
		}

		public String[] getStringArray(int field, int index) {
			return name;
		}
	}
}
