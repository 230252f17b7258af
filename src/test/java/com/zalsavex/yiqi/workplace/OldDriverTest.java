/*
 * Drives the old-driver screens under Robolectric: applying to become a driver, filtering the
 * driver list by industry, and the post lists on a person's pages. Each test seeds the stub server
 * through login and call, then builds screens with setup and polls them with waitFor, because
 * their loads answer asynchronously. chooseIndustry replaces the selector screen by sending the
 * broadcast the screens listen for. The tests also check that those receivers are gone once the
 * activities are destroyed. rows and text read an XListView's adapter while skipping its header
 * and footer views.
 */
package com.zalsavex.yiqi.workplace;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.zalsavex.yiqi.ApplyOldDriverActivity;
import com.zalsavex.yiqi.OldDriverListActivity;
import com.zalsavex.yiqi.R;
import com.zalsavex.yiqi.ReadNameInfoAcitivity;
import com.zalsavex.yiqi.ReadnameWorkInfoActivity;
import com.zalsavex.yiqi.bean.UserBean;
import com.zalsavex.yiqi.xlist.view.XListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Old drivers: applying, their list by industry, a driver's page and work info. */
@RunWith(RobolectricTestRunner.class)
public class OldDriverTest extends WorkplaceTestBase {

	/** The industry selector's answer, as it broadcasts the chosen entry. */
	static void chooseIndustry(Activity activity, String ids, String name) {
		// Type "6" with the ids and typename extras is the answer the apply test expects to see as
		// the industry label. Idling the main looper delivers the broadcast before returning, so
		// callers can assert on the view at once.
		activity.sendBroadcast(new Intent("com.discoverySearchSelect2").putExtra("type", "6").putExtra("ids", ids).putExtra("typename", name));
		shadowOf(android.os.Looper.getMainLooper()).idle();
	}


	/**
	 * Leaves name as the current user, so callers log in again as a viewer before they open
	 * screens.
	 */
	static UserBean driver(String name, String industry) throws Exception {
		UserBean u = login(name);
		call("applsj", "yq_driver.php", "industry", industry);
		return u;
	}

	/**
	 * The adapter count includes header and footer views. For example, 1 header, 2 drivers and 1
	 * footer give 4 - 1 - 1 = 2 rows.
	 */
	static int rows(XListView list) {
		return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	static String text(XListView list, int index, int id) {
		// Adapter positions begin with the headers, so the index-th data row sits at headerCount +
		// index. A null convertView makes the adapter build a fresh row from its current data.
		View row = list.getAdapter().getView(list.getHeaderViewsCount() + index, null, list);
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	@Test
	public void applyNeedsAnIndustryAndMakesADriverOnce() throws Exception {
		login("阿明");
		ActivityController<ApplyOldDriverActivity> first = Robolectric.buildActivity(ApplyOldDriverActivity.class).setup();
		Activity activity = first.get();
		// Submitting before any industry is chosen must stop at the "please choose your industry"
		// toast.
		activity.findViewById(R.id.btn_next).performClick();
		assertEquals("请选择所在行业！", toast());
		chooseIndustry(activity, "31", "技术");
		assertEquals("技术", ((TextView) activity.findViewById(R.id.tv_apply_driver_industry)).getText().toString());
		activity.findViewById(R.id.btn_next).performClick();
		// The screen finishes only after the server accepts the application, so this wait orders
		// the success-toast check after the reply.
		waitFor(() -> activity.isFinishing());
		assertEquals("申请成功！", toast());
		ActivityController<ApplyOldDriverActivity> second = Robolectric.buildActivity(ApplyOldDriverActivity.class).setup();
		Activity again = second.get();
		chooseIndustry(again, "31", "技术");
		again.findViewById(R.id.btn_next).performClick();
		// The same user applying again is refused with "you are already an old driver". The toast
		// is polled because it arrives with the server's reply.
		waitFor(() -> toast().equals("您已经是老司机了"));
		// Both activities are still alive here. After both are destroyed, no receiver of
		// ApplyOldDriverActivity may remain for the selector action.
		assertTrue(hasReceiverOf(ApplyOldDriverActivity.class, "com.discoverySearchSelect2"));
		first.pause().stop().destroy();
		second.pause().stop().destroy();
		assertFalse(hasReceiverOf(ApplyOldDriverActivity.class, "com.discoverySearchSelect2"));
	}

	@Test
	public void driverListFiltersByIndustryAndOpensADriversPage() throws Exception {
		UserBean tech = driver("老张", "31");
		driver("老李", "32");
		login("小红");
		ActivityController<OldDriverListActivity> c = Robolectric.buildActivity(OldDriverListActivity.class).setup();
		Activity activity = c.get();
		XListView list = (XListView) activity.findViewById(R.id.xlv_search_duty);
		// With no industry chosen, the list holds both drivers.
		waitFor(() -> rows(list) == 2);
		chooseIndustry(activity, "31", "技术");
		// After industry 31 is chosen, only the driver who applied there remains.
		waitFor(() -> rows(list) == 1);
		assertEquals("老张", text(list, 0, R.id.tv_search_readname_name));
		// Position headerCount is the first data row. Its driver's code must reach the driver's
		// page as the "code" extra.
		list.performItemClick(null, list.getHeaderViewsCount(), 0);
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(ReadNameInfoAcitivity.class.getName(), next.getComponent().getClassName());
		assertEquals(tech.getCode(), next.getStringExtra("code"));
		c.pause().stop().destroy();
		// Checked at the application level: after destroy, nothing at all listens for the selector
		// action.
		assertFalse(shadowOf(RuntimeEnvironment.getApplication()).hasReceiverForIntent(new Intent("com.discoverySearchSelect2")));
	}

	@Test
	public void driversPageShowsOnlyTheirPosts() throws Exception {
		UserBean zhang = driver("老张", "31");
		// Two posts on the same channel by different users. The page opened with the driver's code
		// must list only the driver's post.
		call("publics", "infos.php", "content", "面试要准备什么", "channel", "7782", "isopen", "1");
		login("阿明");
		call("publics", "infos.php", "content", "别人的动态", "channel", "7782", "isopen", "1");
		Activity page = Robolectric.buildActivity(ReadNameInfoAcitivity.class, new Intent().putExtra("code", zhang.getCode())).setup().get();
		XListView list = (XListView) page.findViewById(R.id.listView);
		// The progress layout hides once the first load is done, and only then is the row count
		// final.
		waitFor(() -> page.findViewById(R.id.ll_progress).getVisibility() == View.GONE);
		assertEquals(1, rows(list));
		assertEquals("面试要准备什么", text(list, 0, R.id.tvContent));
		assertEquals("老张", text(list, 0, R.id.tvName));
	}

	@Test
	public void workInfoShowsThePersonsPosts() throws Exception {
		UserBean zhang = login("老张");
		call("publics", "infos.php", "content", "入职三年了", "channel", "7782", "isopen", "1");
		Activity page = Robolectric.buildActivity(ReadnameWorkInfoActivity.class, new Intent().putExtra("code", zhang.getCode())).setup().get();
		XListView list = (XListView) page.findViewById(R.id.listView);
		waitForLoading();
		assertEquals(1, rows(list));
		assertEquals("入职三年了", text(list, 0, R.id.tvContent));
	}
}
