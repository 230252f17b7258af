/*
 * Checks a leader's view of one colleague's tasks. The test logs in as the member and saves two
 * tasks under that member's code and company code straight into the stub server. The first task
 * spans only today. The second lies in the past and is already sent with a self-score but not
 * checked. It then logs in as a second user of the same company and opens the detail screen with
 * the member's code and name. The first tab must list only today's task, and the second tab must
 * list the sent task with its title and self-score.
 */
package com.zalsavex.yiqi.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.zalsavex.yiqi.HomeDepartmentDetailActivity;
import com.zalsavex.yiqi.R;
import com.zalsavex.yiqi.mine.MineTestBase;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.Engine;
import stubserver.Server;

/** A leader's view of a colleague: the tasks running today, and those sent and waiting for review. */
@RunWith(RobolectricTestRunner.class)
public class DepartmentTest extends MineTestBase {

	/**
	 * Counts data rows only, because headers and footers are subtracted from the adapter count. A
	 * list without an adapter counts as zero, so callers can poll before loading finishes.
	 * TaskDetailTest reuses it.
	 */
	static int rows(ListView l) { return l.getAdapter() == null ? 0 : l.getAdapter().getCount() - l.getHeaderViewsCount() - l.getFooterViewsCount(); }

	@Test
	public void colleaguesTasksTodayAndWaiting() {
		Engine.Rec member = login("13900006061", "qycode", "7062");
		String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
		Server.engine().save("salarytask", new Engine.Rec().put1("code", member.get("code")).put1("qycode", "7062").put1("title", "今日拜访")
				.put1("money", "120").put1("starttime", today).put1("endtime", today));
		Server.engine().save("salarytask", new Engine.Rec().put1("code", member.get("code")).put1("qycode", "7062").put1("title", "上周报告")
				.put1("money", "200").put1("starttime", "2026-01-05").put1("endtime", "2026-01-09").put1("issend", "1").put1("score2", "50").put1("ischeck", "0"));
		login("13900006062", "qycode", "7062");
		HomeDepartmentDetailActivity a = Robolectric.buildActivity(HomeDepartmentDetailActivity.class,
				new Intent().putExtra("subcode", member.s("code")).putExtra("subname", "用户6061")).setup().get();
		ListView todayList = (ListView) a.findViewById(R.id.lv_salary_department);
		waitFor(() -> rows(todayList) == 1);
		assertTrue(TaskDetailTest.texts(todayList.getAdapter().getView(todayList.getHeaderViewsCount(), null, todayList)).contains("今日拜访"));

		a.findViewById(R.id.rb_salary_detail_2).performClick();
		// The second tab's list may not exist until that tab is chosen, so its presence is checked
		// before its rows are counted.
		waitFor(() -> a.findViewById(R.id.xlv_home_salary) != null && rows((ListView) a.findViewById(R.id.xlv_home_salary)) == 1);
		ListView wait = (ListView) a.findViewById(R.id.xlv_home_salary);
		android.view.View row = wait.getAdapter().getView(wait.getHeaderViewsCount(), null, wait);
		assertEquals("上周报告", ((TextView) row.findViewById(R.id.tv_dep_detail_title)).getText().toString());
		assertEquals("自评：50", ((TextView) row.findViewById(R.id.tv_dep_detail_score)).getText().toString());
	}
}
