package com.zalsavex.yiqi.callback;

import android.view.View;

/**
 * Click callback that passes three views, one data object and its list position.
 */
public interface TaskInfoCallBack {
    void onBtnClick(View v1, View v2, View v3,Object o, int position);
}
