/*
 * Tests the personal task list: one task that is listed and then deleted by a long press, and
 * paging across reloads, a filter and month picks. Tasks are created through the server's addtask
 * action and checked by row count. The paging test relies on pages of ten rows. Twelve tasks give
 * ten rows at first and twelve after one load-more.
 */
package com.zalsavex.yiqi.mine;

import static org.junit.Assert.assertEquals;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.ListView;

import com.zalsavex.yiqi.MyAchievementsActivity;
import com.zalsavex.yiqi.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import stubserver.Engine;
import stubserver.Server;

@RunWith(RobolectricTestRunner.class)
public class AchievementsTest extends MineTestBase {

	@Test
	public void mySalaryTaskIsListed() {
		Engine.Rec u = login("13575001201", "qycode", "111111");
		post("yqsalary.php", "action", "addtask", "token", u.s("token"), "qycode", "111111", "title", "季度回款目标", "starttime", "0", "endtime", "0", "money", "", "detail", "");
		MyAchievementsActivity a = Robolectric.buildActivity(MyAchievementsActivity.class).setup().get();
		ListView list = a.findViewById(R.id.xlv_home);
		waitFor(() -> WalletTest.rows(list) == 1);
		assertEquals("季度回款目标", WalletTest.text(list, 0, R.id.tv_home_achTitle));

		// a long press deletes it
		list.getAdapter().getView(list.getHeaderViewsCount(), null, list).findViewById(R.id.ll_home_salary).performLongClick();
		// Presses the confirm dialog's button. The wait below checks the deletion on the server
		// rather than in the list.
		clickText(org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");
		waitFor(() -> Server.engine().find("salarytask", "code", u.get("code")).isEmpty());
	}

	@Test
	public void reloadAndMonthPickStartAgainFromTheFirstPage() {
		Engine.Rec u = login("13575001202", "qycode", "111111");
		// Eleven tasks in one month plus one in another make twelve, two more than one page.
		for (int i = 0; i < 11; i++)
			post("yqsalary.php", "action", "addtask", "token", u.s("token"), "qycode", "111111", "title", "十一月任务" + i, "starttime", "2026-11-02", "endtime", "2026-11-02", "money", "", "detail", "");
		post("yqsalary.php", "action", "addtask", "token", u.s("token"), "qycode", "111111", "title", "三月任务", "starttime", "2025-03-05", "endtime", "2025-03-05", "money", "", "detail", "");
		MyAchievementsActivity a = Robolectric.buildActivity(MyAchievementsActivity.class).setup().get();
		ListView list = a.findViewById(R.id.xlv_home);
		waitFor(() -> WalletTest.rows(list) == 10);
		a.onLoadMore();
		waitFor(() -> WalletTest.rows(list) == 12);

		// a reload after the second page lists the first page again
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent("com.load").putExtra("isload", "load"));
		// Waiting for any count other than 12 and then asserting 10 shows that the reload replaced
		// the list instead of appending to it.
		waitFor(() -> WalletTest.rows(list) != 12);
		assertEquals(10, WalletTest.rows(list));

		// so does a filter picked after the second page: its next page is the second
		a.onLoadMore();
		waitFor(() -> WalletTest.rows(list) == 12);
		android.widget.Spinner filter = a.findViewById(R.id.spinner_home);
		// Selecting filter position 1 must restart from the first page, so the load-more after it
		// again reaches twelve rows and no more.
		filter.getOnItemSelectedListener().onItemSelected(filter, null, 1, 1);
		waitFor(() -> WalletTest.rows(list) == 10);
		a.onLoadMore();
		waitFor(() -> WalletTest.rows(list) == 12);

		// a picked month lists only that month's tasks
		a.findViewById(R.id.iv_salary_select_date).performClick();
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// DatePicker months are zero-based, so 2 is March, the month of the single separate task.
		picker.updateDate(2025, 2, 5);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(() -> WalletTest.rows(list) != 12);
		assertEquals(1, WalletTest.rows(list));
		assertEquals("三月任务", WalletTest.text(list, 0, R.id.tv_home_achTitle));

		// a month without tasks lists none; a refresh then lists every month, page after page
		a.findViewById(R.id.iv_salary_select_date).performClick();
		picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// Month 0 is January, a month with no seeded tasks, so the list must empty.
		picker.updateDate(2024, 0, 5);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(() -> WalletTest.rows(list) == 0);
		// After an empty month, the refresh lists all twelve tasks again: ten rows, then two more
		// on load-more.
		a.onRefresh();
		waitFor(() -> WalletTest.rows(list) == 10);
		a.onLoadMore();
		waitFor(() -> WalletTest.rows(list) == 12);
	}
}
