/*
 * Exercises the education part of the resume: the school list of MyEducationBackgroundActivity,
 * the detail and delete of MyEducationDetailActivity, the reload of MyEducationActivity on the
 * com.educationdelete broadcast, and the add and edit form of MyEducationAddActivity. Schools are
 * seeded with yqmine.php addedu and read back with schoollist type 2, whose errcode 100 the tests
 * take as no schools. The add screen holds several fragments: fillNewSchool clicks a form row,
 * picks through pick and pickIn on the page that opens, and waits for the form to show again
 * before the next row. pickIn is shared with LanguageTest's pickers.
 */
package com.zalsavex.yiqi.resume;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.zalsavex.yiqi.MyEducationActivity;
import com.zalsavex.yiqi.MyEducationAddActivity;
import com.zalsavex.yiqi.MyEducationBackgroundActivity;
import com.zalsavex.yiqi.MyEducationDetailActivity;
import com.zalsavex.yiqi.R;
import com.zalsavex.yiqi.base.BaseFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;

/** Education: the list of the user's schools, a school's detail, and its removal. */
@RunWith(RobolectricTestRunner.class)
public class EducationTest extends ResumeTestBase {

	@Test
	public void listsShowsAndDeletesASchool() throws Exception {
		login();
		// The asserts below expect the screen to show names for the seeded codes, and addtime
		// 201409 with endtime 201807 as 2014.09-2018.07.
		call("yqmine.php", "addedu", "schoolid", "11010001", "type", "2", "majors", "计算机科学", "educate", "503", "edutype", "231",
				"status", "2", "addtime", "201409", "endtime", "201807", "pic", "upload/diploma.png");
		final MyEducationBackgroundActivity list = Robolectric.buildActivity(MyEducationBackgroundActivity.class).setup().get();
		final ListView lv = (ListView) ((BaseFragment) list.getFragment().get(0)).view.findViewById(R.id.lv_myeducation);
		waitFor(() -> lv.getAdapter().getCount() == 1);
		View row = row(lv, 0);
		assertEquals("北京大学", ((TextView) row.findViewById(R.id.tv_myeducation_schoolname)).getText().toString());
		assertEquals("本科-统招", ((TextView) row.findViewById(R.id.tv_myeducation_type)).getText().toString());
		assertEquals("2014.09-2018.07", ((TextView) row.findViewById(R.id.tv_myeducation_date)).getText().toString());

		row.findViewById(R.id.rl_myeducation_content).performClick();
		// The click only records a start request; Robolectric does not launch it, so the recorded
		// intent is built into a new activity here.
		Intent next = shadowOf(list).getNextStartedActivity();
		final MyEducationDetailActivity detail = Robolectric.buildActivity(MyEducationDetailActivity.class, next).setup().get();
		final ListView dl = (ListView) detail.findViewById(R.id.lv_myeducation_detail);
		waitFor(() -> dl.getAdapter().getCount() == 1);
		View drow = row(dl, 0);
		assertEquals("北京大学", ((TextView) drow.findViewById(R.id.tv_myeducation_university)).getText().toString());
		assertEquals("计算机科学", ((TextView) drow.findViewById(R.id.tv_myeducation_major)).getText().toString());

		drow.findViewById(R.id.tv_myeducation_del).performClick();
		clickDialogButton("确定");
		// Polls the server until schoollist reports errcode 100, the state once the only school is
		// gone.
		waitFor(() -> call("yqmine.php", "schoollist", "type", "2").get("errcode").getAsInt() == 100);
		// the list behind, told to reload, no longer shows the deleted school
		waitFor(() -> lv.getAdapter().getCount() == 0);
	}

