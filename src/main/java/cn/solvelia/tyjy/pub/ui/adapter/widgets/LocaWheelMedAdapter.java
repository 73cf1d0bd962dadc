package cn.solvelia.tyjy.pub.ui.adapter.widgets;

/**
 * Same as LocaWheelAdapter, except that getItem cuts labels to the length given at construction;
 * for example, length 3 turns "12.5" into "12.".
 */
public class LocaWheelMedAdapter<T> implements WheelAdapter {

	/** The default length */

	public static final int DEFAULT_LENGTH = -1;
	
	/** The items */
	private T[] items;
	/** The wheel length */
	private int length;
	
	public LocaWheelMedAdapter(T[] items, int length) {
		this.items = items;
		this.length = length;
	}

	public LocaWheelMedAdapter(T[] items) {
		this.items = items;
		this.length = DEFAULT_LENGTH;
	}

	@Override
	public String getItem(int index) {
		// An index outside the array returns null instead of throwing.
		if (index >= 0 && index < items.length) {

			// items longer than the wheel length are cut to that length
			return length >= 0 && items[index].toString().length() > length ? items[index]
					.toString().substring(0, length) : items[index]
					.toString();

		}
		return null;
	}

	@Override
	public int getItemsCount() {
		return items.length;
	}

	@Override
	public int getMaximumLength() {
		return length;
	}

}
