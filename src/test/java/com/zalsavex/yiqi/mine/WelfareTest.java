/*
 * Checks that an unused welfare item held through a coupon shows on the welfare screen. A welfare
 * record and a coupon pointing at it by its ids are written into the engine. The list must then
 * show one row with the item's title.
 */
package com.zalsavex.yiqi.mine;

import static org.junit.Assert.assertEquals;

import android.widget.ListView;

import com.zalsavex.yiqi.MyWelfareActivity;
import com.zalsavex.yiqi.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.Engine;
import stubserver.Server;

@RunWith(RobolectricTestRunner.class)
public class WelfareTest extends MineTestBase {

	@Test
	public void myUnusedWelfareIsListed() {
		Engine e = Server.engine();
		Engine.Rec u = login("13575000901");
		// endtime is in seconds since the epoch, one day (86400 s) ahead, so the welfare has not
		// expired.
		String end = String.valueOf(System.currentTimeMillis() / 1000 + 86400);
		Engine.Rec w = e.save("welfare", new Engine.Rec().put1("title", "健身月卡八折").put1("types", "2").put1("money", "0").put1("endtime", end).put1("code", u.get("code")));
		e.save("coupon", new Engine.Rec().put1("fid", w.get("ids")).put1("code", u.get("code")).put1("status", "1"));
		MyWelfareActivity a = Robolectric.buildActivity(MyWelfareActivity.class).setup().get();
		// The list may not be in the layout until loading ends, hence the null check.
		waitFor(() -> a.findViewById(R.id.xlv_my_welfare) != null && WalletTest.rows((ListView) a.findViewById(R.id.xlv_my_welfare)) == 1);
		assertEquals("健身月卡八折", WalletTest.text((ListView) a.findViewById(R.id.xlv_my_welfare), 0, R.id.tv_mywelfare_title));
	}
}
