/*
 * Robolectric tests that drive the job-post screens end to end against the stub server. A post is
 * released under one login and then viewed, searched, applied for or closed under another, and the
 * assertions read the resulting views, started intents and server tables. Shared helpers read a
 * TextView's text, wait for a list to hold a data row, and walk the release form, which is a set
 * of fragment pages reached by index. Each step waits with idleUntil before reading a view,
 * because the screens fill themselves from server answers that arrive after the click.
 */
package com.zalsavex.yiqi.welfare;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.zalsavex.yiqi.DiscoverySearchPushDutyActivity;
import com.zalsavex.yiqi.MyReleasedPushDutyActivity;
import com.zalsavex.yiqi.PushJobRuleActivity;
import com.zalsavex.yiqi.R;
import com.zalsavex.yiqi.ReleasePushDutyActivity;
import com.zalsavex.yiqi.SearchJobPushDetailActivity;
import com.zalsavex.yiqi.fragment.searchjob.SearchJobPushDutyFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.Server;

/** Duties (job posts): the list, search, detail with apply and collect, the rules page, release, and my released posts. */
@RunWith(RobolectricTestRunner.class)
public class DutyTest extends WelfareTestBase {

	/**
	 * Casts whatever view carries the id under root, so an id that names no TextView throws
	 * ClassCastException and a missing id throws NullPointerException.
	 */
	static String text(View root, int id) { return ((TextView) root.findViewById(id)).getText().toString(); }

	static ListView loaded(ListView list) throws Exception {
		// A count above two means at least one data row besides the header and the footer, so in
		// the rows that populateItems then lays out, child 0 is the header and the first post is
		// child 1.
		idleUntil(() -> list.getAdapter().getCount() > 2);
		// Robolectric does not lay out list rows on its own; without this call getChildAt returns
		// null.
		shadowOf(list).populateItems();
		return list;
	}

	@Test
	public void detailAppliesAndCollects() throws Exception {
		login("招聘甲", true);
		// The returned ids are what the detail screen receives as its dutyid extra below.
		String ids = releaseDuty("安卓工程师", "甲科技");
		// The second login makes the apply and collect clicks come from an account other than the
		// one that released the post.
		login("求职乙", false);
		SearchJobPushDetailActivity detail = Robolectric.buildActivity(SearchJobPushDetailActivity.class,
				new Intent().putExtra("dutyid", ids)).setup().get();
		View root = detail.getWindow().getDecorView();
		// The duty name is the cue that the detail answer has arrived. The years and address
		// checked next are not passed here, so they come from what releaseDuty stored.
		idleUntil(() -> text(root, R.id.tv_pushduty_detail_dutyname).length() > 0);
		assertEquals("安卓工程师", text(root, R.id.tv_pushduty_detail_dutyname));
		assertEquals("甲科技", text(root, R.id.tv_recruit_companyname));
		assertEquals("1-3年", text(root, R.id.tv_pushduty_detail_years));
		assertEquals("海淀区中关村大街1号", text(root, R.id.tv_pushduty_detail_address));
		Button apply = (Button) detail.findViewById(R.id.btn_next);
		apply.performClick();
		// Waits on the button's text rather than the click, because the text turns to 已申请 only
		// once the apply request has answered.
		idleUntil(() -> "已申请".equals(apply.getText().toString()));
		detail.findViewById(R.id.ll_pushduty_detail_collection).performClick();
		idleUntil(() -> "已收藏".equals(text(root, R.id.tv_pushduty_detail_collection)));

		detail.findViewById(R.id.tv_goto_rule).performClick();
		// The rule screen is built from the intent the tv_goto_rule click started, so it gets the
		// extras the detail put there.
		PushJobRuleActivity rule = Robolectric.buildActivity(PushJobRuleActivity.class, shadowOf(detail).getNextStartedActivity()).setup().get();
		assertEquals(true, text(rule.getWindow().getDecorView(), R.id.tv_content).startsWith("内推规则"));
	}

