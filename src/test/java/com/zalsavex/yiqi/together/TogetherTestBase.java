package com.zalsavex.yiqi.together;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.zalsavex.yiqi.ServerTestBase;
import com.zalsavex.yiqi.bean.UserBean;
import com.zalsavex.yiqi.manager.CacheManager;
import com.zalsavex.yiqi.util.SharedPreferencesUtil;
import com.example.hakulamatata.utils.AppCommonUtil;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Map;

import de.greenrobot.event.EventBus;
import org.junit.After;
import org.junit.Before;
import java.util.function.BooleanSupplier;

import stubserver.Engine.Rec;
import stubserver.Server;

/** Two colleagues of one company on the server, one of them logged in to the app. */
@SuppressWarnings("unchecked")
public abstract class TogetherTestBase extends ServerTestBase {

	/** Screens of earlier tests are never destroyed, so their pages stay on the event bus and would get this test's answers. */
	@Before
	@After
	public void leaveTheEventBus() throws Exception {
		Field f = EventBus.class.getDeclaredField("typesBySubscriber");
		f.setAccessible(true);
		for (Object subscriber : new ArrayList<Object>(((Map<Object, ?>) f.get(EventBus.getDefault())).keySet()))
			EventBus.getDefault().unregister(subscriber);
	}

	/** Registers a user on the server as the account screens do and logs the app in as that user. */
	static Rec user(String code, String name, String qycode) {
		Rec u = new Rec().put1("code", code).put1("username", name).put1("mobile", "139" + code + "0000").put1("qycode", qycode)
				.put1("userpwd", "pw").put1("token", "tk" + code).put1("headpic", "").put1("duty", "工程师");
		Server.engine().table("user").add(u);
		return u;
	}

	static void loginAs(Rec u) {
		UserBean bean = new Gson().fromJson(new Gson().toJson(u), UserBean.class);
		CacheManager cache = CacheManager.instance();
		cache.setUserBean(bean);
		cache.setLoginStatus(CacheManager.IsLogin);
		// as a login saves it, so that the screens' start reads the same user back
		SharedPreferencesUtil.saveInt(AppCommonUtil.getContext(), cache.loginStr, CacheManager.IsLogin);
		SharedPreferencesUtil.saveString(AppCommonUtil.getContext(), cache.userStr, new Gson().toJson(bean));
	}

	static Rec save(String table, Map<String, Object> rec) {
		Rec r = new Rec();
		r.putAll(rec);
		return Server.engine().save(table, r);
	}

	/** Whether a shown text view under root holds text (the root laid out first, as on a 480x800 screen). */
	static boolean shows(View root, String text) {
		root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 480, 800);
		return find(root, text);
	}

	private static boolean find(View v, String text) {
		if (v.getVisibility() != View.VISIBLE) return false;
		if (v instanceof TextView && ((TextView) v).getText().toString().contains(text)) return true;
		if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) if (find(((ViewGroup) v).getChildAt(i), text)) return true;
		return false;
	}

	/** The row of list at position (its header counted), scrolled into view. */
	static View row(AbsListView list, int position) {
		list.setSelection(position);
		shows(list.getRootView(), "");
		return list.getChildAt(position - list.getFirstVisiblePosition());
	}

	/** Whether a row of list shows text, each row scrolled into view in turn. */
	static boolean listShows(AbsListView list, String text) {
		for (int i = 0; i < list.getCount(); i++) {
			View row = row(list, i);
			if (row != null && find(row, text)) return true;
		}
		return false;
	}

	static boolean shows(Activity a, String text) {
		return shows(a.getWindow().getDecorView(), text);
	}

	/** Runs the main looper until done holds (the server's answer arrived and was shown), at most 5 s. */
	static void waitFor(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		shadowOf(Looper.getMainLooper()).idle();
	}
}
