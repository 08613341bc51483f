package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * Screen with a scroll bar, a contact list, a search field and a title bar. The field's text
 * filters the list, and sending passes messageText and a chosen number to SmsSender.
 */
public final class ChatScreen extends ScreenChain implements ValueListener, LabelSet {

	private ScrollText titleBar;
    SearchList contactList;
	private PredictiveTextField inputField;
    ContactEntryList contactStore;
	private Slider scrollBar;
	String messageText;
	
	public ChatScreen() {
		// Draw the background for this screen
		setBackground("layout_bg");

		// Creates the scroll bar of the contact list
		scrollBar = new Slider(false);
		scrollBar.setBackground("scroll_bg");
		scrollBar.setTitle("scroll_bg_push");
		scrollBar.setLabels("scroll_thumb", "scroll_thumb_push");
		addChild(scrollBar);
		
		// Initialize the input field
		inputField = new PredictiveTextField();
		inputField.markEdited(true);
		inputField.setEdgeFlag((byte) 1, Graphics.BOTTOM);
		inputField.setStyle(StyleRegistry.findTextStyle("edit"));
		inputField.setBackground("edit_search");
		inputField.addListener(this);
		addChild(inputField);
		inputField.requestFocus();

		// Setup the title bar for the dialog
		titleBar = new ScrollText(StyleRegistry.findTextStyle("small"));
		titleBar.setEdgeFlag((byte) 1, Graphics.BOTTOM);
		addChild(titleBar);
		
		inputField.setListener(titleBar);
		
		// Initialize the contact number list for this screen
		contactList = new SearchList();
		contactList.setBar(false, scrollBar);
		contactList.setTitleAlign((byte) 4);
		contactList.setTypeAhead("list_focus");
		contactList.addListener(this);
		addChild(contactList);
		
		// Fit this chat screen between the title and menu bars
		MainScreen.getInstance();
		// Like the other pages it is placed once, during construction, before the sizes below are set.
		MainScreen.getInstance().fitPage(this);
		
		// Adjust the size of the elements in this screen
		int width = SkinManager.getResource("scroll_thumb").getWidth();
		Insets inputPadding = inputField.getPadding();
		Renderable lens = SkinManager.getResource("lens");
		// The padding grows on the left by the lens image width, but only when that image exists.
		if (lens != null) {
			inputPadding.add(lens.getWidth(), 0, 0, 0);
		}
		if (inputField != null) {
			inputField.setEdgeOffsets(2, -AppSettings.getInstance().getFontHeight() - 4, -2, -2);
			inputField.setPadding(inputPadding.left, inputPadding.top, inputPadding.width, inputPadding.height);
			titleBar.setEdgeOffsets(inputPadding.left + 2, -AppSettings.getInstance().getFontHeight() - 4, -inputPadding.width - 2, -2);
		}
		// Languages 0 and 1 put the scroll bar before the list. Language 2 mirrors the layout with
		// wider thumb insets. Any other value leaves both rects unset.
		switch (AppSettings.getInstance().getLanguage()) {
			case 0:
			case 1:
				scrollBar.setEdgeFlags(Graphics.LEFT, Graphics.TOP, Graphics.LEFT, Graphics.BOTTOM);
				if (inputField != null) {
					scrollBar.setEdgeOffsets(0, 0, width, -AppSettings.getInstance().getFontHeight() - 5);
					contactList.setEdgeOffsets(width, 0, 0, -AppSettings.getInstance().getFontHeight() - 5);
				} else {
					scrollBar.setEdgeOffsets(0, 0, width, 0);
					contactList.setEdgeOffsets(width, 0, 0, 0);
				}
				break;
			case 2:
				scrollBar.setEdgeFlags(Graphics.RIGHT, Graphics.TOP, Graphics.RIGHT, Graphics.BOTTOM);
				if (inputField != null) {
					scrollBar.setEdgeOffsets(-width, 0, 0, -AppSettings.getInstance().getFontHeight() - 5);
					contactList.setEdgeOffsets(0, 0, -width, -AppSettings.getInstance().getFontHeight() - 5);
				} else {
					scrollBar.setEdgeOffsets(-width, 0, 0, 0);
					contactList.setEdgeOffsets(0, 0, -width, 0);
				}
				break;
			default:
				break;
		}
		refreshMode();
	}
	
