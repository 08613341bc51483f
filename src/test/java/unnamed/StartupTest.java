/*
 * Drives the whole program in the emulator through Emulator's helpers. Emulator.start(true) begins
 * a first start and start(false) a later one that finds the stored settings. Keys are pressed with
 * Emulator.key, and program state is read by class, method and field name with program, invoke and
 * field. Screens that change asynchronously are awaited with waitForTop, waitForReady or waitFor
 * polling a Callable. Both tests end in exitAndRestart, so the second start shows what the first
 * one stored.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Test;

/** The first start (language list, registration prompt, main menu) and exit with the settings kept. */
public class StartupTest {

	@After
	public void tearDown() throws Exception {
		// Cleared so a refusing run does not carry into the next test; stop ends the program
		// before the next start.
		System.clearProperty("sms.refuse");
		Emulator.stop();
	}

	@Test
	public void firstStartPicksTheLanguageAndSendsTheRegistration() throws Exception {
		Emulator.start(true);
		assertEquals("MenuDialog", Emulator.name(Emulator.top()));
		// Down twice then fire picks the third language in the list, which gives the English title
		// and lang "en" checked below.
		Emulator.key(Emulator.DOWN, Emulator.DOWN, Emulator.FIRE);
		Emulator.waitForTop("MessageDialog");
		// Waits until the dialog is ready before its result key and text are read.
		Emulator.waitForReady();
		assertEquals("register", Emulator.invoke(Emulator.program("MessageDialog"), "getResultKey"));
		assertEquals("Send the registration message now?", Emulator.field(Emulator.field(Emulator.top(), "messageView"), "text"));
		Emulator.key(Emulator.RIGHT_SOFT);
		// "Message sent" shows for two seconds once the message is out
		Emulator.waitFor(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				return Boolean.valueOf(Emulator.invoke(Emulator.program("MessageDialog"), "getResultKey") == null
						&& "MainMenu".equals(Emulator.name(Emulator.top())));
			}
		});
		assertEquals("Book reader", Emulator.field(Emulator.field(mainScreen(), "titleLabel"), "text"));
		assertEquals("Exit", caption("leftButton"));
		assertEquals("Select", caption("rightButton"));
		// The registration goes to the same number and port as in SmsSenderTest, and its body
		// begins with the program's name, version and chosen language.
		assertTrue(Emulator.outbox().startsWith("To: sms://3000000000:2222\n[{name:\"BookReader\",ver:\"1.0\",lang:\"en\""));
		exitAndRestart();
		assertEquals("MainMenu", Emulator.name(Emulator.top()));
	}

	@Test
	public void aRefusedRegistrationIsAskedAgainInTheKeptLanguage() throws Exception {
		System.setProperty("sms.refuse", "true");
		Emulator.start(true);
		// Fire alone takes the first language, whose title is checked after the restart.
		Emulator.key(Emulator.FIRE);
		Emulator.waitForTop("MessageDialog");
		Emulator.waitForReady();
		Emulator.key(Emulator.RIGHT_SOFT);
		Emulator.waitFor(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				return Boolean.valueOf("register_fail".equals(Emulator.invoke(Emulator.program("MessageDialog"), "getResultKey")));
			}
		});
		// The OK-only dialog has no left button: that soft key leaves it open
		Emulator.key(Emulator.LEFT_SOFT);
		assertEquals("MessageDialog", Emulator.name(Emulator.top()));
		Emulator.key(Emulator.RIGHT_SOFT);
		assertEquals("MainMenu", Emulator.name(Emulator.top()));
		exitAndRestart();
		// The registration was refused, so the next start asks again in the language chosen
		// before.
		assertEquals("MessageDialog", Emulator.name(Emulator.top()));
		assertEquals("register", Emulator.invoke(Emulator.program("MessageDialog"), "getResultKey"));
		// The expected title goes through the program's own TextUtil.mapChars, so both sides are
		// in the program's character codes.
		assertEquals(Emulator.invoke(Emulator.program("TextUtil"), "mapChars", "کتاب\u200cخوان"),
				Emulator.field(Emulator.field(mainScreen(), "titleLabel"), "text"));
	}

	/** Exit on the main menu, Yes, then the next start, which finds the stored settings. */
	private static void exitAndRestart() throws Exception {
		Emulator.key(Emulator.LEFT_SOFT);
		assertEquals("confirm_exit", Emulator.invoke(Emulator.program("MessageDialog"), "getResultKey"));
		Emulator.key(Emulator.RIGHT_SOFT);
		Emulator.waitFor(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				// The program has exited once the emulator no longer runs NoorMIDlet; only then is
				// it started again.
				return Boolean.valueOf(!Emulator.midlet().getClass().getName().equals("unnamed.NoorMIDlet"));
			}
		});
		Emulator.start(false);
	}

	private static Object mainScreen() throws Exception {
		return Emulator.invoke(Emulator.program("MainScreen"), "getInstance");
	}

	private static String caption(String button) throws Exception {
		return (String) Emulator.field(Emulator.field(Emulator.field(mainScreen(), "menuBar"), button), "text");
	}
}
