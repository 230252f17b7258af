/*
 * Exercises the search screens through their search box: named posts, anonymous posts, wish-pool
 * tasks, and the industry label on the task search. search types the keyword, sends Enter to the
 * box and waits for the load. rows and text then read the result list past its header and footer.
 * Posts are seeded with call on two channels, so each test can check that a keyword match on the
 * other channel is left out. Tasks are written straight into the stub server's table and removed
 * afterwards.
 */
package com.zalsavex.yiqi.workplace;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.zalsavex.yiqi.DiscoverySearchSelectActivity;
import com.zalsavex.yiqi.R;
import com.zalsavex.yiqi.SearchAnonymousActivity;
import com.zalsavex.yiqi.SearchOldDriverActivity;
import com.zalsavex.yiqi.SearchReadNameActivity;
import com.zalsavex.yiqi.xlist.view.XListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.Engine.Rec;
import stubserver.Server;

/** Searching named and anonymous posts by a typed keyword. */
@RunWith(RobolectricTestRunner.class)
public class SearchWorkplaceTest extends WorkplaceTestBase {

	/** Types keyword into the search box of activity, presses Enter and returns the result list. */
	static XListView search(Activity activity, String keyword) throws Exception {
		EditText box = (EditText) activity.findViewById(R.id.et_search);
		box.setText(keyword);
		box.requestFocus();
		// The box is also made the activity's current focus before the key is sent, so code that
		// looks up the focused view finds the box.
		shadowOf(activity).setCurrentFocus(box);
		// Only an ACTION_DOWN Enter is sent, so the search must start on the key-down alone.
		box.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		XListView list = (XListView) activity.findViewById(R.id.xlv_search_duty);
		waitForLoading();
		return list;
	}

	static int rows(XListView list) {
		// Same arithmetic as the other tests: count minus headers minus footers, e.g. 3 - 1 - 1 =
		// 1 result row.
		return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	static String text(XListView list, int index, int id) {
		View row = list.getAdapter().getView(list.getHeaderViewsCount() + index, null, list);
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	@Test
	public void namedPostsAreFoundByKeyword() throws Exception {
		login("阿明");
		call("publics", "infos.php", "content", "跳槽去互联网", "channel", "7782", "isopen", "1");
		call("publics", "infos.php", "content", "食堂太难吃", "channel", "7782", "isopen", "1");
		// This post also holds the keyword but is on channel 7784. A result count of 1 shows the
		// named search filters by channel as well as by keyword.
		call("publics", "infos.php", "content", "跳槽的匿名帖", "channel", "7784", "isopen", "1");
		Activity activity = Robolectric.buildActivity(SearchReadNameActivity.class).setup().get();
		XListView list = search(activity, "跳槽");
		assertEquals(1, rows(list));
		assertEquals("跳槽去互联网", text(list, 0, R.id.tv_search_readname_content));
		assertEquals("阿明", text(list, 0, R.id.tv_search_readname_name));
	}

	@Test
	public void anonymousPostsAreFoundByKeyword() throws Exception {
		login("阿明");
		call("publics", "infos.php", "content", "老板画大饼", "channel", "7784", "isopen", "1");
		// Matches the keyword but is on channel 7782, so the anonymous search must leave it out.
		call("publics", "infos.php", "content", "老板请吃饭", "channel", "7782", "isopen", "1");
		Activity activity = Robolectric.buildActivity(SearchAnonymousActivity.class).setup().get();
		XListView list = search(activity, "老板");
		assertEquals(1, rows(list));
		assertEquals("老板画大饼", text(list, 0, R.id.tv_search_readname_content));
		// A keyword with no match must show the no-data layout.
		search(activity, "没有这个词");
		assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_nodata).getVisibility());
	}

	@Test
	public void tasksAreFoundByKeyword() throws Exception {
		login("阿明");
		// tasks come from the wish pool's screens; none of the reference tasks names a driver
		Rec driver = Server.engine().save("task", new Rec().put1("title", "推荐一名司机").put1("slogo", "急招").put1("money", "200").put1("circle", "7"));
		Rec clerk = Server.engine().save("task", new Rec().put1("title", "推荐会计").put1("slogo", "长期").put1("money", "100").put1("circle", "0"));
		// The two rows are removed in finally, so the server's task table is back to its reference
		// content for later tests even if an assertion fails.
		try {
			Activity activity = Robolectric.buildActivity(SearchOldDriverActivity.class).setup().get();
			XListView list = search(activity, "司机");
			assertEquals(1, rows(list));
			assertEquals("推荐一名司机", text(list, 0, R.id.tv_wish_task_title));
			// The money is shown with a ¥ prefix: 200 becomes ¥200.
			assertEquals("¥200", text(list, 0, R.id.tv_wish_task_money));
		} finally {
			Server.engine().table("task").remove(driver);
			Server.engine().table("task").remove(clerk);
		}
	}

	@Test
	public void chosenIndustryIsShownOnTheTaskSearch() throws Exception {
		login("阿明");
		Activity activity = Robolectric.buildActivity(SearchOldDriverActivity.class).setup().get();
		activity.findViewById(R.id.rl_search_olddriver).performClick();
		// The row click only starts the selector screen. The test answers for that screen with the
		// broadcast instead of running it.
		assertEquals(DiscoverySearchSelectActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		OldDriverTest.chooseIndustry(activity, "601", "互联网");
		assertEquals("互联网", ((TextView) activity.findViewById(R.id.tv_search_olddriver)).getText().toString());
	}
}
