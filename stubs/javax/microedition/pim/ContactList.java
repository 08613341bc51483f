// Stand-in for the phone's address book (JSR 75 PIM, javax.microedition.pim.ContactList).
// See README.md, "Stand-ins".
package javax.microedition.pim;

public interface ContactList extends PIMList {
}
