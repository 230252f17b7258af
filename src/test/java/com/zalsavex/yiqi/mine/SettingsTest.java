/*
 * Checks two settings screens against the stub server. Feedback typed on the feedback screen must
 * be stored as the user's advice record. A member's raise-reminder toggle must start on, and once
 * clicked it must set msgstatus "2" on the server and show off.
 */
package com.zalsavex.yiqi.mine;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;
import android.widget.ToggleButton;

import com.zalsavex.yiqi.FeedbackActivity;
import com.zalsavex.yiqi.MyRiseMoneySettingActivity;
import com.zalsavex.yiqi.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.Engine;
import stubserver.Server;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest extends MineTestBase {

	@Test
	public void feedbackIsStored() {
		String code = login("13575000101").s("code");
		FeedbackActivity a = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
		((EditText) a.findViewById(R.id.et_content)).setText("列表加载慢");
		a.findViewById(R.id.tv_add).performClick();
		waitFor(a::isFinishing);
		assertEquals("提交成功！", toast());
		assertEquals("列表加载慢", Server.engine().find("advice", "code", code).get(0).s("content"));
	}

	@Test
	public void raiseRemindersTurnOffForAMember() {
		Engine.Rec u = login("13575000102", "isvip", "1");
		MyRiseMoneySettingActivity a = Robolectric.buildActivity(MyRiseMoneySettingActivity.class).setup().get();
		ToggleButton toggle = a.findViewById(R.id.toggleButton);
		// The toggle turns checked only once the member's setting is loaded.
		waitFor(toggle::isChecked);
		toggle.performClick();
		// The server change is awaited first, then the toggle's own unchecked state.
		waitFor(() -> "2".equals(u.s("msgstatus")));
		waitFor(() -> !toggle.isChecked());
	}
}
