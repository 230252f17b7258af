/*
 * Covers the language tab of MyEducationBackgroundActivity (fragment 1), MyLanguageDetailActivity
 * and the MyLanguageTalentAddActivity form used to add, upgrade and edit a language. Languages are
 * seeded with yqmine.php savebook and read back with booklist type 1 or langlist by langid; an
 * errcode of 100 from booklist is taken as no languages left. Pickers are driven through
 * EducationTest.pickIn, and each submission goes through submitWithPicture, which adds a
 * certificate picture first and waits for the form to finish. The last test checks that the 其他
 * choice with typed fields but no picture is refused and the screen stays open.
 */
package com.zalsavex.yiqi.resume;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.zalsavex.yiqi.MyEducationBackgroundActivity;
import com.zalsavex.yiqi.MyLanguageDetailActivity;
import com.zalsavex.yiqi.MyLanguageTalentAddActivity;
import com.zalsavex.yiqi.R;
import com.zalsavex.yiqi.base.BaseFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Languages: the list of the user's languages, a language's certificates, and their removal. */
@RunWith(RobolectricTestRunner.class)
public class LanguageTest extends ResumeTestBase {

	@Test
	public void listsShowsAndDeletesALanguage() throws Exception {
		login();
		call("yqmine.php", "savebook", "type", "1", "langid", "201", "langname", "", "levelid", "212", "pic", "upload/cet6.png");
		// select "2" opens the list on its language tab, which is fragment 1.
		Intent open = new Intent(RuntimeEnvironment.getApplication(), MyEducationBackgroundActivity.class).putExtra("select", "2");
		final MyEducationBackgroundActivity list = Robolectric.buildActivity(MyEducationBackgroundActivity.class, open).setup().get();
		final ListView lv = (ListView) ((BaseFragment) list.getFragment().get(1)).view.findViewById(R.id.lv_myeducation);
		waitFor(() -> lv.getAdapter().getCount() == 1);
		View row = row(lv, 0);
		assertEquals("英语", ((TextView) row.findViewById(R.id.tv_mylanguage_name)).getText().toString());
		assertEquals("CET6", ((TextView) row.findViewById(R.id.tv_mylanguage_level)).getText().toString());
		// A just-saved certificate shows as 认证中 in the list and as 正在审核中 on the detail screen.
		assertEquals("认证中", ((TextView) row.findViewById(R.id.tv_mylanguage_rz)).getText().toString());

		row.findViewById(R.id.rl_mylanguage_content).performClick();
		Intent next = shadowOf(list).getNextStartedActivity();
		final MyLanguageDetailActivity detail = Robolectric.buildActivity(MyLanguageDetailActivity.class, next).setup().get();
		final ListView dl = (ListView) detail.findViewById(R.id.lv_mylanguage_detail);
		waitFor(() -> dl.getAdapter().getCount() == 1);
		View drow = row(dl, 0);
		assertEquals("CET6", ((TextView) drow.findViewById(R.id.tv_mylanguage_detail_level)).getText().toString());
		assertEquals("正在审核中", ((TextView) drow.findViewById(R.id.tv_mylanguage_detail_ischeck)).getText().toString());

		drow.findViewById(R.id.tv_mylanguage_del).performClick();
		clickDialogButton("确定");
		waitFor(() -> call("yqmine.php", "booklist", "type", "1").get("errcode").getAsInt() == 100);
	}

	@Test
	public void upgradesAndEditsALanguage() throws Exception {
		login();
		call("yqmine.php", "savebook", "type", "1", "langid", "201", "langname", "", "levelid", "211", "pic", "upload/cet4.png");
		Intent open = new Intent(RuntimeEnvironment.getApplication(), MyEducationBackgroundActivity.class).putExtra("select", "2");
		final MyEducationBackgroundActivity list = Robolectric.buildActivity(MyEducationBackgroundActivity.class, open).setup().get();
		final ListView lv = (ListView) ((BaseFragment) list.getFragment().get(1)).view.findViewById(R.id.lv_myeducation);
		waitFor(() -> lv.getAdapter().getCount() == 1);
		View row = row(lv, 0);
		// The upgrade link opens the form with the language already set, checked next, so only a
		// new grade and picture are given.
		row.findViewById(R.id.ll_mylanguage_uplevel).performClick();
		MyLanguageTalentAddActivity up = Robolectric.buildActivity(MyLanguageTalentAddActivity.class, shadowOf(list).getNextStartedActivity()).setup().get();
		View form = ((BaseFragment) up.getFragment().get(0)).view;
		assertEquals("英语", ((TextView) form.findViewById(R.id.tv_mylanguage_type)).getText().toString());
		form.findViewById(R.id.rl_mylanguage_grade).performClick();
		EducationTest.pickIn(((BaseFragment) up.getFragment().get(2)), R.id.lv_mylanguage_grade, "CET6");
		submitWithPicture(up, form);
		// Polled until the level in booklist shows the upgrade.
		waitFor(() -> "CET6".equals(call("yqmine.php", "booklist", "type", "1").getAsJsonArray("errmsg").get(0).getAsJsonObject().get("level").getAsString()));

		row.findViewById(R.id.rl_mylanguage_content).performClick();
		MyLanguageDetailActivity detail = Robolectric.buildActivity(MyLanguageDetailActivity.class, shadowOf(list).getNextStartedActivity()).setup().get();
		final ListView dl = (ListView) detail.findViewById(R.id.lv_mylanguage_detail);
		// Two rows after the upgrade: the detail keeps the earlier certificate alongside the new
		// one.
		waitFor(() -> dl.getAdapter().getCount() == 2);
		row(dl, 0).findViewById(R.id.tv_mylanguage_edit).performClick();
		MyLanguageTalentAddActivity edit = Robolectric.buildActivity(MyLanguageTalentAddActivity.class, shadowOf(detail).getNextStartedActivity()).setup().get();
		submitWithPicture(edit, ((BaseFragment) edit.getFragment().get(0)).view);
		// Only requires that the first record for langid 201 no longer points at the seeded
		// picture after the edit.
		waitFor(() -> !"upload/cet4.png".equals(call("yqmine.php", "langlist", "langid", "201").getAsJsonArray("errmsg").get(0).getAsJsonObject().get("pic").getAsString()));
	}

