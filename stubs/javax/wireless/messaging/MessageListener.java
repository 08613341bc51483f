// Stand-in for the phone's SMS API (JSR 120, javax.wireless.messaging.MessageListener).
// See README.md, "Stand-ins".
package javax.wireless.messaging;

public interface MessageListener {

	public void notifyIncomingMessage(MessageConnection conn);
}
