/*
 * Tests for the welfare release form, its preview, and the list of welfare the account has
 * released. fill opens a field's row, types on the input page and confirms; pickDate accepts the
 * date popup as it opens; pickPicture returns a real PNG through the activity-result path and
 * waits for the ImageView's drawable to change. The main test goes from the welfare tab's menu
 * through the form and preview to submitting, then to the released list. The other tests check a
 * row tapped while that list reloads and the product form's name check.
 */
package com.zalsavex.yiqi.welfare;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.view.imagepicker.bean.ImageItem;
import com.zalsavex.yiqi.MyReleaseWelfareListActivity;
import com.zalsavex.yiqi.R;
import com.zalsavex.yiqi.ReleaseWelfareActivity;
import com.zalsavex.yiqi.WelfareDatailPreviewActivity;
import com.zalsavex.yiqi.WelfareDetailActivity;
import com.zalsavex.yiqi.xlist.view.XListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;

import java.io.File;
import java.util.ArrayList;

import javax.imageio.ImageIO;

/** Releasing a welfare from the main screen's welfare tab menu, its preview, and the list of my released welfare. */
@RunWith(RobolectricTestRunner.class)
public class ReleaseWelfareTest extends WelfareTestBase {

	/** Opens the field's row, types text on the input page and confirms it. */
	static void fill(Activity a, int row, String text) {
		a.findViewById(row).performClick();
		// Idling lets the input page open before et_text is looked up; the lookup goes through the
		// activity, so the page must be attached by then.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		((EditText) a.findViewById(R.id.et_text)).setText(text);
		a.findViewById(R.id.tv_ok).performClick();
		// Idles again so the confirmed text is back in the form before the next row is opened.
		shadowOf(android.os.Looper.getMainLooper()).idle();
	}

