/*
 * Tests the resume screen, whose fragment pages are reached by index. Page 0 is the resume, pages
 * 1 to 5 edit work, projects, self-evaluation, skills and the head and contact data, and pages 6
 * to 8 are pickers. One test seeds every section with direct server calls and checks what the
 * opened resume shows. The other tests edit one section through its page, then check both page 0
 * and readresum; its errmsg holds the head in array "a", work in "b" and projects in "c". open
 * waits for the loading view to hide, and pick chooses a picker row by its shown name once the
 * list holds it.
 */
package com.zalsavex.yiqi.resume;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.zalsavex.yiqi.MyCareerActivity;
import com.zalsavex.yiqi.MyResumeDetailActivity;
import com.zalsavex.yiqi.R;
import com.zalsavex.yiqi.base.BaseFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The resume (MyResumeDetailActivity): its sections as the server keeps them, and their editing pages. */
@RunWith(RobolectricTestRunner.class)
public class ResumeDetailTest extends ResumeTestBase {

	/**
	 * ll_progress turning GONE marks the resume as loaded; before that its lists and texts are
	 * still empty.
	 */
	private MyResumeDetailActivity open() throws Exception {
		final MyResumeDetailActivity a = Robolectric.buildActivity(MyResumeDetailActivity.class).setup().get();
		waitFor(() -> a.findViewById(R.id.ll_progress).getVisibility() == View.GONE);
		return a;
	}

	static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	static View page(MyResumeDetailActivity a, int i) {
		return ((BaseFragment) a.getFragment().get(i)).view;
	}

	/**
	 * Reads the resume as the server keeps it, separately from what the screen shows.
	 */
	private JsonObject resume() throws Exception {
		return call("resumone.php", "readresum").getAsJsonObject("errmsg");
	}

	@Test
	public void showsTheResumeSections() throws Exception {
		login();
		// The seed calls give the head, work, language, duty, project, education and event data
		// one entry each before the activity opens.
		call("resumone.php", "addresum", "rid", "", "realname", "李四", "sex", "2", "birthday", "19900101", "tel", "13900001111", "city", "310100",
				"education", "503", "workyear", "402", "email", "ls@qq.com", "dutyname", "测试主管", "companyname", "一起科技");
		call("resumone.php", "addresum2", "type", "1", "ids", "", "companyname", "甲公司", "industry", "互联网", "dutyname", "测试工程师",
				"person", "20", "starttime", "20150301", "endtime", "0", "salary", "", "introa", "写测试", "introb", "", "mypics", "");
		call("yqmine.php", "savebook", "type", "1", "langid", "201", "langname", "", "levelid", "212");
		call("resumone.php", "addduty", "did", "", "dutyid", "3121", "industry", "601", "workcity", "310100", "salary", "804");
		call("resumone.php", "addresum2", "type", "2", "ids", "", "companyname", "甲公司", "industry", "测试平台", "dutyname", "负责人",
				"person", "", "starttime", "20160301", "endtime", "20170301", "salary", "", "introa", "", "introb", "", "mypics", "");
		call("yqmine.php", "addedu", "schoolid", "11010001", "type", "2", "majors", "计算机科学", "educate", "503", "edutype", "231",
				"status", "2", "addtime", "201409", "endtime", "201807", "pic", "");
		// The event refers to a post, so a post is published first and the ids it returns is
		// passed to addevent.
		String post = call("infos.php", "publics", "content", "拿到了年度优秀员工", "channel", "7782", "isopen", "1").get("ids").getAsString();
		call("resumone.php", "addevent", "ids", post, "content", "公司百人里选三人");
		MyResumeDetailActivity a = open();
		// The seeded lists get a height only after they fill and lay out, so the test waits on
		// each list in turn instead of asserting at once.
		final View resume = page(a, 0);
		// each section is seen with its rows, under an edit icon that has a picture
		for (int list : new int[] {R.id.lv_muresume_work, R.id.lv_muresume_project, R.id.lv_muresume_educational, R.id.lv_muresume_position, R.id.lv_myresume_bigthings})
			waitFor(() -> resume.findViewById(list).isShown() && resume.findViewById(list).getHeight() > 0);
		// Every edit icon must be shown, have a height and carry a drawable.
		for (int icon : new int[] {R.id.iv_myresume_info, R.id.iv_myresume_work, R.id.iv_myresume_project, R.id.iv_muresume_educational,
				R.id.iv_myresume_language, R.id.iv_myresume_position, R.id.iv_myresume_evaluate_me, R.id.iv_myresume_other_skill, R.id.iv_myresume_bigthings})
			assertTrue(resume.findViewById(icon).isShown() && resume.findViewById(icon).getHeight() > 0
					&& ((android.widget.ImageView) resume.findViewById(icon)).getDrawable() != null);
		assertEquals("李四", text(resume, R.id.tv_muresume_username));
		// The seeded codes come back as names: sex "2" shows as 女 and education "503" as 本科.
		assertEquals("女", text(resume, R.id.tv_myresume_user_sex));
		assertEquals("上海市", text(resume, R.id.tv_myresume_user_nowaddrname));
		assertEquals("本科", text(resume, R.id.tv_myresume_user_educatname));
		assertEquals("英语 CET6", text(resume, R.id.tv_myresume_language));
		ListView work = (ListView) resume.findViewById(R.id.lv_muresume_work);
		assertEquals(1, work.getAdapter().getCount());
		assertEquals("甲公司", text(row(work, 0), R.id.tv_resume_work_companyname));
		// starttime 20150301 shows as 2015.03, and endtime "0" shows as 至今.
		assertEquals("2015.03 - 至今", text(row(work, 0), R.id.tv_resume_work_time));
		ListView duty = (ListView) resume.findViewById(R.id.lv_muresume_position);
		assertEquals("测试工程师", text(row(duty, 0), R.id.tv_myresume_position_dutyname));
	}

