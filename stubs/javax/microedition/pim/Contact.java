// Stand-in for the phone's address book (JSR 75 PIM, javax.microedition.pim.Contact): only the
// fields and members the program uses (on a phone the methods come from PIMItem).
// See README.md, "Stand-ins".
package javax.microedition.pim;

public interface Contact {

	public static final int FORMATTED_NAME = 105;
	public static final int NAME = 106;
	public static final int TEL = 115;
	public static final int NAME_FAMILY = 0;
	public static final int NAME_GIVEN = 1;

	public int countValues(int field);

	public String getString(int field, int index);

	public String[] getStringArray(int field, int index);
}
