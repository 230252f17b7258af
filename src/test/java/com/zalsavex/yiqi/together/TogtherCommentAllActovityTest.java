/*
 * Tests the post feed and the single-post screen: liking a post from the feed, commenting on a
 * post opened by its ids, and commenting through the comment button of a feed row. Each test
 * stores a post in channel 7782 with qycode 0 and opens the screen with extras. It acts through
 * the UI, then reads the stored updown or talk record by the post's ids.
 */
package com.zalsavex.yiqi.together;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.zalsavex.yiqi.R;
import com.zalsavex.yiqi.TogtherCommentAllActovity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.Engine.Rec;
import stubserver.Server;

@RunWith(RobolectricTestRunner.class)
public class TogtherCommentAllActovityTest extends TogetherTestBase {

	/**
	 * Stores a post without a picture and returns the saved record; tests match its ids against
	 * msgid.
	 */
	static Rec post(String code, String content) {
		return save("post", new Rec().put1("code", code).put1("qycode", "0").put1("content", content)
				.put1("channel", "7782").put1("pic", ""));
	}

	@Test
	public void likesAPostOfTheFeed() throws Exception {
		loginAs(user("8501", "王五", "0"));
		user("8502", "赵六", "0");
		Rec p = post("8502", "今天加班到十点");
		// Without an ids extra the screen shows the feed of the given code.
		TogtherCommentAllActovity activity = Robolectric.buildActivity(TogtherCommentAllActovity.class,
				new Intent().putExtra("code", "8502").putExtra("qycode", "0")).setup().get();
		waitFor(() -> shows(activity, "今天加班到十点"));
		ListView list = (ListView) activity.findViewById(R.id.listView);
		// Position 2 counts the rows before the post; row scrolls it into view, so the like button
		// can be found.
		row(list, 2).findViewById(R.id.left).performClick();
		waitFor(() -> !Server.engine().find("updown", "msgid", p.get("ids")).isEmpty());
		waitFor(() -> shows(activity, "王五"));
		// opinion 1 is what the stored like holds.
		assertEquals("1", Server.engine().find("updown", "msgid", p.get("ids")).get(0).s("opinion"));
	}

	@Test
	public void commentsOnAPost() throws Exception {
		loginAs(user("8511", "王五", "0"));
		user("8512", "赵六", "0");
		Rec p = post("8512", "新项目启动");
		// With an ids extra the screen opens that one post with its comment box.
		TogtherCommentAllActovity activity = Robolectric.buildActivity(TogtherCommentAllActovity.class,
				new Intent().putExtra("ids", p.s("ids")).putExtra("code", "8511").putExtra("qycode", "0")).setup().get();
		waitFor(() -> shows(activity, "新项目启动"));
		EditText input = (EditText) activity.findViewById(R.id.edt_modifyinfo);
		input.setText("加油");
		activity.findViewById(R.id.btn_sure).performClick();
		// An emptied input and the shown comment together mark a finished send.
		waitFor(() -> input.length() == 0 && shows(activity, "加油"));
		assertEquals("加油", Server.engine().find("talk", "msgid", p.get("ids")).get(0).s("content"));
		assertTrue(shows(activity, "王五"));
	}

	@Test
	public void commentsOnAPostOfTheFeed() throws Exception {
		loginAs(user("8521", "王五", "0"));
		user("8522", "赵六", "0");
		Rec p = post("8522", "周五聚餐");
		TogtherCommentAllActovity activity = Robolectric.buildActivity(TogtherCommentAllActovity.class,
				new Intent().putExtra("code", "8522").putExtra("qycode", "0")).setup().get();
		waitFor(() -> shows(activity, "周五聚餐"));
		ListView list = (ListView) activity.findViewById(R.id.listView);
		// The row's comment button points the shared input box at that post.
		row(list, 2).findViewById(R.id.tvComment).performClick();
		EditText input = (EditText) activity.findViewById(R.id.edt_modifyinfo);
		input.setText("算我一个");
		activity.findViewById(R.id.btn_sure).performClick();
		waitFor(() -> !Server.engine().find("talk", "msgid", p.get("ids")).isEmpty());
		assertEquals("算我一个", Server.engine().find("talk", "msgid", p.get("ids")).get(0).s("content"));
	}
}
