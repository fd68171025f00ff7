package com.dorlavia.widget;

/**
 * Wheel adapter over a String array. An item is its own id.
 */
public class StrericWheelAdapter implements WheelAdapter {
    private String[] items;

    public StrericWheelAdapter(String[] items) {
        this.items = items;
    }

    @Override
    public int getItemsCount() {
        return items.length;
    }

    /**
     * Null for an index outside the array.
     */
    @Override
    public String getItem(int index) {
        return index >= 0 && index < items.length ? items[index] : null;
    }

    @Override
    public String getCurrentId(int index) {
        return getItem(index);
    }

    @Override
    public int getMaximumLength() {
        int max = 0;
        for (String item : items) {
            if (item != null) {
                max = Math.max(max, item.length());
            }
        }
        return max;
    }
}