	/** Picks the row of a picker page that shows the given name (waiting for the list to arrive). */
	static void pick(final MyResumeDetailActivity a, final int page, int listId, final String name) throws Exception {
		waitFor(() -> page(a, page) != null && page(a, page).isShown());
		final ListView lv = (ListView) page(a, page).findViewById(listId);
		// A one-element array lets the lambda record the matching index, since a lambda can
		// capture only effectively final locals.
		final int[] at = {-1};
		waitFor(() -> {
			// Rows are matched on tv_mylanguage_name, so pick works only on pages whose row layout
			// has that view.
			for (int i = 0; i < lv.getAdapter().getCount(); i++) if (name.equals(text(row(lv, i), R.id.tv_mylanguage_name))) { at[0] = i; return true; }
			return false;
		});
		lv.performItemClick(row(lv, at[0]), at[0], at[0]);
	}

	@Test
	public void editsTheHeadAndContact() throws Exception {
		login();
		final MyResumeDetailActivity a = open();
		page(a, 0).findViewById(R.id.iv_myresume_info).performClick();
		waitFor(() -> page(a, 5).isShown());
		final View form = page(a, 5);
		((EditText) form.findViewById(R.id.et_muresume_info_name)).setText("王五");
		((EditText) form.findViewById(R.id.et_muresume_info_company)).setText("丙公司");
		((EditText) form.findViewById(R.id.et_muresume_info_duty)).setText("测试主管");
		((EditText) form.findViewById(R.id.et_muresume_info_tel)).setText("13911112222");
		((EditText) form.findViewById(R.id.et_muresume_info_ema)).setText("ww@163.com");
		form.findViewById(R.id.ll_muresume_info_sex).performClick();
		// btn_one in the sex popup is expected to give 男, as the later assert shows.
		clickPopup(R.id.btn_one);
		form.findViewById(R.id.ll_muresume_info_years).performClick();
		// Year 1992 and month 5 should be stored as birthday 19920501, with the day set to 01.
		pickDate(1992, 5);
		form.findViewById(R.id.ll_muresume_info_city).performClick();
		// The address picker on page 6 is walked province, city, district, and the district name
		// is what nowaddrname keeps.
		pick(a, 6, R.id.lv_address, "广东");
		pick(a, 6, R.id.lv_address, "深圳");
		pick(a, 6, R.id.lv_address, "福田区");
		waitFor(() -> form.isShown());
		form.findViewById(R.id.ll_muresume_info_education).performClick();
		pick(a, 7, R.id.lv_myeducation_select, "硕士");
		waitFor(() -> form.isShown());
		form.findViewById(R.id.ll_muresume_info_workyear).performClick();
		pick(a, 8, R.id.lv_myeducation_select, "3-5年");
		waitFor(() -> form.isShown());
		// Saving returns to page 0; the head fields are then compared with entry 0 of readresum's
		// "a" array.
		form.findViewById(R.id.tv_myresume_success).performClick();
		waitFor(() -> page(a, 0).isShown());
		assertEquals("王五", text(page(a, 0), R.id.tv_muresume_username));
		assertEquals("男", text(page(a, 0), R.id.tv_myresume_user_sex));
		JsonObject head = resume().getAsJsonArray("a").get(0).getAsJsonObject();
		assertEquals("丙公司", head.get("cname").getAsString());
		assertEquals("福田区", head.get("nowaddrname").getAsString());
		assertEquals("硕士", head.get("educatname").getAsString());
		assertEquals("3-5年", head.get("yearsname").getAsString());
		assertEquals("19920501", head.get("birthday").getAsString());
	}

