package com.zalsavex.yiqi.callback;

/**
 * Asked once per position whether that item should start out selected.
 */
public interface OnInitSelectedPosition {
    boolean isSelectedPosition(int position);

}
