/*
 * Shows one shared page that lists string choices and sends a message to the one picked.
 * showChoices stores the message text and the choices on the static instance, refreshes the list
 * and attaches the page to the owner. The list reads its rows back through getString and getCount,
 * because the page is set as its own source. Selecting a row detaches the page and sends only when
 * the stripped row text is numeric. Cancel only detaches, and onAttached fits the page height to
 * the list.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class ChoiceScreen extends ScreenChain
    implements StringLookup, ValueListener, LabelSet {
    /**
     * Created eagerly and reused by every showChoices call, so each call replaces the previous
     * message and choices.
     */
    private static ChoiceScreen instance = new ChoiceScreen();

    private SearchList list;
    private String messageText;
    private String[] choices;

    public ChoiceScreen() {
        setBackground("menu_bg");

        setEdgeFlag((byte)1, Graphics.BOTTOM);

        list = new SearchList();
        list.applyStyle(
            StyleRegistry.findTextStyle("default"),
            true);
        list.setTypeAhead("list_focus");
        list.getBar(false).setVisible(false);
        list.setPadding(2, 2, 2, 2);
        list.setSource(this);
        list.addListener(this);
        addChild(list);

        list.requestFocus();
    }

    /**
     * messageText becomes the first argument to SmsSender.send. The list is refreshed before showing
     * so it reflects the new choices.
     */
    public static void showChoices(RootCanvas owner,
            String messageText,
            String[] choices) {
        instance.messageText = messageText;
        instance.choices = choices;

        instance.list.refresh(true);
        instance.attach(owner);
    }

    public final String getString(int row) {
        // Rows outside 0..count-1 give "". While choices is null the count is 0, the range is
        // 0..-1 and every row gives "".
        if (!Span.inRange(row, 0, getCount() - 1)) {
            return "";
        }

        return choices[row];
    }

    public final String getDefaultAction() {
        // With no rows there is nothing to select, so no default action is offered.
        return getCount() > 0 ?
            "select" :
            "";
    }

    public final String getLeftMenuKey() {
        return "cancel";
    }

    public final String getRightMenuKey() {
        return getCount() > 0 ?
            "select" :
            "";
    }

    public final String getExtraAction() {
        return null;
    }

    public final String getPageTitle() {
        return "";
    }

    public final void onResult(Object source, String command) {
        if (command.equals("select")) {
            detach();

            String address;
            // A row that is not numeric after stripping still detaches the page, but nothing is
            // sent.
            if (Polyline.isNumeric(
                    address =
                        TextUtil.stripUnmapped(
                            choices[list.getSelectedIndex()]))) {
                SmsSender.send(messageText, address);
            }
        } else if (command.equals("cancel")) {
            detach();
        }
    }

    public final void onWidgetEvent(Widget owner, int code, int info) {
        // Event code 10 from the list is handled like the select command. All other events go to
        // the base page.
        if (owner == list &&
            code == 10) {
            onResult(null, "select");
        } else {
            super.onWidgetEvent(owner, code, info);
        }
    }

    public final void onAttached() {
        super.onAttached();

        // Offsets used when no root viewport exists yet. With a font height of 12 they are -34
        // (two font heights plus 10) and -12.
        setEdgeOffsets(
            0, -2 *
                AppSettings.getInstance().getFontHeight() - 10,
            0, -AppSettings.getInstance().getFontHeight());

        if (getRootViewport() != null) {
            // Fit the page height to the list, within three quarters of the
            // anchor height.

            setEdgeFlag((byte)1, Graphics.BOTTOM);

            Size size = list.getViewport();
            size.growBy(
                list.getPadding().right(),
                list.getPadding().bottom());

            Rect anchorRect = getRootViewport().getCanvasRect();
            final int titleHeight = AppSettings.getInstance().getFontHeight();
            
            setEdgeOffset((byte)3, -titleHeight);
            // The height is capped at three quarters of the anchor. With an anchor of 200 and a
            // title of 12, a list of 100 gives min(150, 112) = 112, and a list of 180 gives
            // min(150, 192) = 150.
            setEdgeOffset((byte)1, -Math.min(3 * anchorRect.height / 4, size.height +
                titleHeight));
        }
    }

    public final int getCount() {
        // Before the first showChoices, choices is null and the page counts as empty.
        return choices == null ?
            0 :
            choices.length;
    }
}
