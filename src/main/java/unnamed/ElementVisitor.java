package unnamed;

public interface ElementVisitor {
	
	/**
	 * Called with the Widget and the new x, y coordinates.
	 */
	public void onWidgetEvent(Widget viewer, int x, int y);
}
