/*
 * Draws each entry of an ItemListModel as a row with an optional image and a title, and reports
 * the key of a chosen enabled entry to a ValueListener. paintItem reads the model by row index,
 * draws the image first, trims the title area according to imageFlags, and lays the title out with
 * the current theme and titleAlign. When the focused list's selected title is wider than its area,
 * paintItem starts textScroller for that row. setModel and setTheme both end with
 * refreshSelection. getItemCount reports zero while there is no model.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class ChoiceField extends ListView {

    TextAttributes theme;
    ItemListModel model;
    ValueListener listener;
    /**
     * Stays 0 until setTitleAlign is called, and is passed unchanged to TextLayout.buildTextAuto
     * for every row.
     */
    private byte titleAlign;
    /**
     * How a title makes room for its item's image: 4 starts it past the image and 8 narrows it
     * by the image (16 and 32 do the same downwards). Titles sit beside their images, as
     * MenuDialog.computeSize measures a row.
     */
    private byte imageFlags = 4 | 8;

    public ChoiceField(ItemListModel model) {
        this(model, null, null);
    }

    private ChoiceField(ItemListModel model, Slider scrollbar, Slider navigator) {
        super(null, null);
        setTheme(TextAttributes.DEFAULT, false);
        setModel(model);
    }

    protected final void paintItem(Graphics g, int index, Rect bounds) {
        // The type-ahead overlay is painted before the image and title, so they draw over it; it
        // shows only on the selected row and only while the list is active.
        if (isActive() && (index == this.selectedIndex) && (this.typeAhead != null)) {
            this.typeAhead.paint(g, bounds);
        }
        Item item = this.model.getItem(index);
        BaseImage image = item.getContent();
        Rect textRect = new Rect(bounds);
        if (image != null) {
            Rect imageRect = GraphicsUtil.drawImageIn(g, image.getImage(), bounds, 0xFFFFFF, 0);
            if (Flags.anyIntMaskSet(this.imageFlags, 4)) {
                // With the default flags 4|8, in a row that starts at 0 and is 100 wide, an image
                // whose right edge is 40 puts the title at 47 and leaves it 100 - (40 + 7) = 53
                // wide.
                textRect.x = imageRect.getRight() + 7;
            }
            if (Flags.anyIntMaskSet(this.imageFlags, 8)) {
                textRect.width -= imageRect.width + 7;
            }
            if (Flags.anyIntMaskSet(this.imageFlags, 16)) {
                textRect.y = imageRect.getBottom();
            }
            if (Flags.anyIntMaskSet(this.imageFlags, 32)) {
                textRect.height -= imageRect.height;
            }
        }
        // The title is laid out inside textRect after any image adjustment, using this.titleAlign
        // and the current theme.
        TextLayout layout = TextLayout.buildTextAuto(g, this.model.getItem(index).getTitle(), textRect, isReversed(), this.titleAlign, this.theme, 1);
        // The scroller starts only when it is not already running, and only for the selected row
        // of a focused list whose laid-out title is wider than textRect. It scrolls with direction
        // 4 for a reversed layout and 1 otherwise.
        if (this.focused && !this.textScroller.isRunning() && (index == this.selectedIndex) && (layout != null) && (layout.getBounds().width > textRect.width)) {
            this.textScroller.start(getRootViewport(), layout, textRect, layout.isReversed() ? ((byte) 4) : ((byte) 1));
        }
    }

    protected final void fireSelection() {
        // Nothing is reported when no listener is set or when the selected item is disabled.
        Item item = this.model.getItem(this.selectedIndex);
        ValueListener target = this.listener;
        if ((target != null) && item.isEnabled()) {
            target.onResult(this, item.getKey());
        }
    }

    public final int getItemCount() {
        ItemListModel list = this.model;
        if (list != null) {
            return list.getSize();
        }
        return 0;
    }

    public final void setTitleAlign(byte align) {
        this.titleAlign = align;
    }

    public final void setModel(ItemListModel model) {
        this.model = model;
        refreshSelection(true);
    }

    /**
     * Null attributes are ignored, and the theme, spacing and selection are left as they were.
     */
    public final void setTheme(TextAttributes attributes, boolean forceSpacing) {
        if (attributes != null) {
            this.theme = attributes;
            // The grid spacing follows the font height when forceSpacing is set or the layout has
            // no entries yet. Otherwise, once entries exist, a new theme with forceSpacing false
            // keeps the old spacing.
            if (forceSpacing || this.layout.getCount() <= 0) {
                BitmapFont font = attributes.getFont();
                setGridSpacing(font.getHeight(), this.itemSpacing);
            }
            refreshSelection(false);
        }
    }
}
