/*
 * Tests the reviews screen, where each tab loads its own page of reviews from the stub server. It
 * also tests what a page does when its screen is destroyed during a pull to refresh. The first
 * test stores two posts by two colleagues, each with one review by the other, then checks what
 * each tab shows and that only the last tab marker is visible at the end.
 */
package com.zalsavex.yiqi.together;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.zalsavex.yiqi.R;
import com.zalsavex.yiqi.TogtherCommentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import stubserver.Engine.Rec;

@RunWith(RobolectricTestRunner.class)
public class TogtherCommentActivityTest extends TogetherTestBase {

	@Test
	public void showsTheReviewsOfEachTab() throws Exception {
		loginAs(user("8701", "王五", "870000"));
		user("8702", "赵六", "870000");
		// save gives the post its ids, and the review's msgid points at them.
		Rec post = save("post", new Rec().put1("code", "8701").put1("qycode", "870000").put1("content", "季度总结").put1("channel", "7781").put1("pic", ""));
		save("talk", new Rec().put1("msgid", post.get("ids")).put1("code", "8702").put1("content", "总结得很到位"));
		Rec other = save("post", new Rec().put1("code", "8702").put1("qycode", "870000").put1("content", "项目复盘").put1("channel", "7781").put1("pic", ""));
		save("talk", new Rec().put1("msgid", other.get("ids")).put1("code", "8701").put1("content", "复盘很清楚"));
		// id 0 opens the first tab, where 赵六's review on 王五's own post shows.
		TogtherCommentActivity activity = Robolectric.buildActivity(TogtherCommentActivity.class, new Intent().putExtra("id", 0)).setup().get();
		waitFor(() -> shows(activity, "总结得很到位"));
		assertTrue(shows(activity, "赵六"));
		assertTrue(shows(activity, "季度总结"));
		// the other two tabs show their own pages, each alone: the reviews I gave, then all of the company's
		ViewGroup tabs = (ViewGroup) activity.findViewById(R.id.rl_comment);
		activity.findViewById(R.id.tv_togther_comment_dp).performClick();
		waitFor(() -> shows(activity, "复盘很清楚"));
		assertFalse(shows(activity, "总结得很到位"));
		activity.findViewById(R.id.tv_togther_comment_wo).performClick();
		waitFor(() -> shows(activity, "总结得很到位") && shows(activity, "复盘很清楚"));
		// Only the last child of the tab bar is visible; with three children, 0 and 1 are hidden
		// and 2 is shown.
		for (int i = 0; i < tabs.getChildCount(); i++) assertEquals(i == tabs.getChildCount() - 1, tabs.getChildAt(i).getVisibility() == View.VISIBLE);
	}

	@Test
	public void leavingWhileAPullIsLoading() throws Exception {
		loginAs(user("8711", "孙七", "871000"));
		// id 1 opens the tab of reviews given, empty for this new user.
		ActivityController<TogtherCommentActivity> screen = Robolectric.buildActivity(TogtherCommentActivity.class, new Intent().putExtra("id", 1)).setup();
		// shows with "" only lays the screen out, so the list exists and has its adapter before
		// the touches.
		waitFor(() -> shows(screen.get(), "") && list(screen.get()) != null && list(screen.get()).getAdapter() != null);
		// pulled down and let go, then left before the answer (errcode 100: no reviews given yet) is back
		ListView list = list(screen.get());
		Object before = list.getAdapter();
		// DOWN at y 0, then MOVE and UP at y 400, make a 400-pixel pull down that the test relies
		// on to start a refresh.
		list.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		list.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 0, 400, 0));
		list.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 400, 0));
		screen.pause().stop().destroy();
		// the page still takes the answer, without its screen
		waitFor(() -> list.getAdapter() != before);
		assertTrue(list.getAdapter() != before);
	}

	/**
	 * The list view that the pull test drives.
	 */
	private static ListView list(TogtherCommentActivity a) {
		return (ListView) a.findViewById(R.id.xlistview_toghter_menu);
	}
}
