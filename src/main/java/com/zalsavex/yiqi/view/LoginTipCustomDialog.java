/*
 * Shows a two-button CustomDialog asking the user to log in. The positive button closes the dialog
 * and starts LoginActivity, while cancel and the close image only close it.
 */
package com.zalsavex.yiqi.view;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import com.zalsavex.yiqi.LoginActivity;
import com.zalsavex.yiqi.view.dialog.CustomDialog;

/** The "please log in" prompt: its login button opens the login screen. */
public class LoginTipCustomDialog {

	public static void loginDialogShow(final Context context) {
		CustomDialog.Builder builder = new CustomDialog.Builder(context);
		builder.setMessage("请登录，登陆后才可查看基本信息");
		builder.setTitle("请登录");
		builder.setPositiveButton("登录", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// CustomDialog keeps itself open when a listener is set, so each of these
				// listeners has to dismiss the dialog itself.
				dialog.dismiss();
				context.startActivity(new Intent(context, LoginActivity.class));
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.setOffImg(new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.create(CustomDialog.two_btn).show();
	}
}
