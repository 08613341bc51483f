// Stand-in for the phone's SMS API (JSR 120, javax.wireless.messaging.TextMessage): only the member
// the program calls. See README.md, "Stand-ins".
package javax.wireless.messaging;

public interface TextMessage extends Message {

	public void setPayloadText(String data);
}
