package com.zalsavex.yiqi.workplace;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.google.gson.Gson;
import com.zalsavex.yiqi.ServerTestBase;
import com.zalsavex.yiqi.bean.UserBean;
import com.zalsavex.yiqi.manager.CacheManager;
import com.zalsavex.yiqi.protocol.BaseRequestParams;
import com.zalsavex.yiqi.protocol.LoginProtocol;
import com.zalsavex.yiqi.util.SharedPreferencesUtil;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.Before;

import stubserver.Server;

/** Workplace screens against the server replacement: users, server calls as the app makes them, waiting for answers. */
public abstract class WorkplaceTestBase extends ServerTestBase {

	private static int users;

	/** Each test starts without the records of the workplace's actions. */
	@Before
	public void clearWorkplace() {
		for (String t : new String[] {"post", "talk", "updown", "tip", "fans", "driver", "gz", "gzadd", "ask", "orders", "ticket", "gifttaken"})
			Server.engine().table(t).clear();
	}

	/** The app's own call of action in file, with the fields given as pairs. */
	protected static JSONObject call(String action, String file, String... fields) throws Exception {
		BaseRequestParams params = new BaseRequestParams(action, file);
		for (int i = 0; i < fields.length; i += 2) params.addBodyParameter(fields[i], fields[i + 1]);
		return new JSONObject(new LoginProtocol().load(params));
	}

	/** Registers a new user named name and logs in as the login screen does; returns the user. */
	protected static UserBean login(String name) throws Exception {
		CacheManager.instance().setUserBean(new com.zalsavex.yiqi.bean.UserBean());
		String mobile = String.valueOf(13900000000L + (++users) + System.nanoTime() % 100000 * 100);
		call("send_reg", "sendmsg.php", "mobile", mobile);
		call("reg", "user.php", "mobile", mobile, "userpwd", "pw", "vcode", lastCode(), "username", name, "sex", "1");
		JSONObject login = call("login", "user.php", "username", mobile, "userpwd", "pw");
		UserBean user = new Gson().fromJson(login.getJSONArray("errmsg").getJSONObject(0).toString(), UserBean.class);
		user.setToken(login.getString("token"));
		use(user);
		return user;
	}

	/** Makes user the logged-in user, kept as the login screen keeps it. */
	protected static void use(UserBean user) {
		CacheManager cache = CacheManager.instance();
		cache.setUserBean(user);
		cache.setLoginStatus(0);
		SharedPreferencesUtil.saveInt(RuntimeEnvironment.getApplication(), cache.loginStr, 0);
		SharedPreferencesUtil.saveString(RuntimeEnvironment.getApplication(), cache.userStr, new Gson().toJson(user));
	}

	/** Runs the main looper until done holds (answers come from worker threads). */
	protected static void waitFor(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue("timed out", done.getAsBoolean());
	}

	/** Runs the main looper until the loading dialog that a request showed is closed by its answer. */
	protected static void waitForLoading() throws InterruptedException {
		waitFor(() -> ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing());
	}

	/** Clicks the view showing text in the latest dialog, else in the latest popup window. */
	protected static void clickText(String text) {
		Dialog dialog = ShadowDialog.getLatestDialog();
		View found = dialog == null ? null : find(dialog.getWindow().getDecorView(), text);
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		if (found == null && popup != null) found = find(popup.getContentView(), text);
		assertTrue("no view shows " + text, found != null);
		found.performClick();
	}

	static View find(View v, String text) {
		if (v instanceof TextView && text.equals(((TextView) v).getText().toString()) && v.isShown()) return v;
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View f = find(((ViewGroup) v).getChildAt(i), text);
				if (f != null) return f;
			}
		return null;
	}

	/** The text of the latest toast ("" when none). */
	protected static String toast() {
		return ShadowToast.getTextOfLatestToast() == null ? "" : ShadowToast.getTextOfLatestToast();
	}
}
