/*
 * Holds one contact's display name and its phone number strings.
 */
package unnamed;

public final class ContactEntry {
    public String name;
    public String[] phoneNumbers;

    public ContactEntry(ContactEntryList contactList) {
    }
}
