package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static unnamed.Emulator.*;

import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Test;

/** Help and about pages, settings and the return / main_page keys, in the running program. */
public class HelpSettingsTest {
	@After
	public void tearDown() throws Exception {
		stop();
	}

	/** Moves the main menu's highlight to a row, as a user presses down until it is there. */
	static void row(final int n) throws Exception {
		final Object list = field(top(), "menuList");
		waitFor(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				if (((Integer) invoke(list, "getPageIndex")).intValue() != n) key(DOWN);
				return Boolean.valueOf(((Integer) invoke(list, "getPageIndex")).intValue() == n);
			}
		});
	}

	/** Moves the focus up or down to a radio of the settings page (array name, index), as a user would. */
	static void radio(final int way, String items, int i) throws Exception {
		final Object item = ((Object[]) field(top(), items))[i];
		waitFor(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				if (invoke(program("PointerDispatcher"), "getFocused") != item) key(way);
				return Boolean.valueOf(invoke(program("PointerDispatcher"), "getFocused") == item);
			}
		});
	}

	static String title() throws Exception {
		return plain((String) invoke(top(), "getPageTitle"));
	}

	static Object settings() throws Exception {
		return invoke(program("AppSettings"), "getInstance");
	}

	static int rowHeight() throws Exception {
		return ((Integer) field(invoke(field(top(), "menuList"), "getItemRect", 0), "height")).intValue();
	}

	@Test
	public void helpPageIsReadInTheChosenLanguageAndReturnGoesBack() throws Exception {
		startAtMainMenu(2);
		row(4);
		key(FIRE);
		waitForTop("TextInputScreen");
		assertEquals("Help", title());
		Object page = invoke(field(top(), "textBox"), "getModel");
		assertEquals("Help", plain((String) invoke(invoke(page, "getNode", 0), "getPlainText")));
		assertEquals("Moving around", plain((String) invoke(invoke(page, "getNode", 1), "getPlainText")));
		key(LEFT_SOFT);
		waitForTop("MainMenu");

		// Farsi reads page 24 + 0: its own title, under the Farsi string for help
		startAtMainMenu(0);
		row(4);
		key(FIRE);
		waitForTop("TextInputScreen");
		assertEquals("راهنما", title());
		page = invoke(field(top(), "textBox"), "getModel");
		assertEquals("راهنما", plain((String) invoke(invoke(page, "getNode", 0), "getPlainText")));
	}

	@Test
	public void aboutProgramShowsItsPicture() throws Exception {
		startAtMainMenu(2);
		row(2);
		key(FIRE);
		waitForTop("TextInputScreen");
		assertEquals("About the program", title());
		// the second paragraph is the 48 px picture of <img ref="logo.png"/>
		Object box = field(top(), "textBox");
		assertEquals("ImageSource", name(invoke(invoke(invoke(box, "getModel"), "getNode", 1), "getFirst")));
		assertTrue(((Integer) field(invoke(box, "getItemRect", 1), "height")).intValue() >= 48);
	}

	@Test
	public void fontSizeChangesOnOkAndEveryScreenIsLaidOutAgain() throws Exception {
		startAtMainMenu(2);
		int medium = rowHeight();
		row(4);
		key(FIRE);
		waitForTop("TextInputScreen");
		choose("setting");
		waitForTop("SettingsPage");
		radio(DOWN, "fontItems", 2);
		key(FIRE, LEFT_SOFT);
		waitForTop("TextInputScreen");
		assertEquals(1, invoke(settings(), "getFontIndex"));

		choose("setting");
		waitForTop("SettingsPage");
		radio(DOWN, "fontItems", 2);
		key(FIRE, RIGHT_SOFT);
		waitForTop("TextInputScreen");
		assertEquals(2, invoke(settings(), "getFontIndex"));
		// the page under the settings is laid out in the new font, or it would not be painted
		assertEquals(true, invoke(invoke(field(top(), "textBox"), "getItemView", 0, false), "isLaidOut"));

		// on this small screen the large font is as tall as the medium one; the small one is not
		key(LEFT_SOFT);
		waitForTop("MainMenu");
		row(1);
		key(FIRE);
		waitForTop("SettingsPage");
		radio(UP, "fontItems", 0);
		key(FIRE, RIGHT_SOFT);
		waitForTop("MainMenu");
		assertTrue(rowHeight() < medium);
	}

	@Test
	public void languageChosenInSettingsStaysAfterRestart() throws Exception {
		startAtMainMenu(2);
		row(1);
		key(FIRE);
		waitForTop("SettingsPage");
		radio(DOWN, "languageItems", 0);
		key(FIRE, RIGHT_SOFT);
		waitForTop("MainMenu");
		assertEquals("کتاب‌خوان", title());

		start(false);
		waitForTop("MessageDialog");
		waitForReady();
		key(LEFT_SOFT);
		waitForTop("MainMenu");
		assertEquals(0, invoke(settings(), "getLanguage"));
		assertEquals("کتاب‌خوان", title());
	}

	@Test
	public void okWithoutTouchingTheRadiosKeepsArabic() throws Exception {
		startAtMainMenu(1);
		row(1);
		key(FIRE);
		waitForTop("SettingsPage");
		key(RIGHT_SOFT);
		waitForTop("MainMenu");
		assertEquals(1, invoke(settings(), "getLanguage"));
		assertEquals("قارئ الكتب", title());
	}

	@Test
	public void mainPageAndReturnFromABookPage() throws Exception {
		startAtMainMenu(2);
		key(FIRE);
		waitForTop("TreeMenuScreen");
		key(DOWN, FIRE);
		waitForTop("TextInputScreen");
		key(LEFT_SOFT);
		waitForTop("TreeMenuScreen");
		key(FIRE);
		waitForTop("TextInputScreen");
		choose("main_page");
		waitForTop("MainMenu");
	}
}
