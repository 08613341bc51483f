package unnamed;

import static org.junit.Assert.assertEquals;

import java.util.concurrent.Callable;

import org.junit.Test;

/** ContactLists through the address book stand-in, which reads stubs/contacts.txt. */
public class ContactListsTest {

	@Test
	public void readsTheListDropsContactsWithoutNumbersAndSortsByName() throws Exception {
		assertEquals("Phone SIM|Neda Ahmadi 09137654321|Reza Karimi 09351112233 02188776655|Sara Rahimi +989121234567|",
				MidletLoader.call(Phone.class));
	}

	/** Runs in the MIDlet class loader: the names and numbers come mapped through the shipped table. */
	public static class Phone implements Callable<String> {
		public String call() throws Exception {
			TextUtil.load(NoorMIDlet.getResourcePath(1));
			String[] lists = ContactLists.listContactLists();
			String s = lists[0] + " " + lists[1] + "|";
			ContactEntryList list = ContactLists.openContactList("Phone");
			for (int i = 0; i < list.getCount(); i++) {
				ContactEntry e = list.getEntry(i);
				s += TextUtil.stripUnmapped(e.name);
				for (int j = 0; j < e.phoneNumbers.length; j++) {
					s += " " + TextUtil.stripUnmapped(e.phoneNumbers[j]);
				}
				s += "|";
			}
			return s;
		}
	}
}
