/*
 * Posts system notifications through one shared NotificationCompat builder and
 * NotificationManager. initManager must run first: it fetches the notification service and sets up
 * the builder with defaults (vibration, launcher icon, a content intent wrapping an empty Intent).
 * Every show method except showCzNotify reuses that builder, so the title, text, style,
 * auto-cancel and content intent set by one call carry into the next. showNotify,
 * showBigStyleNotify, showCzNotify and showIntentActivityNotify's APK sibling post under the fixed
 * id 100 and replace one another, while showIntentActivityNotify posts under a new id each time.
 */
package com.zalsavex.yiqi.manager;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.zalsavex.yiqi.R;

import java.io.File;

/**
 * 消息通知管理
 */
public class GetuiManager {
	private NotificationCompat.Builder mBuilder;
	private NotificationManager mNotificationManager;
	/**
	 * Fixed id: posting again under it replaces the notification already shown with this id.
	 */
	int notifyId = 100;
	/**
	 * activityNotifyId and reCode grow by one per showIntentActivityNotify call. A new request code
	 * keeps FLAG_UPDATE_CURRENT from overwriting extras of earlier pending intents, and a new id
	 * keeps earlier notifications visible.
	 */
	int activityNotifyId = 1;
	/**
	 * Example: the first call uses request code 0 and notification id 1, the second uses 1 and 2.
	 */
	int reCode = 0;

	private GetuiManager() {
	}

	private static class GetuiManagerInstance {
		private static GetuiManager INSTANCE = new GetuiManager();
	}

	public static GetuiManager getManager() {
		return GetuiManagerInstance.INSTANCE;
	}

	public void initManager(Context activity) {
		// The service comes first, then the builder; each is created only while still null, so
		// repeated calls keep the objects made from the first context.
		initService(activity);
		initNotify(activity);
	}

	private void initService(Context activity) {
		if (mNotificationManager == null) {
			mNotificationManager = (NotificationManager) activity
					.getSystemService(Context.NOTIFICATION_SERVICE);
		}
	}

	public void clearNotify(int notifyId) {
		// Needs initManager first, since the manager field is null until then.
		mNotificationManager.cancel(notifyId);
	}

	public void clearAllNotify() {
		mNotificationManager.cancelAll();
	}

	public PendingIntent getDefalutIntent(Context activity, int flags) {
		// Wraps an empty Intent under request code 1; initNotify uses it as the builder's starting
		// content intent.
		return PendingIntent.getActivity(activity, 1,
				new Intent(), flags);
	}

	private void initNotify(Context activity) {
		if (mBuilder == null) {
			mBuilder = new NotificationCompat.Builder(activity);
			mBuilder.setContentTitle("")
					.setContentText("")
					.setContentIntent(getDefalutIntent(activity, Notification.FLAG_AUTO_CANCEL))
					.setTicker("")
					.setWhen(System.currentTimeMillis()).setPriority(Notification.PRIORITY_DEFAULT)
					.setOngoing(false).setDefaults(Notification.DEFAULT_VIBRATE)
					// 向通知添加声音、闪灯和振动效果的最简单、最一致的方式是使用当前的用户默认设置，使用defaults属性，可以组合
					// requires VIBRATE permission
							.setSmallIcon(R.drawable.ic_launcher);
		}
	}

	public void showNotify(String title, String msg) {
		// Only title, text and ticker change; the style, auto-cancel and content intent left by
		// earlier calls stay in effect.
		mBuilder.setContentTitle(title).setContentText(msg).setTicker("");
		mNotificationManager.notify(notifyId, mBuilder.build());
	}

	public void showBigStyleNotify() {
		NotificationCompat.InboxStyle inboxStyle = new NotificationCompat.InboxStyle();
		String[] events = new String[5];
		// Sets a title for the Inbox style big view
		inboxStyle.setBigContentTitle("大视图内容:");
		// Moves events into the big view
		for (int i = 0; i < events.length; i++) {
			inboxStyle.addLine(events[i]);
		}
		// The inbox style stays on the shared builder, so later notifications built from it keep
		// it.
		mBuilder.setContentTitle("").setContentText("")
				.setStyle(inboxStyle).setTicker("");
		mNotificationManager.notify(notifyId, mBuilder.build());
	}

	public void showCzNotify(Activity activity) {
		// A local builder, so this notification neither inherits nor changes the shared builder's
		// settings.
		NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(
				activity);
		PendingIntent pendingIntent = PendingIntent.getActivity(activity, 0,
				activity.getIntent(), 0);
		mBuilder.setSmallIcon(R.drawable.ic_launcher).setTicker("")
				.setContentTitle("").setContentText("")
				.setContentIntent(pendingIntent);
		Notification mNotification = mBuilder.build();
		// 设置属性值
		mNotification.icon = R.drawable.ic_launcher;
		// 常驻通知
		mNotification.flags = Notification.FLAG_ONGOING_EVENT;
		// 默认通知
		mNotification.defaults = Notification.DEFAULT_VIBRATE;
		// 文本
		mNotification.tickerText = "";
		mNotification.when = System.currentTimeMillis();
		// Uses the fixed id, so it replaces any other fixed-id notification.
		mNotificationManager.notify(notifyId, mNotification);
	};

	public void showIntentActivityNotify(Context activity, String msg,Class activityClass,Bundle bundle) {
		mBuilder.setAutoCancel(true)//自己维护通知的消失
                .setContentTitle("竹迹")//设置通知栏标题
                .setContentText(msg) //设置通知栏显示内容
                .setTicker("点击查看"); //通知首次出现在通知栏，带上升动画效果的
		Intent resultIntent = new Intent(activity, activityClass);
		// bundle must not be null, since its "ids" entry is read for the log line below.
		resultIntent.putExtras(bundle);
		Log.i("aqz", "设置时的ids-->"+bundle.getString("ids"));
		// If the target activity is already on top, it gets this intent through onNewIntent
		// instead of a new instance.
		resultIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		// Post-increment: this call uses the current code, and the next call gets a new one.
		PendingIntent pendingIntent = PendingIntent.getActivity(activity, reCode++, resultIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		mBuilder.setContentIntent(pendingIntent);		
		mNotificationManager.notify(activityNotifyId++, mBuilder.build());
		// Logs the id the next call will use, since activityNotifyId was already incremented.
		Log.i("aqz", "设置时的下标-->"+activityNotifyId);
	}

	public void showIntentApkNotify(Activity activity) {
		mBuilder.setAutoCancel(true).setContentTitle("下载完成").setContentText("点击安装").setTicker("下载完成！");
		Intent apkIntent = new Intent();
		apkIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		apkIntent.setAction(Intent.ACTION_VIEW);
		// The file that the launch screen downloads the new version to.
		String apk_path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/download/myKendo.apk";
		Uri uri = Uri.fromFile(new File(apk_path));
		apkIntent.setDataAndType(uri, "application/vnd.android.package-archive");
		PendingIntent contextIntent = PendingIntent
				.getActivity(activity, 0, apkIntent, 0);
		// The content intent and auto-cancel set here stay on the shared builder for later calls.
		mBuilder.setContentIntent(contextIntent);
		mNotificationManager.notify(notifyId, mBuilder.build());
	}
}
