/*
 * One-method callback passing a view holder, an arbitrary object and an item position.
 */
package com.zalsavex.yiqi.callback;

import android.support.v7.widget.RecyclerView;

public interface ObjectCallBack {

	void onBtnClick(RecyclerView.ViewHolder holder, Object obj, int itemPosition);
}
