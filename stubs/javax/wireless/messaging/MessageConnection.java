// Stand-in for the phone's SMS API (JSR 120, javax.wireless.messaging.MessageConnection): only the
// members the program calls. Connector.open("sms://...") gives org.microemu.cldc.sms.Connection.
// See README.md, "Stand-ins".
package javax.wireless.messaging;

import java.io.IOException;

import javax.microedition.io.Connection;

public interface MessageConnection extends Connection {

	public Message newMessage(String type);

	public void send(Message msg) throws IOException;

	public Message receive() throws IOException;
}
