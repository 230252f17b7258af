package com.zalsavex.yiqi.view.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View.OnClickListener;
import android.view.Window;

import com.zalsavex.yiqi.R;

/**
 * Shown on construction after a task's people are handed in: tells the user to share the task on
 * WeChat. The share button and the close icon get the caller's listeners.
 */
public class TaskInfoWeChatDialog {
	AlertDialog ad;
	Window window;
	public TaskInfoWeChatDialog(Context context){
		ad = new AlertDialog.Builder(context).create();
		ad.show();
		window = ad.getWindow();
		window.setContentView(R.layout.dialog_task_info_wechat);
	}
	public void setClose(OnClickListener listener){
		window.findViewById(R.id.iv_close).setOnClickListener(listener);
	}
	public void setOnClickListener(OnClickListener listener){
		window.findViewById(R.id.tv_fenx).setOnClickListener(listener);
	}
	public void dismiss(){
		ad.dismiss();
	}
}
