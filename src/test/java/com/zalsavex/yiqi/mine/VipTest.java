/*
 * Checks membership screens against the stub server. A non-member with a balance opens the
 * membership screen and is sent to the payment screen with the price and balance. The user pays by
 * typing the payment password in a popup. The user must then be a member, with the price taken off
 * and one service application showing the charge. A member switches off the red-bag resume, and
 * both the server and the cached user must then read "0".
 */
package com.zalsavex.yiqi.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.zalsavex.yiqi.ApplyPayDividendActivity;
import com.zalsavex.yiqi.MessageServiceApplication;
import com.zalsavex.yiqi.MessageServiceApplicationList;
import com.zalsavex.yiqi.MyVipResumeRedBagActivity;
import com.zalsavex.yiqi.MyZhuJiVipActivity;
import com.zalsavex.yiqi.R;
import com.zalsavex.yiqi.manager.CacheManager;
import com.zalsavex.yiqi.util.MD5Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import stubserver.Engine;

@RunWith(RobolectricTestRunner.class)
public class VipTest extends MineTestBase {

	@Test
	public void nonMemberBuysTheMembershipWithTheBalance() {
		// cardpwd holds the MD5 of "123456", the payment password typed into the popup later.
		Engine.Rec u = login("13575000801", "realname", "周一", "ybnum", "20.00", "cardpwd", MD5Utils.getMd5Value("123456"));
		MyZhuJiVipActivity a = Robolectric.buildActivity(MyZhuJiVipActivity.class).setup().get();
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		assertEquals("周一", ((TextView) a.findViewById(R.id.tv_vip_username)).getText().toString());
		assertEquals(View.VISIBLE, a.findViewById(R.id.iv_vip_kaitong).getVisibility());
		// The wait lets the screen's requests fill the cached user before the open button is
		// pressed.
		waitFor(() -> "0.00".equals(CacheManager.instance().getUserBean().getYball()));
		a.findViewById(R.id.iv_vip_kaitong).performClick();
		Intent pay = shadowOf(a).getNextStartedActivity();
		assertEquals(ApplyPayDividendActivity.class.getName(), pay.getComponent().getClassName());
		// The price is "18" and the balance "20.00" is passed as "20", so paying leaves 20 - 18 =
		// 2.00, which is checked below.
		assertEquals("18", pay.getStringExtra("money"));
		assertEquals("20", pay.getStringExtra("ybnum"));

		ApplyPayDividendActivity p = Robolectric.buildActivity(ApplyPayDividendActivity.class, pay).setup().get();
		p.findViewById(R.id.btn_next).performClick();
		// The popup is looked up through the shadow application, which tracks the latest one
		// shown.
		waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
		((EditText) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.et_pay_password)).setText("123456");
		// Typing the six-digit password alone sends the payment; no button is clicked.
		waitFor(() -> "支付成功！".equals(toast()));
		assertEquals("1", u.s("isvip"));
		assertEquals("2.00", u.s("ybnum"));
		// the membership is one of the user's service applications
		MessageServiceApplicationList list = Robolectric.buildActivity(MessageServiceApplicationList.class).setup().get();
		ListView rows = list.findViewById(R.id.lv_service_application);
		// The purchase is the user's only service application, so the list holds one row.
		waitFor(() -> rows.getAdapter().getCount() == 1);
		assertEquals("特权会员", ((TextView) rows.getAdapter().getView(0, null, rows).findViewById(R.id.tv_service_application_title)).getText().toString());
		shadowOf(rows).performItemClick(0);
		MessageServiceApplication detail = Robolectric.buildActivity(MessageServiceApplication.class, shadowOf(list).getNextStartedActivity()).setup().get();
		TextView paid = detail.findViewById(R.id.tv_message_service_money);
		// The detail shows the charge as a negative amount with two decimals.
		waitFor(() -> "-18.00".contentEquals(paid.getText()));
	}

	@Test
	public void memberOpensTheResumeForRedBags() {
		Engine.Rec u = login("13575000802", "isvip", "1", "isopen", "1");
		MyVipResumeRedBagActivity a = Robolectric.buildActivity(MyVipResumeRedBagActivity.class, new Intent().putExtra("yqbNum", "0.00")).setup().get();
		ToggleButton open = a.findViewById(R.id.toggleButton);
		assertEquals(View.VISIBLE, a.findViewById(R.id.rl_resume_switch).getVisibility());
		open.performClick();
		// Waiting for the toggle to be enabled lets the switch request finish before the server
		// and the cache are read.
		waitFor(open::isEnabled);
		assertEquals("0", u.s("isopen"));
		assertEquals("0", CacheManager.instance().getUserBean().getIsopen());
	}
}
