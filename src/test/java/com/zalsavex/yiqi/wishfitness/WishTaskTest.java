/*
 * Opens a gym's support screen for jsfid 101 and checks the gym's name and task count from the
 * server. It opens the annual-card recommendation task and checks its title, period and reward.
 * From there it fills the recommend form with a new name and number and expects a share dialog. It
 * then submits the same number again and expects a refusal. Finally it asks the server's task list
 * directly whether a count of 1 is recorded.
 */
package com.zalsavex.yiqi.wishfitness;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.zalsavex.yiqi.R;
import com.zalsavex.yiqi.WishSupportCorpsActivity;
import com.zalsavex.yiqi.WishTaskDetailActivity;
import com.zalsavex.yiqi.WishTaskInfoAcitivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class WishTaskTest extends WishFitnessTestBase {

	@Test
	public void aGymsTaskOpensAndSomeoneIsRecommendedToIt() throws Exception {
		Activity corps = Robolectric.buildActivity(WishSupportCorpsActivity.class, new Intent().putExtra("jsfid", "101")).setup().get();
		View list = corps.getWindow().getDecorView();
		await(() -> shows(list, "推荐好友办理健身年卡"));
		assertEquals("活力健身会所", text(list, R.id.tv_shop_detail_shopname));
		assertEquals("2个人脉任务", text(list, R.id.tv_shop_detail_num));

		ListView tasks = corps.findViewById(R.id.lv_wish_shop_detail);
		// The row is chosen by reading row 0's title rather than assuming the server's order. It
		// is row 0 if that title matches and row 1 otherwise, the only other choice given the
		// count of 2 tasks.
		int row = "推荐好友办理健身年卡".equals(text(tasks.getChildAt(0), R.id.tv_wish_task_title)) ? 0 : 1;
		tasks.performItemClick(tasks.getChildAt(row), row, row);
		Activity detail = Robolectric.buildActivity(WishTaskDetailActivity.class, shadowOf(corps).getNextStartedActivity()).setup().get();
		View d = detail.getWindow().getDecorView();
		await(() -> text(d, R.id.tv_task_detail_title).length() > 0);
		assertEquals("推荐好友办理健身年卡", text(d, R.id.tv_task_detail_title));
		assertEquals("任务周期为：30", text(d, R.id.tv_task_detail_circle));
		assertEquals("100", text(d, R.id.tv_task_detail_money));

		detail.findViewById(R.id.tv_wish_detail_goto).performClick();
		Activity info = Robolectric.buildActivity(WishTaskInfoAcitivity.class, shadowOf(detail).getNextStartedActivity()).setup().get();
		((EditText) info.findViewById(R.id.et_task_info_name)).setText("王五");
		((EditText) info.findViewById(R.id.et_task_info_mobile)).setText("136" + mobile.substring(3));
		info.findViewById(R.id.tv_task_info_goto).performClick();
		// dialogText stays empty until a dialog holding this view exists, so the wait ends when
		// the share dialog opens.
		await(() -> !dialogText(R.id.tv_fenx).isEmpty());
		assertEquals("Share", dialogText(R.id.tv_fenx));

		// the same person a second time is refused
		info.findViewById(R.id.tv_task_info_goto).performClick();
		await(() -> "该手机号已被推荐过".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("该手机号已被推荐过", ShadowToast.getTextOfLatestToast());
		// Read straight from the server, the gym's task list must now report a num of 1 after the
		// one accepted recommendation.
		assertTrue(post("yq_king.php", "action", "jsftasklist", "jsfid", "101").toString().contains("\"num\":\"1\""));
	}
}
