// Stand-in for the phone's address book (JSR 75 PIM, javax.microedition.pim.PIMList): only the
// members the program calls. See README.md, "Stand-ins".
package javax.microedition.pim;

import java.util.Enumeration;

public interface PIMList {

	public Enumeration items() throws PIMException;

	public boolean isSupportedField(int field);

	public boolean isSupportedArrayElement(int stringArrayField, int arrayElement);

	public void close() throws PIMException;
}
