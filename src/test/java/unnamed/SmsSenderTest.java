/*
 * Sends SMS messages through SmsSender to a stub that Connector.open reaches, and checks what each
 * send reports and what the stub wrote out. The test thread sets system properties that the stub
 * reads: sms.outbox names the file that delivered messages are appended to, and sms.refuse makes
 * it refuse them. Send runs inside the MIDlet class loader through MidletLoader.call. It sends two
 * messages one after the other and waits for the listener event for each, returning the two event
 * codes joined by a space.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import javax.wireless.messaging.Message;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** SmsSender through the SMS stand-in (stubs/org/microemu/cldc/sms), which Connector.open finds. */
public class SmsSenderTest {
	private File outbox;

	@Before
	public void setUp() throws Exception {
		outbox = File.createTempFile("outbox", ".txt");
		System.setProperty("sms.outbox", outbox.getPath());
	}

	@After
	public void tearDown() {
		System.clearProperty("sms.outbox");
		// Cleared so a refusing test cannot leak into the next one.
		System.clearProperty("sms.refuse");
		outbox.delete();
	}

	private String outbox() throws Exception {
		return new String(Files.readAllBytes(outbox.toPath()), StandardCharsets.UTF_8);
	}

	@Test
	public void messagesReachTheOutboxInTurnAndReportDone() throws Exception {
		assertEquals("6 6", MidletLoader.call(Send.class));
		assertEquals("To: sms://3000000000:2222\nfirst\n\nTo: sms://0912:2222\nsecond\n\n", outbox());
	}

	@Test
	public void refusedMessagesReportNotAllowed() throws Exception {
		System.setProperty("sms.refuse", "true");
		// Each refused message reports 5 instead of 6, and nothing is written to the outbox.
		assertEquals("5 5", MidletLoader.call(Send.class));
		assertEquals("", outbox());
	}

	/** Runs in the MIDlet class loader: sends two messages, gives the status each one reported. */
	public static class Send implements Callable<String>, KeyCallback {
		private final ArrayBlockingQueue<Object[]> results = new ArrayBlockingQueue<Object[]>(2);

		public void onAnimationEvent(Object source, int event) {
			// Called on the sender's side; the test thread picks these pairs up in result().
			results.add(new Object[] { source, new Integer(event) });
		}

		public String call() throws Exception {
			TextUtil.load(NoorMIDlet.getResourcePath(1));
			SmsSender.setListener(this);
			return result(send("first", "3000000000")) + " " + result(send("second", "sms://0912"));
		}

		/** One send at a time: the one before may still be closing its connection. */
		private static Message send(String text, String number) throws InterruptedException {
			Message m = null;
			// A null from SmsSender.send means it did not take the message, so it is retried every
			// 10 ms for about a second; m stays null if it is never taken.
			for (int i = 0; i < 100 && (m = SmsSender.send(text, number)) == null; i++) {
				Thread.sleep(10);
			}
			return m;
		}

		private String result(Message m) throws InterruptedException {
			Object[] r = results.poll(5, TimeUnit.SECONDS);
			// "none" if no event arrives within 5 seconds, "other" if the event's source is not
			// the message just sent, else the event code.
			return r == null ? "none" : r[0] != m ? "other" : r[1].toString();
		}
	}
}
