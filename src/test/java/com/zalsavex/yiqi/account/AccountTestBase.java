package com.zalsavex.yiqi.account;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.zalsavex.yiqi.R;
import com.zalsavex.yiqi.ServerTestBase;
import com.zalsavex.yiqi.manager.CacheManager;
import com.zalsavex.yiqi.protocol.BaseRequestParams;
import com.zalsavex.yiqi.protocol.LoginProtocol;

import org.json.JSONObject;
import org.junit.Before;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

/** Start and account tests: helpers to wait for the server's answer and read toasts. */
public abstract class AccountTestBase extends ServerTestBase {

	/** Each test starts as a fresh start of the app: a guest, and no fragment kept from another test's screens. */
	@Before
	public void guest() throws Exception {
		java.lang.reflect.Field kept = com.zalsavex.yiqi.manager.FragmentFactory.class.getDeclaredField("mFragments");
		kept.setAccessible(true);
		((java.util.Map<?, ?>) kept.get(null)).clear();
		CacheManager.instance().setLoginStatus(CacheManager.UnLogin);
		CacheManager.instance().setUserBean(new com.zalsavex.yiqi.bean.UserBean());
		ShadowToast.reset();
		// the numbers these tests register are new again when a test runs a second time
		stubserver.Server.engine().table("user").removeIf(u -> u.s("mobile").startsWith("139000000"));
	}

	/** Runs the main looper until done answers true (the app's calls run on their own threads). */
	static void waitFor(Callable<Boolean> done) throws Exception {
		for (int i = 0; i < 400; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (done.call()) return;
			Thread.sleep(25);
		}
		throw new AssertionError("no answer in time");
	}

	/** The text of the last toast, plain or built by ToastView; "" when none. */
	static String lastToast() {
		Toast t = ShadowToast.getLatestToast();
		if (t == null) return "";
		View v = t.getView() == null ? null : t.getView().findViewById(R.id.toast_text);
		return v instanceof TextView ? ((TextView) v).getText().toString() : ShadowToast.getTextOfLatestToast();
	}

	/** The page of a pager (its root view) that holds view v. */
	static View pageOf(View v) {
		while (!(v.getParent() instanceof android.support.v4.view.ViewPager)) v = (View) v.getParent();
		return v;
	}

	static void type(View root, int id, String text) {
		((TextView) root.findViewById(id)).setText(text);
	}

	static void click(View root, int id) {
		root.findViewById(id).performClick();
	}

	/** Logs in on the login screen; answers the screen that it opens then. */
	static android.content.Intent logIn(String mobile, String pwd) throws Exception {
		org.robolectric.android.controller.ActivityController<com.zalsavex.yiqi.LoginActivity> c =
				org.robolectric.Robolectric.buildActivity(com.zalsavex.yiqi.LoginActivity.class).setup();
		View v = com.zalsavex.yiqi.manager.FragmentFactory.getFactory().createFragment("LOGIN").getView();
		type(v, R.id.et_phone, mobile);
		type(v, R.id.et_pwd, pwd);
		click(v, R.id.btn_login);
		waitFor(() -> c.get().isFinishing());
		c.destroy();
		return shadowOf(c.get()).getNextStartedActivity();
	}

	/** A user registered with the texted code, through the app's own calls (for the tests that need one). */
	static void registerUser(String mobile, String pwd) throws Exception {
		call(new BaseRequestParams("send_reg", "sendmsg.php"), "mobile", mobile);
		JSONObject reg = call(new BaseRequestParams("reg", "user.php"), "mobile", mobile, "userpwd", pwd, "username", "", "sex", "", "vcode", lastCode());
		if (reg.getInt("errcode") != 0) throw new AssertionError(reg.toString());
	}

	private static JSONObject call(BaseRequestParams params, String... fields) throws Exception {
		for (int i = 0; i < fields.length; i += 2) params.addBodyParameter(fields[i], fields[i + 1]);
		return new JSONObject(new LoginProtocol().load(params));
	}
}
