package unnamed;

/**
 * A ScrollAxes instance encapsulates two perpendicular axes along which offset
 * values may be set.
 *
 * Note that each ScrollAxes instance creates two default ValueModels.
 *
 */
public final class ScrollAxes {
	/**
	 * The true axis is read from firstAxis and the false axis from secondAxis.
	 */
	private ValueModel firstAxis = new DefaultRangeModel();
	private ValueModel secondAxis = new DefaultRangeModel();

	private ValueModel getAxis(boolean isVertical) {
		return isVertical ? firstAxis : secondAxis;
	}

	/**
	 * Returns the maximum offset along the given axis.
	 *
	 * @param vertical A boolean representing the vertical or horizontal axis.
	 */
	public final int getMax(boolean vertical) {
		return getAxis(vertical).getMaximum();
	}

	/**
	 * Returns the current offset along the given axis.
	 *
	 * @param vertical A boolean representing the vertical or horizontal axis.
	 */
	public final int getValue(boolean vertical) {
		return getAxis(vertical).getValue();
	}

	/**
	 * Sets the maximum offset of the axis; the flag resets the offset to 0.
	 */
	public final void setMax(boolean vertical, int newValue, boolean resetValue) {
		getAxis(vertical).setMaximum(newValue, resetValue);
	}

	public final void setValue(boolean vertical, int newValue) {
		getAxis(vertical).setValue(newValue);
	}

}