	@Test
	public void addsAWorkExperience() throws Exception {
		login();
		final MyResumeDetailActivity a = open();
		page(a, 0).findViewById(R.id.iv_myresume_work).performClick();
		waitFor(() -> page(a, 1).isShown());
		View form = page(a, 1);
		((EditText) form.findViewById(R.id.et_work_companyname)).setText("乙公司");
		((EditText) form.findViewById(R.id.et_work_industry)).setText("金融");
		((EditText) form.findViewById(R.id.et_work_positionname)).setText("Java工程师");
		form.findViewById(R.id.ll_work_starttime).performClick();
		pickDate(2016, 7);
		form.findViewById(R.id.ll_work_endtime).performClick();
		pickDate(2019, 2);
		form.findViewById(R.id.tv_my_success).performClick();
		// The work ListView is fetched once and then waited on, because the same view is refilled
		// after the save.
		final ListView work = (ListView) page(a, 0).findViewById(R.id.lv_muresume_work);
		waitFor(() -> page(a, 0).isShown() && work.getAdapter().getCount() == 1);
		assertEquals("乙公司", text(row(work, 0), R.id.tv_resume_work_companyname));
		// Picks of 2016, 7 and 2019, 2 are shown as 2016.07 - 2019.02.
		assertEquals("2016.07 - 2019.02", text(row(work, 0), R.id.tv_resume_work_time));
		assertEquals("Java工程师", resume().getAsJsonArray("b").get(0).getAsJsonObject().get("dutyname").getAsString());

		// the career page shows the work experiences
		MyCareerActivity career = Robolectric.buildActivity(MyCareerActivity.class).setup().get();
		final RecyclerView rv = (RecyclerView) career.findViewById(R.id.my_recycler_view);
		waitFor(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() == 1);
		// To read row 0 without depending on layout, a holder is created and bound by hand.
		RecyclerView.ViewHolder h = rv.getAdapter().createViewHolder(rv, 0);
		rv.getAdapter().bindViewHolder(h, 0);
		assertEquals("乙公司", text(h.itemView, R.id.tvcaree_company_name));
		assertEquals("Java工程师", text(h.itemView, R.id.tvcaree_company_duty));
		// The career page shows the same dates with day 01 added, as 2016-07-01-2019-02-01.
		assertEquals("2016-07-01-2019-02-01", text(h.itemView, R.id.tvcaree_company_time));
	}

