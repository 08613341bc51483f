package unnamed;

import java.io.IOException;
import java.io.InterruptedIOException;

import javax.microedition.io.Connector;
import javax.wireless.messaging.Message;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.MessageListener;
import javax.wireless.messaging.TextMessage;

import ixribex.microedition.midlet.XmlResourceLoader;

/**
 * Single shared instance. state is 0 when idle and 1 while sending, so only one send runs at a
 * time.
 */
public final class SmsSender implements Runnable, MessageListener {
	
	/**
	 * @brief Private constructor. Sets the default SMS port.
	 */
	private SmsSender() {
		super();
		this.state = 0;
		this.pending = null;
		this.connection = null;
		this.listener = null;
		this.port = "2222";
	}
	
	
	/**
	 * @brief Closes the current connection.
	 */
	private void closeConnection() {
		if(this.connection != null) {
			try {
				this.connection.close();
			}
			catch(Exception ignored) {}
		}
		this.connection = null;		
	}
	
	
	/**
	 * @brief Opens a new connection or returns null if one cannot be established.
	 * @param connectionURL
	 * @return MessageConnection
	 */
	private static MessageConnection openConnection(String connectionURL) {
		MessageConnection connection;
		try {
			connection = (MessageConnection) Connector.open(connectionURL);
		}
		catch(Exception e) {
			connection = null;
		}
		return connection;
	}
	

	public final void run() {
		try {
			switch(this.state) {		
			case 1: // Sending
				if(this.connection != null) {
					this.connection.send(this.pending);
					String text = XmlResourceLoader.getString("SMS_sent");
					if(text != null && text.length() > 0)
						MessageDialog.showTimed(XmlResourceLoader.getString("SMS_sent"), 2000L);
				}
				break;
				
			case 2: // Receiving
				while(this.connection != null) {
					this.pending = this.connection.receive();
				}
				break;
			}
			
			// At this point it is assumed that either the connection isn't open or the operation was successful.
			reportStatus(6);
		}
		catch(IllegalArgumentException e) {
			reportStatus(4);
		}
		catch(InterruptedIOException e) {
			reportStatus(3);
		}
		catch(SecurityException e) {
			reportStatus(5);
		}
		catch(IOException e) {
			reportStatus(2);
		}
		catch(Exception e) {
			reportStatus(1);
		}
		finally {
			// Always releases the connection and then returns to idle, so another send() is
			// accepted afterwards and keeps the connection it opens.
			closeConnection();
			this.state = 0;
		}
	}
	
	
	/**
	 * @brief Reports operation status to the listener, if set.
	 * @param status - Status code.
	 */
	private void reportStatus(int status) {
		if(this.listener != null) {
			// The listener receives the pending message along with the code.
			this.listener.onAnimationEvent(this.pending, status);
		}
	}
	
	
	/**
	 * @brief Send a text message to a phone.
	 * @param message - Message to send
	 * @param number - Phone number.
	 * @return A new Message object with the details, or null if it could not be sent.
	 * @see Message
	 */
	public static Message send(String message, String number) {
		Message result = null;
		// While a send is in progress, null is returned at once.
		if(INSTANCE.state == 0) {
			INSTANCE.state = 1;
			String connectionURL = number;
			if(number.indexOf("sms://") < 0) {
				connectionURL = "sms://" + connectionURL;
			}
			connectionURL += ":" + INSTANCE.port;
			// Releases any earlier connection before opening the new one.
			INSTANCE.closeConnection();
			INSTANCE.connection = openConnection(connectionURL);
			if(INSTANCE.connection != null) {
				final TextMessage m = (TextMessage) INSTANCE.connection.newMessage("text");
				m.setAddress(connectionURL);
				m.setPayloadText(message);
				INSTANCE.pending = m;
				// Sending happens on this thread, so a non-null result does not mean the message
				// was sent. The outcome arrives through the listener.
				new Thread(INSTANCE).start();
				result = m;
			}
			else {
				// No sending thread runs, so allow later attempts
				INSTANCE.state = 0;
			}
		}
		return result;
	}
	
	
	/**
	 * @brief Sets an optional completion listener.
	 * @param value - Listener object.
	 */
	public static void setListener(KeyCallback value) {
		INSTANCE.listener = value;
	}
	
	
	/**
	 * Required by MessageListener; intentionally does nothing.
	 */
	public final void notifyIncomingMessage(MessageConnection conn) {
		// Not used
	}

	// Private variables
	private static final SmsSender INSTANCE = new SmsSender();
	private int state = 0;
	private Message pending = null;
	private MessageConnection connection = null;
	private KeyCallback listener = null;
	private String port = null;

}
