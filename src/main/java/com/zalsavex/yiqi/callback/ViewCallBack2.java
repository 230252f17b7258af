package com.zalsavex.yiqi.callback;

import android.view.View;

/**
 * Same shape as TaskInfoCallBack, but with two views and two data objects.
 */
public interface ViewCallBack2 {
    void onBtnClick(View v1, View v2,Object o1,Object o2, int position);
}
