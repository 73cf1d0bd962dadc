package cn.solvelia.tyjy.pub.ui.adapter.widgets;

/**
 * Slider adapter interface. Provides texts for wheel items
 */
public interface WheelAdapter {

    /**
     * Gets count of the items
     * @return the count of the items
     */
    int getItemsCount();

    /**
     * Gets item text at position in
     * @param index the item position
     * @return the item text
     */
    String getItem(int index);

    /**
     * Gets maximum item length.
     * @return the maximum item length
     */
    int getMaximumLength();
}
