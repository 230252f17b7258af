/*
 * Tests for finding a welfare by search, claiming it from its detail screen, and listing who
 * claimed it. A merchant login releases two welfare, and an employee login searches for one by
 * keyword, opens it and claims it twice, which is the limit one account reaches. A share-done
 * broadcast then opens the red-bag dialog, and destroying each screen checks that its receivers go
 * with it.
 */
package com.zalsavex.yiqi.welfare;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.zalsavex.yiqi.R;
import com.zalsavex.yiqi.SearchWelfareActivity;
import com.zalsavex.yiqi.WelfareDetailActivity;
import com.zalsavex.yiqi.WelfareToReceiveListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;

/** Searching welfare, its detail with claiming, who received it. */
@RunWith(RobolectricTestRunner.class)
public class WelfareDetailTest extends WelfareTestBase {

	/**
	 * Reads a TextView's text straight from the activity; an id that names no TextView throws.
	 */
	static String text(Activity a, int id) { return ((TextView) a.findViewById(id)).getText().toString(); }

	@Test
	public void searchFindsWelfareAndOpensItsDetail() throws Exception {
		login("商家丁", true);
		releaseWelfare("瑜伽体验课", "3", "5", "2", "8");
		releaseWelfare("咖啡券", "2", "2", "1", "8");
		login("员工戊", false);
		ActivityController<SearchWelfareActivity> searchScreen = Robolectric.buildActivity(SearchWelfareActivity.class).setup();
		SearchWelfareActivity search = searchScreen.get();
		EditText et = (EditText) search.findViewById(R.id.et_search);
		et.setText("瑜伽");
		shadowOf(search).setCurrentFocus(et);
		// Enter is dispatched to the focused field to start the search; 瑜伽 matches only one of the
		// two releases.
		et.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		ListView list = (ListView) search.findViewById(R.id.xlv_search_duty);
		idleUntil(() -> list.getAdapter().getCount() > 2);
		assertEquals(3, list.getAdapter().getCount());   // header, one result, footer
		shadowOf(list).populateItems();
		assertEquals("瑜伽体验课", ((TextView) list.getChildAt(1).findViewById(R.id.tv_search_welfare_name)).getText().toString());

		shadowOf(list).performItemClick(1);
		Intent open = shadowOf(search).getNextStartedActivity();
		ActivityController<WelfareDetailActivity> detailScreen = Robolectric.buildActivity(WelfareDetailActivity.class, open).setup();
		WelfareDetailActivity detail = detailScreen.get();
		idleUntil(() -> text(detail, R.id.tv_welfare_detail_title).length() > 0);
		assertEquals("瑜伽体验课", text(detail, R.id.tv_welfare_detail_title));
		// No one has claimed the welfare yet, so the count reads 已领0人.
		assertEquals("已领0人", text(detail, R.id.tv_welfare_detail_lnum));
		assertOnlyOwnBroadcasts("com.shareWeChatSuccess");
		Button next = (Button) detail.findViewById(R.id.btn_next);
		assertEquals("领取福利", next.getText().toString());
		next.performClick();
		idleUntil(() -> next.getText().toString().equals("领取福利") && next.isEnabled());   // two per person: one left
		next.performClick();
		// The second claim uses up the account's share and the button settles on 已领取.
		idleUntil(() -> next.getText().toString().equals("已领取"));

		// the share service reports the share done: the red bag shows its own title
		detail.sendBroadcast(new Intent("com.shareWeChatSuccess").putExtra("type", "1"));
		// The red-bag dialog is recognized by its iv_kai view, and the text checked next is its
		// title.
		idleUntil(() -> lastDialog().findViewById(R.id.iv_kai) != null);
		assertEquals("分享红包", ((TextView) lastDialog().findViewById(R.id.tv_content)).getText().toString());

		// closed screens leave no receiver
		ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
		detailScreen.pause().stop().destroy();
		// The detail screen drops its share receiver on destroy, while the search screen still
		// holds com.useflmessage until it is destroyed too.
		assertFalse(app.hasReceiverForIntent(new Intent("com.shareWeChatSuccess")));
		assertTrue(app.hasReceiverForIntent(new Intent("com.useflmessage")));
		searchScreen.pause().stop().destroy();
		assertFalse(app.hasReceiverForIntent(new Intent("com.useflmessage")));
	}

	@Test
	public void receiversListsWhoClaimed() throws Exception {
		login("商家己", true);
		String ids = releaseWelfare("电影票", "2", "3", "1", "3");
		login("员工庚", false);
		// The employee claims through the server call, and a third login opens the list, so the
		// claimant shown is not the viewer.
		call("usefl", "yq_coupon.php", "id", ids, "types", "1", "lid", "");
		login("商家己二", false);
		WelfareToReceiveListActivity receivers = Robolectric.buildActivity(WelfareToReceiveListActivity.class,
				new Intent().putExtra("ids", ids)).setup().get();
		ListView list = (ListView) receivers.findViewById(R.id.xlv_welfare);
		idleUntil(() -> list.getAdapter().getCount() > 2);
		shadowOf(list).populateItems();
		// Row 1, the first data row, names the employee who claimed.
		assertEquals("员工庚", ((TextView) list.getChildAt(1).findViewById(R.id.tv_welfare_toreceive_name)).getText().toString());
	}
}
