/*
 * Covers the valuation screens: entering and saving a salary record, picking its duty through the
 * selector screen, and the statistics and detail screens fed by another user's record and a like.
 * Selector answers arrive as broadcasts through choose, and dates are set by turning the year
 * wheel in the date popup. saveAndReopen fills the remaining fields, saves, and opens a fresh
 * ValuationInfoActivity to show what the server sends back. Receiver counts are checked before and
 * after destroy, so each test keeps its own controller to destroy.
 */
package com.zalsavex.yiqi.workplace;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.zalsavex.yiqi.DiscoverySearchSelectActivity;
import com.zalsavex.yiqi.R;
import com.zalsavex.yiqi.ValuationInfoActivity;
import com.zalsavex.yiqi.ValuationStatisticsActivity;
import com.zalsavex.yiqi.ValuationTopDetailActivity;
import com.zalsavex.yiqi.bean.UserBean;
import com.zalsavex.yiqi.datewheel.timewheel.WheelView;
import com.zalsavex.yiqi.manager.CacheManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The valuation: the salary record, its statistics against peers and the additions by day. */
@RunWith(RobolectricTestRunner.class)
public class ValuationTest extends WorkplaceTestBase {

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** Opens the date wheel with opener and picks the day yearsBack years before today. */
	static void pickDate(Activity a, int opener, int yearsBack) {
		a.findViewById(opener).performClick();
		// The wheel lives in a PopupWindow outside the activity's view tree, so it is reached
		// through the latest popup the application shadow recorded.
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		WheelView year = (WheelView) popup.getContentView().findViewById(R.id.wv_year);
		// Moving the wheel back yearsBack items counts years because the wheel starts on the
		// preset year. yearsBack 0 just confirms the preset date.
		year.setCurrentItem(year.getCurrentItem() - yearsBack);
		popup.getContentView().findViewById(R.id.tv_date_ok).performClick();
	}

