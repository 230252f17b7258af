/*
 * Robolectric tests of the discovery, company, position, evaluation and place-search screens, run
 * against the stub server reached through stubserver.Server. Each test logs in first, then seeds
 * data either through call or by writing into the engine's records. It then builds the screens,
 * drives their views, and polls with waitFor, because answers come back off the main thread.
 * Assertions compare what the lists and labels show with the engine's records. The helpers enter,
 * firstRow, rowWith, textOf and pick cover typing a search, reading list rows and choosing from
 * the selector screen.
 */
package com.zalsavex.yiqi.discovery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.zalsavex.yiqi.AMapPoiSearchActivity;
import com.zalsavex.yiqi.DiscoveryActivity;
import com.zalsavex.yiqi.DiscoveryActivity2;
import com.zalsavex.yiqi.DiscoveryEvaluateCompanyActivity;
import com.zalsavex.yiqi.DiscoveryMyEvaluateActivity;
import com.zalsavex.yiqi.DiscoveryPositionActivity;
import com.zalsavex.yiqi.DiscoverySearchActivity;
import com.zalsavex.yiqi.DiscoverySearchSelectActivity;
import com.zalsavex.yiqi.R;
import com.zalsavex.yiqi.SearchActivity;
import com.zalsavex.yiqi.SelectAddressActivity;
import com.zalsavex.yiqi.fragment.discovery.DiscoverGrowingFragment;
import com.zalsavex.yiqi.fragment.home.DiscoveryFragment;
import com.zalsavex.yiqi.manager.LoadingManager;
import com.zalsavex.yiqi.resume.ResumeTestBase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.Engine;
import stubserver.Server;

/** The discovery and search jobs, through their screens and the server replacement. */
@RunWith(RobolectricTestRunner.class)
public class DiscoveryTest extends ResumeTestBase {

	@Before
	public void setUp() throws Exception {
		// Every test runs as a logged-in user, whose code and token the tests read through user.
		login();
	}

	/**
	 * Intent for a company screen with code "111111", qyId "1", a name and an empty icon. Tests
	 * that check qyId or the getfavor answer rely on these values.
	 */
	private static Intent company(Class<?> screen) {
		return new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("code", "111111").putExtra("qyId", "1")
				.putExtra("name", "杭州云起科技").putExtra("icon", "");
	}


	/**
	 * The search screens act on Enter, not on text changes. So the field is focused, the shadow
	 * activity is told it holds focus, and only a key-down Enter event is dispatched.
	 */
	private static void enter(EditText field, String text) {
		field.setText(text);
		field.requestFocus();
		shadowOf((Activity) field.getContext()).setCurrentFocus(field);
		field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
	}

	/** An open position of the user (released on its screen, passed by the review outside the app). */
	private Engine.Rec publishDuty(String city) throws Exception {
		// Publishes a position through the server call, then takes the first duty record with the
		// user's code and sets its isopen to "1". If the user already has several duties, only the
		// first one found is changed.
		call("job_benefit.php", "job_publish", "industry", "601", "duty", "Java工程师", "educate", "503", "years", "33", "salary", "54",
				"compname", "杭州云起科技", "city", city, "address", "文三路90号", "intro", "负责后端开发");
		Engine.Rec duty = Server.engine().find("duty", "code", user.getCode()).get(0);
		duty.put("isopen", "1");
		return duty;
	}

	private static String firstRow(ListView list, int id) {
		// In a ListView with headers, adapter positions count the headers first, so
		// getHeaderViewsCount() is the first data row. A null convertView makes the adapter build
		// a fresh row.
		return ((TextView) list.getAdapter().getView(list.getHeaderViewsCount(), null, list).findViewById(id)).getText().toString();
	}

	@Test
	public void positionsAreSearchedByKeyword() throws Exception {
		publishDuty("330100");
		DiscoverySearchActivity a = Robolectric.buildActivity(DiscoverySearchActivity.class).setup().get();
		a.findViewById(R.id.rb_job).performClick();
		enter((EditText) a.findViewById(R.id.et_soso), "Java");
		// The search screen keeps its pages in getFragment(). After the rb_job tap the results
		// appear in item 3, and company results appear in item 2. Their views exist only once the
		// pages are shown.
		waitFor(() -> a.getFragment().get(3).getView() != null);
		ListView list = a.getFragment().get(3).getView().findViewById(R.id.xlv_discovery);
		// A data row is present only when the count exceeds headers plus footers. For example, 1
		// header and 1 footer need a count of at least 3.
		waitFor(() -> list.getAdapter().getCount() > list.getHeaderViewsCount() + list.getFooterViewsCount());
		assertEquals("Java工程师", firstRow(list, R.id.tv_recruit_name));
	}

