/*
 * Drives the push receiver and the push test screen under Robolectric, then checks what the code
 * leaves behind in the Android shadows: the notification built from a payload message, the service
 * the test screen starts, the install notification of the download manager, and the stored client
 * id. Each test reads results through the shadow notification manager, the shadow activity or
 * shared preferences, not through return values.
 */
package com.zalsavex.yiqi.together;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;

import com.example.hakulamatata.utils.AppCommonUtil;
import com.zalsavex.yiqi.GetuiTestActivity;
import com.zalsavex.yiqi.TogtherCommentAllActovity;
import com.zalsavex.yiqi.gettui.GetuiService;
import com.zalsavex.yiqi.manager.GetuiManager;
import com.zalsavex.yiqi.util.SharedPreferencesUtil;
import com.zalsavex.yiqi.receiver.PushDemoReceiver;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PushDemoReceiverTest extends TogetherTestBase {

	@Test
	public void aCommentPushOpensThePostFromTheNotification() throws Exception {
		loginAs(user("9001", "王五", "0"));
		Context context = AppCommonUtil.getContext();
		// The payload is JSON: name and title are joined into the notification text, and the query
		// of url carries the ids handed to the opened screen, 1234 here.
		String payload = "{\"types\":\"1\",\"name\":\"赵六\",\"title\":\"评论了你的动态\",\"url\":\"http://push.example/a.php?t=1&ids=1234\"}";
		// The extras mimic a push intent: action 10001 with the payload as UTF-8 bytes, plus a
		// task id and a message id.
		new PushDemoReceiver().onReceive(context, new Intent().putExtra("action", 10001).putExtra("payload", payload.getBytes("UTF-8"))
				.putExtra("taskid", "t").putExtra("messageid", "m"));
		NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		// get(0) takes the first notification posted, which is the only one this test expects.
		Notification n = shadowOf(manager).getAllNotifications().get(0);
		assertEquals("赵六评论了你的动态", shadowOf(n).getContentText().toString());
		// The saved intent of the content intent is what a tap on the notification would start.
		Intent open = shadowOf(n.contentIntent).getSavedIntent();
		assertEquals(TogtherCommentAllActovity.class.getName(), open.getComponent().getClassName());
		assertEquals("1234", open.getStringExtra("ids"));
	}

	@Test
	public void theTestScreenStartsThePushService() {
		GetuiTestActivity activity = Robolectric.setupActivity(GetuiTestActivity.class);
		assertEquals(GetuiService.class.getName(), shadowOf(activity).getNextStartedService().getComponent().getClassName());
	}

	@Test
	public void theDownloadDoneNotificationInstallsTheDownloadedFile() {
		GetuiTestActivity activity = Robolectric.setupActivity(GetuiTestActivity.class);
		GetuiManager manager = GetuiManager.getManager();
		manager.initManager(activity);
		// initManager is given the activity before the notification is shown.
		manager.showIntentApkNotify(activity);
		// The install notification is looked up by id 100, so it has to be posted under that id.
		Notification n = shadowOf((NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(100);
		Intent install = shadowOf(n.contentIntent).getSavedIntent();
		assertEquals(new File(Environment.getExternalStorageDirectory() + "/download", "myKendo.apk").getAbsolutePath(), install.getData().getPath());
	}

	@Test
	public void theClientIdIsKept() {
		// Action 10002 carries a client id; the assertion reads it back from shared preferences
		// under clientid, where "" means it was never saved.
		new PushDemoReceiver().onReceive(AppCommonUtil.getContext(), new Intent().putExtra("action", 10002).putExtra("clientid", "cid-42"));
		assertEquals("cid-42", SharedPreferencesUtil.getString(AppCommonUtil.getContext(), "clientid", ""));
	}
}