	/** The selector's answer for duty ("com.discoverySearchSelect1") or industry ("...4"). */
	static void choose(Activity a, String action, String ids, String name) {
		// Type "1" here, unlike the old-driver selectors' "6". The action alone tells duty from
		// industry.
		a.sendBroadcast(new Intent(action).putExtra("type", "1").putExtra("ids", ids).putExtra("typename", name));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Fills in the rest of the record on a, saves it and opens the screen again once it has its answer. */
	static Activity saveAndReopen(Activity a) throws Exception {
		choose(a, "com.discoverySearchSelect4", "42", "互联网");
		// The start date is two years back and the end date is today, so the end never comes
		// before the start.
		pickDate(a, R.id.rl_valuation_ifno_addtime, 2);
		pickDate(a, R.id.rl_valuation_ifno_endtime, 0);
		((EditText) a.findViewById(R.id.et_valuation_ifno_company)).setText("云起科技");
		((EditText) a.findViewById(R.id.et_valuation_ifno_salary)).setText("8000");
		((EditText) a.findViewById(R.id.et_valuation_ifno_content)).setText("写后台");
		a.findViewById(R.id.tv_edit).performClick();
		// The button's label turns to 编辑 (edit) once the save is answered, and that change is what
		// the wait keys on.
		waitFor(() -> "编辑".equals(text(a, R.id.tv_edit)));
		Activity again = Robolectric.buildActivity(ValuationInfoActivity.class).setup().get();
		// its layout shows 编辑 from the start: its answer is what locks the fields
		waitFor(() -> !again.findViewById(R.id.et_valuation_ifno_company).isEnabled());
		assertEquals("编辑", text(again, R.id.tv_edit));
		return again;
	}

	@Test
	public void salaryRecordIsAddedAndShownAgain() throws Exception {
		login("阿明");
		ActivityController<ValuationInfoActivity> c = Robolectric.buildActivity(ValuationInfoActivity.class).setup();
		Activity a = c.get();
		// A user with no record yet sees 添加 (add) once the screen's load has answered.
		waitFor(() -> "添加".equals(text(a, R.id.tv_edit)));
		choose(a, "com.discoverySearchSelect1", "3111", "Java工程师");
		Activity again = saveAndReopen(a);
		assertEquals("Java工程师", text(again, R.id.tv_valuation_ifno_duty));
		assertEquals("互联网", text(again, R.id.tv_valuation_ifno_industry));
		assertEquals("8000", text(again, R.id.et_valuation_ifno_salary));
		assertEquals("云起科技", text(again, R.id.et_valuation_ifno_company));

		// the first screen's receivers go with it; the reopened one keeps its own
		assertEquals(2, receiversOf(ValuationInfoActivity.class, "com.discoverySearchSelect1"));
		assertEquals(2, receiversOf(ValuationInfoActivity.class, "com.discoverySearchSelect4"));
		// Two screens are open here, so each action counts 2 receivers. Destroying the first drops
		// each count to 1. The reopened screen is never destroyed, so its receivers stay.
		c.pause().stop().destroy();
		assertEquals(1, receiversOf(ValuationInfoActivity.class, "com.discoverySearchSelect1"));
		assertEquals(1, receiversOf(ValuationInfoActivity.class, "com.discoverySearchSelect4"));
	}

	@Test
	public void dutyIsPickedByItsKindAndLabel() throws Exception {
		login("阿明");
		Activity a = Robolectric.buildActivity(ValuationInfoActivity.class).setup().get();
		waitFor(() -> "添加".equals(text(a, R.id.tv_edit)));
		a.findViewById(R.id.rl_valuation_ifno_duty).performClick();
		// The selector is built from the intent the duty row started, so it runs with the extras
		// that row passes.
		Activity pick = Robolectric.buildActivity(DiscoverySearchSelectActivity.class, shadowOf(a).getNextStartedActivity()).setup().get();
		ListView kinds = (ListView) pick.findViewById(R.id.lv_myresume_position);
		waitFor(() -> kinds.getAdapter().getCount() == 2);
		// 技术: its labels open on its first group, 开发
		kinds.performItemClick(null, 0, 0);
		// The labels load after the kind is clicked, so the wait polls for the label's text.
		waitFor(() -> find(pick.getWindow().getDecorView(), "Java工程师") != null);
		((View) find(pick.getWindow().getDecorView(), "Java工程师").getParent()).performClick();
		// Idling the main looper runs the work the click posted, so the selector has finished and
		// a's label is updated before the asserts.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(pick.isFinishing());
		assertEquals("Java工程师", text(a, R.id.tv_valuation_ifno_duty));
		// it is sent by its ids and shown again by its name
		assertEquals("Java工程师", text(saveAndReopen(a), R.id.tv_valuation_ifno_duty));
	}

	static void salary(String money) throws Exception {
		// Both users send the same duty and industry. The statistics below then compare the two
		// salaries as peers.
		call("editgz", "yq_driver.php", "gzid", "", "starttime", "20200101", "endtime", "0", "content", "写代码", "industry", "31", "duty", "3111", "money", money, "companyname", "某公司");
	}

	@Test
	public void statisticsCompareWithPeersAndCountLikes() throws Exception {
		login("老王");
		salary("6000");
		login("阿明");
		salary("8000");
		call("publics", "infos.php", "content", "分享面试经验", "channel", "7782", "isopen", "1");
		// The post's ids comes from the first entry of errmsg[0].a in the mydyna answer; this user
		// has made only this one post.
		String post = call("mydyna", "yq_driver.php", "types", "1").getJSONArray("errmsg").getJSONObject(0).getJSONArray("a").getJSONObject(0).getString("ids");
		// The bean is kept before logging in as another user, so use can switch back to the
		// record's owner for the screens.
		UserBean ming = CacheManager.instance().getUserBean();
		login("小红");
		// One like (opinion 1) from a third user on the owner's post.
		call("updown", "infos.php", "msgid", post, "opinion", "1");
		use(ming);
		ActivityController<ValuationStatisticsActivity> c = Robolectric.buildActivity(ValuationStatisticsActivity.class).setup();
		Activity a = c.get();
		// The focus call is made by hand, since no real window gains focus. The screen's figures
		// are expected only after it.
		a.onWindowFocusChanged(true);
		waitForLoading();
		assertEquals("8000", text(a, R.id.tv_valuation_statistics_gzmoeny));
		// Salary 8000 plus the single like worth 1 gives 8001.00 now and 1 added.
		assertEquals("8001.00", text(a, R.id.tv_valuation_statistics_nowmoeny));
		assertEquals("1", text(a, R.id.tv_valuation_statistics_addmoeny));
		// The peer figure is the mean of 6000 and 8000: 14000 / 2 = 7000.00.
		assertEquals("7000.00", text(a, R.id.tv_valuation_statistics_equmoeny));
		assertEquals("+1元", text(a, R.id.tv_moeny7));
		ToggleButton open = (ToggleButton) a.findViewById(R.id.toggleButton);
		assertTrue(open.isChecked());
		open.performClick();
		// The toggle is checked again only after the request is answered.
		waitForLoading();
		assertFalse(open.isChecked());
		Activity detail = Robolectric.buildActivity(ValuationTopDetailActivity.class).setup().get();
		detail.onWindowFocusChanged(true);
		waitForLoading();
		// The detail screen totals the same single like as 1.00 and lists one entry for it.
		assertEquals("1.00", text(detail, R.id.tv_valuation_detail_addmoney));
		assertEquals(1, ((ListView) detail.findViewById(R.id.lv_valuation)).getAdapter().getCount());

		// Only the statistics screen is counted for com.addValuationInfo; after it is destroyed,
		// none remain.
		assertEquals(1, receiversOf(ValuationStatisticsActivity.class, "com.addValuationInfo"));
		c.pause().stop().destroy();
		assertEquals(0, receiversOf(ValuationStatisticsActivity.class, "com.addValuationInfo"));
	}
}
