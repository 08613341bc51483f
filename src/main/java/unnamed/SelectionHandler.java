/*
 * Lets PointerDispatcher ask which widget is selected and whether focus moves.
 */
package unnamed;

public interface SelectionHandler {
    boolean acceptFocus(Widget widget);

    boolean ensureSelection(boolean forward, boolean recurse);

    Widget getSelected();
}
