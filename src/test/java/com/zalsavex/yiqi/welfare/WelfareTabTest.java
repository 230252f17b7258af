/*
 * Tests for the main screen's welfare tab and the category screen, run against the stub server.
 * Each test releases welfare with given arguments, opens the list, and reduces every welfare row
 * to one "name|button|person" string, so a single contains check covers the title, the button
 * state and the claim count together. Claims made through a row's button, or through a direct
 * usefl call, must show up as a changed button label and a higher count. Two tests run the same
 * lists on comma-decimal locales, and the category screen test also checks that its receiver goes
 * when the screen is destroyed.
 */
package com.zalsavex.yiqi.welfare;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.zalsavex.yiqi.R;
import com.zalsavex.yiqi.WelfareSelectActivity;
import com.zalsavex.yiqi.MainActivity;

import org.junit.Test;

import stubserver.Server;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** The welfare tab and a category's screen: the list of running welfare, its categories, and claiming one from its row. */
@RunWith(RobolectricTestRunner.class)
public class WelfareTabTest extends WelfareTestBase {

	/**
	 * Rows without tv_welfare_name, such as the header and footer, are skipped, so an empty result
	 * means no welfare row has been laid out yet.
	 */
	static List<String> rows(ListView list) {
		shadowOf(list).populateItems();
		List<String> out = new ArrayList<>();
		for (int i = 0; i < list.getChildCount(); i++) {
			TextView name = (TextView) list.getChildAt(i).findViewById(R.id.tv_welfare_name);
			if (name != null) out.add(name.getText() + "|" + ((TextView) list.getChildAt(i).findViewById(R.id.btn_welfare)).getText()
					+ "|" + ((TextView) list.getChildAt(i).findViewById(R.id.tv_welfare_person)).getText());
		}
		return out;
	}

	/**
	 * Searches only the rows already laid out, so callers run rows first. It throws an
	 * AssertionError naming the title when no row matches.
	 */
	static View row(ListView list, String title) {
		for (int i = 0; i < list.getChildCount(); i++) {
			TextView name = (TextView) list.getChildAt(i).findViewById(R.id.tv_welfare_name);
			if (name != null && name.getText().toString().equals(title)) return list.getChildAt(i);
		}
		throw new AssertionError(title);
	}

	/** The main screen's welfare tab. */
	static FragmentActivity openTab() throws Exception {
		FragmentActivity activity = Robolectric.setupActivity(MainActivity.class);
		// Clicking rb_welfare switches MainActivity to the welfare tab, and the idle lets the
		// tab's fragment attach before its list is looked up.
		activity.findViewById(R.id.rb_welfare).performClick();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		ListView list = (ListView) activity.findViewById(R.id.xlv_welfare);
		// Returns only after at least one welfare row has been laid out, so callers can read the
		// list right away.
		idleUntil(() -> !rows(list).isEmpty());
		return activity;
	}

	@Test
	public void listsRunningWelfareAndClaimsOne() throws Exception {
		login("商家甲", true);
		releaseWelfare("午餐券", "1", "1", "20", "5");
		login("员工乙", false);
		FragmentActivity activity = openTab();
		ListView list = (ListView) activity.findViewById(R.id.xlv_welfare);
		// The rows are the failure message, so a mismatch shows what the list held.
		assertTrue(rows(list).toString(), rows(list).contains("午餐券|领福利|已有0人领取"));

		row(list, "午餐券").findViewById(R.id.btn_welfare).performClick();
		idleUntil(() -> "领取成功！".equals(ShadowToast.getTextOfLatestToast()));
		// After a claim, the same row reads 已领取 and the count goes from 0 to 1.
		assertTrue(rows(list).toString(), rows(list).contains("午餐券|已领取|已有1人领取"));
	}

	@Test
	@Config(qualifiers = "de-rDE")
	public void listsWelfareWhereTheDecimalMarkIsAComma() throws Exception {
		login("商家德", true);
		releaseWelfare("咖啡券", "1", "2", "5", "5");
		login("员工德", false);
		ListView list = (ListView) openTab().findViewById(R.id.xlv_welfare);
		assertTrue(rows(list).toString(), rows(list).contains("咖啡券|领福利|已有0人领取"));
	}

