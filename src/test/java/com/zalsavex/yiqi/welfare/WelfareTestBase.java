package com.zalsavex.yiqi.welfare;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.google.gson.Gson;
import com.zalsavex.yiqi.ServerTestBase;
import com.zalsavex.yiqi.bean.UserBean;
import com.zalsavex.yiqi.manager.CacheManager;
import com.zalsavex.yiqi.protocol.BaseRequestParams;
import com.zalsavex.yiqi.protocol.LoginProtocol;
import com.zalsavex.yiqi.util.SharedPreferencesUtil;

import org.json.JSONObject;

import java.util.concurrent.Callable;

import stubserver.Server;

/** Users and welfare made through the app's own requests, and waiting for answers on the main looper. */
public abstract class WelfareTestBase extends ServerTestBase {

	private static int next = (int) (System.nanoTime() % 100000);

	/** Leaves no logged-in user behind for the tests that follow (the cache outlives a test). */
	@org.junit.After
	public void logout() {
		CacheManager.instance().setUserBean(new com.zalsavex.yiqi.bean.UserBean());
		CacheManager.instance().setLoginStatus(CacheManager.UnLogin);
	}

	/** Answer of one request of the app's form; the pairs are its fields. */
	protected static JSONObject call(String action, String file, String... fields) throws Exception {
		BaseRequestParams params = new BaseRequestParams(action, file);
		for (int i = 0; i < fields.length; i += 2) params.addBodyParameter(fields[i], fields[i + 1]);
		return new JSONObject(new LoginProtocol().load(params));
	}

	/** Registers a new user with the code the server logs, logs in and keeps the user as the login screen does
	 *  (cache and saved preferences); verified: the user's identity check has passed (done on the identity screens). */
	protected static UserBean login(String name, boolean verified) throws Exception {
		CacheManager.instance().setUserBean(new com.zalsavex.yiqi.bean.UserBean());
		String mobile = "139" + String.format("%08d", next++);
		call("send_reg", "sendmsg.php", "mobile", mobile);
		call("reg", "user.php", "mobile", mobile, "vcode", lastCode(), "userpwd", "secret", "username", name, "sex", "1");
		JSONObject in = call("login", "user.php", "username", mobile, "userpwd", "secret");
		UserBean user = new Gson().fromJson(in.getJSONArray("errmsg").getJSONObject(0).toString(), UserBean.class);
		user.setToken(in.getString("token"));
		if (verified) Server.engine().detail("user", "code", user.getCode()).put("isreal", "1");
		CacheManager cache = CacheManager.instance();
		cache.setUserBean(user);
		cache.setLoginStatus(CacheManager.IsLogin);
		android.content.Context context = org.robolectric.RuntimeEnvironment.getApplication();
		SharedPreferencesUtil.saveInt(context, cache.loginStr, cache.getLoginStatus());
		SharedPreferencesUtil.saveString(context, cache.userStr, new Gson().toJson(user));
		return user;
	}

	/** Releases a welfare as the logged-in user and passes its review (done outside the app); types 1 cash, 2 product, 3 course; classes 1-5. */
	protected static String releaseWelfare(String title, String types, String classes, String money, String person) throws Exception {
		String day = new java.text.SimpleDateFormat("yyyyMMdd").format(new java.util.Date());
		call("addfl", "yq_coupon.php", "code", CacheManager.instance().getCode(), "types", types, "classes", classes, "title", title,
				"slogo", "广告" + title, "content", "规则", "shopname", "商户" + title, "money", money, "person", person, "industry", "601",
				"address", "北京市海淀区", "tel", "13800000000", "starttime", day, "endtime", "20991231", "lng", "116.3", "lat", "39.9",
				"smallpic", "upload/s.png", "pic", "upload/p.png");
		java.util.List<stubserver.Engine.Rec> all = Server.engine().table("welfare");
		all.get(all.size() - 1).put("ischeck", "1");
		return String.valueOf(all.get(all.size() - 1).get("ids"));
	}

	/** Clicks the view under root whose text is text (dialog buttons have no id). */
	protected static void clickText(android.view.View root, String text) {
		android.view.View v = find(root, text);
		if (v == null) throw new AssertionError("no " + text);
		v.performClick();
	}

	static android.view.View find(android.view.View v, String text) {
		if (v instanceof android.widget.TextView && text.equals(((android.widget.TextView) v).getText().toString())) return v;
		if (v instanceof android.view.ViewGroup)
			for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
				android.view.View f = find(((android.view.ViewGroup) v).getChildAt(i), text);
				if (f != null) return f;
			}
		return null;
	}

	/** The window of the dialog shown last. */
	protected static android.view.View lastDialog() {
		return org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView();
	}

	/** Releases a job post as the logged-in user and passes its review (done outside the app). */
	protected static String releaseDuty(String duty, String company) throws Exception {
		call("job_publish", "job_benefit.php", "code", CacheManager.instance().getCode(), "industry", "42", "duty", duty, "educate", "39",
				"years", "33", "salary", "53", "compname", company, "city", "401", "address", "中关村大街1号", "intro", "负责开发");
		java.util.List<stubserver.Engine.Rec> all = Server.engine().table("duty");
		all.get(all.size() - 1).put("isopen", "1");
		return String.valueOf(all.get(all.size() - 1).get("ids"));
	}

	/** Opens the main screen's welfare tab and picks item (0 release, 1 my released welfare, 2 my welfare) of its release menu. */
	protected static android.app.Activity welfareMenu(int item) throws Exception {
		android.app.Activity main = org.robolectric.Robolectric.setupActivity(com.zalsavex.yiqi.MainActivity.class);
		main.findViewById(com.zalsavex.yiqi.R.id.rb_welfare).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		android.widget.ListView tab = (android.widget.ListView) main.findViewById(com.zalsavex.yiqi.R.id.xlv_welfare);
		idleUntil(() -> { shadowOf(tab).populateItems(); return tab.findViewById(com.zalsavex.yiqi.R.id.iv_release) != null; });
		tab.findViewById(com.zalsavex.yiqi.R.id.iv_release).performClick();
		android.view.View menu = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		shadowOf(listIn(menu)).performItemClick(item);
		return main;
	}

	static android.widget.ListView listIn(android.view.View v) {
		if (v instanceof android.widget.ListView) return (android.widget.ListView) v;
		if (v instanceof android.view.ViewGroup) for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
			android.widget.ListView l = listIn(((android.view.ViewGroup) v).getChildAt(i));
			if (l != null) return l;
		}
		return null;
	}


	/** Lets answers still on their way arrive. */
	protected static void settle() throws Exception {
		for (int i = 0; i < 12; i++) {
			Thread.sleep(25);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	/** Runs the main looper until cond holds (answers come from worker threads). */
	protected static void idleUntil(Callable<Boolean> cond) throws Exception {
		for (int i = 0; i < 200; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (cond.call()) return;
			Thread.sleep(25);
		}
		throw new AssertionError("timed out");
	}
}