	/** Adds a picture to the language form and sends it. */
	private static void submitWithPicture(MyLanguageTalentAddActivity a, View form) throws Exception {
		// A picker page may still cover the form when this is called, so the form must show first.
		waitFor(() -> form.isShown());
		android.widget.GridView pics = (android.widget.GridView) form.findViewById(R.id.mgv_pic_msg);
		pics.performItemClick(row(pics, 0), 0, 0);
		clickPopup(R.id.btn_one);
		pickPicture(a);
		waitFor(() -> pics.getAdapter().getCount() == 2);
		// tv_mylanguage_add sends the form; isFinishing turning true marks the screen closing
		// afterwards.
		form.findViewById(R.id.tv_mylanguage_add).performClick();
		waitFor(() -> a.isFinishing());
	}

	@Test
	public void addsALanguageWithItsCertificate() throws Exception {
		login();
		final MyEducationBackgroundActivity list = Robolectric.buildActivity(MyEducationBackgroundActivity.class).setup().get();
		list.findViewById(R.id.rb_educational_language).performClick();
		// The tab's fragment may build its view only after the radio click, so view is polled
		// until it is not null.
		waitFor(() -> ((BaseFragment) list.getFragment().get(1)).view != null);
		final ListView lv = (ListView) ((BaseFragment) list.getFragment().get(1)).view.findViewById(R.id.lv_myeducation);
		list.findViewById(R.id.tv_goto_add).performClick();
		final MyLanguageTalentAddActivity a = Robolectric.buildActivity(MyLanguageTalentAddActivity.class, shadowOf(list).getNextStartedActivity()).setup().get();
		final View form = ((BaseFragment) a.getFragment().get(0)).view;
		form.findViewById(R.id.rl_mylanguage_type).performClick();
		EducationTest.pickIn(((BaseFragment) a.getFragment().get(1)), R.id.lv_mylanguage, "日语");
		waitFor(() -> form.isShown());
		form.findViewById(R.id.rl_mylanguage_grade).performClick();
		EducationTest.pickIn(((BaseFragment) a.getFragment().get(2)), R.id.lv_mylanguage_grade, "N1");
		submitWithPicture(a, form);
		// the list left open behind the add screen shows the new language
		waitFor(() -> lv.getAdapter().getCount() == 1);
		assertEquals("日语", ((TextView) row(lv, 0).findViewById(R.id.tv_mylanguage_name)).getText().toString());
		com.google.gson.JsonObject book = call("yqmine.php", "booklist", "type", "1").getAsJsonArray("errmsg").get(0).getAsJsonObject();
		assertEquals("日语", book.get("language").getAsString());
		assertEquals("N1", book.get("level").getAsString());
	}

	@Test
	public void anOtherLanguageWithoutCertificateAsksForIt() throws Exception {
		login();
		final MyEducationBackgroundActivity list = Robolectric.buildActivity(MyEducationBackgroundActivity.class).setup().get();
		list.findViewById(R.id.rb_educational_language).performClick();
		list.findViewById(R.id.tv_goto_add).performClick();
		final MyLanguageTalentAddActivity a = Robolectric.buildActivity(MyLanguageTalentAddActivity.class, shadowOf(list).getNextStartedActivity()).setup().get();
		final View form = ((BaseFragment) a.getFragment().get(0)).view;
		form.findViewById(R.id.rl_mylanguage_type).performClick();
		// Choosing 其他 makes the form take a typed name and level, filled in next, instead of
		// picked ones.
		EducationTest.pickIn(((BaseFragment) a.getFragment().get(1)), R.id.lv_mylanguage, "其他");
		waitFor(() -> form.isShown());
		((android.widget.EditText) form.findViewById(R.id.ed_mylanguage_name)).setText("法语");
		((android.widget.EditText) form.findViewById(R.id.ed_mylanguage_level)).setText("B2");
		final android.widget.GridView pics = (android.widget.GridView) form.findViewById(R.id.mgv_pic_msg);
		// Sent twice, so the refusal must hold on a repeat tap as well; no picture is ever added.
		for (int i = 0; i < 2; i++) {
			form.findViewById(R.id.tv_mylanguage_add).performClick();
			Thread.sleep(300);
			waitFor(() -> true);
			// the "+" cell stays, so a certificate can still be added
			assertEquals(1, pics.getAdapter().getCount());
			assertEquals("请将信息填写完整！", toastText());
		}
		// A refused form must leave the screen open.
		org.junit.Assert.assertFalse(a.isFinishing());
	}
}
