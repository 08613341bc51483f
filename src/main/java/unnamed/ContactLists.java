/*
 * Reads a device contact list through the PIM API into a ContactEntryList sorted by name, and
 * caches the result under the list name so later calls return the same object. Only contacts with
 * a phone number and a name that is not empty after TextUtil.mapChars are kept, and both names and
 * numbers are stored in mapped form. On failure a message dialog is shown and whatever was
 * collected is returned. The PIM list is closed in the finally block on every exit.
 */
package unnamed;

import java.util.Enumeration;
import java.util.Hashtable;

import javax.microedition.pim.Contact;
import javax.microedition.pim.ContactList;
import javax.microedition.pim.PIM;

public abstract class ContactLists {
    private static Hashtable cache = new Hashtable();

    /**
     * A cached list is returned as it is and never re-read, so changes made on the device after
     * the first read do not show.
     */
    public static ContactEntryList openContactList(String listId) {
        ContactEntryList result = (ContactEntryList) cache.get(listId);
        if (result != null) {
            return result;
        }
        ContactEntryList newList = new ContactEntryList();
        ContactList pimList = null;
        try {
            pimList = (ContactList) PIM.getInstance().openPIMList(1, 1, listId);
            if (pimList.isSupportedField(Contact.TEL)) {
                Enumeration enumeration = pimList.items();
                while (enumeration.hasMoreElements()) {
                    Contact contact = (Contact) enumeration.nextElement();
                    if (contact.countValues(Contact.TEL) > 0) {
                        // Stays empty when neither name field yields text, which makes the contact
                        // fail the length check below.
                        String fullName = "";
                        // 1. Try FORMATTED_NAME (field 105)
                        if (pimList.isSupportedField(Contact.FORMATTED_NAME) && contact.countValues(Contact.FORMATTED_NAME) > 0) {
                            fullName = contact.getString(Contact.FORMATTED_NAME, 0);
                        } 
                        // 2. Try NAME (field 106) components (GIVEN/FAMILY)
                        else if ((pimList.isSupportedArrayElement(Contact.NAME, Contact.NAME_GIVEN) ||
                                  pimList.isSupportedArrayElement(Contact.NAME, Contact.NAME_FAMILY)) &&
                                 contact.countValues(Contact.NAME) > 0) {
                            // A given part "A" and a family part "B" give "A B"; with only one of
                            // them there is no extra space. Blank parts are skipped, but the parts
                            // that are kept are not trimmed.
                            String[] nameParts = contact.getStringArray(Contact.NAME, 0);
                            if (nameParts != null) {
                                // Prepend given name if it exists
                                if (nameParts[Contact.NAME_GIVEN] != null && nameParts[Contact.NAME_GIVEN].trim().length() > 0) {
                                    fullName = fullName + nameParts[Contact.NAME_GIVEN];
                                }
                                // Append family name if it exists
                                if (nameParts[Contact.NAME_FAMILY] != null && nameParts[Contact.NAME_FAMILY].trim().length() > 0) {
                                    if (fullName.length() > 0) {
                                        fullName = fullName + ' ';
                                    }
                                    fullName = fullName + nameParts[Contact.NAME_FAMILY];
                                }
                            }
                        }
                        // 3. Keep the contact only if it has a name and phone numbers
                        String mappedName = TextUtil.mapChars(fullName);
                        // mapChars drops characters missing from the loaded map, so a name made
                        // only of such characters is rejected too.
                        if (mappedName.length() > 0) {
                            String[] numbers = readPhoneNumbers(contact);
                            if (numbers != null && numbers.length > 0) {
                                ContactEntry entry = new ContactEntry(newList);
                                entry.name = mappedName;
                                entry.phoneNumbers = numbers;
                                newList.entries.addElement(entry);
                            }
                        }
                    }
                }
                // Only a complete read is sorted and cached. The unsupported-field and exception
                // paths leave the list out of the cache, so a later call tries again.
                newList.sortByName();
                cache.put(listId, newList);
            } else {
                MessageDialog.showMessageWithFlags(TextUtil.mapChars("Contact list required items not supported"), 1);
            }
            return newList;
        } catch (Exception pimerror) {
            MessageDialog.showMessageWithFlags(TextUtil.mapChars("Contact List access denied!"), 1);
        } finally {
            if (pimList != null) {
                try {
                    pimList.close();
                } catch (Exception ignore) {
                }
            }
        }
        // Reached only after an exception; the entries gathered so far come back unsorted.
        return newList;
    }

    /**
     * Returns the trimmed, mapped TEL values, or null when none is left, so the caller treats null
     * and empty alike. Emptiness is checked before mapping, so a number made only of unmapped
     * characters is kept as an empty string.
     */
    private static String[] readPhoneNumbers(Contact contact) {
        int numberCount = contact.countValues(Contact.TEL);
        if (numberCount < 0) {
            return null;
        }

        // Create array to hold the non-empty phone numbers
        String[] validNumbers = new String[numberCount];
        int validNumberCount = 0;

        for (int i = 0; i < numberCount; i++) {
            String number = contact.getString(Contact.TEL, i).trim();
            if (number.length() > 0) {
                validNumbers[validNumberCount] = TextUtil.mapChars(number);
                validNumberCount++;
            }
        }

        // If all numbers were empty, return null
        if (validNumberCount == 0) {
            return null;
        }

        // Create final array with exact size
        String[] finalNumbers = new String[validNumberCount];
        System.arraycopy(validNumbers, 0, finalNumbers, 0, finalNumbers.length);
        return finalNumbers;
    }

    /**
     * Returns null, after showing a dialog, when the PIM call throws.
     */
    public static String[] listContactLists() {
        try {
            return PIM.getInstance().listPIMLists(PIM.CONTACT_LIST);
        } catch (Exception pimerror) {
            MessageDialog.showMessageWithFlags(TextUtil.mapChars("Contact List access denied"), 1);
            return null;
        }
    }
}
