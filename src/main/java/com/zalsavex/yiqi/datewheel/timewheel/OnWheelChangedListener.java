/*
 * Listener given a WheelView together with its old and new values when the value changes.
 */
package com.zalsavex.yiqi.datewheel.timewheel;

public interface OnWheelChangedListener {
    void onChanged(WheelView wheel, int oldValue, int newValue);
}
