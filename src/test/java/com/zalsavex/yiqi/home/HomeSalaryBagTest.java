/*
 * Exercises the home salary-bag fragment against the stub server in three scenarios. Tasks are
 * saved straight into the server's salarytask table under the logged-in user's code. The fragment
 * is then added to a plain activity, and the test waits for the target-money header to fill before
 * reading rows. One test picks a month with no tasks in the date picker. One sends the app's add
 * broadcast to force a reload. One holds a finger on a row long enough to raise the deletion
 * dialog.
 */
package com.zalsavex.yiqi.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.zalsavex.yiqi.R;
import com.zalsavex.yiqi.fragment.home.HomeFragment2;
import com.zalsavex.yiqi.pager.home.HomeSalaryBagHaveFragment;
import com.zalsavex.yiqi.mine.MineTestBase;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import stubserver.Engine;
import stubserver.Server;

/** The home salary bag: the user's tasks not yet sent, with their planned money. */
@RunWith(RobolectricTestRunner.class)
public class HomeSalaryBagTest extends MineTestBase {

	@Test
	public void showsTasksInProgressAndTheirMoney() {
		Engine.Rec u = login("13900006031");
		// Of the two tasks, only the unsent one counts. The target therefore shows 500 rather than
		// 700, and exactly one row is listed.
		Server.engine().save("salarytask", new Engine.Rec().put1("code", u.get("code")).put1("title", "进行中").put1("money", "500")
				.put1("starttime", "2026-12-01").put1("endtime", "2026-12-31"));
		Server.engine().save("salarytask", new Engine.Rec().put1("code", u.get("code")).put1("title", "已发送").put1("money", "200")
				.put1("starttime", "2026-12-01").put1("endtime", "2026-12-02").put1("issend", "1").put1("score2", "50"));
		FragmentActivity host = Robolectric.setupActivity(FragmentActivity.class);
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new HomeSalaryBagHaveFragment()).commitNow();
		ListView list = (ListView) host.findViewById(R.id.xlv_home);
		TextView target = (TextView) host.findViewById(R.id.tv_home_target);
		// The header text fills when loading completes, so it also signals that the list is ready
		// to read.
		waitFor(() -> target.getText().length() > 0);
		assertEquals("¥ 500", target.getText().toString());
		assertEquals("¥ 0", ((TextView) host.findViewById(R.id.tv_home_accomplish)).getText().toString());
		assertEquals(1, list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
		TextView title = (TextView) list.getAdapter().getView(list.getHeaderViewsCount(), null, list).findViewById(R.id.tv_home_achTitle);
		assertEquals("进行中", title.getText().toString());
		// a month without tasks lists none
		host.findViewById(R.id.iv_salary_select_date).performClick();
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// DatePicker months count from zero, so 0 here is the first month, a month with no stored
		// tasks.
		picker.updateDate(2024, 0, 5);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(() -> list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() == 0);
	}

	@Test
	public void addedTaskReloadsTheBag() {
		Engine.Rec u = login("13900006032");
		FragmentActivity host = Robolectric.setupActivity(FragmentActivity.class);
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new HomeFragment2())
				.add(android.R.id.content, new HomeSalaryBagHaveFragment()).commitNow();
		ListView list = (ListView) host.findViewById(R.id.xlv_home);
		TextView target = (TextView) host.findViewById(R.id.tv_home_target);
		waitFor(() -> target.getText().length() > 0);
		assertEquals("¥ 0", target.getText().toString());
		// The task is saved after the first load showed 0, so it can only appear through the
		// reload that the broadcast triggers.
		Server.engine().save("salarytask", new Engine.Rec().put1("code", u.get("code")).put1("title", "新目标").put1("money", "300")
				.put1("starttime", "2026-12-01").put1("endtime", "2026-12-31"));
		// a task screen closing after an addition tells the home page
		host.sendBroadcast(new android.content.Intent("com.add").putExtra("isadd", "add"));
		// contentEquals compares against the CharSequence without converting it and stays false
		// until the reload sets the new total.
		waitFor(() -> "¥ 300".contentEquals(target.getText()));
		TextView title = (TextView) list.getAdapter().getView(list.getHeaderViewsCount(), null, list).findViewById(R.id.tv_home_achTitle);
		assertEquals("新目标", title.getText().toString());
	}

	// a screen tall enough for the list to lay out its rows, which a finger then touches
	@Test
	@Config(qualifiers = "h1200dp")
	public void longPressOffersDeletionWithoutOpeningTheTask() {
		Engine.Rec u = login("13900006033");
		Server.engine().save("salarytask", new Engine.Rec().put1("code", u.get("code")).put1("title", "待删除").put1("money", "100")
				.put1("starttime", "2026-12-01").put1("endtime", "2026-12-31"));
		FragmentActivity host = Robolectric.setupActivity(FragmentActivity.class);
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new HomeSalaryBagHaveFragment()).commitNow();
		ListView list = (ListView) host.findViewById(R.id.xlv_home);
		// Waiting for at least two children beyond the headers ensures the first data row after
		// them is laid out and can be touched.
		waitFor(() -> list.getChildCount() > list.getHeaderViewsCount() + 1);
		View row = list.getChildAt(list.getHeaderViewsCount()).findViewById(R.id.ll_home_salary);
		// held past the long-press time, then lifted
		long down = SystemClock.uptimeMillis();
		row.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 1, 1, 0));
		// Advancing the main looper by a second runs the pending long-press callback while the
		// finger is still down.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		row.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 1, 1, 0));
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		// No started activity shows that lifting the finger did not also count as a tap that opens
		// the task.
		assertNull(shadowOf(host).getNextStartedActivity());
	}
}
