/*
 * Covers the colleague-task search screen, the task creation screen opened from it, and the duty
 * screen. The join tests seed tasks for another user with the same company code. They then read
 * the server engine to see whether a copy of the picked task is saved under the current user's
 * code. The creation test fills the form and adds one menu item through a dialog. It checks the
 * saved task and that the screen's date receiver is gone after destroy.
 */
package com.zalsavex.yiqi.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.zalsavex.yiqi.HomeMyDutyAcitvity;
import com.zalsavex.yiqi.HomeSalaryBayCreatActivity;
import com.zalsavex.yiqi.HomeSearchSalaryActivity;
import com.zalsavex.yiqi.R;
import com.zalsavex.yiqi.mine.MineTestBase;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import stubserver.Engine;
import stubserver.Server;

/** Colleagues' tasks found by keyword and joined (a copy for the user), a task added from the search; the user's duty. */
@RunWith(RobolectricTestRunner.class)
public class TaskSearchTest extends MineTestBase {

	@Test
	public void searchedTaskIsJoined() {
		// Clears tasks left under this company code, so the first wait sees exactly the two tasks
		// seeded below.
		Server.engine().table("salarytask").removeIf(t -> "7061".equals(t.s("qycode")));
		Engine.Rec other = login("13900006041", "qycode", "7061");
		for (String title : new String[] {"拜访三家客户", "写周报"})
			Server.engine().save("salarytask", new Engine.Rec().put1("code", other.get("code")).put1("qycode", "7061").put1("title", title).put1("money", "100"));
		Engine.Rec me = login("13900006042", "qycode", "7061", "salary", "4400");
		HomeSearchSalaryActivity a = Robolectric.buildActivity(HomeSearchSalaryActivity.class).setup().get();
		ListView list = (ListView) a.findViewById(R.id.xlv_search_salary);
		// The count excludes header and footer views, so 2 means both seeded tasks are listed. The
		// null check covers the time before the adapter is set.
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() == 2);
		((EditText) a.findViewById(R.id.et_search)).setText("拜访");
		// This click runs the search. Of the two seeded titles only the first contains the
		// keyword, so one row remains.
		a.findViewById(R.id.tv_cancel).performClick();
		waitFor(() -> list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() == 1);
		android.view.View row = list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
		assertEquals("拜访三家客户", ((TextView) row.findViewById(R.id.tv_search_title)).getText().toString());
		// Nobody has joined the task yet, so the participant count reads zero.
		assertEquals("0人参与", ((TextView) row.findViewById(R.id.tv_search_person)).getText().toString());
		row.findViewById(R.id.btn_search_participation).performClick();
		// Joining completes asynchronously; the wait ends once any task is stored under the
		// current user's code.
		waitFor(() -> !Server.engine().find("salarytask", "code", me.get("code")).isEmpty());
		List<Engine.Rec> mine = Server.engine().find("salarytask", "code", me.get("code"));
		assertEquals("拜访三家客户", mine.get(0).s("title"));
	}

	@Test
	public void joinedTaskIsNotJoinedAgain() {
		Engine.Rec other = login("13900006045", "qycode", "7063");
		Engine.Rec t = Server.engine().save("salarytask", new Engine.Rec().put1("code", other.get("code")).put1("qycode", "7063").put1("title", "月度复盘").put1("money", "100"));
		Engine.Rec me = login("13900006046", "qycode", "7063", "salary", "4400");
		// An existing copy whose copyfrom points to the colleague's task marks it as already
		// joined before the screen loads.
		Server.engine().save("salarytask", new Engine.Rec().put1("code", me.get("code")).put1("qycode", "7063").put1("title", "月度复盘").put1("copyfrom", t.get("ids")));
		HomeSearchSalaryActivity a = Robolectric.buildActivity(HomeSearchSalaryActivity.class).setup().get();
		ListView list = (ListView) a.findViewById(R.id.xlv_search_salary);
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() == 1);
		android.view.View row = list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
		assertEquals("已参与", ((TextView) row.findViewById(R.id.btn_search_participation)).getText().toString());
		row.findViewById(R.id.btn_search_participation).performClick();
		// Checked right after the click without waiting: clicking an already joined task must
		// leave the participant count at one.
		assertEquals("1人参与", ((TextView) row.findViewById(R.id.tv_search_person)).getText().toString());
	}

	@Test
	public void taskIsAddedFromTheSearch() {
		Engine.Rec me = login("13900006044");
		HomeSearchSalaryActivity search = Robolectric.buildActivity(HomeSearchSalaryActivity.class).setup().get();
		search.findViewById(R.id.tv_home_add).performClick();
		// The creation screen is built from the intent the search screen started, so it receives
		// the same extras.
		ActivityController<HomeSalaryBayCreatActivity> c = Robolectric.buildActivity(HomeSalaryBayCreatActivity.class,
				shadowOf(search).getNextStartedActivity()).setup();
		HomeSalaryBayCreatActivity a = c.get();
		((EditText) a.findViewById(R.id.ed_salary_achievement)).setText("季度目标");
		a.findViewById(R.id.iv_salary_add).performClick();
		Dialog d = ShadowDialog.getLatestDialog();
		((EditText) d.findViewById(R.id.edittext)).setText("拜访客户");
		// Confirms the dialog so the typed menu item is added; clickText returns whether a view
		// with that text was found.
		assertTrue(clickText(d.getWindow().getDecorView(), "确定"));
		((TextView) a.findViewById(R.id.tv_salary_start)).setText("2026-12-01");
		((TextView) a.findViewById(R.id.tv_salary_end)).setText("2026-12-31");
		// The dates above were written straight into the text views, bypassing the date picker,
		// before the form is submitted.
		a.findViewById(R.id.tv_salary_add).performClick();
		waitFor(a::isFinishing);
		assertEquals("季度目标", Server.engine().find("salarytask", "code", me.get("code")).get(0).s("title"));

		// One receiver for the date action is registered while the screen is alive, and the
		// destroy below must unregister it.
		assertEquals(1, receiversOf(HomeSalaryBayCreatActivity.class, "com.date"));
		c.pause().stop().destroy();
		assertEquals(0, receiversOf(HomeSalaryBayCreatActivity.class, "com.date"));
	}

	@Test
	public void dutyShowsDepartmentAndPost() {
		login("13900006043", "dept", "22", "duty", "销售经理");
		HomeMyDutyAcitvity a = Robolectric.buildActivity(HomeMyDutyAcitvity.class).setup().get();
		TextView dept = (TextView) a.findViewById(R.id.tv_home_deptname);
		waitFor(() -> dept.getText().length() > 0);
		// The department is seeded only as the id 22, so the shown name must come from the
		// server's department lookup.
		assertEquals("市场部", dept.getText().toString());
		assertEquals("销售经理", ((TextView) a.findViewById(R.id.tv_home_dutyname)).getText().toString());
	}
}