	@Test
	public void companySearchListsOpenPositionsWhereIAm() throws Exception {
		publishDuty("110100");
		DiscoverySearchActivity a = Robolectric.buildActivity(DiscoverySearchActivity.class).setup().get();
		enter((EditText) a.findViewById(R.id.et_soso), "云起");
		waitFor(() -> a.getFragment().get(2).getView() != null);
		ListView list = a.getFragment().get(2).getView().findViewById(R.id.xlv_discovery);
		waitFor(() -> list.getAdapter().getCount() > list.getHeaderViewsCount() + list.getFooterViewsCount());
		assertEquals("Java工程师", firstRow(list, R.id.tv_recruit_name));
	}

	@Test
	public void searchOfTheWholeAppListsMatchingTasks() throws Exception {
		SearchActivity a = Robolectric.buildActivity(SearchActivity.class).setup().get();
		enter((EditText) a.findViewById(R.id.et_search), "健身");
		ListView list = a.findViewById(R.id.lv_search);
		waitFor(() -> list.getVisibility() == View.VISIBLE && list.getAdapter().getCount() > 0);
		// The last adapter row is checked, so it must hold the matching task.
		View row = list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
		assertEquals("推荐好友办理健身年卡", ((TextView) row.findViewById(R.id.tv_wish_task_title)).getText().toString());
		// Once results are shown, the top area of the search screen must be hidden.
		assertEquals(View.GONE, a.findViewById(R.id.ll_search_top).getVisibility());
	}

	@Test
	public void companyIsCollectedAndUncollected() throws Exception {
		DiscoveryActivity2 a = Robolectric.buildActivity(DiscoveryActivity2.class, company(DiscoveryActivity2.class)).setup().get();
		TextView collect = a.findViewById(R.id.tv_collection), count = a.findViewById(R.id.tv_tnum);
		waitFor(() -> collect.getText().toString().equals("+ 收藏"));
		// The favourite count is read only after the collect label has loaded, so the later checks
		// are relative to the count the server gave.
		int before = Integer.parseInt(count.getText().toString());
		collect.performClick();
		waitFor(() -> collect.getText().toString().equals("已收藏"));
		assertEquals(String.valueOf(before + 1), count.getText().toString());
		// The server must agree: getfavor for this company answers isok "1".
		assertEquals("1", call("infos.php", "getfavor", "qycode", "111111").get("isok").getAsString());
		collect.performClick();
		waitFor(() -> collect.getText().toString().equals("+ 收藏"));
		assertEquals(String.valueOf(before), count.getText().toString());
	}

	@Test
	public void tabTappedBeforeTheCompanyAnswersLeavesTheScreenOpen() throws Exception {
		DiscoveryActivity2 a;
		// Holding the engine's monitor keeps the stub server from answering while the screen is
		// built and the tab is tapped.
		synchronized (Server.engine()) {// the server answers only after the tap
			a = Robolectric.buildActivity(DiscoveryActivity2.class, company(DiscoveryActivity2.class)).setup().get();
			a.findViewById(R.id.rb_recruit).performClick();
		}
		// Once the company answers, three pages exist, and a second tap must show the recruit
		// page.
		waitFor(() -> a.getFragment().size() == 3);
		a.findViewById(R.id.rb_recruit).performClick();
		waitFor(() -> a.getFragment().get(1).isVisible());
		assertTrue(a.getFragment().get(1).isVisible());
	}

	@Test
	public void companySummaryShowsTheCompany() throws Exception {
		DiscoveryActivity2 a = Robolectric.buildActivity(DiscoveryActivity2.class, company(DiscoveryActivity2.class)).setup().get();
		waitFor(() -> a.getFragment().size() == 3 && a.getFragment().get(0).getView() != null);
		ListView list = a.getFragment().get(0).getView().findViewById(R.id.xlv_discovery);
		// The summary row is a header added after the list's first one, so the test waits for a
		// second header and reads adapter position 1.
		waitFor(() -> list.getHeaderViewsCount() > 1);
		View head = list.getAdapter().getView(1, null, list);
		assertEquals("杭州云起科技", ((TextView) head.findViewById(R.id.tv_comp_name)).getText().toString());
		assertEquals("057188001234", ((TextView) head.findViewById(R.id.tv_con)).getText().toString());
	}

