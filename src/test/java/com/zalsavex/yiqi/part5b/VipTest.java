package com.zalsavex.yiqi.part5b;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.zalsavex.yiqi.ApplyPayDividendActivity;
import com.zalsavex.yiqi.MyZhuJiVipActivity;
import com.zalsavex.yiqi.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class VipTest extends MineTestBase {

	@Test
	public void nonMemberIsOfferedTheMembershipWithTheBalance() {
		login("13900000801", "realname", "周一", "ybnum", "20.00");
		MyZhuJiVipActivity a = Robolectric.buildActivity(MyZhuJiVipActivity.class).setup().get();
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		assertEquals("周一", ((TextView) a.findViewById(R.id.tv_vip_username)).getText().toString());
		assertEquals(View.VISIBLE, a.findViewById(R.id.iv_vip_kaitong).getVisibility());
		waitFor(() -> "0.00".equals(com.zalsavex.yiqi.manager.CacheManager.instance().getUserBean().getYball()));
		a.findViewById(R.id.iv_vip_kaitong).performClick();
		Intent pay = shadowOf(a).getNextStartedActivity();
		assertEquals(ApplyPayDividendActivity.class.getName(), pay.getComponent().getClassName());
		assertEquals("18", pay.getStringExtra("money"));
		assertEquals("20", pay.getStringExtra("ybnum"));
	}
}
