/*
 * Tests three screens over one seeded task: the month statistics, the record map, and a leader's
 * acceptance. sentTask writes a task, a single menu line and a sent record straight into the
 * server engine, so each test starts from a task in the current month worth 300 with a self-score
 * of 80. The acceptance test follows the detail screen into the comment screen. It then checks the
 * result on the record screen and on the saved task.
 */
package com.zalsavex.yiqi.home;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.zalsavex.yiqi.HomeAcceptCommentActivity;
import com.zalsavex.yiqi.HomeAcceptDetailActivity;
import com.zalsavex.yiqi.HomeSalaryMonthStaActivity;
import com.zalsavex.yiqi.HomeSalaryRecordActivity;
import com.zalsavex.yiqi.HomeSalaryRecordMapActivity;
import com.zalsavex.yiqi.R;
import com.zalsavex.yiqi.mine.MineTestBase;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import stubserver.Engine;
import stubserver.Server;

/** A task's money this month, its record map, and a leader's acceptance of its sent record. */
@RunWith(RobolectricTestRunner.class)
public class TaskRecordsTest extends MineTestBase {

	/** A task of this month worth 300, sent with a self-score of 80. */
	static Engine.Rec sentTask(Engine.Rec u, String title) {
		// The task starts and ends today, so it falls in whichever month the month screens query
		// when the test runs.
		String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
		Engine.Rec t = Server.engine().save("salarytask", new Engine.Rec().put1("code", u.get("code")).put1("qycode", "0").put1("title", title)
				.put1("starttime", today).put1("endtime", today).put1("money", "300").put1("issend", "1").put1("score2", "80").put1("ischeck", "0"));
		Server.engine().save("salarymenu", new Engine.Rec().put1("tid", t.get("ids")).put1("typename", "拜访客户").put1("money", "300"));
		// The record's end time is stored as Unix seconds, while the task's start and end are
		// formatted date strings.
		Server.engine().save("salaryrecord", new Engine.Rec().put1("tid", t.get("ids")).put1("title", title).put1("summary", "完成")
				.put1("score3", "80").put1("endtime", String.valueOf(System.currentTimeMillis() / 1000)).put1("accept", "0"));
		// Returns the saved task so callers can open screens with its ids value.
		return t;
	}

	@Test
	public void monthStatisticsSumTheTasksMoney() {
		sentTask(login("13900006021"), "本月拜访");
		HomeSalaryMonthStaActivity a = Robolectric.buildActivity(HomeSalaryMonthStaActivity.class).setup().get();
		ListView lv = (ListView) a.findViewById(R.id.xlv_home_month_sta);
		waitFor(() -> ((TextView) a.findViewById(R.id.tv_home_score1)).getText().length() > 0);
		assertEquals("¥ 300", ((TextView) a.findViewById(R.id.tv_home_score1)).getText().toString());
		// 240 is the planned 300 weighted by the self-score: 300 × 80 / 100 = 240. The third total
		// stays 0 for this task, which was saved with ischeck "0".
		assertEquals("¥ 240", ((TextView) a.findViewById(R.id.tv_home_score2)).getText().toString());
		assertEquals("¥ 0", ((TextView) a.findViewById(R.id.tv_home_score3)).getText().toString());
		// Position 1 is read rather than 0, so the first task row is expected one place into the
		// adapter.
		TextView title = (TextView) lv.getAdapter().getView(1, null, lv).findViewById(R.id.tv_month_title);
		assertEquals("本月拜访", title.getText().toString());
	}

	@Test
	public void recordMapShowsPlannedAndEarnedMoney() {
		Engine.Rec t = sentTask(login("13900006022"), "记录图");
		HomeSalaryRecordMapActivity a = Robolectric.buildActivity(HomeSalaryRecordMapActivity.class, new Intent().putExtra("tid", t.s("ids"))).setup().get();
		TextView score1 = (TextView) a.findViewById(R.id.tv_record_map_score1);
		waitFor(() -> score1.getText().length() > 0);
		assertEquals("300", score1.getText().toString());
		// The same 300 × 80 / 100 = 240 as on the month screen, shown here without the currency
		// prefix.
		assertEquals("240", ((TextView) a.findViewById(R.id.tv_record_map_score2)).getText().toString());
	}

	@Test
	public void leaderAcceptsSentRecord() {
		Engine.Rec t = sentTask(login("13900006023"), "验收任务");
		login("13900006024");
		HomeAcceptDetailActivity d = Robolectric.buildActivity(HomeAcceptDetailActivity.class, new Intent().putExtra("tid", t.s("ids"))).setup().get();
		TextView name = (TextView) d.findViewById(R.id.tv_home_detail_name);
		waitFor(() -> name.getText().length() > 0);
		assertEquals("用户6023 | ", name.getText().toString());
		d.findViewById(R.id.ll_home_detail_accept).performClick();
		// The click only starts the comment screen, so the started intent is captured and reused
		// to build it with the same extras.
		Intent next = Shadows.shadowOf(d).getNextStartedActivity();
		assertEquals(HomeAcceptCommentActivity.class.getName(), next.getComponent().getClassName());

		HomeAcceptCommentActivity c = Robolectric.buildActivity(HomeAcceptCommentActivity.class, next).setup().get();
		((SeekBar) c.findViewById(R.id.seekbar)).setProgress(90);
		((EditText) c.findViewById(R.id.ed_home_accept)).setText("做得好");
		c.findViewById(R.id.tv_home_set_accpet).performClick();
		// Waiting for the comment screen to finish ensures the acceptance is saved before the
		// record screen loads it.
		waitFor(c::isFinishing);

		HomeSalaryRecordActivity r = Robolectric.buildActivity(HomeSalaryRecordActivity.class, new Intent().putExtra("tid", t.s("ids"))).setup().get();
		TextView accept = (TextView) r.findViewById(R.id.tv_home_accept_text);
		waitFor(() -> accept.getText().length() > 0);
		assertEquals("领导认可", accept.getText().toString());
		assertEquals("做得好", ((TextView) r.findViewById(R.id.tv_home_accept_advice)).getText().toString());
		// Reads the record that save returned in sentTask, so this relies on that record
		// reflecting the server's update with the seek bar value.
		assertEquals("90", t.s("checkscore"));
	}
}