	@Test
	public void evaluationIsWrittenAndCounted() throws Exception {
		DiscoveryActivity2 a = Robolectric.buildActivity(DiscoveryActivity2.class, company(DiscoveryActivity2.class)).setup().get();
		waitFor(() -> a.getFragment().size() == 3);
		a.findViewById(R.id.rb_evaluate).performClick();
		// "满意(0)" means the evaluate tab has loaded its counts with no evaluations yet.
		waitFor(() -> ((RadioButton) a.findViewById(R.id.rb_good)).getText().toString().equals("满意(0)"));
		a.getFragment().get(2).getView().findViewById(R.id.tv_evaluate).performClick();
		ActivityController<DiscoveryEvaluateCompanyActivity> screen = Robolectric.buildActivity(DiscoveryEvaluateCompanyActivity.class, shadowOf(a).getNextStartedActivity()).setup();
		DiscoveryEvaluateCompanyActivity w = screen.get();
		((EditText) w.findViewById(R.id.et_evaluate)).setText("团队友善，成长很快");
		GridView pics = (GridView) w.findViewById(R.id.mgv_pic_msg);
		// Tapping the first grid cell opens a popup. btn_one and pickPicture then add one picture,
		// so the grid holds the picture and the "+" cell, 2 in all.
		pics.performItemClick(null, 0, 0);
		clickPopup(R.id.btn_one);
		pickPicture(w);
		waitFor(() -> pics.getAdapter().getCount() == 2);
		// the server out of reach, the picture's upload fails: the screen is told and the send can be tried again
		serverOutOfReach();
		w.findViewById(R.id.tv_evaluate_send).performClick();
		waitFor(() -> "网络异常!".equals(toastText()));
		serverInReach();
		// After the failed send, the button must become clickable again before it is tried again.
		waitFor(() -> w.findViewById(R.id.tv_evaluate_send).isClickable());
		// logged in elsewhere, the upload is turned down: the screen is told as well
		Engine.Rec me = Server.engine().detail("user", "code", user.getCode());
		// Changing the stored token makes the app's token stale. It is restored afterwards so that
		// the next send is accepted.
		me.put("token", "elsewhere");
		ShadowToast.reset();
		w.findViewById(R.id.tv_evaluate_send).performClick();
		waitFor(() -> "网络异常!".equals(toastText()));
		me.put("token", user.getToken());
		waitFor(() -> w.findViewById(R.id.tv_evaluate_send).isClickable());
		w.findViewById(R.id.tv_evaluate_send).performClick();
		waitFor(w::isFinishing);
		// the grid keeps showing what it showed (the picture and the "+"), and the picture alone was sent
		for (int i = 0; i < 2; i++) assertNotNull(pics.getAdapter().getView(i, null, pics));
		// The saved pic field must be a single name ending in .jpg with no "|" separator, so
		// exactly one picture was stored.
		assertTrue(Server.engine().find("remark", "content", "团队友善，成长很快").get(0).s("pic").matches("[^|]+\\.jpg"));
		waitFor(() -> ((RadioButton) a.findViewById(R.id.rb_good)).getText().toString().equals("满意(1)"));
		// The company screen's counts must refresh to one evaluation in the good tab and in the
		// all tab.
		assertTrue(((RadioButton) a.findViewById(R.id.rb_all)).getText().toString().equals("全部(1)"));
		screen.pause().stop().destroy();
		// After the evaluate screen is destroyed, no receiver for the "com.image" action may
		// remain registered for it.
		assertFalse(hasReceiverOf(DiscoveryEvaluateCompanyActivity.class, "com.image"));
	}

