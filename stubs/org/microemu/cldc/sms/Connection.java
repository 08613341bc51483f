// Stand-in for the phone's SMS radio (JSR 120). MicroEmulator's Connector.open("sms://<number>:<port>")
// loads org.microemu.cldc.<scheme>.Connection and calls openConnection on it.
// send writes the message to an outbox file on this machine instead of the air: a line
// "To: <address>", the text, then a blank line, one message after another. The file is the system
// property sms.outbox, by default sms-outbox.txt in the user's home. With -Dsms.refuse=true, send
// refuses with a SecurityException, as a phone does when sending is not allowed. Nothing ever
// arrives: receive fails, so no reply is ever faked. See README.md, "Stand-ins".
package org.microemu.cldc.sms;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;

import javax.wireless.messaging.Message;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

import org.microemu.microedition.io.ConnectionImplementation;

public class Connection implements ConnectionImplementation, MessageConnection {

	public javax.microedition.io.Connection openConnection(String name, int mode, boolean timeouts) {
		return this;
	}

	public Message newMessage(String type) {
		return new Text();
	}

	public void send(Message msg) throws IOException {
		if (Boolean.getBoolean("sms.refuse")) {
			throw new SecurityException("sending SMS is not allowed (sms.refuse)");
		}
		Text m = (Text) msg;
		String path = System.getProperty("sms.outbox", System.getProperty("user.home") + "/sms-outbox.txt");
		synchronized (Connection.class) {
			Writer out = new OutputStreamWriter(new FileOutputStream(path, true), "UTF-8");
			try {
				out.write("To: " + m.address + "\n" + m.text + "\n\n");
			} finally {
				out.close();
			}
		}
	}

	public Message receive() throws IOException {
		throw new IOException("no messages arrive at the SMS stand-in");
	}

	public void close() {
	}

	static final class Text implements TextMessage {
		String address;
		String text;

		public void setAddress(String address) {
			this.address = address;
		}

		public void setPayloadText(String data) {
			this.text = data;
		}
	}
}
