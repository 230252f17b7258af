/*
 * Covers the social screens built on colleagues, friends and departments. Each test logs in a user
 * made through the stub server and saves the records the screen should read. It then builds the
 * screen with Robolectric and waits on the main looper until the expected text appears. Colleagues
 * are users created with the same third user() argument as the logged-in user, while a friend is
 * linked only by a saved friend record.
 */
package com.zalsavex.yiqi.together;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.widget.ListView;

import com.zalsavex.yiqi.MessageFriendActivity;
import com.zalsavex.yiqi.MyFriendDimpActivity;
import com.zalsavex.yiqi.R;
import com.zalsavex.yiqi.TogtherCommentDetailActivity;
import com.zalsavex.yiqi.TogtherDepartmentActivity;
import com.zalsavex.yiqi.fragment.togther.sub.MyFriendsPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.Engine.Rec;

@RunWith(RobolectricTestRunner.class)
public class FriendsAndDepartmentsTest extends TogetherTestBase {

	@Test
	public void listsColleaguesAndFriendsWithTheirCounts() throws Exception {
		loginAs(user("9101", "王五", "910000"));
		user("9102", "同事甲", "910000");
		user("9103", "朋友乙", "0");
		save("friend", new Rec().put1("code", "9101").put1("fcode", "9103"));
		MessageFriendActivity activity = Robolectric.setupActivity(MessageFriendActivity.class);
		waitFor(() -> listShows((ListView) activity.findViewById(R.id.listview), "朋友乙"));
		assertTrue(listShows((ListView) activity.findViewById(R.id.listview), "同事甲"));
		// Non-digits are stripped from the count label, so only the number is compared. One friend
		// record was saved, so the count is expected to be 1.
		assertEquals("1", ((android.widget.TextView) activity.findViewById(R.id.tv_my_friend_num)).getText().toString().replaceAll("\\D", ""));
	}

	@Test
	public void friendsPageListsTheUsersOwnColleagues() throws Exception {
		loginAs(user("9131", "王五", "913000"));
		user("9132", "同事丙", "913000");
		FragmentActivity host = Robolectric.setupActivity(FragmentActivity.class);
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new MyFriendsPager()).commitNow();
		waitFor(() -> shows(host, "同事丙"));
		assertTrue(shows(host, "同事丙"));
		// A second class of the same name lives in the pager package. It has no fragment host, so
		// initData is called to load it, and unRegister is called once the checks are done.
		com.zalsavex.yiqi.pager.togther.MyFriendsPager pager = new com.zalsavex.yiqi.pager.togther.MyFriendsPager(RuntimeEnvironment.getApplication());
		pager.initData();
		waitFor(() -> shows(pager.getRootView(), "同事丙"));
		assertTrue(shows(pager.getRootView(), "同事丙"));
		pager.unRegister();
	}

	@Test
	public void showsMyImpressionsAndWhoGaveThem() throws Exception {
		loginAs(user("9111", "王五", "0"));
		save("impress", new Rec().put1("code", "9111").put1("fromcode", "9112").put1("username", "赵六").put1("tags", "靠谱"));
		MyFriendDimpActivity activity = Robolectric.setupActivity(MyFriendDimpActivity.class);
		waitFor(() -> shows(activity, "赵六"));
		assertTrue(shows(activity, "靠谱"));
	}

	@Test
	public void picksADepartmentAndSeesItsPosts() throws Exception {
		Rec me = user("9121", "王五", "111111");
		loginAs(me);
		user("9122", "研发小李", "111111").put("dept", "21");
		user("9123", "市场小张", "111111").put("dept", "22");
		save("post", new Rec().put1("code", "9122").put1("qycode", "111111").put1("content", "代码评审通过").put1("channel", "7782").put1("pic", ""));
		save("post", new Rec().put1("code", "9123").put1("qycode", "111111").put1("content", "展会排期").put1("channel", "7782").put1("pic", ""));
		// Posts of both colleagues share one channel. Only the department split, set by the dept
		// fields 21 and 22, is expected to keep 9123's post out of the feed.
		TogtherDepartmentActivity picker = Robolectric.buildActivity(TogtherDepartmentActivity.class, new Intent().putExtra("id", 2)).setup().get();
		ListView departments = (ListView) picker.findViewById(R.id.lv_togther_department);
		waitFor(() -> departments.getAdapter() != null && listShows(departments, "研发部"));
		row(departments, 0).findViewById(R.id.tv_department).performClick();
		// The click is expected to start the feed activity. Its intent is reused below, first to
		// build that activity and later to build a second copy.
		Intent next = shadowOf(picker).getNextStartedActivity();
		TogtherCommentDetailActivity feed = Robolectric.buildActivity(TogtherCommentDetailActivity.class, next).setup().get();
		ListView list = (ListView) feed.findViewById(R.id.listView);
		waitFor(() -> listShows(list, "代码评审通过"));
		assertTrue(!listShows(list, "展会排期"));
		// a reply written on the feed shows under its post, and again when the feed is opened anew
		row(list, list.getHeaderViewsCount()).findViewById(R.id.tvComment).performClick();
		waitFor(() -> feed.findViewById(R.id.myzoneinfo).getVisibility() == android.view.View.VISIBLE);
		// The time suffix keeps the reply text from matching anything but this run's reply.
		String reply = "辛苦了" + System.nanoTime() % 10000;
		((android.widget.EditText) feed.findViewById(R.id.edt_modifyinfo)).setText(reply);
		feed.findViewById(R.id.btn_sure).performClick();
		waitFor(() -> listShows(list, reply));
		assertTrue(listShows(list, reply));
		ListView again = (ListView) Robolectric.buildActivity(TogtherCommentDetailActivity.class, next).setup().get().findViewById(R.id.listView);
		waitFor(() -> listShows(again, reply));
		assertTrue(listShows(again, reply));
	}
}
