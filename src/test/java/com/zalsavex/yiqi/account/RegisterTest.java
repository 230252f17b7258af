/*
 * Robolectric tests that register a phone number through the login screen's register page and
 * check where the app goes next. Screens are built with Robolectric and their start intents are
 * followed by hand, because shadow activities only record the intents they start. Views are found
 * through the fragments that FragmentFactory hands out for each tag, and typing and clicking go
 * through AccountTestBase helpers. The server answers off the test thread, so every step that
 * needs an answer polls with waitFor on a toast or a finishing screen. Login state is read back
 * from the CacheManager singleton.
 */
package com.zalsavex.yiqi.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.zalsavex.yiqi.GuideActivity;
import com.zalsavex.yiqi.LoginActivity;
import com.zalsavex.yiqi.MainActivity;
import com.zalsavex.yiqi.R;
import com.zalsavex.yiqi.RegisterInfoActivity;
import com.zalsavex.yiqi.manager.CacheManager;
import com.zalsavex.yiqi.manager.FragmentFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** A guest registers from the login screen with a phone number and the texted code, and is sent on to complete the profile. */
@RunWith(RobolectricTestRunner.class)
public class RegisterTest extends AccountTestBase {

	@Test
	public void registerWithTextedCode() throws Exception {
		// Built with no saved login, the main screen starts the login screen. Its recorded intent
		// is taken here and reused, so the login screen gets whatever extras the main screen put
		// on it.
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
		Intent toLogin = shadowOf(main.get()).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), toLogin.getComponent().getClassName());
		// setup() runs create, start and resume, so the login fragments and their views exist
		// before register types into them.
		ActivityController<LoginActivity> c = Robolectric.buildActivity(LoginActivity.class, toLogin).setup();

		register("13900000021");
		// The login screen finishes only once the server has accepted the registration, so this
		// wait also covers the network round trip.
		waitFor(() -> c.get().isFinishing());

		// Besides closing itself, the login screen must also have finished the main screen that
		// opened it.
		assertTrue(main.get().isFinishing());
		Intent next = shadowOf(c.get()).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		// The CacheManager singleton now holds a logged-in state and the registered number, so
		// these checks read the same cache the screens write.
		assertEquals(CacheManager.IsLogin, CacheManager.instance().getLoginStatus());
		assertEquals("13900000021", CacheManager.instance().getUserBean().getMobile());
		// the server's new account still lacks its profile: the main screen opens the profile screen
		ActivityController<MainActivity> main2 = Robolectric.buildActivity(MainActivity.class, next).setup();
		// getNextStartedActivity consumes the recorded intent, so each screen's next start can be
		// read only once.
		assertEquals(RegisterInfoActivity.class.getName(), shadowOf(main2.get()).getNextStartedActivity().getComponent().getClassName());
		main2.destroy();
		c.destroy();
		main.destroy();
	}

	@Test
	public void newUserRegistersFromTheStart() throws Exception {
		MainActivity.mainActivityA = null; // a fresh start of the app: no main screen was opened
		ActivityController<GuideActivity> guide = Robolectric.buildActivity(GuideActivity.class).setup();
		// peekNextStartedActivity leaves the intent in place, so the poll does not consume the
		// intent that the next line reads with getNextStartedActivity.
		waitFor(() -> shadowOf(guide.get()).peekNextStartedActivity() != null);
		ActivityController<LoginActivity> c = Robolectric.buildActivity(LoginActivity.class, shadowOf(guide.get()).getNextStartedActivity()).setup();
		register("13900000023");
		waitFor(() -> c.get().isFinishing());
		assertEquals(MainActivity.class.getName(), shadowOf(c.get()).getNextStartedActivity().getComponent().getClassName());
		assertEquals("13900000023", CacheManager.instance().getUserBean().getMobile());
		c.destroy();
		guide.destroy();
	}

	/** Registers the number on the login screen's register page with the texted code. */
	private static void register(String mobile) throws Exception {
		// Tapping btn_reg on the login fragment brings up the register page. That page is found
		// from its count-down view, so the phone, code and password fields all come from that one
		// page.
		click(FragmentFactory.getFactory().createFragment(FragmentFactory.TAG_LOGIN).getView(), R.id.btn_reg);
		View page = pageOf(FragmentFactory.getFactory().createFragment(FragmentFactory.TAG_REGISTER).getView().findViewById(R.id.tv_count_down));
		type(page, R.id.et_phone, mobile);
		click(page, R.id.tv_count_down);
		// The code can be read only after the server has sent it, so the send toast is awaited
		// before lastCode is used.
		waitFor(() -> lastToast().equals("验证码已发送"));
		type(page, R.id.et_code, lastCode());
		type(page, R.id.et_pwd, "secret1");
		click(page, R.id.btn_next);
	}

	@Test
	public void wrongCodeShowsError() throws Exception {
		ActivityController<LoginActivity> c = Robolectric.buildActivity(LoginActivity.class).setup();
		click(FragmentFactory.getFactory().createFragment(FragmentFactory.TAG_LOGIN).getView(), R.id.btn_reg);
		View page = pageOf(FragmentFactory.getFactory().createFragment(FragmentFactory.TAG_REGISTER).getView().findViewById(R.id.tv_count_down));
		type(page, R.id.et_phone, "13900000022");
		click(page, R.id.tv_count_down);
		waitFor(() -> lastToast().equals("验证码已发送"));
		// Picks a code that cannot match the texted one: "111111" if the texted code is "000000",
		// otherwise "000000".
		type(page, R.id.et_code, "000000".equals(lastCode()) ? "111111" : "000000");
		type(page, R.id.et_pwd, "secret1");
		click(page, R.id.btn_next);
		waitFor(() -> lastToast().equals("验证码错误"));
		// A rejected code must leave the cache logged out.
		assertEquals(CacheManager.UnLogin, CacheManager.instance().getLoginStatus());
		c.destroy();
	}
}
