package com.zalsavex.yiqi.util;

import android.content.Context;
import android.os.Looper;
import android.widget.Toast;

import com.example.hakulamatata.utils.AppCommonUtil;

public class ToastUtil {

	/** Shows text as a short toast; called off the main thread (as the protocols' parsers do), it shows on the main thread. */
	public static void showToast(final Context context, final String text) {
		if (Looper.myLooper() == Looper.getMainLooper()) {
			Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
			return;
		}
		AppCommonUtil.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
			}
		});
	}
}
