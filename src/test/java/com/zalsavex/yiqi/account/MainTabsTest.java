/*
 * Drives the main screen's tab buttons and reads which page is shown in the content area. shown
 * scans the fragment manager and fails if more than one page there is visible. tap clicks most
 * tabs but sends a touch-down to the two tabs that react to touches, then runs the looper so the
 * switch takes effect. One test walks every tab as a logged-in user, and the other checks when a
 * guest is sent to the login screen.
 */
package com.zalsavex.yiqi.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;

import com.zalsavex.yiqi.LoginActivity;
import com.zalsavex.yiqi.MainActivity;
import com.zalsavex.yiqi.R;
import com.zalsavex.yiqi.fragment.discovery.WishPoolFragment;
import com.zalsavex.yiqi.fragment.home.MyFragment;
import com.zalsavex.yiqi.fragment.searchjob.WelfareFragment;
import com.zalsavex.yiqi.fragment.workplace.WorkPlaceReadnameFragment;
import com.zalsavex.yiqi.manager.CacheManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The main screen's four tabs: each shows its own page; a guest going back to a tab is sent to the login screen. */
@RunWith(RobolectricTestRunner.class)
public class MainTabsTest extends AccountTestBase {

	private static Class<?> shown(MainActivity a) {
		Class<?> shown = null;
		for (Fragment f : a.getSupportFragmentManager().getFragments()) {
			// A page counts only when it sits in the content area and is not hidden.
			if (f.getId() == R.id.layout_content && !f.isHidden()) {
				assertNull("one tab shown", shown);
				shown = f.getClass();
			}
		}
		return shown;
	}

	/** The wish pool and workplace tabs answer touches (they count double taps), the others clicks. */
	private static void tap(MainActivity a, int id) {
		if (id == R.id.rb_message || id == R.id.rb_workplace) {
			// A single down event at (1, 1) is enough for these tabs to react. A click would not
			// reach them.
			a.findViewById(id).dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 1, 1, 0));
		} else {
			a.findViewById(id).performClick();
		}
		// Runs the pending fragment transactions so shown sees the new tab.
		shadowOf(android.os.Looper.getMainLooper()).idle();
	}

	@Test
	public void tabsShowTheirPages() throws Exception {
		registerUser("13900000041", "secret1");
		Intent main = logIn("13900000041", "secret1");
		// "0" is the step the profile test reads back once a profile is complete. With it the main
		// screen opens no other screen (checked at the end of the test).
		CacheManager.instance().getUserBean().setStep("0");
		ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class, main).setup();
		MainActivity a = c.get();
		assertEquals(WishPoolFragment.class, shown(a));
		// Fails unless every receiver of this action registered with RECEIVER_NOT_EXPORTED.
		assertOnlyOwnBroadcasts("com.mainactivity");
		tap(a, R.id.rb_workplace);
		assertEquals(WorkPlaceReadnameFragment.class, shown(a));
		tap(a, R.id.rb_welfare);
		assertEquals(WelfareFragment.class, shown(a));
		tap(a, R.id.rb_me);
		assertEquals(MyFragment.class, shown(a));
		tap(a, R.id.rb_message);
		assertEquals(WishPoolFragment.class, shown(a));
		assertNull(shadowOf(a).getNextStartedActivity());
		c.destroy();
	}

	@Test
	public void guestIsSentToLogin() throws Exception {
		ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity a = c.get();
		// Opening the main screen as a guest starts the login screen at once.
		assertEquals(LoginActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		tap(a, R.id.rb_me);
		// The first tap on "me" shows its page without asking for a login.
		assertEquals(MyFragment.class, shown(a));
		assertNull(shadowOf(a).getNextStartedActivity());
		tap(a, R.id.rb_welfare);
		tap(a, R.id.rb_me);
		// Coming back to "me" leaves the welfare page shown and opens the login screen again.
		assertEquals(WelfareFragment.class, shown(a));
		assertEquals(LoginActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		c.destroy();
	}
}
