/*
 * Logs in through the login screen's fragment with users that AccountTestBase registers through
 * the app's own calls. failedLogin types into the fields, taps the button, and returns the toast
 * the attempt produces. The tests check the success path, the server's error texts, and a retry
 * after a request that got no answer.
 */
package com.zalsavex.yiqi.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.zalsavex.yiqi.LoginActivity;
import com.zalsavex.yiqi.MainActivity;
import com.zalsavex.yiqi.R;
import com.zalsavex.yiqi.manager.CacheManager;
import com.zalsavex.yiqi.manager.FragmentFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** Log in with phone and password on the login screen; a wrong password or an empty field shows the server's error. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest extends AccountTestBase {

	@Test
	public void loginOpensMainScreen() throws Exception {
		// The user is registered first, because the base class deletes these test numbers from the
		// server before each test.
		registerUser("13900000011", "secret1");
		assertEquals(MainActivity.class.getName(), logIn("13900000011", "secret1").getComponent().getClassName());
		assertEquals(CacheManager.IsLogin, CacheManager.instance().getLoginStatus());
		assertEquals("13900000011", CacheManager.instance().getUserBean().getMobile());
	}

	private static String failedLogin(String phone, String pwd) throws Exception {
		View v = FragmentFactory.getFactory().createFragment(FragmentFactory.TAG_LOGIN).getView();
		type(v, R.id.et_phone, phone);
		type(v, R.id.et_pwd, pwd);
		// Clearing the toasts makes the wait below end on this attempt's toast, not an earlier
		// one.
		ShadowToast.reset();
		click(v, R.id.btn_login);
		waitFor(() -> !lastToast().isEmpty());
		return lastToast();
	}

	@Test
	public void wrongPasswordOrEmptyFieldShowsError() throws Exception {
		registerUser("13900000012", "secret1");
		ActivityController<LoginActivity> c = Robolectric.buildActivity(LoginActivity.class).setup();
		assertEquals("用户名或密码错误", failedLogin("13900000012", "wrong"));
		assertEquals("用户名或密码错误", failedLogin("13900000012", ""));
		// An empty phone gets the "no such user" text, while an empty password gets the
		// wrong-password text.
		assertEquals("该用户不存在", failedLogin("", "secret1"));
		assertEquals(CacheManager.UnLogin, CacheManager.instance().getLoginStatus());
		// A failed login leaves the screen open with the button usable again.
		assertTrue(!c.get().isFinishing() && c.get().findViewById(R.id.btn_login).isEnabled());
		c.destroy();
	}

	/** When no answer comes (the server can't be reached), the login button comes back and a second try logs in. */
	@Test
	public void loginWithoutAnAnswerCanBeTriedAgain() throws Exception {
		registerUser("13900000013", "secret1");
		ActivityController<LoginActivity> c = Robolectric.buildActivity(LoginActivity.class).setup();
		// Points requests at a closed port, so the login gets no answer.
		serverOutOfReach();
		assertEquals("出现未知错误", failedLogin("13900000013", "secret1"));
		serverInReach();
		assertTrue(c.get().findViewById(R.id.btn_login).isEnabled());
		// The fields still hold what failedLogin typed, so a tap alone retries the same login.
		click(FragmentFactory.getFactory().createFragment(FragmentFactory.TAG_LOGIN).getView(), R.id.btn_login);
		waitFor(() -> c.get().isFinishing());
		assertEquals(CacheManager.IsLogin, CacheManager.instance().getLoginStatus());
		c.destroy();
	}
}
