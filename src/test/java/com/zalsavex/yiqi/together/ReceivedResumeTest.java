/*
 * Follows a received resume through the HR side: it is listed in the received-resume fragment,
 * opened in the detail screen, refused with a typed reason, and then seen by the applicant on
 * who-saw-me. The other tests pin down the detail screen's lifecycle: refusal text arrives only by
 * this app's broadcast, and the receiver goes away on destroy. A failed request leaves the screen
 * empty, and taps then do nothing. Users and applications are records on the stub server, so
 * assertions read the stored records back.
 */
package com.zalsavex.yiqi.together;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;

import com.zalsavex.yiqi.MessageReceivedResumDetailAcitivty;
import com.zalsavex.yiqi.MessageReceivedResumRefuseActivity;
import com.zalsavex.yiqi.MyWhoSeeMeActivity;
import com.zalsavex.yiqi.R;
import com.zalsavex.yiqi.fragment.message.MessageReceivedResumeFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;

import stubserver.Engine.Rec;
import stubserver.Server;

@RunWith(RobolectricTestRunner.class)
public class ReceivedResumeTest extends TogetherTestBase {

	@Test
	public void refusesANewResumeWithAReason() throws Exception {
		loginAs(user("8901", "人事王", "890000"));
		Rec seeker = user("8902", "求职者赵", "0");
		// Step 0 is the new application; the refusal is expected to move it to 5. The test polls
		// this returned record later, so the server's updates show up in it.
		Rec apply = save("apply", new Rec().put1("code", "8902").put1("comcode", "8901").put1("dutyname", "Java工程师").put1("step", "0"));
		FragmentActivity host = Robolectric.setupActivity(FragmentActivity.class);
		MessageReceivedResumeFragment fragment = new MessageReceivedResumeFragment();
		Bundle args = new Bundle();
		// The fragment reads its list type from the types argument; 0 goes with the step 0
		// application stored above.
		args.putString("types", "0");
		fragment.setArguments(args);
		// commitNow attaches the fragment at once, so its list view can be found right after.
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
		ListView list = (ListView) host.findViewById(R.id.xlv_message);
		waitFor(() -> listShows(list, "求职者赵"));
		assertTrue(listShows(list, "Java工程师"));

		// Position 1 because row counts the list's header at 0; row scrolls the item into view, so
		// performItemClick gets a real view.
		list.performItemClick(row(list, 1), 1, 1);
		Intent next = shadowOf(host).getNextStartedActivity();
		MessageReceivedResumDetailAcitivty detail = Robolectric.buildActivity(MessageReceivedResumDetailAcitivty.class, next).setup().get();
		waitFor(() -> detail.findViewById(R.id.ll_data1).isShown());
		detail.findViewById(R.id.tv_no).performClick();
		MessageReceivedResumRefuseActivity refuse = Robolectric.buildActivity(MessageReceivedResumRefuseActivity.class,
				shadowOf(detail).getNextStartedActivity()).setup().get();
		((EditText) refuse.findViewById(R.id.et_refuse_text)).setText("岗位已招满");
		// Send starts the refusal request; the test then checks the stored record rather than the
		// screen.
		refuse.findViewById(R.id.btn_refuse_send).performClick();
		waitFor(() -> "5".equals(apply.s("step")));
		assertEquals("岗位已招满", apply.s("content"));
		assertTrue(refuse.isFinishing());
		// The refusal also stores a letter to the applicant that contains the reason.
		assertTrue(Server.engine().find("letter", "code", "8902").get(0).s("content").contains("岗位已招满"));
		// the applicant sees who saw the resume
		loginAs(seeker);
		MyWhoSeeMeActivity who = Robolectric.buildActivity(MyWhoSeeMeActivity.class).setup().get();
		waitFor(() -> shows(who, "人事王"));
		assertTrue(shows(who, "人事王"));
	}

	@Test
	public void detailTakesTheRefusalOnlyFromTheAppAndReleasesItOnClose() throws Exception {
		loginAs(user("8911", "人事李", "891000"));
		user("8912", "求职者钱", "0");
		Rec apply = save("apply", new Rec().put1("code", "8912").put1("comcode", "8911").put1("dutyname", "测试工程师").put1("step", "0"));
		ActivityController<MessageReceivedResumDetailAcitivty> c;
		synchronized (Server.engine()) {	// the server answers only after agree is tapped, which then does nothing
			c = Robolectric.buildActivity(MessageReceivedResumDetailAcitivty.class, new Intent().putExtra("ids", apply.s("ids"))).setup();
			c.get().findViewById(R.id.tv_ok).performClick();
		}
		// Once the lock is released the answer loads the resume into the web view; only then does
		// a second tap on agree open a dialog.
		waitFor(() -> shadowOf((WebView) c.get().findViewById(R.id.wb_received_resume)).getLastLoadedUrl() != null);
		c.get().findViewById(R.id.tv_ok).performClick();
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
		Intent refusal = new Intent("com.resumRefuseText");
		assertOnlyOwnBroadcasts(refusal.getAction());
		// The refusal receiver exists while the screen lives and is gone after destroy, so a
		// destroyed screen keeps no receiver.
		assertTrue(app.hasReceiverForIntent(refusal));
		c.destroy();
		assertFalse(app.hasReceiverForIntent(refusal));
	}

	@Test
	public void detailWhoseRequestFailedStaysEmpty() throws Exception {
		loginAs(user("8921", "人事孙", "892000"));
		serverOutOfReach();
		MessageReceivedResumDetailAcitivty detail = Robolectric.buildActivity(MessageReceivedResumDetailAcitivty.class, new Intent().putExtra("ids", "1")).setup().get();
		// Waits until the main looper has pending work, which is the failed request's result being
		// posted, before the server is reachable again.
		waitFor(() -> !shadowOf(Looper.getMainLooper()).isIdle());
		serverInReach();
		detail.findViewById(R.id.tv_ok).performClick();
		// With the request failed, a tap on agree loads no page and opens no dialog.
		assertNull(shadowOf((WebView) detail.findViewById(R.id.wb_received_resume)).getLastLoadedUrl());
		assertNull(ShadowDialog.getLatestDialog());
	}
}
