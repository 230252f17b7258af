/*
 * Checks two message screens against records saved on the stub server: the receipts list of
 * entrusted tasks, and the delivery feedback of a job application, whose row opens a detail. Each
 * test logs a user in, stores the rows that user should see, opens the screen, and waits until the
 * server's answer is shown.
 */
package com.zalsavex.yiqi.together;

import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.widget.ListView;

import com.zalsavex.yiqi.MessageAchievementsActivity;
import com.zalsavex.yiqi.MyMessageActivity;
import com.zalsavex.yiqi.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.Engine.Rec;

@RunWith(RobolectricTestRunner.class)
public class ReceiptsAndFeedbackTest extends TogetherTestBase {

	@Test
	public void showsTheReceiptsOfMyEntrustedTasks() throws Exception {
		loginAs(user("9601", "王五", "960000"));
		// A type 3 notice with accept 1 for the logged-in user; the list is expected to show its
		// title and also the label 领导认可.
		save("notices", new Rec().put1("code", "9601").put1("type", "3").put1("title", "周报已查看").put1("username", "李经理").put1("accept", "1"));
		MessageAchievementsActivity activity = Robolectric.setupActivity(MessageAchievementsActivity.class);
		ListView list = (ListView) activity.findViewById(R.id.xlv_message);
		waitFor(() -> listShows(list, "周报已查看"));
		assertTrue(listShows(list, "领导认可"));
	}

	@Test
	public void opensTheFeedbackOfAnApplication() throws Exception {
		loginAs(user("9611", "王五", "0"));
		// The company user named by comcode, so the detail can show its name.
		user("9612", "人事李", "961000");
		save("apply", new Rec().put1("code", "9611").put1("comcode", "9612").put1("dutyname", "设计师").put1("companyname", "海辰制造")
				.put1("step", "1").put1("address", "南山区科技园").put1("viewtime", "1700000000"));
		MyMessageActivity activity = Robolectric.setupActivity(MyMessageActivity.class);
		activity.findViewById(R.id.rlyt_delivery_feedback).performClick();
		RecyclerView list = (RecyclerView) activity.findViewById(R.id.rv_discovery);
		// The row tap below needs the adapter set and the rows laid out.
		waitFor(() -> list.getAdapter() != null && shows(activity, "海辰制造"));
		list.getChildAt(0).performClick();
		waitFor(() -> shows(activity, "南山区科技园"));
		assertTrue(shows(activity, "设计师"));
		assertTrue(shows(activity, "人事李"));
	}
}
