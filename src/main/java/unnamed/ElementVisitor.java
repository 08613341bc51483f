package unnamed;

public interface ElementVisitor {
	
	/**
	 * Called with the Widget that fired the event, the event type and its parameter.
	 */
	public void onWidgetEvent(Widget source, int eventType, int param);
}
