/*
 * Covers a task's detail screen, its edit screen, the send-record screen and receiver cleanup, all
 * against the stub server. task stores a dated task with istips 0 and one plan item linked by the
 * task's ids. texts flattens a view tree's text for loose checks and is also used by
 * DepartmentTest. Tests start screens with the task id in the intent and wait for loaded text to
 * appear. They then either read views or read fields of the saved task record, which reflect what
 * the screen sent.
 */
package com.zalsavex.yiqi.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import com.zalsavex.yiqi.AMapPoiSearchActivity;
import com.zalsavex.yiqi.DiscoverySearchPushDutyActivity;
import com.zalsavex.yiqi.HomeAcceptDetailActivity;
import com.zalsavex.yiqi.HomeSalaryCompileActivity;
import com.zalsavex.yiqi.HomeSalaryDetailAcceptActivity;
import com.zalsavex.yiqi.HomeSalaryDetailActivity;
import com.zalsavex.yiqi.HomeSalaryRecordReleaseActivity;
import com.zalsavex.yiqi.HomeSalaryTemplateActivity;
import com.zalsavex.yiqi.MyAchievementsActivity;
import com.zalsavex.yiqi.R;
import com.zalsavex.yiqi.mine.MineTestBase;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import stubserver.Engine;
import stubserver.Server;

/** A task's detail, its edit (plan items, reminder days) and its record sent with a self-score. */
@RunWith(RobolectricTestRunner.class)
public class TaskDetailTest extends MineTestBase {

	/** A task of the user from 2026-12-01 to 2026-12-03 with one plan item. */
	static Engine.Rec task(Engine.Rec u, String title) {
		Engine e = Server.engine();
		Engine.Rec t = e.save("salarytask", new Engine.Rec().put1("code", u.get("code")).put1("qycode", "0").put1("title", title)
				.put1("starttime", "2026-12-01").put1("endtime", "2026-12-03").put1("istips", "0").put1("dates", ""));
		// The plan item refers to its task by the ids the server assigned on save, so the task
		// must be saved first.
		e.save("salarymenu", new Engine.Rec().put1("tid", t.get("ids")).put1("typename", "拜访客户").put1("money", "0"));
		return t;
	}

