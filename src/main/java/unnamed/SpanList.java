package unnamed;

// Keeps track of colored sections of text
public final class SpanList extends ItemList {

	public SpanList() {
		super((byte) 0);
	}

	// Adds a new color span to the end of the list
	public final void addSpan(int length, int style, int color) {
		add(new StyleRun(this, length, style, color));
	}

	// Adds the selection span to the list
	public final void addSelectionSpan(Span span, int style, int color) {
		if (!span.isPoint()) {
			replaceRange(span.getStart(), span.getEnd(), style, color);
		}
	}
	
	// Replaces the given range with a span of the given style and color
	public final void replaceRange(int start, int end, int style, int color) {
		int position = 0;
		boolean found = false;
		int i = 0;
		while (i < size()) {
			StyleRun span = (StyleRun) get(i);
			if (!found) {
				if (Span.inRange(start, position, position + span.length)) {
					found = true;
					insert(new StyleRun(this, end - start, style, color), i+1);
					i++;
					insert(new StyleRun(this, span.length - (start - position), span.style, span.color), i+1);
					span.length = start - position;
				}
				i++;
			} else {
				if (Span.inRange(end, position, position + span.length)) {
					span.length -= end - position;
					return;
				} else {
					removeAt(i);
				}
			}
			position += span.length;
		}
	}
	
	// Removes the given number of characters from the head of the list
	public final void removeHead(int length) {
		// A span longer than the amount still to remove is shortened rather than removed. The loop
		// stops early if the list runs out.
		for (StyleRun span; length > 0 && size() > 0; ) {
            span = (StyleRun) getFirst();
			if (length < span.length) {
				span.length -= length;
				return;
			}
			length -= span.length;
			removeFirst();
		}
	}

}
