/*
 * Tests that GuideActivity logs in again with a saved account. The test registers and logs in,
 * keeps the token, starts GuideActivity and waits for it to open the main screen. It then checks
 * that the cache is logged in and holds a different token.
 */
package com.zalsavex.yiqi.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import com.zalsavex.yiqi.GuideActivity;
import com.zalsavex.yiqi.MainActivity;
import com.zalsavex.yiqi.manager.CacheManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** At the start a saved login is sent to the server again: a fresh token, then the main screen. */
@RunWith(RobolectricTestRunner.class)
public class SavedLoginTest extends AccountTestBase {

	@Test
	public void savedLoginIsRenewedAtStart() throws Exception {
		registerUser("13900000061", "secret1");
		logIn("13900000061", "secret1");
		// The token is saved before the guide screen runs, because the renewal overwrites it in
		// the cache.
		String token = CacheManager.instance().getToken();
		ActivityController<GuideActivity> c = Robolectric.buildActivity(GuideActivity.class).setup();
		// GuideActivity starts its next screen only after the server answers, so the test polls
		// with peek, which does not consume the intent.
		waitFor(() -> shadowOf(c.get()).peekNextStartedActivity() != null);
		assertEquals(MainActivity.class.getName(), shadowOf(c.get()).getNextStartedActivity().getComponent().getClassName());
		assertEquals(CacheManager.IsLogin, CacheManager.instance().getLoginStatus());
		assertNotEquals(token, CacheManager.instance().getToken());
		c.destroy();
	}
}