	@Test
	public void addsTwoProjectExperiences() throws Exception {
		login();
		final MyResumeDetailActivity a = open();
		final ListView projects = (ListView) page(a, 0).findViewById(R.id.lv_muresume_project);
		// the second project starts after the first one's end
		int[][] dates = {{2017, 1, 2018, 6}, {2019, 3, 2020, 1}};
		// Each dates entry holds start year, start month, end year and end month for one project.
		for (int i = 0; i < 2; i++) {
			page(a, 0).findViewById(R.id.iv_myresume_project).performClick();
			waitFor(() -> page(a, 2).isShown());
			// et_project_industry carries the project name, which the list later shows after
			// 【项目名称】.
			View form = page(a, 2);
			((EditText) form.findViewById(R.id.et_project_companyname)).setText("乙公司");
			((EditText) form.findViewById(R.id.et_project_industry)).setText(i == 0 ? "支付系统重构" : "风控平台");
			((EditText) form.findViewById(R.id.et_project_positionname)).setText("后端负责人");
			form.findViewById(R.id.ll_project_starttime).performClick();
			pickDate(dates[i][0], dates[i][1]);
			form.findViewById(R.id.ll_project_endtime).performClick();
			pickDate(dates[i][2], dates[i][3]);
			((EditText) form.findViewById(R.id.et_project_duty)).setText("负责支付核心链路的拆分与迁移，制定灰度方案并推进上线。");
			((EditText) form.findViewById(R.id.et_project_achievement)).setText("上线后支付成功率提升两个百分点，接口延迟减半，零事故。");
			form.findViewById(R.id.tv_my_success).performClick();
			// count copies i + 1 into a final local for the lambda; waiting for 1, then 2 rows
			// keeps the second add from starting before the list has refreshed.
			final int count = i + 1;
			waitFor(() -> page(a, 0).isShown() && projects.getAdapter().getCount() == count);
		}
		assertEquals("【项目名称】  支付系统重构", text(row(projects, 0), R.id.tv_resume_project_name));
		assertEquals("【项目名称】  风控平台", text(row(projects, 1), R.id.tv_resume_project_name));
		// Both projects must also be in readresum's "c" array.
		assertEquals(2, resume().getAsJsonArray("c").size());
	}

	@Test
	public void savesTheSelfEvaluation() throws Exception {
		login();
		final MyResumeDetailActivity a = open();
		page(a, 0).findViewById(R.id.iv_myresume_evaluate_me).performClick();
		waitFor(() -> page(a, 3).isShown());
		String intro = "五年测试经验，熟悉自动化测试与性能测试，能带领小团队完成交付。";
		((EditText) page(a, 3).findViewById(R.id.et_evaluate_me)).setText(intro);
		page(a, 3).findViewById(R.id.tv_my_resume_success).performClick();
		waitFor(() -> page(a, 0).isShown());
		assertEquals(intro, text(page(a, 0), R.id.tv_myresume_evaluate_me));
		// The text must be shown on page 0 and kept as intro in entry 0 of the "a" array.
		assertEquals(intro, resume().getAsJsonArray("a").get(0).getAsJsonObject().get("intro").getAsString());
	}

	@Test
	public void addsASkill() throws Exception {
		login();
		final MyResumeDetailActivity a = open();
		page(a, 0).findViewById(R.id.iv_myresume_other_skill).performClick();
		waitFor(() -> page(a, 4).isShown());
		page(a, 4).findViewById(R.id.tv_myresume_other_skill_add).performClick();
		// The add button opens a dialog, and the test waits until the latest dialog holds
		// et_dialog before typing into it.
		waitFor(() -> org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.et_dialog) != null);
		View dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView();
		((EditText) dialog.findViewById(R.id.et_dialog)).setText("Selenium");
		clickDialogButton("确定");
		page(a, 4).findViewById(R.id.tv_my_resume_success).performClick();
		waitFor(() -> page(a, 0).isShown());
		// The server's tags field is expected to hold the typed skill followed by 1.
		assertEquals("Selenium1", resume().getAsJsonArray("a").get(0).getAsJsonObject().get("tags").getAsString());
	}

	@Test
	public void closesTheResumeToOthers() throws Exception {
		login();
		final MyResumeDetailActivity a = open();
		page(a, 0).findViewById(R.id.toggleButton).performClick();
		// The test waits until the toggle is enabled again before reading the server, which should
		// then report ispublic "1".
		waitFor(() -> page(a, 0).findViewById(R.id.toggleButton).isEnabled());
		assertEquals("1", resume().getAsJsonArray("a").get(0).getAsJsonObject().get("ispublic").getAsString());
		// The test passes if there is no toast or if the toast does not contain 失败.
		assertTrue(toastText() == null || !toastText().contains("失败"));
	}
}
