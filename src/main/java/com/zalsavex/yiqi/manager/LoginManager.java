package com.zalsavex.yiqi.manager;

import android.content.Context;

import com.zalsavex.yiqi.view.LoginTipCustomDialog;

/**
 * Asks a user who isn't logged in to log in.
 */
public class LoginManager {
	private static LoginManager manager = new LoginManager();

	public static LoginManager getManager() {
		return manager;
	}

	/** The "please log in" prompt, whose login button opens the login screen. */
	public void loginDialogShow(Context context) {
		LoginTipCustomDialog.loginDialogShow(context);
	}
}
