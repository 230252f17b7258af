/*
 * Holds the shared setup and helpers for the wish and fitness screen tests. Before each test,
 * logIn registers and logs in a new user over HTTP, then stores that user in the app's cache and
 * shared preferences so screens start logged in. post sends the app's signed form requests
 * directly. await spins the Robolectric main looper while the app's network threads answer, and
 * shows, text, clickText and dialogText read the resulting views.
 */
package com.zalsavex.yiqi.wishfitness;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.example.hakulamatata.manager.MD5Encoder;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.zalsavex.yiqi.ServerTestBase;
import com.zalsavex.yiqi.bean.UserBean;
import com.zalsavex.yiqi.manager.CacheManager;
import com.zalsavex.yiqi.util.SharedPreferencesUtil;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Tests of the wish pool and fitness screens: a freshly registered, logged-in user, and the server's answers awaited on the main looper. */
public abstract class WishFitnessTestBase extends ServerTestBase {

	/**
	 * Each request URL is this base plus the PHP file name.
	 */
	static final String HOST = "http://www.appserver.example/";
	/**
	 * Counts the users made in this JVM, so two numbers drawn in the same microsecond still
	 * differ.
	 */
	private static int users;
	/**
	 * The current test user's number, plus the code and token the server issued at login; all
	 * three change whenever logIn runs again.
	 */
	protected String mobile, code, token;

	/** A form POST to the server, signed as the app signs it. */
	static JsonObject post(String file, String... fields) throws Exception {
		// Each request gets a fresh appid, and appsec is derived from it by the encoder, so the
		// pair is computed anew for every call.
		long appid = MD5Encoder.getEncoder().get11RandomNums();
		StringBuilder b = new StringBuilder("appid=" + appid + "&appsec=" + MD5Encoder.getEncoder().encode(appid));
		// fields come in name, value pairs, and only the values are URL-encoded; an odd count
		// makes fields[i + 1] throw ArrayIndexOutOfBoundsException.
		for (int i = 0; i < fields.length; i += 2) b.append('&').append(fields[i]).append('=').append(URLEncoder.encode(fields[i + 1], "UTF-8"));
		HttpURLConnection c = (HttpURLConnection) new URL(HOST + file).openConnection();
		c.setDoOutput(true);
		c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
		try (OutputStream os = c.getOutputStream()) { os.write(b.toString().getBytes(StandardCharsets.UTF_8)); }
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// getInputStream throws IOException for an HTTP error status, so only successful replies
		// reach the parser, which expects a JSON object.
		try (InputStream in = c.getInputStream()) { in.transferTo(out); }
		return JsonParser.parseString(out.toString("UTF-8")).getAsJsonObject();
	}

	/** Registers a new user with the code the server prints, logs in, and keeps the user as the app does after its login. */
	@Before
	public void logIn() throws Exception {
		// Example: nanoTime/1000 of 1234567890123 plus users 1 gives 1234567890124, whose last
		// eight digits make 13967890124; %08d pads shorter remainders with zeros.
		mobile = "139" + String.format("%08d", (System.nanoTime() / 1000 + ++users) % 100000000);
		// send_reg has to succeed first so that lastCode() can return the code for this number.
		assertEquals(0, post("sendmsg.php", "action", "send_reg", "mobile", mobile).get("errcode").getAsInt());
		assertEquals(0, post("user.php", "action", "reg", "mobile", mobile, "userpwd", "pw" + mobile, "vcode", lastCode(), "username", "U" + mobile.substring(7), "sex", "1").get("errcode").getAsInt());
		JsonObject login = post("user.php", "action", "login", "username", mobile, "userpwd", "pw" + mobile);
		// The user record is the first element of errmsg, while the token comes separately and is
		// copied into it for the cache and later requests.
		UserBean user = new Gson().fromJson(login.getAsJsonArray("errmsg").get(0), UserBean.class);
		user.setToken(login.get("token").getAsString());
		code = user.getCode();
		token = user.getToken();
		CacheManager cache = CacheManager.instance();
		cache.firstInit(RuntimeEnvironment.getApplication());
		// Both the stored preferences and the in-memory cache are set, with login status 0 in
		// each, so screens that read either one see this user as logged in.
		SharedPreferencesUtil.saveInt(RuntimeEnvironment.getApplication(), cache.loginStr, 0);
		SharedPreferencesUtil.saveString(RuntimeEnvironment.getApplication(), cache.userStr, new Gson().toJson(user));
		cache.setUserBean(user);
		cache.setLoginStatus(0);
	}

	/** Runs the main looper until the condition holds (the server answers on other threads). */
	static void await(BooleanSupplier done) throws Exception {
		// At most 1000 rounds of 20 ms, about 20 seconds. After that it returns without failing,
		// which is why callers assert again.
		for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		// A last idle runs whatever the final answer posted, even when the condition held at once.
		shadowOf(Looper.getMainLooper()).idle();
	}

	static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/** Whether a TextView under root (laid out on screen) shows the text. */
	static boolean shows(View root, String text) {
		// The tree is laid out each call at 1080 px wide and at most 4000 px tall, so list views
		// create their rows before the search. A measured height of 0 is raised to 1.
		root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
		root.layout(0, 0, 1080, Math.max(root.getMeasuredHeight(), 1));
		return find(root, text);
	}

	private static boolean find(View v, String text) {
		// Only an exact match of the whole text counts, and EditText content and views that are
		// not shown are passed over.
		if (v instanceof TextView && !(v instanceof android.widget.EditText) && v.isShown() && text.equals(((TextView) v).getText().toString())) return true;
		if (v instanceof android.view.ViewGroup)
			for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) if (find(((android.view.ViewGroup) v).getChildAt(i), text)) return true;
		return false;
	}

	/** Clicks the view under root that shows the text. */
	static void clickText(View root, String text) {
		View v = findView(root, text);
		if (v == null) throw new AssertionError("nothing shows " + text);
		v.performClick();
	}

	private static View findView(View v, String text) {
		// Unlike find, this match ignores visibility and includes EditText, and it returns the
		// first match in depth-first order.
		if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return v;
		if (v instanceof android.view.ViewGroup)
			for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) { View f = findView(((android.view.ViewGroup) v).getChildAt(i), text); if (f != null) return f; }
		return null;
	}

	/** The text of the dialog shown last, or "". */
	static String dialogText(int id) {
		Dialog d = ShadowDialog.getLatestDialog();
		// Returns an empty string when no dialog exists yet or the dialog has no window, which is
		// the state callers wait to change.
		if (d == null || d.getWindow() == null) return "";
		View v = d.getWindow().getDecorView().findViewById(id);
		return v instanceof TextView ? ((TextView) v).getText().toString() : "";
	}
}