	@Test
	public void schoolListDropsADeletedSchoolAndLeavesNoReceiver() throws Exception {
		login();
		call("yqmine.php", "addedu", "schoolid", "11010001", "type", "2", "majors", "计算机科学", "educate", "503", "edutype", "231",
				"status", "2", "addtime", "201409", "endtime", "201807", "pic", "upload/diploma.png");
		// The controller is kept for the destroy at the end; the type extra 2 is the same type the
		// school is seeded and read with.
		ActivityController<MyEducationActivity> c = Robolectric.buildActivity(MyEducationActivity.class,
				new Intent(org.robolectric.RuntimeEnvironment.getApplication(), MyEducationActivity.class).putExtra("type", "2")).setup();
		final ListView lv = (ListView) c.get().findViewById(R.id.lv_myeducation);
		waitFor(() -> lv.getAdapter().getCount() == 1);
		// its only school deleted (on the detail screen, which then tells the list to reload), the list shows none
		call("yqmine.php", "deledu", "sid", call("yqmine.php", "schoollist", "type", "2").getAsJsonArray("errmsg").get(0).getAsJsonObject().get("ids").getAsString());
		// The com.educationdelete broadcast with delete "load" is sent from the test, so the
		// list's reload is driven without opening the detail screen.
		c.get().sendBroadcast(new Intent("com.educationdelete").putExtra("delete", "load"));
		waitFor(() -> lv.getAdapter().getCount() == 0);
		ShadowApplication app = shadowOf(org.robolectric.RuntimeEnvironment.getApplication());
		String[] actions = {"com.education", "com.image", "com.educationdelete"};
		// Checked before destroy as well, so the later assertFalse shows removal rather than
		// absence; each failure message names its action.
		for (String action : actions) assertTrue(app.hasReceiverForIntent(new Intent(action)));
		c.pause().stop().destroy();
		for (String action : actions) assertFalse(action, app.hasReceiverForIntent(new Intent(action)));
	}

	/** Picks the row that shows name on a picker page of the add screen. */
	static void pick(final MyEducationAddActivity a, final int page, final int listId, final String name) throws Exception {
		// page is an index into the add screen's fragment list; fillNewSchool uses 4 for regions,
		// 5 for schools, 1 for degrees and 2 for degree types.
		pickIn((BaseFragment) a.getFragment().get(page), listId, name);
	}

	/** Picks the row that shows name in a picker page's list, once the page shows. */
	static void pickIn(final BaseFragment page, final int listId, final String name) throws Exception {
		// The picker page must be on screen before its list is searched.
		waitFor(() -> page.view.isShown());
		final ListView lv = (ListView) page.view.findViewById(listId);
		// A one-cell array lets the lambda hand the found row back, since a lambda can only read
		// effectively final locals.
		final View[] found = {null};
		waitFor(() -> {
			for (int i = 0; i < lv.getAdapter().getCount(); i++) {
				View row = row(lv, i);
				// Matching is by tv_mylanguage_name, so every picker list searched here, education
				// or language, must lay its rows out with that id; a row without it would throw a
				// NullPointerException.
				if (name.equals(((TextView) row.findViewById(R.id.tv_mylanguage_name)).getText().toString())) { found[0] = row; return true; }
			}
			return false;
		});
		found[0].findViewById(R.id.ll_mylanguage_content).performClick();
	}

	/** Adds a diploma picture through the form's picture grid; the grid then shows it and the "+". */
	static android.widget.GridView addDiploma(MyEducationAddActivity a, View form) throws Exception {
		android.widget.GridView pics = (android.widget.GridView) form.findViewById(R.id.mgv_pic_msg);
		// Position 0 is the "+" cell; clicking it opens the picture popup, whose btn_one is chosen
		// before pickPicture supplies the image.
		pics.performItemClick(row(pics, 0), 0, 0);
		clickPopup(R.id.btn_one);
		pickPicture(a);
		// A count of 2 is the new picture plus the "+" cell that stays after it.
		waitFor(() -> pics.getAdapter().getCount() == 2);
		return pics;
	}

