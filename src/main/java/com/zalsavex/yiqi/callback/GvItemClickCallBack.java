/*
 * One-method callback passing a view holder, a ResumeListBean and two int positions to its
 * implementer.
 */
package com.zalsavex.yiqi.callback;

import android.support.v7.widget.RecyclerView;

import com.zalsavex.yiqi.bean.ResumeListBean;

public interface GvItemClickCallBack {

	void onBtnClick(RecyclerView.ViewHolder holder, ResumeListBean resumelistbean, int itemPosition, int gVpostion);
}
