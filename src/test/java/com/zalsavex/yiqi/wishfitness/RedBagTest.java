/*
 * Covers red bags that wait in the not-received list. The first test has a second user check in
 * and proves the first user cannot claim the resulting bag by its id. That bag is then opened
 * through its list row and dialog, and its amount is found on the detail screen. The second test
 * saves two bags with different expiry times straight into the server's gift table and opens the
 * one listed first. The row left behind must count down from its own one-hour expiry.
 */
package com.zalsavex.yiqi.wishfitness;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.zalsavex.yiqi.MyFitnessNotReceivedRedbagActivity;
import com.zalsavex.yiqi.MyFitnessRedBagDetailActivity;
import com.zalsavex.yiqi.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import stubserver.Engine;
import stubserver.Server;

@RunWith(RobolectricTestRunner.class)
public class RedBagTest extends WishFitnessTestBase {

	@Test
	public void aCheckInsRedBagWaitsInTheListUntilOpened() throws Exception {
		// The @Before user becomes the outsider; calling logIn again replaces code and token with
		// a fresh user, who does the check-in.
		String other = code, otherToken = token;
		logIn();
		JsonObject sign = post("yq_note.php", "action", "jsfsign", "code", code, "token", token, "lng", "", "lat", "");
		String num = sign.getAsJsonObject("errmsg2").get("num").getAsString();
		// another user can't take it by its id
		String ids = sign.getAsJsonObject("errmsg2").get("ids").getAsString();
		// errcode 101 is the refusal expected when another user's token asks for this bag's id.
		assertEquals(101, post("yq_note.php", "action", "getzjgift", "code", other, "token", otherToken, "ids", ids).get("errcode").getAsInt());

		Activity waiting = Robolectric.buildActivity(MyFitnessNotReceivedRedbagActivity.class).setup().get();
		View list = waiting.getWindow().getDecorView();
		await(() -> shows(list, "打卡红包"));
		assertTrue(shows(list, "活力健身会所红包"));
		ListView bags = waiting.findViewById(R.id.xlv_redbag);
		bags.performItemClick(null, 1, 1);
		Dialog bag = ShadowDialog.getLatestDialog();
		bag.findViewById(R.id.iv_kai).performClick();
		// Opening the bag replaces the dialog with a result dialog, so waiting for the latest
		// dialog to be a different object waits for the server's answer.
		await(() -> ShadowDialog.getLatestDialog() != bag);
		assertEquals("获得打卡红包红包", dialogText(R.id.text2));
		assertEquals(num, dialogText(R.id.text3));

		Activity opened = Robolectric.buildActivity(MyFitnessRedBagDetailActivity.class).setup().get();
		View detail = opened.getWindow().getDecorView();
		await(() -> shows(detail, num + "元"));
		assertEquals(num, text(detail, R.id.tv_fitness_redbag_num));
	}

	@Test
	public void theBagLeftAfterOneIsOpenedCountsDownItsOwnTime() throws Exception {
		// Expiry values are Unix seconds: now plus 3600 for one bag and now plus 7200 for the
		// other.
		long now = System.currentTimeMillis() / 1000;
		for (String[] b : new String[][] {{"一小时红包", "3600"}, {"两小时红包", "7200"}})
			Server.engine().save("gift", new Engine.Rec().put1("code", code).put1("logo", "").put1("name", "活力健身会所").put1("title", b[0])
					.put1("num", "1.00").put1("types", "1").put1("dates", "").put1("expire", String.valueOf(now + Long.parseLong(b[1]))));
		Activity waiting = Robolectric.buildActivity(MyFitnessNotReceivedRedbagActivity.class).setup().get();
		View list = waiting.getWindow().getDecorView();
		await(() -> shows(list, "一小时红包"));
		// Advances the main looper's clock by 500 ms, so work posted with delays up to that long
		// runs before the click.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		((ListView) waiting.findViewById(R.id.xlv_redbag)).performItemClick(null, 1, 1);   // 两小时红包, listed first
		Dialog bag = ShadowDialog.getLatestDialog();
		bag.findViewById(R.id.iv_kai).performClick();
		await(() -> ShadowDialog.getLatestDialog() != bag);
		// 1.6 s more of looper time lets the remaining row refresh its countdown. With an expiry
		// set 3600 s ago minus about two seconds, its text must begin 0小时59分.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1600));
		assertEquals("一小时红包", text(list, R.id.tv_finess_redbag_title));
		String left = text(list, R.id.tv_finess_redbag_time);
		assertTrue(left, left.startsWith("0小时59分"));
	}
}
