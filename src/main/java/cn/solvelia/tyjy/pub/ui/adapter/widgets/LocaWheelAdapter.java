/*
 * Serves a fixed array of items to a wheel as text, using each item's toString and returning null
 * for indexes outside the array.
 */
package cn.solvelia.tyjy.pub.ui.adapter.widgets;

public class LocaWheelAdapter<T> implements WheelAdapter {
	
	/** The default length */
	public static final int DEFAULT_LENGTH = -1;
	
	/** The items */
	private T[] items;
	/** The wheel length */
	private int length;
	
	public LocaWheelAdapter(T[] items, int length) {
		this.items = items;
		this.length = length;
	}
	
	/**
	 * This constructor leaves length at 0, so getMaximumLength reports 0 rather than
	 * DEFAULT_LENGTH.
	 */
	public LocaWheelAdapter(T[] items) {
		this.items = items;
	}
	
	@Override
	public String getItem(int index) {
		if (index >= 0 && index < items.length) {

			// A null element at a valid index throws NullPointerException here.
			return items[index].toString();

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
