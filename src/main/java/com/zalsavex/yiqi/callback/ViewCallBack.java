/*
 * One-method callback passing two views, an arbitrary object and an item position.
 */
package com.zalsavex.yiqi.callback;

import android.view.View;

public interface ViewCallBack {

	void onBtnClick(View selfItem, View subItem, Object obj, int itemPosition);
}
