package com.zalsavex.yiqi.resume;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.example.hakulamatata.manager.MD5Encoder;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.zalsavex.yiqi.ServerTestBase;
import com.zalsavex.yiqi.bean.UserBean;
import com.zalsavex.yiqi.manager.CacheManager;
import com.zalsavex.yiqi.util.SharedPreferencesUtil;

import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.Callable;

/** A registered and logged-in user for the resume and profile screens, and waiting for their answers. */
public abstract class ResumeTestBase extends ServerTestBase {

	/** Numbers of one run follow each other from a start that differs between runs. */
	private static int users = (int) (System.nanoTime() % 5000);
	protected UserBean user;

	/** A signed form POST to the server, as the app makes it (for a user that another screen would have made). */
	protected static JsonObject post(String file, String... fields) throws Exception {
		long appid = MD5Encoder.getEncoder().get11RandomNums();
		StringBuilder b = new StringBuilder("appid=" + appid + "&appsec=" + MD5Encoder.getEncoder().encode(appid));
		for (int i = 0; i < fields.length; i += 2)
			b.append('&').append(fields[i]).append('=').append(URLEncoder.encode(fields[i + 1], "UTF-8"));
		HttpURLConnection c = (HttpURLConnection) new URL("http://www.appserver.example/" + file).openConnection();
		c.setDoOutput(true);
		c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
		try (OutputStream os = c.getOutputStream()) { os.write(b.toString().getBytes(StandardCharsets.UTF_8)); }
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try (InputStream in = c.getInputStream()) { in.transferTo(out); }
		return JsonParser.parseString(new String(out.toByteArray(), StandardCharsets.UTF_8)).getAsJsonObject();
	}

	/** Registers a new user, logs in and hands the user to the app's cache, as the login screen does. */
	protected UserBean login() throws Exception {
		String mobile = String.format("1390000%04d", ++users);
		post("sendmsg.php", "action", "send_reg", "mobile", mobile);
		assertEquals(0, post("user.php", "action", "reg", "mobile", mobile, "userpwd", "pw1234", "vcode", lastCode(),
				"username", "张三", "sex", "1").get("errcode").getAsInt());
		JsonObject login = post("user.php", "action", "login", "username", mobile, "userpwd", "pw1234");
		JsonObject u = login.getAsJsonArray("errmsg").get(0).getAsJsonObject();
		user = new Gson().fromJson(u, UserBean.class);
		user.setToken(login.get("token").getAsString());
		CacheManager cache = CacheManager.instance();
		cache.setUserBean(user);
		cache.setLoginStatus(0);
		SharedPreferencesUtil.saveInt(RuntimeEnvironment.getApplication(), cache.loginStr, 0);
		SharedPreferencesUtil.saveString(RuntimeEnvironment.getApplication(), cache.userStr, new Gson().toJson(user));
		return user;
	}

	/** A server call of the logged-in user. */
	protected JsonObject call(String file, String action, String... fields) throws Exception {
		String[] all = new String[fields.length + 6];
		all[0] = "action"; all[1] = action; all[2] = "token"; all[3] = user.getToken(); all[4] = "code"; all[5] = user.getCode();
		System.arraycopy(fields, 0, all, 6, fields.length);
		return post(file, all);
	}

	/** Clicks the button of the latest dialog that shows the given word. */
	protected static void clickDialogButton(String word) throws Exception {
		waitFor(() -> org.robolectric.shadows.ShadowDialog.getLatestDialog() != null);
		android.view.View root = org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView();
		java.util.ArrayList<android.view.View> found = new java.util.ArrayList<>();
		root.findViewsWithText(found, word, android.view.View.FIND_VIEWS_WITH_TEXT);
		found.get(found.size() - 1).performClick();
	}

	/** The text of the toast shown last, a plain one or one with its own view. */
	protected static String toastText() {
		android.widget.Toast t = org.robolectric.shadows.ShadowToast.getLatestToast();
		if (t == null) return null;
		String plain = org.robolectric.shadows.ShadowToast.getTextOfLatestToast();
		if (plain != null || t.getView() == null) return plain;
		java.util.ArrayDeque<android.view.View> views = new java.util.ArrayDeque<>();
		views.add(t.getView());
		while (!views.isEmpty()) {
			android.view.View v = views.poll();
			if (v instanceof android.widget.TextView) return ((android.widget.TextView) v).getText().toString();
			if (v instanceof android.view.ViewGroup)
				for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) views.add(((android.view.ViewGroup) v).getChildAt(i));
		}
		return null;
	}

	/** Clicks the view of the given id in the popup window shown last. */
	protected static void clickPopup(int id) {
		org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(id).performClick();
	}

	/** Answers the picture picker that the activity opened last with a small PNG picture. */
	protected static void pickPicture(android.app.Activity activity) throws Exception {
		Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
		android.graphics.Bitmap bmp = android.graphics.Bitmap.createBitmap(40, 30, android.graphics.Bitmap.Config.ARGB_8888);
		bmp.eraseColor(android.graphics.Color.BLUE);
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		bmp.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, png);
		android.net.Uri uri = android.net.Uri.parse("content://media/external/images/media/" + System.nanoTime());
		shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).registerInputStream(uri, new java.io.ByteArrayInputStream(png.toByteArray()));
		shadowOf(activity).receiveResult(pick, android.app.Activity.RESULT_OK, new Intent().setData(uri));
	}

	/** Sets the date wheels of the date popup shown last to the first of a month, and confirms. */
	protected static void pickDate(int year, int month) {
		android.view.View v = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		((com.zalsavex.yiqi.datewheel.timewheel.WheelView) v.findViewById(com.zalsavex.yiqi.R.id.wv_year)).setCurrentItem(year - 1950);
		((com.zalsavex.yiqi.datewheel.timewheel.WheelView) v.findViewById(com.zalsavex.yiqi.R.id.wv_month)).setCurrentItem(month - 1);
		((com.zalsavex.yiqi.datewheel.timewheel.WheelView) v.findViewById(com.zalsavex.yiqi.R.id.wv_day)).setCurrentItem(0);
		v.findViewById(com.zalsavex.yiqi.R.id.tv_date_ok).performClick();
	}

	/** The row view of a list's item, as the list would show it. */
	protected static android.view.View row(android.widget.AdapterView<?> list, int position) {
		return list.getAdapter().getView(position, null, list);
	}

	/** Runs the main looper until the condition holds (answers come from the app's worker threads). */
	protected static void waitFor(Callable<Boolean> condition) throws Exception {
		for (int i = 0; i < 200; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			try {
				if (condition.call()) return;
			} catch (RuntimeException e) {
				// views not there yet
			}
			Thread.sleep(25);
		}
		assertTrue("condition not reached", condition.call());
	}
}
