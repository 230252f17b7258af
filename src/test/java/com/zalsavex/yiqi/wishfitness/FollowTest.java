/*
 * Registers a second user and, through the server, makes the test member follow them. Then checks
 * that the follow list screen shows that user as followed. Unfollowing on the screen and
 * confirming the dialog must turn the button back to follow, and the server's follow list then
 * answers with code 100 instead of 0.
 */
package com.zalsavex.yiqi.wishfitness;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.zalsavex.yiqi.FollowListActivity;
import com.zalsavex.yiqi.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class FollowTest extends WishFitnessTestBase {

	@Test
	public void theFollowListShowsWhomTheUserFollowsAndUnfollows() throws Exception {
		// The other user's phone keeps the test member's digits after the first three and uses
		// another prefix, so it is a new number.
		String other = "133" + mobile.substring(3);
		post("sendmsg.php", "action", "send_reg", "mobile", other);
		// The registration answer carries the new user's code in errmsg, and the follow request
		// needs that code.
		String otherCode = post("user.php", "action", "reg", "mobile", other, "userpwd", "pw", "vcode", lastCode(), "username", "小红", "sex", "2").get("errmsg").getAsString();
		assertEquals(0, post("yq_driver.php", "action", "addfans", "code", code, "token", token, "code2", otherCode).get("errcode").getAsInt());

		Activity a = Robolectric.buildActivity(FollowListActivity.class, new Intent().putExtra("type", "1").putExtra("code", code).putExtra("title", "我的关注")).setup().get();
		View list = a.getWindow().getDecorView();
		await(() -> shows(list, "小红"));
		assertTrue(shows(list, "已关注"));

		a.findViewById(R.id.tv_follow_addfollow).performClick();
		// The unfollow goes through only after the confirm button in the latest dialog is clicked
		// by its text.
		clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");
		await(() -> shows(list, "+ 关注"));
		assertTrue(shows(list, "+ 关注"));
		assertEquals(100, post("yq_driver.php", "action", "fanslist", "code", code, "token", token).get("errcode").getAsInt());
	}
}
