// Stand-in for the phone's SMS API (JSR 120, javax.wireless.messaging.Message): only the member
// the program calls. See README.md, "Stand-ins".
package javax.wireless.messaging;

public interface Message {

	public void setAddress(String address);
}
