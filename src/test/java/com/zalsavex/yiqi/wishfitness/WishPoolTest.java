/*
 * Opens the main screen, whose first tab is the wish pool, and checks the task list and header
 * loaded from the server. Clicking the money header twice sorts the rows first descending, then
 * ascending. The order is read by collecting the money text of the rendered rows. A second test
 * repeats the loading under a German locale. openWishPool enables the network location provider
 * and sets the cached user's step before building the activity.
 */
package com.zalsavex.yiqi.wishfitness;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.LocationManager;
import android.view.View;
import android.widget.ListView;

import com.zalsavex.yiqi.MainActivity;
import com.zalsavex.yiqi.R;
import com.zalsavex.yiqi.manager.CacheManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class WishPoolTest extends WishFitnessTestBase {

	@Test
	public void theWishPoolTabListsTheTasksAndSortsThemByMoney() throws Exception {
		MainActivity main = openWishPool();
		View pool = main.getWindow().getDecorView();
		assertTrue(shows(pool, "推荐好友办理健身年卡"));
		assertEquals("活力健身会所", text(pool, R.id.tv_head_wish_jsfname));
		// A user who has just registered shows 0元 in the header.
		assertEquals("0元", text(pool, R.id.tv_head_wish_status));

		main.findViewById(R.id.ll_head_wish_select_money).performClick();
		ListView list = main.findViewById(R.id.xlv_wish);
		// The first click orders by money from high to low and the second from low to high, here
		// 200 100 30 then 30 100 200.
		await(() -> "¥200 ¥100 ¥30".equals(moneys(list)));
		assertEquals("¥200 ¥100 ¥30", moneys(list));
		main.findViewById(R.id.ll_head_wish_select_money).performClick();
		await(() -> "¥30 ¥100 ¥200".equals(moneys(list)));
		assertEquals("¥30 ¥100 ¥200", moneys(list));
	}

	/** On a phone set to German the coordinates are still rounded with a '.', so the tab loads instead of crashing. */
	@Test
	@Config(qualifiers = "de")
	public void theWishPoolTabLoadsOnAPhoneInGerman() throws Exception {
		assertTrue(shows(openWishPool().getWindow().getDecorView(), "推荐私教课学员"));
	}

	/** Opens the main screen, whose first tab is the wish pool, and waits for its tasks. */
	static MainActivity openWishPool() throws Exception {
		LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
		// The network location provider is switched on in the shadow location service before the
		// screen starts.
		shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
		// The cached user's step is set to "0" before the activity is built.
		CacheManager.instance().getUserBean().setStep("0");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		await(() -> shows(main.getWindow().getDecorView(), "推荐私教课学员"));
		return main;
	}

	/** The money of each task row shown, in order. */
	static String moneys(ListView list) {
		// Called only to lay out the tree so the list creates its visible rows; its result is
		// ignored.
		shows(list.getRootView(), "");
		StringBuilder b = new StringBuilder();
		for (int i = 0; i < list.getChildCount(); i++) {
			View money = list.getChildAt(i).findViewById(R.id.tv_wish_task_money);
			// Rows without a money view are skipped, and the amounts are joined by single spaces.
			if (money != null) b.append(b.length() > 0 ? " " : "").append(((android.widget.TextView) money).getText());
		}
		return b.toString();
	}
}
