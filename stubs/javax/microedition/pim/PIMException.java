// Stand-in for the phone's address book (JSR 75 PIM, javax.microedition.pim.PIMException).
// See README.md, "Stand-ins".
package javax.microedition.pim;

public class PIMException extends Exception {

	public PIMException(String detailMessage) {
		super(detailMessage);
	}
}
