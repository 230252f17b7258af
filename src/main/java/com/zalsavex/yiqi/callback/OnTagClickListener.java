package com.zalsavex.yiqi.callback;

import android.view.View;

import com.zalsavex.yiqi.view.FlowTagLayout;

/**
 * position is the index of the tapped tag within parent.
 */
public interface OnTagClickListener {
    void onItemClick(FlowTagLayout parent, View view, int position);
}
