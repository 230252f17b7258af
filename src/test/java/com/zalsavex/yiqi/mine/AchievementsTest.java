package com.zalsavex.yiqi.mine;

import static org.junit.Assert.assertEquals;

import android.widget.ListView;

import com.zalsavex.yiqi.MyAchievementsActivity;
import com.zalsavex.yiqi.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.Engine;
import stubserver.Server;

@RunWith(RobolectricTestRunner.class)
public class AchievementsTest extends MineTestBase {

	@Test
	public void mySalaryTaskIsListed() {
		Engine.Rec u = login("13575001201", "qycode", "111111");
		post("yqsalary.php", "action", "addtask", "token", u.s("token"), "qycode", "111111", "title", "季度回款目标", "starttime", "0", "endtime", "0", "money", "", "detail", "");
		MyAchievementsActivity a = Robolectric.buildActivity(MyAchievementsActivity.class).setup().get();
		ListView list = a.findViewById(R.id.xlv_home);
		waitFor(() -> WalletTest.rows(list) == 1);
		assertEquals("季度回款目标", WalletTest.text(list, 0, R.id.tv_home_achTitle));

		// a long press deletes it
		list.getAdapter().getView(list.getHeaderViewsCount(), null, list).findViewById(R.id.ll_home_salary).performLongClick();
		clickText(org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");
		waitFor(() -> Server.engine().find("salarytask", "code", u.get("code")).isEmpty());
	}
}
