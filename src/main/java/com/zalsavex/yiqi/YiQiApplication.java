package com.zalsavex.yiqi;

import android.app.Application;

import com.example.hakulamatata.utils.AppCommonUtil;

/** The app's Application: hands its context to AppCommonUtil before any screen starts. */
public class YiQiApplication extends Application {
	@Override
	public void onCreate() {
		super.onCreate();
		AppCommonUtil.init(this);
	}
}
