/*
 * Seeds the stub server with a real-name record (idcard) and an identity submission (uppaper),
 * then opens MyAuthenticationJumActivity and checks the states it reads back. The
 * ActivityController is kept so the test can run the screen through pause, stop and destroy and
 * confirm that the three broadcast receivers it registers are gone afterwards.
 */
package com.zalsavex.yiqi.resume;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;

import com.zalsavex.yiqi.MyAuthenticationJumActivity;
import com.zalsavex.yiqi.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;

/** The authentication screen (MyAuthenticationJumActivity): the identity and real-name states the server keeps. */
@RunWith(RobolectricTestRunner.class)
public class AuthenticationStateTest extends ResumeTestBase {

	/**
	 * Shared reader for the screen's labels; the cast is unchecked, so id must name a TextView.
	 */
	static String text(MyAuthenticationJumActivity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void showsIdentityAndRealNameStates() throws Exception {
		login();
		call("myfriend.php", "idcard", "realname", "张三", "idcard", "110105194912310021");
		call("job_benefit.php", "uppaper", "type", "9", "duty", "设计师", "email", "", "channel", "", "compname", "戊公司", "intro", "", "pic", "p.jpg");
		android.content.Intent open = new android.content.Intent(org.robolectric.RuntimeEnvironment.getApplication(), MyAuthenticationJumActivity.class)
				.putExtra("isreal", "1").putExtra("isAuth", "0");
		ActivityController<MyAuthenticationJumActivity> c = Robolectric.buildActivity(MyAuthenticationJumActivity.class, open).setup();
		final MyAuthenticationJumActivity a = c.get();
		// Polling on the company name waits for the identity data to arrive before its state label
		// is read.
		waitFor(() -> "戊公司".equals(text(a, R.id.tv_auth_sf_companyname)));
		assertEquals("认证中", text(a, R.id.tv_auth_sf_type));
		// The real-name section is opened by a click, and its name field is then polled for the
		// same reason.
		a.findViewById(R.id.ll_auth_smrz).performClick();
		waitFor(() -> "张三".equals(text(a, R.id.tv_auth_ok_smrz_name)));
		assertEquals("已认证", text(a, R.id.tv_auth_ok_smrz));
		// closing the screen leaves none of its receivers behind
		ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
		String[] actions = {"com.myAuthenticationJump", "com.resume", "com.image"};
		// Checked before destroy too, so the assertFalse after it proves the receivers were
		// removed rather than never registered.
		for (String action : actions) assertTrue(app.hasReceiverForIntent(new android.content.Intent(action)));
		c.pause().stop().destroy();
		// The action is passed as the failure message, so a failing run names the receiver left
		// behind.
		for (String action : actions) assertFalse(action, app.hasReceiverForIntent(new android.content.Intent(action)));
	}
}
