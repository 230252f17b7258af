/*
 * Exercises the position-intention activity, whose fragment pages the tests reach by index. Page 6
 * is the intention list and page 0 the add form, while pages 1 to 5 are the pickers the form
 * opens. Intentions are seeded with the server's addduty call, then checked on screen and by
 * reading getduty back. tap finds a view on a page by its exact text and clicks it, or clicks its
 * list row, so the picker flow can run by label; withText does the lookup. One test drives the
 * industry adapter directly to check that a recycled row view shows the tick of the item it now
 * holds.
 */
package com.zalsavex.yiqi.resume;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.zalsavex.yiqi.MyPositionIntentionActivity;
import com.zalsavex.yiqi.R;
import com.zalsavex.yiqi.base.BaseFragment;
import com.zalsavex.yiqi.fragment.my.MyResumeExpectIndustryFragment;
import com.zalsavex.yiqi.modul.my.MyResumeExpectBean;
import com.zalsavex.yiqi.view.adapter.MyResumeExpectIndustryAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Position intentions: their list with the job-search status, a new status, and a removal. */
@RunWith(RobolectricTestRunner.class)
public class PositionIntentionTest extends ResumeTestBase {

	@Test
	public void listsChangesStatusAndDeletesAnIntention() throws Exception {
		login();
		// Two intentions are stored and only the first carries a status; the status line on the
		// list page is expected to show it.
		call("resumone.php", "addduty", "did", "", "status", "在职-考虑机会", "dutyid", "3111", "industry", "601", "workcity", "440300", "salary", "804");
		call("resumone.php", "addduty", "did", "", "dutyid", "3121", "industry", "603", "workcity", "310100", "salary", "803");
		Intent open = new Intent(RuntimeEnvironment.getApplication(), MyPositionIntentionActivity.class).putExtra("intention", "1");
		final MyPositionIntentionActivity a = Robolectric.buildActivity(MyPositionIntentionActivity.class, open).setup().get();
		// Page 6 holds the list, which fills only after loading, hence the wait for two rows
		// before reading any.
		final View page = ((BaseFragment) a.getFragment().get(6)).view;
		final ListView lv = (ListView) page.findViewById(R.id.lv_position);
		waitFor(() -> lv.getAdapter().getCount() == 2);
		assertEquals("在职-考虑机会", ((TextView) page.findViewById(R.id.tv_position_intent)).getText().toString());
		View first = row(lv, 0);
		assertEquals("Java工程师[深圳]", ((TextView) first.findViewById(R.id.tv_my_position_dutyname)).getText().toString());
		assertEquals("互联网", ((TextView) first.findViewById(R.id.tv_my_position_indutry)).getText().toString());

		page.findViewById(R.id.ll_position_intent).performClick();
		// The status row opens a popup, and btn_one is expected to set the status to 离职-随时到岗.
		clickPopup(R.id.btn_one);
		// The test waits until entry 1 of getduty's errmsg array reports the new status, then
		// checks the screen shows the same.
		waitFor(() -> "离职-随时到岗".equals(call("resumone.php", "getduty").getAsJsonArray("errmsg").get(1).getAsJsonObject().get("status").getAsString()));
		assertEquals("离职-随时到岗", ((TextView) page.findViewById(R.id.tv_position_intent)).getText().toString());

		// The long-click listener is called directly on row 1, then the dialog is confirmed; the
		// adapter and the server must each drop to one entry, and the entry left is the first
		// intention.
		lv.getOnItemLongClickListener().onItemLongClick(lv, row(lv, 1), 1, 1);
		clickDialogButton("确定");
		waitFor(() -> lv.getAdapter().getCount() == 1);
		waitFor(() -> call("resumone.php", "getduty").getAsJsonArray("errmsg").size() == 1);
		JsonArray left = call("resumone.php", "getduty").getAsJsonArray("errmsg");
		assertEquals("Java工程师", left.get(0).getAsJsonObject().get("dutyname").getAsString());
	}

	@Test
	public void industryRowsKeepTheirOwnTicksWhenRecycled() throws Exception {
		login();
		Intent open = new Intent(RuntimeEnvironment.getApplication(), MyPositionIntentionActivity.class).putExtra("intention", "1");
		MyPositionIntentionActivity a = Robolectric.buildActivity(MyPositionIntentionActivity.class, open).setup().get();
		// The adapter is built against page 1's fragment so getView can be driven with a chosen
		// convertView.
		MyResumeExpectIndustryAdapter adapter = new MyResumeExpectIndustryAdapter(a, (MyResumeExpectIndustryFragment) a.getFragment().get(1));
		java.util.List<MyResumeExpectBean> industries = new java.util.ArrayList<>();
		for (String name : new String[] {"互联网", "金融"}) {
			MyResumeExpectBean bean = new MyResumeExpectBean();
			bean.typenames = name;
			// Both beans start with isselect "0", so after the click only the first row should
			// show the tick.
			bean.isselect = "0";
			industries.add(bean);
		}
		adapter.notifyList(industries);
		ListView parent = new ListView(a);
		// A null convertView makes a new row; the later calls pass this same view back, as a
		// ListView does when it recycles rows.
		View row = adapter.getView(0, null, parent);
		row.findViewById(R.id.ll_myexpect_content).performClick();
		assertEquals(View.VISIBLE, row.findViewById(R.id.iv_myresume_ok).getVisibility());
		// the ticked row's view is reused for the next industry, then for the ticked one again
		assertEquals(View.GONE, adapter.getView(1, row, parent).findViewById(R.id.iv_myresume_ok).getVisibility());
		// If the tick followed the view rather than the item, row 1 would show it and row 0 could
		// lose it, failing one of these two asserts.
		assertEquals(View.VISIBLE, adapter.getView(0, row, parent).findViewById(R.id.iv_myresume_ok).getVisibility());
	}

