package unnamed;

/**
* Default value model implementation that stores the
* value and maximum in fields.
*
* @see ValueModel
*/
public final class DefaultRangeModel implements ValueModel {

	private int value;
	private int extent;

	public DefaultRangeModel() {
		// Starts with maximum 0 and value 0.
		setMaximum(0, true);
	}

	public final int getValue() {
		return value;
	}

	public final int getMaximum() {
		return extent;
	}

	public final void setValue(int value) {
		this.value = Span.clamp(value, 0, extent);
	}

	public final void setMaximum(int maximum, boolean reset) {
		// A negative maximum becomes 0, so the value always stays within [0, extent].
		extent = Math.max(0, maximum);
		// either reset the value or clamp it to the new maximum
		if (reset) {
			setValue(0); return;
		} setValue(value);
	}

}
