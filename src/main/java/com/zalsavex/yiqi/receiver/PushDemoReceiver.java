/*
 * Receives broadcasts from the push SDK and turns them into notifications or stored state,
 * choosing the work by the bundle's integer "action". For action 10001 it acknowledges the task
 * and message ids through PushManager, appends the payload text to the shared payloadData, and
 * parses it as JSON into a GetuiBean. It then takes the second query parameter of the bean's url
 * as a name/value pair, picks a target activity and extras from the bean's types value, and hands
 * them to GetuiManager to show a notification. Any exception during that step falls back to a
 * generic notification that opens MainActivity. For action 10002 it saves the client id to shared
 * preferences.
 */
package com.zalsavex.yiqi.receiver;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.zalsavex.yiqi.InformationActivity;
import com.zalsavex.yiqi.MainActivity;
import com.zalsavex.yiqi.MyMessageActivity;
import com.zalsavex.yiqi.TogtherCommentAllActovity;
import com.zalsavex.yiqi.bean.GetuiBean;
import com.zalsavex.yiqi.manager.CacheManager;
import com.zalsavex.yiqi.manager.GetuiManager;
import com.zalsavex.yiqi.util.GsonUtil;
import com.zalsavex.yiqi.util.SharedPreferencesUtil;
import com.igexin.sdk.PushManager;

import java.net.MalformedURLException;
import java.net.URL;

import org.apache.http.NameValuePair;

public class PushDemoReceiver extends BroadcastReceiver {

	/**
	 * 累积保存收到的透传消息内容
	 */
	public static StringBuilder payloadData = new StringBuilder();

	private NotificationManager mNotificationManager;
	private NotificationCompat.Builder mBuilder;

	int notifyId = 100;

	@Override
	public void onReceive(Context context, Intent intent) {

		if (mNotificationManager == null) {
			mNotificationManager = (NotificationManager) context
					.getSystemService(Context.NOTIFICATION_SERVICE);
		}
		Bundle bundle = intent.getExtras();
		Log.d("GetuiSdkDemo", "onReceive() action=" + bundle.getInt("action"));

		switch (bundle.getInt("action")) {
		case 10001:
			byte[] payload = bundle.getByteArray("payload");

			String taskid = bundle.getString("taskid");
			String messageid = bundle.getString("messageid");

			// 第三方回执调用接口
			boolean result = PushManager.getInstance().sendFeedbackMessage(
					context, taskid, messageid, 90001);
			System.out.println("第三方回执接口调用" + (result ? "成功" : "失败"));

			if (payload != null) {
				String data = new String(payload);

				Log.d("GetuiSdkDemo", "receiver payload : " + data);
				payloadData.append(data);
				payloadData.append("\n");
				GetuiManager manager = GetuiManager.getManager();
				// The manager is initialised with this context before either notification call
				// below.
				manager.initManager(context);
				try {
					GetuiBean getuiBean = parseJson(data);
					String url = getuiBean.url;
					URL url2 = null;
					try {
						url2 = new URL(url);
					} catch (MalformedURLException e1) {
						e1.printStackTrace();
					}
					String query = url2.getQuery();
					// Only split[1] is used: a url ending in "?a=1&id=42" gives "id=42", so the
					// pair has name "id" and value "42".
					String[] split = query.split("&");
					GetuiNameValue getuiNameValue = new GetuiNameValue(
							split[1]);
					Integer type = null;
					try {
						type = Integer.valueOf(getuiBean.types);
					} catch (Exception e) {
						e.printStackTrace();
					}
					Class clazz = null;
					String newMsg = getuiBean.name + getuiBean.title;
					Bundle bundle2 = new Bundle();
					switch (type) {
					case 1:
						// When the user is not logged in, clazz stays null and bundle2 stays empty
						// for types 1 and 5.
						if (CacheManager.instance().isLogin()) {
							clazz = TogtherCommentAllActovity.class;
							Intent caoIntent = new Intent(context,
									TogtherCommentAllActovity.class);
							bundle2.putString("code", CacheManager.instance()
									.getCode());
							bundle2.putString("qycode", "0");
							bundle2.putString("ids", getuiNameValue.value);
						}
						break;
					case 2:
						clazz = InformationActivity.class;
						bundle2.putString("inforId", getuiNameValue.value);
						break;
					case 3:
						clazz = MainActivity.class;

						break;
					case 4:
						// Extras for MainActivity: index 4 and pager 1.
						bundle2.putInt("index", 4);
						bundle2.putInt("pager", 1);
						clazz = MainActivity.class;

						break;
					case 5:
						if (CacheManager.instance().isLogin()) {
							clazz = MainActivity.class;

							Intent caoIntent = new Intent(context,
									MyMessageActivity.class);
							bundle2.putInt("index", 4);
						}
						break;
					default:
						break;
					}
					manager.showIntentActivityNotify(context, newMsg, clazz,
							bundle2);
				} catch (Exception e) {
					e.printStackTrace();
					manager.showIntentActivityNotify(context, "您有新的消息!",
							MainActivity.class, new Bundle());
				}
			}
			break;
		case 10002:
			String cid = bundle.getString("clientid");
			// Stored under the key "clientid".
			SharedPreferencesUtil.saveString(context, "clientid", cid);
			break;
		default:
			break;
		}
	}

	public GetuiBean parseJson(String datas) {
		return GsonUtil.json2Bean(datas, GetuiBean.class);
	}

	public class GetuiNameValue implements NameValuePair {
		/**
		 * The text must contain "="; for "a=b=c" the name is "a" and the value is "b".
		 */
		public GetuiNameValue(String datas) {
			String[] split2 = datas.split("=");
			name = split2[0];
			value = split2[1];
		}

		public String name = "";
		public String value = "";

		@Override
		public String getName() {
			return name;
		}

		@Override
		public String getValue() {
			return value;
		}

	}

}