	@Test
	public void offersOfTheReferenceDataAreListedWithoutARelease() throws Exception {
		login("员工未", false);
		FragmentActivity activity = openTab();
		ListView list = (ListView) activity.findViewById(R.id.xlv_welfare);
		activity.findViewById(R.id.rb_head_welfare_learn).performClick();
		// No welfare is released in this test, so this row comes from the data the server starts
		// with.
		idleUntil(() -> rows(list).contains("职场英语体验课|领福利|已有0人领取"));
	}

	@Test
	public void categoryShowsOnlyItsWelfare() throws Exception {
		login("商家丙", true);
		releaseWelfare("奶茶券", "2", "2", "1", "10");
		releaseWelfare("火锅券", "2", "1", "1", "10");
		FragmentActivity activity = openTab();
		ListView list = (ListView) activity.findViewById(R.id.xlv_welfare);
		activity.findViewById(R.id.rb_head_welfare_drink).performClick();
		// The two releases differ only in their third argument. The wait ends when 火锅券 leaves the
		// drink list, and 奶茶券 must still be there.
		idleUntil(() -> !rows(list).toString().contains("火锅券"));
		assertTrue(rows(list).toString(), rows(list).toString().contains("奶茶券"));
	}

	@Test
	public void categoryScreenListsAndClaims() throws Exception {
		login("商家寅", true);
		releaseWelfare("密室券", "2", "3", "1", "4");
		releaseWelfare("面包券", "2", "1", "1", "4");
		login("员工卯", false);
		ActivityController<WelfareSelectActivity> screen = Robolectric.buildActivity(WelfareSelectActivity.class,
				new android.content.Intent().putExtra("types", "3").putExtra("title", "玩")).setup();
		WelfareSelectActivity select = screen.get();
		ListView list = (ListView) select.findViewById(R.id.xlv_welfare);
		idleUntil(() -> !rows(list).isEmpty());
		assertEquals("玩", ((TextView) select.findViewById(R.id.tv_title)).getText().toString());
		assertTrue(rows(list).toString(), rows(list).contains("密室券|领福利|已有0人领取") && !rows(list).toString().contains("面包券"));
		row(list, "密室券").findViewById(R.id.btn_welfare).performClick();
		idleUntil(() -> rows(list).contains("密室券|已领取|已有1人领取"));
		screen.pause().stop().destroy();
		// The com.useflmessage receiver must be gone once the screen is destroyed.
		assertFalse(hasReceiverOf(WelfareSelectActivity.class, "com.useflmessage"));
	}

	@Test
	public void categoryScreenListsOnAPhoneWithADecimalComma() throws Exception {
		login("商家申", true);
		releaseWelfare("桌游券", "2", "3", "1", "4");
		login("员工酉", false);
		// Switches to the comma-decimal locale after the releases and logins, just before the
		// screen is built.
		onACommaDecimalPhone();
		WelfareSelectActivity select = Robolectric.buildActivity(WelfareSelectActivity.class,
				new android.content.Intent().putExtra("types", "3").putExtra("title", "玩")).setup().get();
		ListView list = (ListView) select.findViewById(R.id.xlv_welfare);
		idleUntil(() -> !rows(list).isEmpty());
		assertTrue(rows(list).toString(), rows(list).toString().contains("桌游券"));
	}

	@Test
	public void claimedOutWelfareShowsGone() throws Exception {
		login("商家辰", true);
		// The last argument is 1 here, and after one claim the row shows 已抢完.
		releaseWelfare("限量礼盒", "2", "4", "1", "1");
		login("员工巳", false);
		// The newest welfare row is the one released above, and its ids is the id of the claim.
		call("usefl", "yq_coupon.php", "id", Server.engine().table("welfare").get(Server.engine().table("welfare").size() - 1).s("ids"), "types", "1", "lid", "");
		login("员工午", false);
		ListView list = (ListView) openTab().findViewById(R.id.xlv_welfare);
		assertTrue(rows(list).toString(), rows(list).contains("限量礼盒|已抢完|已有1人领取"));
	}
}
