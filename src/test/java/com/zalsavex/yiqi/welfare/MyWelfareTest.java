/*
 * Tests for the screens someone uses after claiming a welfare, run against the stub server. A
 * merchant login releases a welfare, and an employee login claims it with a direct usefl call on
 * yq_coupon.php, so the lists start out holding the claim. The tests then walk the my-welfare
 * list, the detail screen's use and abandon actions, the comment screen with a picked picture, and
 * the merchant application dialog. Each screen is built from the intent the one before it started,
 * and tests that end by destroying an ActivityController check with hasReceiverOf that the
 * screen's broadcast receivers live and die with it.
 */
package com.zalsavex.yiqi.welfare;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.view.imagepicker.bean.ImageItem;
import com.zalsavex.yiqi.MyWelfareActivity;
import com.zalsavex.yiqi.MyWelfareCommentActivity;
import com.zalsavex.yiqi.MyWelfareDetailActivity;
import com.zalsavex.yiqi.R;
import com.zalsavex.yiqi.WelfareDetailCommentListActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import stubserver.Server;

/** My welfare: the claims by state, using one, commenting on it, and applying as a merchant. */
@RunWith(RobolectricTestRunner.class)
public class MyWelfareTest extends WelfareTestBase {


	@Test
	public void usesAClaimAndCommentsOnIt() throws Exception {
		login("商家壬", true);
		// The returned ids are the welfare's key: the id of the claim call, the row the list
		// shows, and the ids extra of the comment list.
		String ids = releaseWelfare("洗车券", "2", "4", "1", "5");
		login("员工癸", false);
		// Claims through the server call rather than the UI, so the list opened next already holds
		// the claim.
		call("usefl", "yq_coupon.php", "id", ids, "types", "1", "lid", "");

		android.app.Activity main = welfareMenu(2);
		// MyWelfareActivity is built from the intent started by the menu entry that welfareMenu(2)
		// returned, so it gets that entry's extras.
		ActivityController<MyWelfareActivity> mineScreen = Robolectric.buildActivity(MyWelfareActivity.class, shadowOf(main).getNextStartedActivity()).setup();
		MyWelfareActivity mine = mineScreen.get();
		ListView list = (ListView) mine.findViewById(R.id.xlv_my_welfare);
		idleUntil(() -> list.getAdapter().getCount() > 2);
		shadowOf(list).populateItems();
		assertEquals("洗车券", ((TextView) list.getChildAt(1).findViewById(R.id.tv_mywelfare_title)).getText().toString());
		shadowOf(list).performItemClick(1);

		// Clicking row 1, the first data row, starts the detail screen for that claim.
		MyWelfareDetailActivity detail = Robolectric.buildActivity(MyWelfareDetailActivity.class, shadowOf(mine).getNextStartedActivity()).setup().get();
		TextView use = (TextView) detail.findViewById(R.id.tv_mywelfare_detail_use);
		idleUntil(() -> ((TextView) detail.findViewById(R.id.tv_mywelfare_detail_title)).getText().length() > 0);
		use.performClick();
		// Using a claim asks for confirmation first, and 确定 in that dialog sends it.
		clickText(lastDialog(), "确定");
		TextView comment = (TextView) detail.findViewById(R.id.tv_mywelfare_detail_comment);
		// Once the claim is used, the use button hides and the comment button shows, so both are
		// awaited together.
		idleUntil(() -> use.getVisibility() == View.GONE && comment.getVisibility() == View.VISIBLE);
		comment.performClick();

		ActivityController<MyWelfareCommentActivity> writeScreen = Robolectric.buildActivity(MyWelfareCommentActivity.class, shadowOf(detail).getNextStartedActivity()).setup();
		MyWelfareCommentActivity write = writeScreen.get();
		((EditText) write.findViewById(R.id.ed_mywelfare_commpany)).setText("洗得很干净");
		// sent without a score, the server turns it down: the screen stays and the claim is not shown as commented
		write.findViewById(R.id.tv_mywelfare_comment_release).performClick();
		// Waits for a com.image broadcast from the first send, then settle lets the refusal finish
		// before the two checks that follow.
		idleUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream().anyMatch(i -> "com.image".equals(i.getAction())));
		settle();
		assertFalse(write.isFinishing());
		assertFalse("已评价".equals(comment.getText().toString()));
		// Tapping iv_mywelfare_commpany4 supplies the score that the first send lacked.
		write.findViewById(R.id.iv_mywelfare_commpany4).performClick();
		GridView pics = (GridView) write.findViewById(R.id.mgv_pic_msg);
		// Position 0 of the grid is the "+" cell. Its popup's btn_one starts the picker for a
		// result, which is read back below.
		pics.performItemClick(null, 0, 0);
		shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.btn_one).performClick();
		File png = new File(write.getCacheDir(), "car.png");
		// A real 20 by 20 PNG is written because the chosen file is read from disk.
		try (FileOutputStream out = new FileOutputStream(png)) { Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out); }
		ImageItem item = new ImageItem();
		item.path = png.getPath();
		ArrayList<ImageItem> items = new ArrayList<>(java.util.Collections.singletonList(item));
		// The result goes back under request code 1004 with the list in extra_result_items, which
		// is where the screen looks for the picked items.
		shadowOf(write).receiveResult(shadowOf(write).getNextStartedActivityForResult().intent, 1004, new Intent().putExtra("extra_result_items", items));
		// A count of two is the picture plus the "+" cell.
		idleUntil(() -> pics.getAdapter().getCount() == 2);
		write.findViewById(R.id.tv_mywelfare_comment_release).performClick();
		idleUntil(write::isFinishing);
		// The com.image receiver is still registered after the screen finishes and is removed only
		// when it is destroyed.
		assertTrue(hasReceiverOf(MyWelfareCommentActivity.class, "com.image"));
		writeScreen.pause().stop().destroy();
		assertFalse(hasReceiverOf(MyWelfareCommentActivity.class, "com.image"));
		// the grid keeps showing what it showed (the picture and the "+")
		for (int i = 0; i < 2; i++) assertNotNull(pics.getAdapter().getView(i, null, pics));
		// The stored picture name ends in .jpg even though a .png file was chosen.
		assertTrue(Server.engine().find("fltalk", "talks", "洗得很干净").get(0).s("pic").endsWith(".jpg"));

		WelfareDetailCommentListActivity talks = Robolectric.buildActivity(WelfareDetailCommentListActivity.class,
				new Intent().putExtra("ids", ids)).setup().get();
		ListView talkList = (ListView) talks.findViewById(R.id.xlv_welfare);
		idleUntil(() -> talkList.getAdapter().getCount() > 2);
		shadowOf(talkList).populateItems();
		// Row 1 of the comment list carries both the text and the name of the account that wrote
		// it.
		assertEquals("洗得很干净", ((TextView) talkList.getChildAt(1).findViewById(R.id.tv_welfare_detail_comment_content)).getText().toString());
		assertEquals("员工癸", ((TextView) talkList.getChildAt(1).findViewById(R.id.tv_welfare_detail_comment_username)).getText().toString());
		assertTrue(hasReceiverOf(MyWelfareActivity.class, "com.mywelfaremessage"));
		mineScreen.pause().stop().destroy();
		// MyWelfareActivity holds its com.mywelfaremessage receiver until mineScreen is destroyed.
		assertFalse(hasReceiverOf(MyWelfareActivity.class, "com.mywelfaremessage"));
	}

	@Test
	public void appliesAsMerchant() throws Exception {
		// The code returned with the login is the key of the shopapply row checked at the end.
		String code = login("店主甲", false).getCode();
		MyWelfareActivity mine = Robolectric.setupActivity(MyWelfareActivity.class);
		mine.findViewById(R.id.iv_mywelfare_release).performClick();
		View dialog = lastDialog();
		((EditText) dialog.findViewById(R.id.et_name)).setText("张店主");
		((EditText) dialog.findViewById(R.id.et_phone)).setText("13700000000");
		dialog.findViewById(R.id.tv_ok).performClick();
		// The toast is the cue that the application request has answered; the server row is read
		// only after it.
		idleUntil(() -> "提交成功！".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("张店主", Server.engine().detail("shopapply", "code", code).get("name"));
	}

	@Test
	public void abandonsAClaim() throws Exception {
		login("商家未", true);
		String ids = releaseWelfare("理发券", "2", "4", "1", "5");
		login("员工申", false);
		call("usefl", "yq_coupon.php", "id", ids, "types", "1", "lid", "");
		// The claim is the coupon row whose fid is the welfare's ids. Its own ids is the lid the
		// detail screen needs besides ids.
		String lid = Server.engine().find("coupon", "fid", ids).get(0).s("ids");
		ActivityController<MyWelfareDetailActivity> screen = Robolectric.buildActivity(MyWelfareDetailActivity.class,
				new Intent().putExtra("ids", ids).putExtra("lid", lid)).setup();
		MyWelfareDetailActivity detail = screen.get();
		TextView abandon = (TextView) detail.findViewById(R.id.tv_mywelfare_detail_abandon);
		idleUntil(() -> ((TextView) detail.findViewById(R.id.tv_mywelfare_detail_title)).getText().length() > 0);
		abandon.performClick();
		clickText(lastDialog(), "确定");
		// The abandon text turns to 已放弃 only after the confirmed request answers.
		idleUntil(() -> "已放弃".equals(abandon.getText().toString()));

		MyWelfareActivity mine = Robolectric.setupActivity(MyWelfareActivity.class);
		mine.findViewById(R.id.rb_mywelfare_abandon).performClick();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		// The one-element array lets the lambda store the list it finds. Each poll searches the
		// visible fragment again, since the abandoned tab's fragment appears only after the
		// switch.
		ListView[] list = new ListView[1];
		idleUntil(() -> {
			for (android.support.v4.app.Fragment f : mine.getSupportFragmentManager().getFragments())
				if (f.isVisible()) list[0] = (ListView) f.getView().findViewById(R.id.xlv_my_welfare);
			return list[0] != null && list[0].getAdapter().getCount() > 2;
		});
		shadowOf(list[0]).populateItems();
		assertEquals("理发券", ((TextView) list[0].getChildAt(1).findViewById(R.id.tv_mywelfare_title)).getText().toString());
		screen.pause().stop().destroy();
		// Destroying the detail screen must remove its com.mywelfaremessage receiver.
		assertFalse(hasReceiverOf(MyWelfareDetailActivity.class, "com.mywelfaremessage"));
	}
}
