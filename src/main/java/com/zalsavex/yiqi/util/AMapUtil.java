package com.zalsavex.yiqi.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.io.File;

/**
 * Hands a route on to the AMap navigation app.
 */
public class AMapUtil {

	/** Whether the app of this package is installed, read from its data folder. */
	public static boolean isInstallByRead(String packageName) {
		return new File("/data/data/" + packageName).exists();
	}

	/** Starts AMap's navigation to lat/lon. dev 1 converts the coordinates; style is the route preference. */
	public static void goToNaviActivity(Context context, String sourceApplication, String poiname,
			String lat, String lon, String dev, String style) {
		StringBuilder uri = new StringBuilder("androidamap://navi?sourceApplication=").append(sourceApplication);
		if (poiname != null && poiname.length() > 0) {
			uri.append("&poiname=").append(poiname);
		}
		uri.append("&lat=").append(lat).append("&lon=").append(lon).append("&dev=").append(dev)
				.append("&style=").append(style);
		Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(uri.toString()));
		intent.setPackage("com.autonavi.minimap");
		context.startActivity(intent);
	}
}
