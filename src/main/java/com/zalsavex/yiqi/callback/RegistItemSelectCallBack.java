/*
 * One-method callback reporting which pager raised an event and the index selected on it.
 */
package com.zalsavex.yiqi.callback;

public interface RegistItemSelectCallBack {

	void onBtnClick(int pagerId, int selectIndex);
}