	@Test
	public void positionIsCollectedAndAppliedForWithMyResume() throws Exception {
		Engine.Rec duty = publishDuty("330100");
		// A resume must exist, or the apply dialog would have no row to pick.
		call("myfriend.php", "addresum", "title", "我的简历", "realname", "张三");
		// Started with a dutyid, the search screen shows that position's detail. The title is
		// awaited before the buttons are used.
		Intent in = new Intent(RuntimeEnvironment.getApplication(), DiscoverySearchActivity.class).putExtra("dutyid", duty.s("ids")).putExtra("distance", "1");
		DiscoverySearchActivity a = Robolectric.buildActivity(DiscoverySearchActivity.class, in).setup().get();
		waitFor(() -> ((TextView) a.findViewById(R.id.tv_title_name)).getText().toString().equals("Java工程师"));
		a.findViewById(R.id.iv_collection).performClick();
		// Polls the engine directly, since collecting the position shows nothing that the test
		// awaits.
		waitFor(() -> Server.engine().count("dutyfavor", "did", duty.s("ids"), "code", user.getCode()) == 1);
		a.findViewById(R.id.btn_job).performClick();
		waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
		ListView resumes = ShadowDialog.getLatestDialog().findViewById(R.id.lv_resume_intent);
		// Tapping the first resume in the dialog sends the application. The engine must then hold
		// exactly one application for this duty and user.
		resumes.performItemClick(resumes.getAdapter().getView(0, null, resumes), 0, 0);
		waitFor(() -> "投递成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(1, Server.engine().find("dutyapply", "dutyid", duty.s("ids"), "code", user.getCode()).size());
	}

	/** An evaluation of mine written, and my evaluations' screen opened with it listed. */
	ActivityController<DiscoveryMyEvaluateActivity> myEvaluationListed() throws Exception {
		// Writes one evaluation with tag "加班多" for company id "2". The screen's list must then
		// show it once loaded.
		call("infos.php", "remark", "qyid", "2", "isok", "2", "tags", "加班多", "content", "经常加班");
		ActivityController<DiscoveryMyEvaluateActivity> c = Robolectric.buildActivity(DiscoveryMyEvaluateActivity.class).setup();
		waitFor(() -> c.get().getFragment().get(0).getView() != null);
		ListView list = myEvaluations(c.get());
		waitFor(() -> list.getAdapter().getCount() > list.getHeaderViewsCount() + list.getFooterViewsCount());
		return c;
	}

	/**
	 * The user's evaluations live in the list of the screen's first page.
	 */
	static ListView myEvaluations(DiscoveryMyEvaluateActivity a) {
		return a.getFragment().get(0).getView().findViewById(R.id.xlv_discovery);
	}

	@Test
	public void myEvaluationIsListedOpenedAndDeleted() throws Exception {
		DiscoveryMyEvaluateActivity a = myEvaluationListed().get();
		ListView list = myEvaluations(a);
		assertEquals("深圳海辰制造", firstRow(list, R.id.tv_my_evaluate_name));
		// Tapping the first data row opens that evaluation's company detail in the same screen.
		list.performItemClick(null, list.getHeaderViewsCount(), 0);
		waitFor(() -> ((TextView) a.findViewById(R.id.tv_company_detail_name)).getText().toString().equals("深圳海辰制造"));
		assertEquals("0%", ((TextView) a.findViewById(R.id.tv_company_detail_num1)).getText().toString());
		android.view.ViewGroup tags = a.findViewById(R.id.flow_layout);
		// The single evaluation gives exactly one tag, with a count of 1.
		assertEquals(1, tags.getChildCount());
		assertEquals("加班多(1)", ((TextView) tags.getChildAt(0).findViewById(R.id.tv_tag)).getText().toString());
		a.findViewById(R.id.tv_company_detail).performClick();
		// The detail link must carry that company's code in the "code" extra.
		assertEquals("222222", shadowOf(a).getNextStartedActivity().getStringExtra("code"));
		a.findViewById(R.id.ll_company_evaluate).performClick();
		// Deleting is confirmed by a toast, and the engine must then hold none of the user's
		// remarks.
		waitFor(() -> "删除成功！".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(0, Server.engine().find("remark", "code", user.getCode()).size());
	}

	/** Opened while the server can't be reached: the screen stays and the detail's list stops refreshing. */
	@Test
	public void myEvaluationOpenedWithoutAnAnswerKeepsTheScreen() throws Exception {
		DiscoveryMyEvaluateActivity a = myEvaluationListed().get();
		ListView list = myEvaluations(a);
		serverOutOfReach();
		list.performItemClick(null, list.getHeaderViewsCount(), 0);
		// With the server out of reach, the detail page's list header time reads "刚刚", which the
		// test takes as the refresh having stopped.
		waitFor(() -> ((TextView) a.getFragment().get(1).getView().findViewById(R.id.xlistview_header_time)).getText().toString().equals("刚刚"));
		serverInReach();
		assertFalse(a.isFinishing());
	}

	/** The screen is closed before the delete is answered: the answer finds no screen to update. */
	@Test
	public void myEvaluationDeletedAndLeftBeforeTheAnswer() throws Exception {
		ActivityController<DiscoveryMyEvaluateActivity> c = myEvaluationListed();
		ListView list = myEvaluations(c.get());
		list.performItemClick(null, list.getHeaderViewsCount(), 0);
		waitFor(() -> ((TextView) c.get().findViewById(R.id.tv_company_detail_name)).getText().toString().equals("深圳海辰制造"));
		c.get().findViewById(R.id.ll_company_evaluate).performClick();
		// The screen is destroyed right after the delete is sent. The test then waits until the
		// server has deleted the remark.
		c.pause().stop().destroy();
		waitFor(() -> Server.engine().find("remark", "code", user.getCode()).isEmpty());
		// Sleeps and idles the main looper so that a late answer reaches the destroyed screen. The
		// test passes if nothing throws.
		Thread.sleep(300);
		shadowOf(android.os.Looper.getMainLooper()).idle();
	}

	@Test
	public void myEvaluationsKeepNoStaleRowWhileRefreshing() throws Exception {
		DiscoveryMyEvaluateActivity a = myEvaluationListed().get();
		ListView list = myEvaluations(a);
		// pulled down to refresh: a row still listed before the answer comes can be tapped
		long t = SystemClock.uptimeMillis();
		// A pull from y=10 to y=410 (400 px) with one timestamp starts a refresh. Every data row
		// still listed is then tapped before the answer arrives.
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, -10, 10, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, -10, 410, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, -10, 410, 0));
		for (int i = list.getHeaderViewsCount(); i < list.getAdapter().getCount() - list.getFooterViewsCount(); i++)
			list.performItemClick(null, i, 0);
		waitFor(() -> list.getAdapter().getCount() > list.getHeaderViewsCount() + list.getFooterViewsCount());
		assertEquals("深圳海辰制造", firstRow(list, R.id.tv_my_evaluate_name));
	}

