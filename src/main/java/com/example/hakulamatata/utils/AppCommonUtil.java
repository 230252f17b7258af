package com.example.hakulamatata.utils;

import java.io.File;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

/**
 * App-wide helpers: the application context, the background pool and the main thread, resources,
 * network state, the installed version and image addresses on the server.
 */
public class AppCommonUtil {
	/** Server root that relative image paths are resolved against. */
	public static final String ICON_HOST = "http://www.app-server.example/";

	private static Context context;
	private static final ExecutorService SUB_THREADS = Executors.newCachedThreadPool();

	/** Called once by the Application, so that getContext() answers from then on. */
	public static void init(Context appContext) {
		context = appContext.getApplicationContext() != null ? appContext.getApplicationContext() : appContext;
	}

	public static Context getContext() {
		return context;
	}

	/** Runs the task on a pooled background thread. */
	public static void runOnSubThread(Runnable task) {
		SUB_THREADS.execute(task);
	}

	/** Posts the task to the main thread's looper. */
	public static void runOnUiThread(Runnable task) {
		new Handler(Looper.getMainLooper()).post(task);
	}

	/** Full address of a picture path sent by the server; a full address is kept as it is. */
	public static String getIconUrl(String path) {
		if (path == null || path.startsWith("http://") || path.startsWith("https://")) {
			return path;
		}
		return ICON_HOST + (path.startsWith("/") ? path.substring(1) : path);
	}

	public static String getString(int resId) {
		return context.getString(resId);
	}

	public static Drawable getDrawable(int resId) {
		return context.getResources().getDrawable(resId);
	}

	public static int getColor(int resId) {
		return context.getResources().getColor(resId);
	}

	public static boolean isNetworkConnected() {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/** The installed package's info (versionCode, versionName); null if it can't be read. */
	public static PackageInfo getAppVersionName() {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}

	/** Hands a downloaded package file to the system installer. */
	public static void install(Context from, File apk) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		from.startActivity(intent);
	}

	/** Size of the activity's display in pixels. */
	public static Point getWindowSize(Activity activity) {
		Point size = new Point();
		activity.getWindowManager().getDefaultDisplay().getSize(size);
		return size;
	}
}
