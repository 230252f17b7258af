/*
 * Maps a wheel index to minValue plus that index, counting from minValue through maxValue
 * inclusive.
 */
package com.zalsavex.yiqi.datewheel.timewheel;

/** The whole numbers from min to max, each shown with at least two digits. */
public class NumericWheelAdapter implements WheelAdapter {
	private final int minValue, maxValue;

	public NumericWheelAdapter(int minValue, int maxValue) {
		this.minValue = minValue;
		this.maxValue = maxValue;
	}

	public String getItem(int index) {
		// Indexes outside the range give null, which WheelView skips, so rows past either end stay
		// blank. The value 5 shows as "05", and 1950 is unchanged.
		return index >= 0 && index < getItemsCount() ? String.format("%02d", minValue + index) : null;
	}

	public int getItemsCount() {
		return maxValue - minValue + 1;
	}

	public int getMaximumLength() {
		return Math.max(String.valueOf(maxValue).length(), String.valueOf(minValue).length());
	}

	public int getMinValue() {
		return minValue;
	}

	public int getMaxValue() {
		return maxValue;
	}
}