	@Test
	public void companySearchIsNarrowedToAChosenCity() throws Exception {
		publishDuty("330100");
		DiscoverySearchActivity a = Robolectric.buildActivity(DiscoverySearchActivity.class).setup().get();
		// An empty search lists every company and position, so the city filter that follows does
		// all the narrowing.
		enter((EditText) a.findViewById(R.id.et_soso), "");
		waitFor(() -> a.getFragment().get(2).getView() != null);
		View duties = a.getFragment().get(2).getView();
		duties.findViewById(R.id.tv_discovery_select_address).performClick();
		SelectAddressActivity s = Robolectric.buildActivity(SelectAddressActivity.class, shadowOf(a).getNextStartedActivity()).setup().get();
		ListView places = s.findViewById(R.id.lv_myeducation_address);
		waitFor(() -> places.getAdapter().getCount() > 0);
		// Choosing the province loads its cities. Choosing the city finishes the selector.
		places.performItemClick(null, rowWith(places, "浙江"), 0);
		waitFor(() -> rowWith(places, "杭州") >= 0);
		places.performItemClick(null, rowWith(places, "杭州"), 0);
		assertTrue(s.isFinishing());
		ListView list = duties.findViewById(R.id.xlv_discovery);
		waitFor(() -> ((TextView) duties.findViewById(R.id.tv_discovery_select_address)).getText().toString().equals("杭州")
				&& list.getAdapter().getCount() > list.getHeaderViewsCount() + list.getFooterViewsCount());
		// Data rows are the count minus headers and footers. That number must equal the engine's
		// open duties in city "330100".
		int rows = list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
		assertEquals(Server.engine().find("duty", "city", "330100", "isopen", "1").size(), rows);
	}

