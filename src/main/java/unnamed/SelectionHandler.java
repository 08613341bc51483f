package unnamed;

/**
 * Decides which widget may take focus and which widget is selected.
 */
public interface SelectionHandler {
    boolean acceptFocus(Widget widget);

    boolean ensureSelection(boolean z, boolean z2);

    Widget getSelected();
}
