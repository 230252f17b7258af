/*
 * Reports a row button press with its resume bean and two codes.
 */
package com.zalsavex.yiqi.callback;

import com.zalsavex.yiqi.bean.ResumeListBean;

public interface LvItemClickCallBack {
	void onBtnClick(ResumeListBean resumeListBean, int alert,
			int whichButton);
}
