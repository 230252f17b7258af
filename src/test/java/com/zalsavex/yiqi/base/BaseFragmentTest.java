/*
 * Tests BaseFragment's lifecycle with a small subclass. initView supplies the view, initData sends
 * a request through HttpManager, and the answer is delivered to onEventMainThread as a JSON
 * string. The test adds the fragment to a bare FragmentActivity and pumps the main looper until
 * the text view fills. It then checks the reply's errcode.
 */
package com.zalsavex.yiqi.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import com.zalsavex.yiqi.ServerTestBase;
import com.zalsavex.yiqi.manager.HttpManager;
import com.zalsavex.yiqi.protocol.BaseRequestParams;
import com.zalsavex.yiqi.protocol.LoginProtocol;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A fragment builds its view, loads its data, and gets the answer of its call on the main thread. */
@RunWith(RobolectricTestRunner.class)
public class BaseFragmentTest extends ServerTestBase {

	/**
	 * Test fragment: the TextView it returns from initView is also where onEventMainThread writes
	 * the raw JSON reply.
	 */
	public static class VersionFragment extends BaseFragment {
		TextView tv;

		@Override
		public View initView() {
			tv = new TextView(context);
			return tv;
		}

		@Override
		public void initData() {
			// Fires the request and returns at once. The reply arrives later, through
			// onEventMainThread.
			HttpManager.getInstance().requestData(new BaseRequestParams("getversion", "myfriend.php"), new LoginProtocol());
		}

		public void onEventMainThread(String json) {
			tv.setText(json);
		}
	}

	@Test
	public void answerOfInitDataReachesTheView() throws Exception {
		FragmentActivity activity = Robolectric.setupActivity(FragmentActivity.class);
		VersionFragment fragment = new VersionFragment();
		// commitNow adds the fragment at once, so its view exists for the next assertion without
		// idling the looper.
		activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
		// BaseFragment must keep the view that initView returned in its view field and attach it
		// to the activity.
		assertTrue(fragment.view == fragment.tv && fragment.view.getParent() != null);
		// Polls at most 100 times, 50 ms apart, which is about 5 seconds. Idling the main looper
		// runs any delivery the reply posted to the main thread.
		for (int i = 0; i < 100 && fragment.tv.getText().length() == 0; i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		// The reply is parsed as JSON, and an errcode of 0 is taken as success.
		assertEquals(0, new JSONObject(fragment.tv.getText().toString()).getInt("errcode"));
		activity.getSupportFragmentManager().beginTransaction().remove(fragment).commitNow();
		activity.finish();
	}
}
