package com.zalsavex.yiqi.part5a;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.zalsavex.yiqi.MyEducationBackgroundActivity;
import com.zalsavex.yiqi.MyEducationDetailActivity;
import com.zalsavex.yiqi.R;
import com.zalsavex.yiqi.base.BaseFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Education: the list of the user's schools, a school's detail, and its removal. */
@RunWith(RobolectricTestRunner.class)
public class EducationTest extends Part5aTestBase {

	@Test
	public void listsShowsAndDeletesASchool() throws Exception {
		login();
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
		Intent next = shadowOf(list).getNextStartedActivity();
		final MyEducationDetailActivity detail = Robolectric.buildActivity(MyEducationDetailActivity.class, next).setup().get();
		final ListView dl = (ListView) detail.findViewById(R.id.lv_myeducation_detail);
		waitFor(() -> dl.getAdapter().getCount() == 1);
		View drow = row(dl, 0);
		assertEquals("北京大学", ((TextView) drow.findViewById(R.id.tv_myeducation_university)).getText().toString());
		assertEquals("计算机科学", ((TextView) drow.findViewById(R.id.tv_myeducation_major)).getText().toString());

		drow.findViewById(R.id.tv_myeducation_del).performClick();
		clickDialogButton("确定");
		waitFor(() -> call("yqmine.php", "schoollist", "type", "2").get("errcode").getAsInt() == 100);
	}
}
