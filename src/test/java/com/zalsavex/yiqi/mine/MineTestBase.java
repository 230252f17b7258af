package com.zalsavex.yiqi.mine;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.example.hakulamatata.manager.MD5Encoder;
import com.google.gson.Gson;
import com.zalsavex.yiqi.ServerTestBase;
import com.zalsavex.yiqi.bean.UserBean;
import com.zalsavex.yiqi.manager.CacheManager;
import com.zalsavex.yiqi.util.SharedPreferencesUtil;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubserver.Engine;
import stubserver.Server;

/** Tests of the mine screens: a user on the server, logged in on the app; waiting for answers. */
public abstract class MineTestBase extends ServerTestBase {

	/** A user registered and logged in on the server (then the given fields set on its record),
	 *  and logged in on the app as the login screen leaves it: the cache and the saved login. */
	protected static Engine.Rec login(String mobile, String... fields) {
		post("sendmsg.php", "action", "send_reg", "mobile", mobile);
		post("user.php", "action", "reg", "mobile", mobile, "userpwd", "abc123", "vcode", lastCode(), "username", "用户" + mobile.substring(7), "sex", "1");
		post("user.php", "action", "login", "username", mobile, "userpwd", "abc123");
		Engine.Rec u = Server.engine().detail("user", "mobile", mobile);
		u.put("isreal", "1");
		u.put("qycode", "0");
		for (int i = 0; i < fields.length; i += 2) u.put(fields[i], fields[i + 1]);
		CacheManager c = CacheManager.instance();
		c.setUserBean(new Gson().fromJson(new Gson().toJson(u), UserBean.class));
		c.setLoginStatus(CacheManager.IsLogin);
		SharedPreferencesUtil.saveInt(RuntimeEnvironment.getApplication(), c.loginStr, CacheManager.IsLogin);
		SharedPreferencesUtil.saveString(RuntimeEnvironment.getApplication(), c.userStr, new Gson().toJson(c.getUserBean()));
		return u;
	}

	/** A form POST to the app's server, signed as the app signs it. */
	static void post(String file, String... fields) {
		try {
			long appid = MD5Encoder.getEncoder().get11RandomNums();
			StringBuilder b = new StringBuilder("appid=" + appid + "&appsec=" + MD5Encoder.getEncoder().encode(appid));
			for (int i = 0; i < fields.length; i += 2) b.append('&').append(fields[i]).append('=').append(URLEncoder.encode(fields[i + 1], "UTF-8"));
			HttpURLConnection h = (HttpURLConnection) new URL("http://www.appserver.example/" + file).openConnection();
			h.setDoOutput(true);
			h.getOutputStream().write(b.toString().getBytes(StandardCharsets.UTF_8));
			h.getInputStream().close();
		} catch (Exception x) {
			throw new AssertionError(x);
		}
	}

	/** Runs the main looper until cond holds (answers arrive from request threads), at most 10 s. */
	protected static void waitFor(BooleanSupplier cond) {
		for (int i = 0; i < 500; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (cond.getAsBoolean()) return;
			try { Thread.sleep(20); } catch (InterruptedException x) { return; }
		}
		throw new AssertionError("the screen did not get its answer");
	}


	/** The text of the latest toast, plain or with its own view. */
	protected static String toast() {
		Toast t = ShadowToast.getLatestToast();
		if (t == null) return null;
		if (t.getView() == null) return ShadowToast.getTextOfLatestToast();
		StringBuilder b = new StringBuilder();
		texts(t.getView(), b);
		return b.toString();
	}

	/** Clicks the view under root that shows text (a dialog's button, a menu row). */
	protected static boolean clickText(View root, String text) {
		if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) return root.performClick();
		if (root instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) if (clickText(((ViewGroup) root).getChildAt(i), text)) return true;
		return false;
	}

	private static void texts(View v, StringBuilder b) {
		if (v instanceof TextView) b.append(((TextView) v).getText());
		if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) texts(((ViewGroup) v).getChildAt(i), b);
	}
}
