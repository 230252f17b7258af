/*
 * Checks that a job application with an arranged meeting shows the second tab marker on the
 * application list and the meeting place on its detail screen. The application is saved directly
 * in the server engine. The meeting is set by posting the operateview action as the employer. The
 * detail screen must register receivers for two actions and drop them when it is destroyed.
 */
package com.zalsavex.yiqi.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.zalsavex.yiqi.MyApplyDutyActivity;
import com.zalsavex.yiqi.MyApplyDutyDetailActivity;
import com.zalsavex.yiqi.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import stubserver.Engine;
import stubserver.Server;

@RunWith(RobolectricTestRunner.class)
public class ApplyDutyTest extends MineTestBase {

	@Test
	public void anApplicationWithAMeetingShowsItsTabAndThePlace() {
		Engine.Rec hr = login("13575001101");
		Engine.Rec u = login("13575001102");
		Engine.Rec a = Server.engine().save("apply", new Engine.Rec().put1("code", u.get("code")).put1("comcode", hr.get("code")).put1("dutyname", "测试工程师")
				.put1("companyname", "示例科技").put1("step", "0").put1("iscomp", "0"));
		// Posted with the employer's token and code, since the meeting is arranged from the
		// employer's side.
		post("msglist.php", "action", "operateview", "token", hr.s("token"), "code", hr.s("code"), "types", "0", "ids", a.s("ids"),
				"viewtime", "2030-01-02 10:00", "address", "文三路90号", "talks", "", "isok", "");
		MyApplyDutyActivity tabs = Robolectric.buildActivity(MyApplyDutyActivity.class).setup().get();
		// Only the second tab's marker may be visible; the first stays gone.
		waitFor(() -> tabs.findViewById(R.id.iv_applyduty2).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, tabs.findViewById(R.id.iv_applyduty1).getVisibility());
		ActivityController<MyApplyDutyDetailActivity> screen = Robolectric.buildActivity(MyApplyDutyDetailActivity.class, new Intent().putExtra("ids", a.s("ids"))).setup();
		MyApplyDutyDetailActivity d = screen.get();
		TextView place = d.findViewById(R.id.tv_applyduty_detail_address3);
		waitFor(() -> place.getText().length() > 0);
		// The detail screen prefixes the posted address with the meeting-place label.
		assertEquals("见面地点：文三路90号", place.getText().toString());
		String[] actions = {"com.dutyPaySuccess", "com.dutyEvaluateSuccess"};
		for (String action : actions) assertTrue(hasReceiverOf(MyApplyDutyDetailActivity.class, action));
		screen.pause().stop().destroy();
		// The action is passed as the assertion message, so a failure names the receiver that
		// stayed registered.
		for (String action : actions) assertFalse(action, hasReceiverOf(MyApplyDutyDetailActivity.class, action));
	}
}
