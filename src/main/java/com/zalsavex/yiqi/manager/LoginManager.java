package com.zalsavex.yiqi.manager;

import android.content.Context;

import com.zalsavex.yiqi.view.LoginTipCustomDialog;

/**
 * Asks a visitor who is not logged in to log in.
 */
public class LoginManager {

	private LoginManager() {
	}

	private static class LoginManagerInstance {
		private static LoginManager INSTANCE = new LoginManager();
	}

	public static LoginManager getManager() {
		return LoginManagerInstance.INSTANCE;
	}

	/** Shows the login prompt, whose button leads to the login screen. */
	public void loginDialogShow(Context context) {
		LoginTipCustomDialog.loginDialogShow(context);
	}
}