	/** The view under root that shows exactly the given text. */
	static View withText(View root, String text) {
		java.util.ArrayList<View> found = new java.util.ArrayList<>();
		// findViewsWithText matches text that contains the string, ignoring case, so the loop
		// keeps only a TextView whose text is exactly equal; it returns null when none is found.
		root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
		for (View v : found) if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return v;
		return null;
	}

	/** Clicks the view showing text (or its clickable parent) on a page, once it is there. */
	static void tap(final MyPositionIntentionActivity a, final int page, final String text) throws Exception {
		waitFor(() -> ((BaseFragment) a.getFragment().get(page)).view.isShown() && withText(((BaseFragment) a.getFragment().get(page)).view, text) != null);
		// Starting from the found view, it climbs to the first ancestor that has a click listener,
		// stopping at a direct child of an AdapterView, because list rows take taps through the
		// item listener.
		View v = withText(((BaseFragment) a.getFragment().get(page)).view, text);
		while (!v.hasOnClickListeners() && v.getParent() instanceof View && !(v.getParent() instanceof android.widget.AdapterView)) v = (View) v.getParent();
		if (v.getParent() instanceof android.widget.AdapterView) {
			android.widget.AdapterView<?> list = (android.widget.AdapterView<?>) v.getParent();
			// getPositionForView maps the row back to its adapter position, which is passed as
			// both position and id.
			int pos = list.getPositionForView(v);
			list.performItemClick(v, pos, pos);
		} else {
			v.performClick();
		}
	}

	@Test
	public void addsAnIntentionWithItsPickers() throws Exception {
		login();
		Intent open = new Intent(RuntimeEnvironment.getApplication(), MyPositionIntentionActivity.class).putExtra("intention", "1");
		final MyPositionIntentionActivity a = Robolectric.buildActivity(MyPositionIntentionActivity.class, open).setup().get();
		// Clicking ll_add_intent on the list page opens the empty form on page 0.
		waitFor(() -> ((BaseFragment) a.getFragment().get(6)).view.isShown());
		((BaseFragment) a.getFragment().get(6)).view.findViewById(R.id.ll_add_intent).performClick();
		waitFor(() -> ((BaseFragment) a.getFragment().get(0)).view.isShown());
		final View form = ((BaseFragment) a.getFragment().get(0)).view;
		form.findViewById(R.id.rl_myresume_position_industry).performClick();
		tap(a, 1, "互联网");
		waitFor(() -> form.isShown());
		form.findViewById(R.id.rl_myresume_position).performClick();
		tap(a, 2, "运营");
		// On page 5 the category 客服 is clicked as a plain view, then tap picks the position 客服主管
		// under it on the same page.
		waitFor(() -> withText(((BaseFragment) a.getFragment().get(5)).view, "客服") != null);
		withText(((BaseFragment) a.getFragment().get(5)).view, "客服").performClick();
		tap(a, 5, "客服主管");
		waitFor(() -> form.isShown());
		form.findViewById(R.id.rl_myresume_position_address).performClick();
		// The address picker on page 3 is walked province, city, district, each tap waiting for
		// its level to appear.
		tap(a, 3, "浙江");
		tap(a, 3, "杭州");
		tap(a, 3, "西湖区");
		waitFor(() -> form.isShown());
		form.findViewById(R.id.rl_myresume_position_money).performClick();
		tap(a, 4, "8000-12000");
		waitFor(() -> form.isShown());
		form.findViewById(R.id.tv_my_add).performClick();
		// The add is treated as done once getduty reports errcode 0 and exactly one intention;
		// only then are its fields compared with the picked names.
		waitFor(() -> call("resumone.php", "getduty").get("errcode").getAsInt() == 0
				&& call("resumone.php", "getduty").getAsJsonArray("errmsg").size() == 1);
		com.google.gson.JsonObject duty = call("resumone.php", "getduty").getAsJsonArray("errmsg").get(0).getAsJsonObject();
		assertEquals("客服主管", duty.get("dutyname").getAsString());
		assertEquals("互联网", duty.get("industryname").getAsString());
		assertEquals("西湖区", duty.get("workcityname").getAsString());
		assertEquals("8000-12000", duty.get("salaryname").getAsString());
	}
}
