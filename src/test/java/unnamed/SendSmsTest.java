/*
 * Drives SMS sending in the emulator: a help page or footnote is opened, its send_SMS mode chosen,
 * text selected by a simulated pointer drag and sent, then a number typed or taken from a contact
 * list. The helpers chain in order: openHelpAndSendSms, then selectAndSend to reach the phone
 * number screen, then openContactList. sent waits until the emulator's outbox holds a complete
 * message and message waits for the dialog on top, so assertions read results that arrive later.
 * Each test starts the program and tearDown stops it.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Test;

/** Sending selected text by SMS, as a user does it in the emulator (pointer device: a drag selects). */
public class SendSmsTest {
	/**
	 * Every sent text ends with this, and sent() waits for its closing blank line.
	 */
	static final String SUFFIX = " (sent from the book reader)\n\n";

	@After
	public void tearDown() throws Exception {
		Emulator.stop();
	}

	@Test
	public void selectedTextGoesToATypedNumber() throws Exception {
		openHelpAndSendSms();
		// Sending before any drag shows a message instead of the number screen; FIRE then leaves
		// the dialog.
		Emulator.key(Emulator.RIGHT_SOFT);
		assertEquals("Nothing is selected", message());
		Emulator.key(Emulator.FIRE);
		selectAndSend();
		Emulator.key(Emulator.FIRE);
		Emulator.waitForTop("SendMenu");
		// The 'a' among the digits does not reach the number, which comes out as 0912.
		Emulator.key('0', '9', 'a', '1', '2', Emulator.RIGHT_SOFT);
		// The number becomes an sms URL with port 2222, followed by the selected line and SUFFIX.
		assertEquals("To: sms://0912:2222\nUse the up and down \r\n" + SUFFIX, sent());
		assertEquals("Message sent", message());
	}

	@Test
	public void aFootnoteSendsItsSelectedText() throws Exception {
		Emulator.startAtMainMenu(2);
		Emulator.key(Emulator.FIRE);
		Emulator.waitForTop("TreeMenuScreen");
		Emulator.key(Emulator.FIRE);
		Emulator.waitForTop("TextInputScreen");
		Emulator.choose("footnote");
		Object notes = Emulator.top();
		// The footnote screen's soft keys change from close and text_menu to cancel and send once
		// send_SMS is chosen.
		assertEquals("UrlSearchForm close text_menu", Emulator.name(notes) + " " + Emulator.invoke(notes, "getLeftMenuKey") + " " + Emulator.invoke(notes, "getRightMenuKey"));
		Emulator.choose("send_SMS");
		assertEquals("cancel send", Emulator.invoke(notes, "getLeftMenuKey") + " " + Emulator.invoke(notes, "getRightMenuKey"));
		// This drag runs right to left over the footnote text.
		selectAndSend(134, 100, 44, 120);
		Emulator.key(Emulator.FIRE);
		Emulator.waitForTop("SendMenu");
		Emulator.key('0', '9', '1', '2', Emulator.RIGHT_SOFT);
		// The header takes 20 characters up to the newline; the next four are the start of the
		// selected footnote text.
		assertEquals("To: sms://0912:2222\n\u062c\u0648\u06cc:", sent().substring(0, 24));
		assertTrue(sent().endsWith(SUFFIX));
	}

	@Test
	public void aContactWithOneNumberGetsItAndOneReturnLeavesThePage() throws Exception {
		openHelpAndSendSms();
		selectAndSend();
		openContactList(1, "Phone");
		Emulator.key(Emulator.FIRE);
		assertTrue(sent().startsWith("To: sms://09137654321:2222\nUse the up"));
		// After the send, four left soft presses lead back to the main menu.
		Emulator.key(Emulator.FIRE, Emulator.LEFT_SOFT, Emulator.LEFT_SOFT, Emulator.LEFT_SOFT, Emulator.LEFT_SOFT);
		assertEquals("MainMenu", Emulator.name(Emulator.top()));
	}

	@Test
	public void oneOfTwoNumbersIsPicked() throws Exception {
		openHelpAndSendSms();
		selectAndSend();
		openContactList(1, "Phone");
		// The second contact has two numbers, so a choice list opens; DOWN then picks the second
		// one.
		Emulator.key(Emulator.DOWN, Emulator.FIRE);
		Object choice = Emulator.top();
		assertEquals("09351112233 02188776655", rows(Emulator.field(choice, "list")));
		Emulator.key(Emulator.DOWN, Emulator.FIRE);
		assertTrue(sent().startsWith("To: sms://02188776655:2222\n"));
	}