	@Test
	public void positionsAreNarrowedToAChosenSalaryAndYears() throws Exception {
		// A copy of the published duty, without its ids and with salary "51", is saved as a second
		// open duty. The salary filter then has a row to drop.
		Engine.Rec lower = new Engine.Rec();
		lower.putAll(publishDuty("110100"));
		lower.remove("ids");
		Server.engine().save("duty", lower.put1("salary", "51"));
		DiscoverySearchActivity a = Robolectric.buildActivity(DiscoverySearchActivity.class).setup().get();
		enter((EditText) a.findViewById(R.id.et_soso), "");
		waitFor(() -> a.getFragment().get(2).getView() != null);
		View duties = a.getFragment().get(2).getView();
		ListView list = duties.findViewById(R.id.xlv_discovery);
		java.util.function.IntSupplier shown = () -> list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
		waitFor(() -> shown.getAsInt() > 0);
		pick(a, duties.findViewById(R.id.tv_discovery_select_money), R.id.lv_money, "8000-12000");
		// Choosing "8000-12000" must leave just the duties with salary "54". Adding "1-3年" must
		// also require years "33".
		waitFor(() -> shown.getAsInt() == Server.engine().find("duty", "city", "110100", "salary", "54", "isopen", "1").size());
		pick(a, duties.findViewById(R.id.tv_discovery_select_years), R.id.lv_myeducation_select, "1-3年");
		waitFor(() -> shown.getAsInt() == Server.engine().find("duty", "city", "110100", "salary", "54", "years", "33", "isopen", "1").size());
		assertEquals("8000-12000", ((TextView) duties.findViewById(R.id.tv_discovery_select_money)).getText().toString());
		assertEquals("1-3年", ((TextView) duties.findViewById(R.id.tv_discovery_select_years)).getText().toString());
	}

	/** A fresh bus: the main-thread poster of one that an earlier test left may wait on a message the looper reset dropped. */
	private static void freshBus() throws Exception {
		java.lang.reflect.Field bus = de.greenrobot.event.EventBus.class.getDeclaredField("defaultInstance");
		bus.setAccessible(true);
		// The field is static, so the target is null. Clearing it makes the next
		// EventBus.getDefault() build a new bus.
		bus.set(null, null);
	}

	@Test
	public void positionRowOpensThatPositionsDetail() throws Exception {
		freshBus();
		Engine.Rec lower = new Engine.Rec();
		lower.putAll(publishDuty("330100"));
		lower.remove("ids");
		// save must give lower its new ids, which the test later compares with the tapped row's
		// jid.
		Server.engine().save("duty", lower.put1("salary", "51"));
		DiscoveryPositionActivity p = Robolectric.buildActivity(DiscoveryPositionActivity.class).setup().get();
		ListView list = p.findViewById(R.id.xlv_discovery);
		waitFor(() -> list.getAdapter().getCount() > list.getHeaderViewsCount() + list.getFooterViewsCount());
		// the newest position is the first row
		list.performItemClick(null, list.getHeaderViewsCount(), 0);
		Intent next = shadowOf(p).getNextStartedActivity();
		assertEquals(lower.s("ids"), next.getStringExtra("jid"));
		DiscoveryActivity a = Robolectric.buildActivity(DiscoveryActivity.class, next).setup().get();
		// The copy with salary "51" must show "3000以下", and its years "33" must show "1-3年".
		waitFor(() -> ((TextView) a.findViewById(R.id.tv_salary)).getText().toString().equals("3000以下"));
		assertEquals("1-3年", ((TextView) a.findViewById(R.id.tv_year)).getText().toString());
	}

	/** Opens the selector with opener, and taps the row showing text in its list. */
	private static void pick(Activity from, View opener, int list, String text) throws Exception {
		// The opener starts the selector. Its recorded intent builds the selector, the matching
		// row is tapped, and the selector must finish.
		opener.performClick();
		DiscoverySearchSelectActivity s = Robolectric.buildActivity(DiscoverySearchSelectActivity.class, shadowOf(from).getNextStartedActivity()).setup().get();
		ListView rows = s.findViewById(list);
		waitFor(() -> rowWith(rows, text) >= 0);
		rows.performItemClick(null, rowWith(rows, text), 0);
		assertTrue(s.isFinishing());
	}

	private static int rowWith(ListView list, String text) {
		// Linear scan that builds each row fresh and returns the first row whose text matches, or
		// -1. Positions include any headers.
		for (int i = 0; i < list.getAdapter().getCount(); i++)
			if (text.equals(textOf(list.getAdapter().getView(i, null, list)))) return i;
		return -1;
	}

