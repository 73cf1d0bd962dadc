package cn.solvelia.tyjy.pub.ui.adapter.widgets;

/**
 * Numeric wheel adapter: the items are the whole numbers minValue..maxValue, each written with
 * format (e.g. "%02d" turns 5 into "05"). The WheelView it is set on keeps it told of its current
 * item, so getValues() gives the number now in the middle of that wheel, formatted the same way.
 */
public class NumericWheelAdapter<T> implements WheelAdapter {

	// Values
	private int minValue;
	private int maxValue;

	// format
	private String format;

	/** Index of the wheel's current item */
	private int currentIndex;

	/**
	 * Constructor
	 * @param minValue the wheel min value
	 * @param maxValue the wheel max value
	 * @param format the format string
	 */
	public NumericWheelAdapter(int minValue, int maxValue, String format) {
		this.minValue = minValue;
		this.maxValue = maxValue;
		this.format = format;
	}

	@Override
	public String getItem(int index) {
		if (index >= 0 && index < getItemsCount()) {
			int value = minValue + index;
			return format != null ? String.format(format, value) : Integer.toString(value);
		}
		return null;
	}

	@Override
	public int getItemsCount() {
		return maxValue - minValue + 1;
	}

	@Override
	public int getMaximumLength() {
		int max = Math.max(Math.abs(maxValue), Math.abs(minValue));
		int maxLen = Integer.toString(max).length();
		if (minValue < 0) {
			maxLen++;
		}
		return maxLen;
	}

	/**
	 * Called by WheelView when its current item changes or this adapter is set on it.
	 */
	void setCurrentIndex(int index) {
		currentIndex = index;
	}

	/**
	 * The value of the wheel's current item, formatted like the items.
	 */
	public String getValues() {
		return getItem(currentIndex);
	}
}