	/** From the education list, opens the add screen and fills in a new school (复旦大学 in 上海, 数学, 硕士, 统招,
	 * graduated, 2016.9 to 2019.6) with one diploma picture; the form is left unsent. */
	static MyEducationAddActivity fillNewSchool(MyEducationBackgroundActivity list) throws Exception {
		list.findViewById(R.id.tv_goto_add).performClick();
		final MyEducationAddActivity a = Robolectric.buildActivity(MyEducationAddActivity.class, shadowOf(list).getNextStartedActivity()).setup().get();
		final View form = ((BaseFragment) a.getFragment().get(0)).view;
		// Each row click is followed by a pick and then a wait for the form to show again, so the
		// next click lands on the visible form.
		form.findViewById(R.id.rl_myeducation_region).performClick();
		pick(a, 4, R.id.lv_myeducation_address, "上海");
		waitFor(() -> form.isShown());
		form.findViewById(R.id.rl_myeducation_school).performClick();
		pick(a, 5, R.id.lv_myeducation_school, "复旦大学");
		waitFor(() -> form.isShown());
		((EditText) form.findViewById(R.id.ed_myeducation_specialty)).setText("数学");
		form.findViewById(R.id.rl_myeducation_xueli).performClick();
		pick(a, 1, R.id.lv_myeducation_select, "硕士");
		waitFor(() -> form.isShown());
		form.findViewById(R.id.rl_myeducation_xueli_type).performClick();
		pick(a, 2, R.id.lv_myeducation_type, "统招");
		waitFor(() -> form.isShown());
		// Graduation status has no list to search: page 3 shows fixed rows and rl_myeducation_BY
		// is clicked on it, which addsASchoolWithItsDiploma later reads back as status "1".
		form.findViewById(R.id.rl_myeducation_now).performClick();
		waitFor(() -> ((BaseFragment) a.getFragment().get(3)).view.isShown());
		((BaseFragment) a.getFragment().get(3)).view.findViewById(R.id.rl_myeducation_BY).performClick();
		waitFor(() -> form.isShown());
		form.findViewById(R.id.tv_myeducation_addtime).performClick();
		pickDate(2016, 9);
		form.findViewById(R.id.tv_myeducation_endtime).performClick();
		pickDate(2019, 6);
		addDiploma(a, form);
		return a;
	}

	@Test
	public void addsASchoolWithItsDiploma() throws Exception {
		login();
		final MyEducationBackgroundActivity list = Robolectric.buildActivity(MyEducationBackgroundActivity.class).setup().get();
		final ListView lv = (ListView) ((BaseFragment) list.getFragment().get(0)).view.findViewById(R.id.lv_myeducation);
		final MyEducationAddActivity a = fillNewSchool(list);
		final View form = ((BaseFragment) a.getFragment().get(0)).view;
		android.widget.GridView pics = (android.widget.GridView) form.findViewById(R.id.mgv_pic_msg);
		// pics is taken before submitting so the grid can still be checked after the screen
		// finishes.
		form.findViewById(R.id.btn_myeducation_submit).performClick();
		waitFor(() -> a.isFinishing());
		// the grid keeps showing what it showed (the picture and the "+")
		for (int i = 0; i < 2; i++) org.junit.Assert.assertNotNull(pics.getAdapter().getView(i, null, pics));
		// the list left open behind the add screen shows the new school
		waitFor(() -> lv.getAdapter().getCount() == 1);
		assertEquals("复旦大学", ((TextView) row(lv, 0).findViewById(R.id.tv_myeducation_schoolname)).getText().toString());
		// The server record is checked field by field: names for university, degree and degree
		// type, status "1" for the graduated choice, and a pic path ending in .jpg.
		com.google.gson.JsonObject school = call("yqmine.php", "schoollist", "type", "2").getAsJsonArray("errmsg").get(0).getAsJsonObject();
		assertEquals("复旦大学", school.get("university").getAsString());
		assertEquals("硕士", school.get("educate").getAsString());
		assertEquals("统招", school.get("edutype").getAsString());
		assertEquals("1", school.get("status").getAsString());
		org.junit.Assert.assertTrue(school.get("pic").getAsString().endsWith(".jpg"));
	}

