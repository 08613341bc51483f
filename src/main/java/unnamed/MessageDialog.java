/*
 * Shows one shared modal box over the current RootCanvas, holding either a scrollable message with
 * up to two buttons or a progress item. Each static show method first dismisses any earlier
 * showing, then resets the text, button flags, callback and (except showMessage) the result key
 * before attaching to the current canvas. Button flag bit 1 or 2 gives the affirmative label "ok"
 * or "yes", and bit 4 or 8 gives the negative label "cancel" or "no". These label strings are used
 * as soft-key labels, as resource keys for the button text, and as the results passed to the
 * callback. A timed message closes when its timer fires or on any key.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

import ixribex.microedition.midlet.PersiaMidlet;
import ixribex.microedition.midlet.XmlResourceLoader;

public final class MessageDialog extends ScreenChain implements ValueListener, IndexListener, LabelSet {

    /**
     * Created once and reused by every static method, so showing a new message always replaces the
     * one on screen.
     */
    private static MessageDialog instance = new MessageDialog();
    private boolean dismissed = false;
    /**
     * Set only by showTimed. It makes isOpaque report true and makes any key close the dialog.
     */
    private boolean autoClose;
    private ValueListener callback;
    private CaptionedLabel messageView;
    private LabelWidget okButton;
    private LabelWidget cancelButton;
    private AsyncRepaintItem progress;
    private TaskTimer timer;
    private int buttonFlags;
    /**
     * Set by showDialog and cleared by showMessageWithFlags and showTimed; showMessage leaves the
     * previous value. Callers read it back through getResultKey.
     */
    private String resultKey;

    private MessageDialog() {
        this.messageView = new CaptionedLabel();
        this.messageView.style.setAllSides(4);
        super.setContent(RepeatedStrip.createStrip(Colors.colorLightCyan));
        this.messageView.setScrollable(true);
        addChild(this.messageView);
        this.progress = new AsyncRepaintItem();
        addChild(this.progress);
        // The timer calls back onTimer on this dialog, which detaches it.
        this.timer = new TaskTimer(10, this);
        this.okButton = new LabelWidget("");
        // Both buttons sit at the horizontal centre of the bottom edge and report their results
        // back to this dialog through onResult.
        this.okButton.setEdgeFlags(Graphics.HCENTER, Graphics.BOTTOM, Graphics.HCENTER, Graphics.BOTTOM);
        this.okButton.listener = this;
        addChild(this.okButton);
        this.cancelButton = new LabelWidget("");
        this.cancelButton.setEdgeFlags(Graphics.HCENTER, Graphics.BOTTOM, Graphics.HCENTER, Graphics.BOTTOM);
        this.cancelButton.listener = this;
        addChild(this.cancelButton);
    }

    /**
     * Every show method calls this first, so the shared instance is taken off its previous canvas
     * before it is filled again.
     */
    public final static void dismissCurrent() {
        if (instance.progress.isVisible()) {
            instance.progress.onActivate();
        }
        instance.detach();
    }

    /**
     * Gives null when the displayable on screen is not a RootCanvas.
     */
    private static RootCanvas getCurrentCanvas() {
        if (PersiaMidlet.getCurrentDisplayable() instanceof RootCanvas) {
            return (RootCanvas) PersiaMidlet.getCurrentDisplayable();
        }
        return null;
    }

    public final static void showMessage(String text) {
        dismissCurrent();
        instance.setMessageMode(true);
        instance.messageView.setText(text);
        instance.buttonFlags = 0;
        instance.callback = null;
        instance.attach(getCurrentCanvas());
        instance.autoClose = false;
    }

    public final static void showMessageWithFlags(String text, int flags) {
        dismissCurrent();
        instance.setMessageMode(true);
        instance.resultKey = null;
        instance.messageView.setText(text);
        instance.buttonFlags = 1;
        instance.callback = null;
        instance.attach(getCurrentCanvas());
        instance.autoClose = false;
    }

    public final static void showDialog(String resultKey, String text, int flags, ValueListener callback) {
        dismissCurrent();
        instance.setMessageMode(true);
        instance.resultKey = resultKey;
        instance.messageView.setText(text);
        instance.buttonFlags = flags;
        instance.callback = callback;
        instance.attach(getCurrentCanvas());
        instance.autoClose = false;
    }

    /**
     * Shows no buttons. The single timer run scheduled here, or any key press, detaches the
     * message.
     */
    public final static void showTimed(String text, long delay) {
        dismissCurrent();
        instance.setMessageMode(true);
        instance.resultKey = null;
        instance.messageView.setText(text);
        instance.buttonFlags = 0;
        instance.callback = null;
        instance.attach(getCurrentCanvas());
        instance.timer.scheduleOnce(delay);
        instance.autoClose = true;
    }

    /**
     * Prefers the affirmative label: flags 2|8 give "yes", flags 8 alone give "no", and flags 0
     * give null.
     */
    public final String getDefaultAction() {
        String str;
        if ((str = getAffirmativeLabel()) == null) {
            str = getNegativeLabel();
        }
        return str;
    }

    private String getAffirmativeLabel() {
        // When bits 1 and 2 are both set, "ok" wins; likewise in getNegativeLabel, "cancel" wins
        // over "no".
        if (Flags.anyIntMaskSet(buttonFlags, 1)) {
            return "ok";
        }
        if (Flags.anyIntMaskSet(buttonFlags, 2)) {
            return "yes";
        }
        return null;
    }

    private String getNegativeLabel() {
        if (Flags.anyIntMaskSet(buttonFlags, 4)) {
            return "cancel";
        }
        if (Flags.anyIntMaskSet(buttonFlags, 8)) {
            return "no";
        }
        return null;
    }

    /**
     * The negative choice sits on the left soft key and the affirmative choice on the right one.
     */
    public final String getLeftMenuKey() {
        return getNegativeLabel();
    }

    public final String getRightMenuKey() {
        return getAffirmativeLabel();
    }

    public final String getExtraAction() {
        return null;
    }

    public final String getPageTitle() {
        return "";
    }

    public static String getResultKey() {
        return instance.resultKey;
    }

    /**
     * Button results come in here and pass the same label checks as soft-key presses.
     */
    public final void onResult(Object source, String result) {
        handleResult(result);
    }

    public final void onTimer(int index) {
        detach();
    }

    public final boolean isOpaque() {
        return autoClose;
    }

    public final boolean handleKeyPress(int keyCode) {
        // A timed message consumes any key and closes, so nothing reaches the children.
        if (autoClose) {
            detach();
            return true;
        }
        if (this.messageView.isVisible()) {
            // Key -7 answers with the affirmative label, -6 with the negative, and -5 with the
            // default action. When there is no such button, the key falls through to child navigation.
            switch (keyCode) {
                case -7:
                    if (handleResult(getAffirmativeLabel())) {
                        return true;
                    }
                    break;
                case -6:
                    if (handleResult(getNegativeLabel())) {
                        return true;
                    }
                    break;
                case -5:
                    if (handleResult(getDefaultAction())) {
                        return true;
                    }
            }
        }
        return super.handleKeyPress(keyCode);
    }

    protected final void onAttached() {
        Rect parentRect = getRootViewport().getCanvasRect();
        if (this.messageView.isVisible()) {
            this.okButton.label = getAffirmativeLabel();
            this.okButton.setText(XmlResourceLoader.getString(getAffirmativeLabel()));
            this.cancelButton.label = getNegativeLabel();
            this.cancelButton.setText(XmlResourceLoader.getString(getNegativeLabel()));
            Size minSize = new Size();
            // The box is at least minSize.width wide, and otherwise two thirds of the canvas: a
            // 240-wide canvas gives 160.
            int availableWidth = Math.max(minSize.width, 4 * parentRect.width / 6);
            // The text direction byte is 2 for a reversed message view and 1 otherwise.
            TextLayout layout = TextLayout.createLayout(this.messageView.text, availableWidth, (byte) (this.messageView.isReversed() ? 2 : 1), this.messageView.anchor, this.messageView.textAlign, true);
            Size contentSize = layout.getMaxSize();
            // The measured text grows by both paddings plus 10 across and 5 down. minSize.height
            // is then added, and the message view's bottom offset of -minSize.height leaves that
            // strip below the text.
            contentSize.growBy(getPadding().right() + this.messageView.getPadding().right() + 10, getPadding().bottom() + this.messageView.getPadding().bottom() + 5);
            contentSize.growBy(0, minSize.height);
            setEdgeFlags(Graphics.HCENTER, Graphics.VCENTER, Graphics.HCENTER, Graphics.VCENTER);
            // The height is capped at four fifths of the canvas but the width is not. For a
            // 320-high canvas and 400 of content, half the height is 128, and the offsets put the
            // box symmetrically around the canvas centre.
            int halfHeight = Math.min(contentSize.height, 4 * parentRect.height / 5) / 2;
            setEdgeOffsets(-contentSize.width / 2, -halfHeight, contentSize.width / 2, halfHeight);
            this.messageView.setEdgeOffsets(0, 0, 0, -minSize.height);
            return;
        }
        // Progress mode: the item is reset, the box is placed at a zero-size rectangle aligned to
        // the canvas centre, and the item runs on a new thread each time this branch is reached.
        this.progress.reset();
        Size iconSize = new Size(0, 0);

        Size borderSize = new Size(iconSize);

        Rect layoutRect = Rect.align(parentRect, borderSize, Graphics.HCENTER | Graphics.VCENTER);
        setEdgeFlags(Graphics.LEFT, Graphics.TOP, Graphics.LEFT, Graphics.TOP);
        setEdgeOffsets(layoutRect.x, layoutRect.y, layoutRect.getRight(), layoutRect.getBottom());
        new Thread(this.progress).start();
    }

    private boolean handleResult(String result) {
        // Only the labels allowed by the current flags are accepted: with flags 4, "cancel" passes
        // and "ok" is rejected. A false return lets handleKeyPress pass the key on to the
        // children.
        if ((result == null) || (!result.equals(getDefaultAction()) && !result.equals(getAffirmativeLabel()) && !result.equals(getNegativeLabel()))) {
            return false;
        }
        // The dialog detaches before the callback runs, so a callback that opens another message
        // through the shared instance is not undone afterwards.
        detach();
        ValueListener local = callback;
        if (local != null) {
            local.onResult(this, result);
        }
        return true;
    }

    public static void showWithTheme(TextAttributes attributes, String message) {
        instance.messageView.setTextAlign(attributes);
        instance.setBackground(message);
    }

    private void setMessageMode(boolean message) {
        this.messageView.setVisible(true);
        this.progress.setVisible(false);
    }
}
