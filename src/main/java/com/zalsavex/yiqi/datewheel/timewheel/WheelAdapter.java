/*
 * Data source for a wheel that supplies item strings by index, the item count, a maximum length
 * and a min/max value range.
 */
package com.zalsavex.yiqi.datewheel.timewheel;

public interface WheelAdapter {
	
	String getItem(int index);

	int getItemsCount();

	int getMaximumLength();

	int getMinValue();

	int getMaxValue();
}