	static String texts(View v) {
		// Each text view adds its text plus a semicolon, groups concatenate their children
		// depth-first, and other views add nothing. Two labels A and B therefore give "A;B;" in
		// layout order.
		if (v instanceof TextView) return ((TextView) v).getText() + ";";
		StringBuilder b = new StringBuilder();
		if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) b.append(texts(((ViewGroup) v).getChildAt(i)));
		return b.toString();
	}

	@Test
	public void detailShowsTaskDatesAndPlan() {
		Engine.Rec t = task(login("13900006011"), "周报");
		HomeSalaryDetailActivity a = Robolectric.buildActivity(HomeSalaryDetailActivity.class, new Intent().putExtra("tid", t.s("ids"))).setup().get();
		TextView date = (TextView) a.findViewById(R.id.tv_home_detail_date);
		waitFor(() -> date.getText().length() > 0);
		assertEquals("周报", ((TextView) a.findViewById(R.id.tv_home_detail_title)).getText().toString());
		// The stored start and end dates are shown as month-day pairs without the year.
		assertEquals("12-01 - 12-03", date.getText().toString());
		assertTrue(texts(a.findViewById(R.id.id_flowlayout)).startsWith("拜访客户;"));
	}

	@Test
	public void editAddsPlanItem() {
		Engine.Rec t = task(login("13900006012"), "月报");
		HomeSalaryCompileActivity a = Robolectric.buildActivity(HomeSalaryCompileActivity.class,
				new Intent().putExtra("tid", t.s("ids")).putExtra("compile", "1")).setup().get();
		TextView end = (TextView) a.findViewById(R.id.tv_salary_end);
		// The end field fills once the task has loaded, so it marks the screen as ready.
		waitFor(() -> end.getText().length() > 0);
		assertEquals("2026-12-03", end.getText().toString());
		a.findViewById(R.id.iv_salary_add).performClick();
		Dialog d = ShadowDialog.getLatestDialog();
		((EditText) d.findViewById(R.id.edittext)).setText("整理报表");
		assertTrue(clickText(d.getWindow().getDecorView(), "确定"));
		waitFor(() -> texts(a.findViewById(R.id.id_flowlayout)).contains("整理报表"));
		// There are now two menu rows: the one task() created plus the one just added.
		assertEquals(2, Server.engine().count("salarymenu", "tid", t.get("ids")));
	}

	@Test
	public void templateEditSavesReminderDays() {
		Engine.Rec t = task(login("13900006013"), "打卡");
		HomeSalaryCompileActivity a = Robolectric.buildActivity(HomeSalaryCompileActivity.class, new Intent().putExtra("tid", t.s("ids"))
				.putExtra("compile", "0").putExtra("istips", "1").putExtra("tipdates", "1,2,3,4,5")).setup().get();
		// Tip dates 1 to 5 passed in the intent show as the single workday label before anything
		// loads.
		assertEquals("工作日", ((TextView) a.findViewById(R.id.tv_home_template_text)).getText().toString());
		waitFor(() -> ((TextView) a.findViewById(R.id.tv_salary_end)).getText().length() > 0);
		// This broadcast carries days the way the date screen returns them, and the text then
		// shows them as a plain list.
		a.sendBroadcast(new Intent("com.date2").putExtra("date", "1,2,3,4,5,6,7"));
		waitFor(() -> "1,2,3,4,5,6,7".contentEquals(((TextView) a.findViewById(R.id.tv_home_template_text)).getText()));
		a.findViewById(R.id.tv_home_acc).performClick();
		waitFor(a::isFinishing);
		// The save writes both the new days and the reminder flag into the task record.
		assertEquals("1,2,3,4,5,6,7", t.s("dates"));
		assertEquals("1", t.s("istips"));
	}

	@Test
	public void sentRecordShowsSelfScoreInDetail() {
		Engine.Rec t = task(login("13900006014"), "季报");
		ActivityController<HomeSalaryRecordReleaseActivity> rc = Robolectric.buildActivity(HomeSalaryRecordReleaseActivity.class, new Intent().putExtra("tid", t.s("ids"))).setup();
		HomeSalaryRecordReleaseActivity r = rc.get();
		// no score given yet: the screen asks for one and sends nothing
		r.findViewById(R.id.tv_snd_msg).performClick();
		// The prompt is found by searching all text in the newest dialog.
		assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("请为自己评分！"));
		// issend is still empty, so the first tap sent nothing.
		assertEquals("", t.s("issend"));
		((SeekBar) r.findViewById(R.id.seekbar)).setProgress(80);
		((EditText) r.findViewById(R.id.et_txt_msg)).setText("完成三家拜访");
		r.findViewById(R.id.tv_snd_msg).performClick();
		r.findViewById(R.id.tv_snd_msg).performClick();// a second tap before the answer sends again
		waitFor(r::isFinishing);
		// Each tap produces one record, so two exist. Waiting for that count keeps the check from
		// reading before the second reply.
		waitFor(() -> Server.engine().count("salaryrecord", "tid", t.get("ids")) == 2);
		assertEquals("80", t.s("score2"));

		HomeSalaryDetailActivity a = Robolectric.buildActivity(HomeSalaryDetailActivity.class, new Intent().putExtra("tid", t.s("ids"))).setup().get();
		TextView number = (TextView) a.findViewById(R.id.tv_home_detail_number), summary = (TextView) a.findViewById(R.id.tv_home_detail_summary);
		waitFor(() -> summary.getText().length() > 0);// the detail's own answer (the second send's may come first)
		assertEquals("自评：80", number.getText().toString());
		assertEquals("已发送", ((TextView) a.findViewById(R.id.tv_home_record)).getText().toString());
		assertEquals("完成三家拜访", summary.getText().toString());

		MyAchievementsActivity mine = Robolectric.buildActivity(MyAchievementsActivity.class).setup().get();
		android.widget.ListView list = mine.findViewById(R.id.xlv_home);
		// The achievements list shows the same self-score on this task's row.
		waitFor(() -> DepartmentTest.rows(list) == 1);
		View row = list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
		assertEquals("自评：80", ((TextView) row.findViewById(R.id.tv_progress_text)).getText().toString());

		// The send screen holds one receiver for this action while alive and none once it is
		// destroyed.
		assertEquals(1, receiversOf(HomeSalaryRecordReleaseActivity.class, "com.image"));
		rc.pause().stop().destroy();
		assertEquals(0, receiversOf(HomeSalaryRecordReleaseActivity.class, "com.image"));
	}

	@Test
	public void reviewedTaskOpensLeadersVerdict() {
		Engine.Rec t = task(login("13900006015"), "年报");
		// The fields are set on the saved record before the screen opens, which makes the task
		// sent, self-scored and reviewed with advice.
		t.put("issend", "1"); t.put("score2", "70"); t.put("ischeck", "1"); t.put("advice", "按时完成"); t.put("updatetime", "1781049600");
		HomeSalaryDetailActivity a = Robolectric.buildActivity(HomeSalaryDetailActivity.class, new Intent().putExtra("tid", t.s("ids"))).setup().get();
		TextView record = (TextView) a.findViewById(R.id.tv_home_record);
		waitFor(() -> "领导点评完成，去查看".contentEquals(record.getText()));
		a.findViewById(R.id.ll_home_detail_lead_record).performClick();
		// The verdict screen is built from the intent the detail screen started, so it shows what
		// the detail screen passed on.
		Intent next = org.robolectric.Shadows.shadowOf(a).getNextStartedActivity();
		HomeSalaryDetailAcceptActivity v = Robolectric.buildActivity(HomeSalaryDetailAcceptActivity.class, next).setup().get();
		assertEquals("领导认可", ((TextView) v.findViewById(R.id.tv_home_accept_text)).getText().toString());
		assertEquals("按时完成", ((TextView) v.findViewById(R.id.tv_home_accept_advice)).getText().toString());
	}

	@Test
	public void endDateIsDelayed() {
		Engine.Rec t = task(login("13900006016"), "旧任务");
		// Moving both dates into the past makes the change to today's date observable.
		t.put("starttime", "2020-01-01"); t.put("endtime", "2020-01-10");
		HomeSalaryCompileActivity a = Robolectric.buildActivity(HomeSalaryCompileActivity.class,
				new Intent().putExtra("tid", t.s("ids")).putExtra("compile", "1")).setup().get();
		TextView end = (TextView) a.findViewById(R.id.tv_salary_end);
		waitFor(() -> end.getText().length() > 0);
		end.performClick();
		List<View> windows = ((ShadowWindowManagerImpl) Shadow.extract(a.getWindowManager())).getViews();
		// The date picker is a view added through the window manager, so the newest view there
		// holds the confirm button.
		windows.get(windows.size() - 1).findViewById(R.id.tv_date_ok).performClick();
		// The server stores the end date without dashes, while the field shows it with them, as
		// the assertion below rebuilds.
		String today = new java.text.SimpleDateFormat("yyyyMMdd").format(new java.util.Date());
		waitFor(() -> today.equals(t.s("endtime")));
		assertEquals(today.substring(0, 4) + "-" + today.substring(4, 6) + "-" + today.substring(6), end.getText().toString());
	}

	@Test
	public void closedScreensLeaveNoReceiver() {
		Engine.Rec t = TaskRecordsTest.sentTask(login("13900006017"), "离开");
		List<ActivityController<?>> screens = Arrays.asList(
				Robolectric.buildActivity(AMapPoiSearchActivity.class, new Intent().putExtra("title", "选择地址").putExtra("types", "1")),
				Robolectric.buildActivity(DiscoverySearchPushDutyActivity.class, new Intent().putExtra("types", "2")),
				Robolectric.buildActivity(HomeAcceptDetailActivity.class, new Intent().putExtra("tid", t.s("ids"))),
				Robolectric.buildActivity(HomeSalaryCompileActivity.class, new Intent().putExtra("tid", t.s("ids")).putExtra("compile", "1")),
				Robolectric.buildActivity(HomeSalaryDetailActivity.class, new Intent().putExtra("tid", t.s("ids"))),
				Robolectric.buildActivity(HomeSalaryTemplateActivity.class),
				Robolectric.buildActivity(MyAchievementsActivity.class));
		// Each screen is created and destroyed in turn, so any receiver still registered
		// afterwards was left behind by one of them.
		for (ActivityController<?> c : screens) c.setup().destroy();
		for (ShadowApplication.Wrapper w : org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers()) {
			// The enclosing class of a receiver's class ties it to the screen that declares it. A
			// top-level receiver gives null and matches no screen.
			Class<?> screen = w.broadcastReceiver.getClass().getEnclosingClass();
			assertFalse(screen + " still has a receiver", screens.stream().anyMatch(c -> c.get().getClass() == screen));
		}
	}
}