	/**
	 * Chooses the hint, enabled flag, input mode and title bar state from the input language setting.
	 * Values above 2 only change the hint.
	 */
	private void refreshMode() {
		if (inputField != null) {
			inputField.setKeyHandler(AppSettings.getLanguageResource(AppSettings.getLanguageDirection(AppSettings.getInstance().getInputLanguage())));
			switch (AppSettings.getInstance().getInputLanguage()) {
				case 0:
				case 1:
					inputField.setReversed(true);
					inputField.setAlignMode((byte) 2);
					titleBar.setStyle(true, (byte) 1);
					break;
				case 2:
					inputField.setReversed(false);
					inputField.setAlignMode((byte) 1);
					titleBar.setStyle(true, (byte) 2);
					break;
				default:
					break;
			}
		}
	}
	
	/**
	 * Returns label keys for the commands. send is offered only when the store holds contacts.
	 */
	public final String getDefaultAction() {
		if (contactStore.getCount() > 0) {
			return "send";
		} else {
			return "";
		}
	}

	public final String getLeftMenuKey() {
		return "back";
	}
	
	public final String getRightMenuKey() {
		if (contactStore.getCount() > 0) {
			return "contact_menu";
		}
		return "contact_empty_menu";
	}

	public final String getExtraAction() {
		return "keyboard";
	}

	public final String getPageTitle() {
		return ixribex.microedition.midlet.XmlResourceLoader.getString("phone_number");
	}
	
	/**
	 * Commands arrive as label keys, and unknown keys are ignored.
	 */
	public final void onResult(Object sender, String cmd) {
		if (cmd.equals("back")) {
			detach();
		} else if (cmd.equals("arabic_farsi")) {
			AppSettings.getInstance().setInputLanguage(0);
			refreshMode();
		} else if (cmd.equals("english")) {
			AppSettings.getInstance().setInputLanguage(2);
			refreshMode();
		} else if (cmd.equals("send")) {
			StringLookup list = contactList.getActiveList();
			int pos = contactList.getSelectedIndex();
			// Map the selected index back through any filtered views
			while (list instanceof IntIndex) {
				pos = ((IntIndex) list).getValue(pos);
				list = ((IntIndex) list).getSource();
			}
			// A single number is stripped of unmapped characters and sent only if it is numeric.
			// Several numbers open a choice screen. An empty array does nothing.
			String[] numbers = contactStore.getEntry(pos).phoneNumbers;
			if (numbers.length > 0) {
				if (numbers.length == 1) {
					String number = TextUtil.stripUnmapped(numbers[0].toString());
					if (!Polyline.isNumeric(number)) {
						return;
					}
					SmsSender.send(messageText, number);
				} else {
					ChoiceScreen.showChoices(getRootViewport(), messageText, numbers);
				}
			}
		} else if (cmd.equals("keyboard")) {
			KeyboardScreen keys = KeyboardScreen.getInstance();
			keys.show(getRootViewport(), AppSettings.getLanguageDirection(AppSettings.getInstance().getInputLanguage()), inputField.getText(), this);
		} else if (cmd.equals("keyboard_input")) {
			KeyboardScreen keys = KeyboardScreen.getInstance();
			// Copies the text typed on the shared keyboard screen back into the field.
			inputField.setText(keys.textInput.getText());
		}
	}

	public final void onWidgetEvent(Widget sender, int param, int lastPress) {
		// Event 9 from the field refilters the list and repaints. Event 10 from the list acts as
		// send. Everything else goes to the container.
		if ((sender == inputField) && (param == 9)) {
			contactList.search(inputField.getText());
			MainScreen.getInstance().refresh();
			return;
		}
		if ((sender == contactList) && (param == 10)) {
			onResult(null, "send");
			return;
		}
		super.onWidgetEvent(sender, param, lastPress);
	}

	/**
	 * UP and DOWN go to the contact list and all others to the container.
	 */
	public final boolean handleKeyPress(int key) {
		switch (key) {
		case Canvas.UP:
		case Canvas.DOWN:
			return contactList.handleKeyPress(key);
		default:
			return super.handleKeyPress(key);
		}
	}
}
