/*
 * Listener with separate hooks for when a WheelView starts scrolling and when it finishes.
 */
package com.zalsavex.yiqi.datewheel.timewheel;

public interface OnWheelScrollListener {

    void onScrollingStarted(WheelView wheel);

    void onScrollingFinished(WheelView wheel);
}