	/**
	 * Depth-first search for the first non-empty text. Any TextView subclass, such as a Button,
	 * counts. Returns "" when no text is found.
	 */
	private static String textOf(View v) {
		if (v instanceof TextView) return ((TextView) v).getText().toString();
		if (v instanceof android.view.ViewGroup)
			for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
				String t = textOf(((android.view.ViewGroup) v).getChildAt(i));
				if (!t.isEmpty()) return t;
			}
		return "";
	}

	@Test
	public void placeIsSearchedAndChosen() throws Exception {
		Intent in = new Intent(RuntimeEnvironment.getApplication(), AMapPoiSearchActivity.class).putExtra("title", "选择地址").putExtra("types", "1");
		AMapPoiSearchActivity a = Robolectric.buildActivity(AMapPoiSearchActivity.class, in).setup().get();
		ListView list = a.findViewById(R.id.xlv_poi_search);
		// the search of the place where I am fills the list first; then the keyword's own answer closes the loading shown on Enter
		waitFor(() -> list.getAdapter().getCount() > list.getHeaderViewsCount() + list.getFooterViewsCount());
		enter((EditText) a.findViewById(R.id.et_search), "博物馆");
		waitFor(() -> !LoadingManager.getManager().isLoading());
		assertEquals("国家博物馆", firstRow(list, R.id.textView));
		list.performItemClick(null, list.getHeaderViewsCount(), 0);
		// Takes the last broadcast with the action "com.amappoisearch", so an earlier one cannot
		// be read by mistake. get() throws if there is none.
		Intent chosen = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
				.filter(i -> "com.amappoisearch".equals(i.getAction())).reduce((x, y) -> y).get();
		assertEquals("北京市国家博物馆", chosen.getStringExtra("title"));
		assertTrue(a.isFinishing());
	}

	@Test
	public void placeNearMeIsSearchedOnAPhoneWithADecimalComma() throws Exception {
		// The only check is that the nearby search still fills the list under this setup.
		onACommaDecimalPhone();
		Intent in = new Intent(RuntimeEnvironment.getApplication(), AMapPoiSearchActivity.class).putExtra("title", "选择地址").putExtra("types", "1");
		AMapPoiSearchActivity a = Robolectric.buildActivity(AMapPoiSearchActivity.class, in).setup().get();
		ListView list = a.findViewById(R.id.xlv_poi_search);
		waitFor(() -> list.getAdapter().getCount() > list.getHeaderViewsCount() + list.getFooterViewsCount());
	}

	@Test
	public void companyPageOfTheHomeIsCollectedAndShowsItsSummaryAndPositions() throws Exception {
		publishDuty("330100");
		// The bus is reset after publishDuty and before the screen is built, so the screen
		// registers with the new bus.
		freshBus();
		DiscoveryActivity a = Robolectric.buildActivity(DiscoveryActivity.class, company(DiscoveryActivity.class)).setup().get();
		TextView collect = a.findViewById(R.id.tv_collection);
		waitFor(() -> collect.getText().toString().equals("+ 收藏"));
		assertEquals("杭州云起科技", ((TextView) a.findViewById(R.id.tv_companyname)).getText().toString());
		a.findViewById(R.id.rl_collection).performClick();
		waitFor(() -> collect.getText().toString().equals("已收藏"));
		assertEquals("1", call("infos.php", "getfavor", "qycode", "111111").get("isok").getAsString());
		// Tab pages are added to layout_content as they are opened. The recruit page appears only
		// as the second child after rb_recruit is tapped.
		android.view.ViewGroup tabs = a.findViewById(R.id.layout_content);
		ListView summary = tabs.getChildAt(0).findViewById(R.id.xlv_discovery);
		waitFor(() -> summary.getHeaderViewsCount() > 1);
		assertEquals("杭州云起科技", ((TextView) summary.getAdapter().getView(1, null, summary).findViewById(R.id.tv_comp_name)).getText().toString());
		a.findViewById(R.id.rb_recruit).performClick();
		waitFor(() -> tabs.getChildCount() == 2);
		ListView recruit = tabs.getChildAt(1).findViewById(R.id.xlv_discovery);
		waitFor(() -> recruit.getAdapter().getCount() > recruit.getHeaderViewsCount() + recruit.getFooterViewsCount());
		assertEquals("Java工程师", firstRow(recruit, R.id.tv_recruit_name));

		// its menu's 评价 opens the company's evaluations
		android.view.ViewGroup menu = a.findViewById(R.id.id_menu);
		// The first child opens the menu. The item tagged "evaluate" then finishes this screen and
		// starts the search screen with qyId "1", taken from company().
		menu.getChildAt(0).performClick();
		menu.findViewWithTag("evaluate").performClick();
		waitFor(() -> a.isFinishing());
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(DiscoverySearchActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("1", next.getStringExtra("qyId"));
	}

	@Test
	public void companyGrowingShowsThePicturesOfItsPosts() throws Exception {
		call("infos.php", "publics", "qycode", "222222", "content", "年会合影", "pic", "upload/party.png", "isopen", "1", "channel", "7782");
		android.support.v4.app.FragmentActivity host = Robolectric.setupActivity(android.support.v4.app.FragmentActivity.class);
		DiscoverGrowingFragment growing = new DiscoverGrowingFragment();
		android.os.Bundle args = new android.os.Bundle();
		args.putString("comCode", "222222");
		growing.setArguments(args);
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, growing).commitNow();
		android.support.v7.widget.RecyclerView rv = ((com.handmark.pulltorefresh.library.PtrRecyclerView) growing.getView().findViewById(R.id.photowall)).getRefreshableView();
		waitFor(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() > 0);
		// The first row is built and bound by hand through the adapter, so the check reads the
		// post's text without needing a laid-out child.
		android.support.v7.widget.RecyclerView.ViewHolder h = rv.getAdapter().createViewHolder(rv, rv.getAdapter().getItemViewType(0));
		rv.getAdapter().bindViewHolder(h, 0);
		assertEquals("年会合影", ((TextView) h.itemView.findViewById(R.id.tv_discribe)).getText().toString());
	}

	@Test
	public void companyRecruitmentListsItsOpenPositions() throws Exception {
		publishDuty("330100");
		DiscoveryActivity2 a = Robolectric.buildActivity(DiscoveryActivity2.class, company(DiscoveryActivity2.class)).setup().get();
		waitFor(() -> a.getFragment().size() == 3);
		a.findViewById(R.id.rb_recruit).performClick();
		waitFor(() -> a.getFragment().get(1).getView() != null);
		ListView list = a.getFragment().get(1).getView().findViewById(R.id.xlv_discovery);
		waitFor(() -> list.getAdapter().getCount() > list.getHeaderViewsCount() + list.getFooterViewsCount());
		assertEquals("Java工程师", firstRow(list, R.id.tv_recruit_name));
	}

	@Test
	public void discoveryPageShowsTheCompaniesNearMe() throws Exception {
		android.support.v4.app.FragmentActivity host = Robolectric.setupActivity(android.support.v4.app.FragmentActivity.class);
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new DiscoveryFragment()).commitNow();
		java.util.ArrayList<View> rows = new java.util.ArrayList<>();
		// findViewsWithText appends on every poll, so rows can hold repeats. Only the first match
		// is checked for visibility.
		waitFor(() -> { host.findViewById(R.id.layout_content).findViewsWithText(rows, "杭州云起科技", View.FIND_VIEWS_WITH_TEXT); return !rows.isEmpty(); });
		assertTrue(rows.get(0).isShown());
	}

	@Test
	public void industryIsChosenForASearch() throws Exception {
		Intent in = new Intent(RuntimeEnvironment.getApplication(), DiscoverySearchSelectActivity.class).putExtra("type", "6").putExtra("gotoStr", "1");
		DiscoverySearchSelectActivity a = Robolectric.buildActivity(DiscoverySearchSelectActivity.class, in).setup().get();
		android.view.ViewGroup tags = a.findViewById(R.id.id_flowlayout);
		// Waits for all five tags. The loop keeps the last tag whose text is "金融", and finance
		// stays null if none matches.
		waitFor(() -> tags.getChildCount() == 5);
		View finance = null;
		for (int i = 0; i < tags.getChildCount(); i++) if ("金融".equals(textOf(tags.getChildAt(i)))) finance = tags.getChildAt(i).findViewById(R.id.TextView);
		finance.performClick();
		// The last "com.discoverySearchSelect1" broadcast must carry the chosen name, and the
		// selector must close.
		Intent chosen = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
				.filter(i -> "com.discoverySearchSelect1".equals(i.getAction())).reduce((x, y) -> y).get();
		assertEquals("金融", chosen.getStringExtra("typename"));
		assertTrue(a.isFinishing());
	}
}