	static void pickDate(Activity a, int row) {
		a.findViewById(row).performClick();
		// Confirms the popup without changing anything, so the form keeps whatever date the popup
		// starts on.
		shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tv_date_ok).performClick();
	}

	static void pickPicture(Activity a, int view, File png) throws Exception {
		// The old drawable is kept so the wait below can tell, by reference, when a new one has
		// been set.
		android.graphics.drawable.Drawable before = ((ImageView) a.findViewById(view)).getDrawable();
		a.findViewById(view).performClick();
		Intent picker = shadowOf(a).getNextStartedActivityForResult().intent;
		ImageItem item = new ImageItem();
		item.path = png.getPath();
		ArrayList<ImageItem> items = new ArrayList<>();
		items.add(item);
		// The picked list returns under request code 1004 in extra_result_items, the same keys the
		// comment screen's picker uses.
		shadowOf(a).receiveResult(picker, 1004, new Intent().putExtra("extra_result_items", items));
		// Compares by identity: any new drawable object ends the wait, even one that looks the
		// same.
		idleUntil(() -> ((ImageView) a.findViewById(view)).getDrawable() != before);
	}

	@Test
	public void releasesAWelfareThatWaitsForReview() throws Exception {
		login("商家子", true);
		Activity host = welfareMenu(0);
		// welfareMenu(0) leads to a dialog whose 现金福利 entry opens the form, and the form's intent
		// carries types 1.
		idleUntil(() -> find(lastDialog(), "现金福利") != null);
		clickText(lastDialog(), "现金福利");
		Intent open = shadowOf(host).getNextStartedActivity();
		assertEquals("1", open.getStringExtra("types"));

		ReleaseWelfareActivity form = Robolectric.buildActivity(ReleaseWelfareActivity.class, open).setup().get();
		fill(form, R.id.rl_release_wel_title, "下午茶补贴");
		fill(form, R.id.rl_release_wel_advertisement, "喝杯茶");
		fill(form, R.id.rl_release_wel_companyname, "子商行");
		fill(form, R.id.rl_release_wel_intro, "凭券到店");
		fill(form, R.id.rl_release_wel_money, "30");
		fill(form, R.id.rl_release_wel_person, "50");
		form.findViewById(R.id.rl_release_wel_type).performClick();
		// Item 1 of the type dialog's list sets the type label to 喝.
		shadowOf((ListView) lastDialog().findViewById(R.id.lv_resume_intent)).performItemClick(1);
		assertEquals("喝", ((TextView) form.findViewById(R.id.tv_release_wel_type)).getText().toString());
		// the industry and place pickers answer by broadcast
		form.sendBroadcast(new Intent("com.discoverySearchSelect4").putExtra("ids", "601").putExtra("typename", "互联网"));
		form.sendBroadcast(new Intent("com.amappoisearch").putExtra("types", "1").putExtra("title", "北京市海淀区中关村")
				.putExtra("lng", "116.31").putExtra("lat", "39.98"));
		fill(form, R.id.rl_release_wel_tel, "13800138000");
		pickDate(form, R.id.rl_release_wel_addtime);
		pickDate(form, R.id.rl_release_wel_endtime);
		File png = File.createTempFile("pic", ".png");
		// ImageIO writes a 40 by 30 PNG with desktop Java, since Robolectric tests run on the JVM.
		ImageIO.write(new java.awt.image.BufferedImage(40, 30, java.awt.image.BufferedImage.TYPE_INT_RGB), "png", png);
		pickPicture(form, R.id.iv_release_wel_pic1, png);
		pickPicture(form, R.id.iv_release_wel_pic2, png);

		form.findViewById(R.id.tv_preview).performClick();
		// The preview is built from the intent the form started, so it shows the values typed
		// above before anything is sent.
		WelfareDatailPreviewActivity preview = Robolectric.buildActivity(WelfareDatailPreviewActivity.class,
				shadowOf(form).getNextStartedActivity()).setup().get();
		assertEquals("下午茶补贴", ((TextView) preview.findViewById(R.id.tv_welfare_detail_title)).getText().toString());
		// The 50 typed into the person field shows as 共计赠送50人.
		assertEquals("共计赠送50人", ((TextView) preview.findViewById(R.id.tv_welfare_detail_money)).getText().toString());

		form.findViewById(R.id.btn_send).performClick();
		idleUntil(() -> find(lastDialog(), "发布成功") != null);
		// Dismissing the success dialog with 我知道了 starts the released-list screen that is built
		// next.
		clickText(lastDialog(), "我知道了");
		MyReleaseWelfareListActivity mine = Robolectric.buildActivity(MyReleaseWelfareListActivity.class,
				shadowOf(form).getNextStartedActivity()).setup().get();
		ListView list = (ListView) mine.findViewById(R.id.xlv_my_release_welfare);
		idleUntil(() -> list.getAdapter().getCount() > 2);
		shadowOf(list).populateItems();
		assertEquals("下午茶补贴", ((TextView) list.getChildAt(1).findViewById(R.id.tv_myrelease_welfare_title)).getText().toString());
		// A new welfare is listed as waiting for review.
		assertEquals("青禾审核中，请耐心等待！", ((TextView) list.getChildAt(1).findViewById(R.id.tv_myrelease_welfare_ischeck)).getText().toString());
	}

	@Test
	public void aRowTappedWhileMyListReloadsDoesNotCloseTheApp() throws Exception {
		login("商家未", true);
		String ids = releaseWelfare("早餐券", "1", "1", "8", "5");
		ActivityController<MyReleaseWelfareListActivity> screen = Robolectric.buildActivity(MyReleaseWelfareListActivity.class).setup();
		MyReleaseWelfareListActivity mine = screen.get();
		ListView list = (ListView) mine.findViewById(R.id.xlv_my_release_welfare);
		idleUntil(() -> list.getAdapter().getCount() > 2);
		// a pull on the list asks for its first page again; the row is tapped before the answer is back
		((XListView.IXListViewListener) mine.getSupportFragmentManager().findFragmentById(R.id.layout_content)).onRefresh();
		// This tap lands while the reload is pending, and it must not throw.
		shadowOf(list).performItemClick(1);
		settle();
		// After settle the list is filled again, and this second tap starts the detail whose
		// intent is checked below.
		shadowOf(list).performItemClick(1);
		Intent open = shadowOf(mine).getNextStartedActivity();
		assertEquals(WelfareDetailActivity.class.getName(), open.getComponent().getClassName());
		assertEquals(ids, open.getStringExtra("ids"));
		screen.pause().stop().destroy();
		// Destroying the screen must remove its com.myReleaseWelfareListNum receiver.
		assertFalse(hasReceiverOf(MyReleaseWelfareListActivity.class, "com.myReleaseWelfareListNum"));
	}

	@Test
	public void productFormAsksForTheName() throws Exception {
		login("商家酉", true);
		// types 2 gives the product form: its own title, and the money row hidden.
		ReleaseWelfareActivity form = Robolectric.buildActivity(ReleaseWelfareActivity.class, new Intent().putExtra("types", "2")).setup().get();
		assertEquals("发布产品福利", ((TextView) form.findViewById(R.id.tv_title)).getText().toString());
		assertEquals(View.GONE, form.findViewById(R.id.rl_release_wel_money).getVisibility());
		form.findViewById(R.id.btn_send).performClick();
		// Sending the form while it is empty stops at the first check and shows the name prompt as
		// a toast.
		assertEquals("请填写福利名称！", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
	}
}
