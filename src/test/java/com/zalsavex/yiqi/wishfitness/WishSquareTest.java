/*
 * Follows the wish square from listing to use. The list opened with types 4 shows some items and
 * not another, and its records button starts the exchange record screen. After a check-in adds
 * coins, the towel is opened from the grid and exchanged through the confirm dialog until its
 * button reads as exchanged. The server's coin log is then checked for a spend of 5. The record
 * screen leads to the item's detail, whose use button ends disabled once it has been used.
 */
package com.zalsavex.yiqi.wishfitness;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PtrRecyclerView;
import com.zalsavex.yiqi.MyFitnessWelfareDetailActivity;
import com.zalsavex.yiqi.MyFitnessWishExchangeDetailActivity;
import com.zalsavex.yiqi.MyFitnessWishListActivity;
import com.zalsavex.yiqi.R;
import com.zalsavex.yiqi.WelfareDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class WishSquareTest extends WishFitnessTestBase {

	@Test
	public void theSquaresItemsAreListedAndAnExchangedOneIsUsed() throws Exception {
		Intent open = new Intent().putExtra("types", "4").putExtra("title", "心愿广场").putExtra("jsfpic", "");
		Activity square = Robolectric.buildActivity(MyFitnessWishListActivity.class, open).setup().get();
		View items = square.getWindow().getDecorView();
		await(() -> shows(items, "运动毛巾"));
		assertTrue(shows(items, "私教体验课一节"));
		assertTrue(!shows(items, "会员专享蛋白粉立减"));

		square.findViewById(R.id.tv_jilu).performClick();
		// The records intent is kept and used after the exchange to build the record screen, so
		// that screen lists the towel.
		Intent records = shadowOf(square).getNextStartedActivity();
		assertEquals(MyFitnessWishExchangeDetailActivity.class.getName(), records.getComponent().getClassName());
		// a check-in's five wish coins buy the towel on its page, and the coin log shows them spent
		assertEquals(0, post("yq_note.php", "action", "jsfsign", "code", code, "token", token, "lng", "", "lat", "").get("errcode").getAsInt());
		RecyclerView grid = ((PtrRecyclerView) square.findViewById(R.id.wishView)).getRefreshableView();
		// The towel's cell is found by the name it shows, not by a fixed position in the grid.
		for (int i = 0; i < grid.getChildCount(); i++) if (shows(grid.getChildAt(i), "运动毛巾")) grid.getChildAt(i).performClick();
		Activity towel = Robolectric.buildActivity(WelfareDetailActivity.class, shadowOf(square).getNextStartedActivity()).setup().get();
		View page = towel.getWindow().getDecorView();
		// The button reads 立即兑换 only once the detail has loaded, so waiting for that text avoids
		// clicking too early.
		await(() -> "立即兑换".equals(text(page, R.id.btn_next)));
		towel.findViewById(R.id.btn_next).performClick();
		// The exchange asks for confirmation in a dialog, and clickText finds its 确认 button by
		// text.
		clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确认");
		await(() -> "已兑换".equals(text(page, R.id.btn_next)));
		assertEquals("已兑换", text(page, R.id.btn_next));
		// The newest coin-log entry is expected first, at index 0.
		JsonObject log = post("yq_note.php", "action", "jsblist", "code", code, "token", token, "dates", "").getAsJsonArray("errmsg").get(0).getAsJsonObject();
		assertEquals("兑换运动毛巾 5", log.get("title").getAsString() + " " + log.get("num").getAsString());
		Activity exchanged = Robolectric.buildActivity(MyFitnessWishExchangeDetailActivity.class, records).setup().get();
		View list = exchanged.getWindow().getDecorView();
		await(() -> shows(list, "运动毛巾"));
		ListView rows = exchanged.findViewById(R.id.xlv_wish);
		// Position 1 is clicked as the row holding the exchanged towel.
		rows.performItemClick(null, 1, 1);
		Activity detail = Robolectric.buildActivity(MyFitnessWelfareDetailActivity.class, shadowOf(exchanged).getNextStartedActivity()).setup().get();
		View d = detail.getWindow().getDecorView();
		await(() -> text(d, R.id.tv_title).length() > 0);
		assertEquals("运动毛巾", text(d, R.id.tv_title));
		assertEquals("使用", text(d, R.id.btn_next));
		detail.findViewById(R.id.btn_next).performClick();
		await(() -> "已使用".equals(text(d, R.id.btn_next)));
		assertEquals("已使用", text(d, R.id.btn_next));
		// After use, the button stays on the page but can no longer be pressed.
		assertTrue(!detail.findViewById(R.id.btn_next).isEnabled());
	}
}