	@Test
	public void theFilterNarrowsTheContactsInTheChosenInputLanguage() throws Exception {
		openHelpAndSendSms();
		selectAndSend();
		Object chat = openContactList(1, "Phone");
		Object field = Emulator.field(chat, "inputField");
		Object list = Emulator.field(chat, "contactList");
		Emulator.key('5');
		// In the default input language '5' does not give "j".
		assertTrue(!"j".equals(Emulator.invoke(field, "getText")));
		Emulator.key(-8);
		Emulator.choose("english");
		// After english is chosen, '5' twice gives "k" once the multi-tap pause has passed, and
		// the filter leaves one contact.
		Emulator.key('5', '5');
		Thread.sleep(1000);
		assertEquals("k", Emulator.invoke(field, "getText"));
		assertEquals("Reza Karimi", rows(list));
	}

	@Test
	public void aNumberWithALetterIsRefused() throws Exception {
		openHelpAndSendSms();
		selectAndSend();
		Object chat = openContactList(2, "SIM");
		// The SIM list, row 2, has two contacts.
		assertEquals("Hassan Jafari Taxi Office", rows(Emulator.field(chat, "contactList")));
		Emulator.key(Emulator.DOWN, Emulator.FIRE);
		// Choosing the second contact sends nothing: the chat screen stays and the outbox is
		// empty.
		Thread.sleep(1000);
		assertEquals("ChatScreen", Emulator.name(Emulator.top()));
		assertEquals("", Emulator.outbox());
	}

	/** The help page from the main menu, its menu's send_SMS chosen. */
	static void openHelpAndSendSms() throws Exception {
		Emulator.startAtMainMenu(2);
		Object menu = Emulator.field(Emulator.top(), "menuList");
		// At most eight DOWN presses, stopping once page index 4 is selected.
		for (int i = 0; i < 8 && !Integer.valueOf(4).equals(Emulator.invoke(menu, "getPageIndex")); i++) {
			Emulator.key(Emulator.DOWN);
		}
		Emulator.key(Emulator.FIRE);
		Emulator.waitForTop("TextInputScreen");
		Object page = Emulator.top();
		assertEquals("Help", Emulator.invoke(page, "getPageTitle"));
		Emulator.choose("send_SMS");
		assertEquals("send", Emulator.invoke(page, "getRightMenuKey"));
	}

	/** Drags over the first line of the help text and sends it: the phone number screen opens. */
	static void selectAndSend() throws Exception {
		selectAndSend(2, 66, 170, 66);
	}

	/** Drags from x0,y0 to x1,y1 and sends. */
	static void selectAndSend(int x0, int y0, int x1, int y1) throws Exception {
		Object canvas = Emulator.display();
		String[] events = { "pointerPressed", "pointerDragged", "pointerDragged", "pointerReleased" };
		for (int i = 0; i < events.length; i++) {
			Thread.sleep(200);
			// The point moves by min(i, 2)/2 of the way: for the default drag, 2,66 then 86,66
			// then 170,66 twice, so the drag ends where it is released.
			Emulator.invoke(canvas, events[i], x0 + (x1 - x0) * Math.min(i, 2) / 2, y0 + (y1 - y0) * Math.min(i, 2) / 2);
		}
		Emulator.key(Emulator.RIGHT_SOFT);
		Emulator.waitForTop("PhoneNumberScreen");
	}

	/** From the phone number screen, opens the contact list at row. */
	static Object openContactList(int row, String name) throws Exception {
		Object screen = Emulator.top();
		assertEquals(name, Emulator.invoke(screen, "getString", row));
		for (int i = 0; i < row; i++) Emulator.key(Emulator.DOWN);
		Emulator.key(Emulator.FIRE);
		Emulator.waitForTop("ChatScreen");
		return Emulator.top();
	}

	/** The rows a list shows. */
	static String rows(Object list) throws Exception {
		// The active list holds the rows shown, which after a filter are only the matches.
		Object shown = Emulator.invoke(list, "getActiveList");
		String s = "";
		for (int i = 0; i < (Integer) Emulator.invoke(shown, "getCount"); i++) {
			s += (i > 0 ? " " : "") + Emulator.invoke(shown, "getString", i);
		}
		return s;
	}

	static String message() throws Exception {
		Emulator.waitForTop("MessageDialog");
		return (String) Emulator.field(Emulator.field(Emulator.top(), "messageView"), "text");
	}

	static String sent() throws Exception {
		Emulator.waitFor(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				// A message counts as complete once the outbox ends with the blank line that
				// closes SUFFIX.
				return Boolean.valueOf(Emulator.outbox().endsWith("\n\n"));
			}
		});
		return Emulator.outbox();
	}
}