	@Test
	public void listOpensTheDetail() throws Exception {
		login("招聘戊", true);
		releaseDuty("数据分析师", "戊数据");
		login("求职己", false);
		FragmentActivity host = Robolectric.setupActivity(FragmentActivity.class);
		// commitNow attaches the fragment at once, so its list exists for the findViewById that
		// follows.
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new SearchJobPushDutyFragment()).commitNow();
		ListView list = loaded((ListView) host.findViewById(R.id.xlv_discovery));
		assertEquals("数据分析师", text(list.getChildAt(1), R.id.tv_recruit_name));
		// The address row shows only the district, 海淀区, not the full street address.
		assertEquals("海淀区", text(list.getChildAt(1), R.id.tv_recruit_address));
		shadowOf(list).performItemClick(1);
		Intent open = shadowOf(host).getNextStartedActivity();
		assertEquals(SearchJobPushDetailActivity.class.getName(), open.getComponent().getClassName());
		// The newest row of the duty table is the post released above, so its ids must equal the
		// dutyid extra the row click sent.
		assertEquals(Server.engine().table("duty").get(Server.engine().table("duty").size() - 1).s("ids"), open.getStringExtra("dutyid"));
	}

	@Test
	public void searchFindsDutiesByKeyword() throws Exception {
		login("招聘丙", true);
		releaseDuty("测试主管", "丙科技");
		releaseDuty("前端工程师", "丙科技");
		// The same search screen is opened with types 2 here and with types 1 in the company
		// search test below.
		DiscoverySearchPushDutyActivity search = Robolectric.buildActivity(DiscoverySearchPushDutyActivity.class,
				new Intent().putExtra("types", "2")).setup().get();
		EditText et = (EditText) search.findViewById(R.id.et_search_company);
		et.setText("测试");
		// Focus is set before Enter is dispatched so the key reaches the search field the way a
		// typed search would.
		shadowOf(search).setCurrentFocus(et);
		et.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		ListView list = loaded((ListView) search.findViewById(R.id.xlv_discovery));
		// Three items are the header, one match and the footer: 测试 matches 测试主管 but not 前端工程师.
		assertEquals(3, list.getAdapter().getCount());
		assertEquals("测试主管", text(list.getChildAt(1), R.id.tv_recruit_name));
	}

	@Test
	public void companySearchLocatesOnAPhoneWithADecimalComma() throws Exception {
		login("求职亥", false);
		onACommaDecimalPhone();
		Robolectric.buildActivity(DiscoverySearchPushDutyActivity.class, new Intent().putExtra("types", "1")).setup();
		// Passes only if the loading indicator clears on a comma-decimal locale; a screen that
		// hangs or throws while locating fails here.
		idleUntil(() -> !com.zalsavex.yiqi.manager.LoadingManager.getManager().isLoading());
	}

	static String firstRow(ListView list) {
		shadowOf(list).populateItems();
		// Returns null instead of throwing while the list is empty, so idleUntil can poll it
		// during a reload. Row 0 is read as data because this picker list has no header.
		return list.getChildCount() == 0 ? null : text(list.getChildAt(0), R.id.tv_mylanguage_name);
	}

	static View page(ReleasePushDutyActivity a, int index) {
		// Drains the main looper so pending fragment transactions have run before a page's view is
		// read; before that the view can be null.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		// The index is a position in the activity's fragment list: 0 is the main form, and the
		// higher indexes are the picker and input pages used below.
		return a.getFragment().get(index).getView();
	}

	static void type(ReleasePushDutyActivity a, int row, String text) {
		a.findViewById(row).performClick();
		// Every text field opens the same input page, fragment 2, and iv_right confirms what was
		// typed there.
		View jump = page(a, 2);
		((EditText) jump.findViewById(R.id.et_info)).setText(text);
		jump.findViewById(R.id.iv_right).performClick();
	}

	static void pick(ReleasePushDutyActivity a, int row, int index, int list, int position) throws Exception {
		a.findViewById(row).performClick();
		ListView l = (ListView) page(a, index).findViewById(list);
		// Waits until the list holds the wanted position, so position must be below the number of
		// items the page loads.
		idleUntil(() -> l.getAdapter() != null && l.getAdapter().getCount() > position);
		settle();   // the page may have asked twice (on being shown and on being added)
		// The click comes only after settle, so it lands in the adapter the page keeps and not in
		// one that a second answer replaces.
		shadowOf(l).performItemClick(position);
	}

	@Test
	public void industryPageShowsEachIndustryOnce() throws Exception {
		login("招聘未", true);
		ReleasePushDutyActivity form = Robolectric.buildActivity(ReleasePushDutyActivity.class, new Intent().putExtra("isAuth", "1")).setup().get();
		page(form, 0);
		form.findViewById(R.id.rl_release_duty_industry).performClick();
		ViewGroup tags = (ViewGroup) page(form, 1).findViewById(R.id.flow_layout);
		idleUntil(() -> tags.getChildCount() > 0);
		settle();   // both of the page's requests have answered
		java.util.List<String> names = new java.util.ArrayList<>();
		for (int i = 0; i < tags.getChildCount(); i++) names.add(text(tags.getChildAt(i), R.id.tv_tag));
		// A set is as large as the list only when no tag name repeats. The list is printed in the
		// failure message so the repeated name can be seen.
		assertEquals(names.toString(), new java.util.HashSet<>(names).size(), names.size());
	}

	@Test
	public void releasesADutyAndClosesIt() throws Exception {
		login("招聘丁", true);
		ReleasePushDutyActivity form = Robolectric.buildActivity(ReleasePushDutyActivity.class, new Intent().putExtra("isAuth", "1")).setup().get();
		// Page 0's view is kept for the description fields, the city and education labels and the
		// submit button used at the end.
		View main = page(form, 0);
		form.findViewById(R.id.rl_release_duty_industry).performClick();
		ViewGroup tags = (ViewGroup) page(form, 1).findViewById(R.id.flow_layout);
		idleUntil(() -> tags.getChildCount() > 0);
		tags.getChildAt(0).performClick();
		type(form, R.id.rl_release_duty_dutyname, "运维工程师");
		// Each pick names the row, the page index and that page's ListView. Education position 2
		// is what shows as 本科 in the check below.
		pick(form, R.id.rl_release_duty_educate, 3, R.id.lv_info_school, 2);
		pick(form, R.id.rl_release_duty_years, 4, R.id.lv_myeducation_select, 1);
		pick(form, R.id.rl_release_duty_salary, 5, R.id.lv_info_school, 1);
		type(form, R.id.rl_release_duty_companyname, "丁网络");
		pick(form, R.id.rl_release_duty_city, 6, R.id.lv_info_school, 0);
		// The city page drills down in the same ListView: after the first pick it reloads with 北京市
		// first, then with 海淀区, and each is clicked in turn, giving 北京-北京市-海淀区.
		ListView city = (ListView) page(form, 6).findViewById(R.id.lv_info_school);
		idleUntil(() -> "北京市".equals(firstRow(city)));
		shadowOf(city).performItemClick(0);
		idleUntil(() -> "海淀区".equals(firstRow(city)));
		shadowOf(city).performItemClick(0);
		type(form, R.id.rl_release_duty_address, "中关村大街1号");
		((EditText) main.findViewById(R.id.et_release_duty_intro)).setText("维护服务器");
		((EditText) main.findViewById(R.id.et_release_duty_weal)).setText("双休");
		// Looks up page 0 again so the looper runs the return to the main form before its labels
		// are asserted.
		page(form, 0);
		assertEquals("北京-北京市-海淀区", text(main, R.id.tv_release_duty_city));
		assertEquals("本科", text(main, R.id.tv_release_duty_educate));
		main.findViewById(R.id.btn_next).performClick();
		// Success is shown in a dialog, so the wait looks for 职位发布成功 in the latest dialog.
		idleUntil(() -> find(lastDialog(), "职位发布成功") != null);

		MyReleasedPushDutyActivity mine = Robolectric.buildActivity(MyReleasedPushDutyActivity.class,
				new Intent().putExtra("code", com.zalsavex.yiqi.manager.CacheManager.instance().getCode())).setup().get();
		ListView list = loaded((ListView) mine.findViewById(R.id.xlv_pushDuty));
		assertEquals("运维工程师", text(list.getChildAt(1), R.id.tv_recruit_name));
		// A freshly released post shows 审核中 until it is closed or changed.
		assertEquals("审核中", text(list.getChildAt(1), R.id.tv_push_duty_isopen));
		list.getChildAt(1).findViewById(R.id.btn_push_duty_close).performClick();
		clickText(lastDialog(), "确定");
		// populateItems runs inside the poll so the row views are rebound each time; the closed
		// state appears only after the list reloads.
		idleUntil(() -> { shadowOf(list).populateItems(); return "已关闭".equals(text(list.getChildAt(1), R.id.tv_push_duty_isopen)); });
	}
}
