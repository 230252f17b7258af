/*
 * Tests creating, listing, editing, deleting and switching salary tasks against the stub server.
 * fillTask opens the create screen with a template flag, types a title and adds one plan item
 * through the dialog, then leaves the caller to set dates or repeat days and save. The first test
 * checks the stored record. The second saves a reminding task and works its template-list entry
 * through edit and delete. The third deletes the switched-on template and then shows that the
 * other one can be switched on.
 */
package com.zalsavex.yiqi.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.zalsavex.yiqi.HomeSalaryBayCreatActivity;
import com.zalsavex.yiqi.HomeSalaryCompileActivity;
import com.zalsavex.yiqi.HomeSalaryTemplateActivity;
import com.zalsavex.yiqi.R;
import com.zalsavex.yiqi.mine.MineTestBase;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import stubserver.Engine;
import stubserver.Server;

/** Salary tasks: a task created on its screen is stored with its plan and dates; a reminding one is a template. */
@RunWith(RobolectricTestRunner.class)
public class SalaryTaskTest extends MineTestBase {

	/**
	 * Template "0" makes a dated task and "1" a reminding one. The dialog's confirm button is
	 * found by its text, and the assertion fails if clickText returns false.
	 */
	private static HomeSalaryBayCreatActivity fillTask(String template, String title) {
		HomeSalaryBayCreatActivity a = Robolectric.buildActivity(HomeSalaryBayCreatActivity.class,
				new Intent().putExtra("template", template)).setup().get();
		((EditText) a.findViewById(R.id.ed_salary_achievement)).setText(title);
		a.findViewById(R.id.iv_salary_add).performClick();
		Dialog d = ShadowDialog.getLatestDialog();
		((EditText) d.findViewById(R.id.edittext)).setText("拜访客户");
		assertTrue(clickText(d.getWindow().getDecorView(), "确定"));
		return a;
	}

	@Test
	public void createdTaskIsStoredWithItsPlanAndDates() {
		Engine.Rec u = login("13900006001");
		HomeSalaryBayCreatActivity a = fillTask("0", "本月目标");
		((TextView) a.findViewById(R.id.tv_salary_start)).setText("2026-12-01");
		((TextView) a.findViewById(R.id.tv_salary_end)).setText("2026-12-31");
		a.findViewById(R.id.tv_salary_add).performClick();
		// The screen finishing marks the end of the save, after which the server table is read.
		waitFor(a::isFinishing);
		List<Engine.Rec> tasks = Server.engine().find("salarytask", "code", u.get("code"));
		assertEquals(1, tasks.size());
		assertEquals("本月目标", tasks.get(0).s("title"));
		// The detail field holds the plan item typed in the dialog, in the stored form shown here.
		assertEquals("拜访客户/^/0", tasks.get(0).s("detail"));
		assertEquals("2026-12-01", tasks.get(0).s("starttime"));
		assertEquals("2026-12-31", tasks.get(0).s("endtime"));
	}

	@Test
	public void reminderTaskIsListedAsTemplate() {
		Engine.Rec u = login("13900006002");
		HomeSalaryBayCreatActivity a = fillTask("1", "每日打卡");
		// the repeat days, as the template date screen hands them back
		a.sendBroadcast(new Intent("com.date").putExtra("date", "1,2,3,4,5"));
		// Idling the main looper delivers the broadcast before save is tapped, so the repeat days
		// go into the saved task.
		org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
		a.findViewById(R.id.tv_salary_add).performClick();
		waitFor(a::isFinishing);

		HomeSalaryTemplateActivity list = Robolectric.buildActivity(HomeSalaryTemplateActivity.class).setup().get();
		ListView lv = (ListView) list.findViewById(R.id.xlv_home_template);
		waitFor(() -> lv.getAdapter() != null && lv.getAdapter().getCount() > 0);
		assertEquals(1, lv.getAdapter().getCount());
		android.view.View row = lv.getAdapter().getView(0, null, lv);
		assertEquals("每日打卡", ((TextView) row.findViewById(R.id.tv_home_template_title)).getText().toString());
		// Days 1 through 5 appear as a single label rather than as the list of numbers.
		assertEquals("工作日", ((TextView) row.findViewById(R.id.tv_home_template_date)).getText().toString());

		// edited: it runs from the day it was made; then deleted
		row.findViewById(R.id.rl_home_template_list).performClick();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.btn_one).performClick();
		// The edit screen is built from the intent the list started, so it receives exactly what
		// the list passed on.
		HomeSalaryCompileActivity edit = Robolectric.buildActivity(HomeSalaryCompileActivity.class, shadowOf(list).getNextStartedActivity()).setup().get();
		String today = new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date());
		// The end field shows today's date in the same format as the stored dates.
		waitFor(() -> today.contentEquals(((TextView) edit.findViewById(R.id.tv_salary_end)).getText()));
		row.findViewById(R.id.rl_home_template_list).performClick();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.btn_two).performClick();
		assertTrue(clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定"));
		// Deletion counts as done only once the user's task table on the server is empty.
		waitFor(() -> Server.engine().find("salarytask", "code", u.get("code")).isEmpty());
	}

	@Test
	public void templateSwitchesOnOnceTheOneOnIsDeleted() {
		Engine.Rec u = login("13900006003");
		// Only the first template has istips 1, meaning it is switched on; the second starts with
		// it off.
		Server.engine().save("salarytask", new Engine.Rec().put1("code", u.get("code")).put1("title", "开着的").put1("istips", "1").put1("dates", "1,2,3,4,5"));
		Engine.Rec off = Server.engine().save("salarytask", new Engine.Rec().put1("code", u.get("code")).put1("title", "关着的").put1("istips", "0").put1("dates", "6,7"));
		HomeSalaryTemplateActivity list = Robolectric.buildActivity(HomeSalaryTemplateActivity.class).setup().get();
		ListView lv = (ListView) list.findViewById(R.id.xlv_home_template);
		waitFor(() -> lv.getAdapter() != null && lv.getAdapter().getCount() == 2);
		lv.getAdapter().getView(0, null, lv).findViewById(R.id.rl_home_template_list).performClick();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.btn_two).performClick();
		assertTrue(clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定"));
		// the template that was on is gone, so the other one may be switched on
		lv.getAdapter().getView(0, null, lv).findViewById(R.id.toggleButton).performClick();
		// off is the saved record itself, so its field is read directly for the change the server
		// applied.
		waitFor(() -> "1".equals(off.s("istips")) && "开启模板成功！".equals(toast()));
		assertTrue(((ToggleButton) lv.getAdapter().getView(0, null, lv).findViewById(R.id.toggleButton)).isChecked());
	}
}
