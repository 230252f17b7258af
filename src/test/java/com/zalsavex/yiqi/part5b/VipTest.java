package com.zalsavex.yiqi.part5b;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.zalsavex.yiqi.ApplyPayDividendActivity;
import com.zalsavex.yiqi.MyVipResumeRedBagActivity;
import com.zalsavex.yiqi.MyZhuJiVipActivity;
import com.zalsavex.yiqi.R;
import com.zalsavex.yiqi.manager.CacheManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stubserver.Engine;

@RunWith(RobolectricTestRunner.class)
public class VipTest extends MineTestBase {

	@Test
	public void nonMemberIsOfferedTheMembershipWithTheBalance() {
		login("13575000801", "realname", "周一", "ybnum", "20.00");
		MyZhuJiVipActivity a = Robolectric.buildActivity(MyZhuJiVipActivity.class).setup().get();
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		assertEquals("周一", ((TextView) a.findViewById(R.id.tv_vip_username)).getText().toString());
		assertEquals(View.VISIBLE, a.findViewById(R.id.iv_vip_kaitong).getVisibility());
		waitFor(() -> "0.00".equals(CacheManager.instance().getUserBean().getYball()));
		a.findViewById(R.id.iv_vip_kaitong).performClick();
		Intent pay = shadowOf(a).getNextStartedActivity();
		assertEquals(ApplyPayDividendActivity.class.getName(), pay.getComponent().getClassName());
		assertEquals("18", pay.getStringExtra("money"));
		assertEquals("20", pay.getStringExtra("ybnum"));
	}

	@Test
	public void memberOpensTheResumeForRedBags() {
		Engine.Rec u = login("13575000802", "isvip", "1", "isopen", "1");
		MyVipResumeRedBagActivity a = Robolectric.buildActivity(MyVipResumeRedBagActivity.class, new Intent().putExtra("yqbNum", "0.00")).setup().get();
		ToggleButton open = a.findViewById(R.id.toggleButton);
		assertEquals(View.VISIBLE, a.findViewById(R.id.rl_resume_switch).getVisibility());
		open.performClick();
		waitFor(open::isEnabled);
		assertEquals("0", u.s("isopen"));
		assertEquals("0", CacheManager.instance().getUserBean().getIsopen());
	}
}
