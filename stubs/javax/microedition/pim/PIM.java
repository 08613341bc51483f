// Stand-in for the phone's address book (JSR 75 PIM, javax.microedition.pim.PIM): only the members
// the program calls. getInstance gives the contact lists of a text file (TextFilePIM).
// See README.md, "Stand-ins".
package javax.microedition.pim;

public abstract class PIM {

	public static final int CONTACT_LIST = 1;

	public static PIM getInstance() {
		return new TextFilePIM();
	}

	public abstract PIMList openPIMList(int pimListType, int mode, String name) throws PIMException;

	public abstract String[] listPIMLists(int pimListType);
}