	@Test
	public void editsASchool() throws Exception {
		login();
		call("yqmine.php", "addedu", "schoolid", "31010002", "type", "2", "majors", "土木", "educate", "503", "edutype", "231",
				"status", "1", "addtime", "201209", "endtime", "201607", "pic", "upload/d.png");
		// The seeded school's id is read from schoollist and passed as sid, so the detail screen
		// opens that record directly.
		String sid = call("yqmine.php", "schoollist", "type", "2").getAsJsonArray("errmsg").get(0).getAsJsonObject().get("ids").getAsString();
		Intent open = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), MyEducationDetailActivity.class).putExtra("sid", sid).putExtra("type", "2");
		final MyEducationDetailActivity detail = Robolectric.buildActivity(MyEducationDetailActivity.class, open).setup().get();
		final ListView dl = (ListView) detail.findViewById(R.id.lv_myeducation_detail);
		waitFor(() -> dl.getAdapter().getCount() == 1);
		row(dl, 0).findViewById(R.id.tv_myeducation_edit).performClick();
		Intent edit = shadowOf(detail).getNextStartedActivity();
		final MyEducationAddActivity a = Robolectric.buildActivity(MyEducationAddActivity.class, edit).setup().get();
		final View form = ((BaseFragment) a.getFragment().get(0)).view;
		// The edit form arrives filled from the record, so the school name is checked before
		// anything changes.
		assertEquals("同济大学", ((TextView) form.findViewById(R.id.tv_myeducation_schoolname)).getText().toString());
		((EditText) form.findViewById(R.id.ed_myeducation_specialty)).setText("结构工程");
		android.widget.GridView pics = addDiploma(a, form);
		form.findViewById(R.id.btn_myeducation_submit).performClick();
		waitFor(() -> a.isFinishing());
		for (int i = 0; i < 2; i++) org.junit.Assert.assertNotNull(pics.getAdapter().getView(i, null, pics));
		// Polled until the server's major field holds the edited text.
		waitFor(() -> "结构工程".equals(call("yqmine.php", "schoollist", "type", "2").getAsJsonArray("errmsg").get(0).getAsJsonObject().get("major").getAsString()));
		com.google.gson.JsonArray all = call("yqmine.php", "schoollist", "type", "2").getAsJsonArray("errmsg");
		// One record, still the same university, shows the edit updated the school rather than
		// adding another.
		assertEquals(1, all.size());
		assertEquals("同济大学", all.get(0).getAsJsonObject().get("university").getAsString());
	}

	@Test
	public void aDoubleTapOnSubmitAddsTheSchoolOnce() throws Exception {
		login();
		final MyEducationBackgroundActivity list = Robolectric.buildActivity(MyEducationBackgroundActivity.class).setup().get();
		final ListView lv = (ListView) ((BaseFragment) list.getFragment().get(0)).view.findViewById(R.id.lv_myeducation);
		final MyEducationAddActivity a = fillNewSchool(list);
		// two taps in a row; a tap on a disabled button does nothing
		View submit = ((BaseFragment) a.getFragment().get(0)).view.findViewById(R.id.btn_myeducation_submit);
		// performClick runs the listener even on a disabled view, so the isEnabled check makes the
		// second tap behave as a real one would.
		for (int i = 0; i < 2; i++) if (submit.isEnabled()) submit.performClick();
		waitFor(() -> a.isFinishing());
		waitFor(() -> lv.getAdapter().getCount() >= 1);
		// The pause and the extra wait give a second add request, if any was sent, time to reach
		// the server before the count is read.
		Thread.sleep(500);
		waitFor(() -> true);
		assertEquals(1, call("yqmine.php", "schoollist", "type", "2").getAsJsonArray("errmsg").size());
	}
}
