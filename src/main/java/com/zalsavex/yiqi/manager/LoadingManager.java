/*
 * Shows and dismisses a single indeterminate "Loading..." dialog for the whole app. isLoading
 * reports whether a dialog reference is held, and dismissLoadingDialog closes the dialog, clears
 * the reference and cancels any timer. countDown schedules a task that, 30 seconds later, closes a
 * still-held dialog and shows a network-error toast.
 */
package com.zalsavex.yiqi.manager;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;

import com.zalsavex.yiqi.util.ToastUtil;

import java.util.Timer;
import java.util.TimerTask;

public class LoadingManager {

	private ProgressDialog progressDialog;
	private Timer timer;

	private LoadingManager() {
	}

	private static class LoadingManagerInstance {
		private static LoadingManager INSTANCE = new LoadingManager();
	}

	public static LoadingManager getManager() {
		return LoadingManagerInstance.INSTANCE;
	}

	public void showLoadingDialog(Activity activity) {

		try {
			// Each call creates a new dialog and overwrites the reference, so dismissLoadingDialog
			// closes only the most recent one.
			progressDialog = new ProgressDialog(activity, AlertDialog.THEME_HOLO_LIGHT);
			progressDialog.setMessage("Loading...");
			progressDialog.setIndeterminate(true);
			// The back key can close the dialog without clearing the reference, and isLoading then
			// still returns true.
			progressDialog.setCancelable(true);
			progressDialog.show();
		} catch (Exception e) {
			// Failures are logged and swallowed; the reference may still point to a dialog that
			// never showed.
			e.printStackTrace();
		}
	}

	public void dismissLoadingDialog() {
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
		progressDialog = null;
		if (timer != null) {
			timer.cancel();
		}
		// Nulled because a cancelled Timer cannot schedule again; countDown then creates a fresh
		// one.
		timer = null;
	}

	public boolean isLoading() {
		if (progressDialog != null) {
			return true;
		}
		return false;
	}

	private void countDown(final Activity activity) {
		TimerTask tt = new TimerTask() {
			public void run() {
				if (progressDialog != null) {
					progressDialog.dismiss();
					ToastUtil.showToast(activity, "网络异常!");
				}
			}
		};
		if (timer==null) {
			timer = new Timer();
		}
		// Delay in milliseconds: 30000 is 30 seconds.
		timer.schedule(tt, 30000);
	}

}
