/*
 * Drives the dividend detail and payment screens for type 1 and channel 就业津贴. It steers each case
 * by setting the user's isreal, ybnum and cardpwd fields directly on the record returned by
 * Server.engine(). Detail screens come from detailScreen, which returns its controller only after
 * waitForLoading. Payment screens come from pay, with a fixed amount of 99.00. The payment
 * service's answer is set with PayTask.setAnswerForTest for one retry and replaced in a finally
 * block, so later tests do not receive a paid answer.
 */
package com.zalsavex.yiqi.workplace;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.zalsavex.yiqi.ApplyPayDividendActivity;
import com.zalsavex.yiqi.R;
import com.zalsavex.yiqi.ReadNameDividendDetailActivity;
import com.zalsavex.yiqi.bean.UserBean;
import com.zalsavex.yiqi.util.MD5Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;

import stubserver.Server;

/** Dividend applications: the item's page, paying for it with the balance or through the payment service. */
@RunWith(RobolectricTestRunner.class)
public class DividendTest extends WorkplaceTestBase {

	/**
	 * Reads the text of a TextView on the activity; a view of another type makes the cast throw
	 * ClassCastException.
	 */
	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** The logged-in user's record on the server (what the profile and wallet screens keep). */
	static stubserver.Engine.Rec record(UserBean u) {
		// Looks up the user's row by code. Tests call put on it to change what the server reports
		// to the next screen built.
		return Server.engine().detail("user", "code", u.getCode());
	}

	static Activity detail() throws Exception {
		return detailScreen().get();
	}

	/**
	 * setup runs create, start and resume. Callers read the loaded text at once and may later
	 * pause, stop and destroy the controller themselves.
	 */
	static ActivityController<ReadNameDividendDetailActivity> detailScreen() throws Exception {
		ActivityController<ReadNameDividendDetailActivity> c = Robolectric.buildActivity(ReadNameDividendDetailActivity.class,
				new Intent().putExtra("type", "1").putExtra("channel", "就业津贴")).setup();
		waitForLoading();
		return c;
	}

	/**
	 * Starts the payment screen as the detail screen would, with money 99.00, type 1 and the given
	 * ybnum, the balance that decides how payment is made.
	 */
	static Activity pay(String ybnum) {
		return Robolectric.buildActivity(ApplyPayDividendActivity.class, new Intent().putExtra("money", "99.00")
				.putExtra("ybnum", ybnum).putExtra("type", "1")).setup().get();
	}

	@Test
	public void detailNeedsRealNameThenOpensThePayment() throws Exception {
		UserBean u = login("阿明");
		Activity a = detail();
		assertEquals("就业津贴", text(a, R.id.tv_title));
		assertEquals("实名认证（未认证）", text(a, R.id.tv_smrz));
		a.findViewById(R.id.iv_right).performClick();
		ListView menu = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		menu.performItemClick(null, 0, 0);
		// The first menu entry opens a page whose url must end with the user's code.
		assertTrue(shadowOf(a).getNextStartedActivity().getStringExtra("url").endsWith("&code=" + u.getCode()));
		a.findViewById(R.id.btn_next).performClick();
		// The user is not yet verified, so applying brings up a dialog, which is dismissed here
		// with 取消.
		clickText("取消");
		// The server record is changed and a new detail screen is built, so the new screen loads
		// the verified user with a ybnum of 120.
		record(u).put("isreal", "1");
		record(u).put("ybnum", "120");
		Activity b = detail();
		b.findViewById(R.id.btn_next).performClick();
		Intent next = shadowOf(b).getNextStartedActivity();
		assertEquals(ApplyPayDividendActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("99.00", next.getStringExtra("money"));
		assertEquals("120", next.getStringExtra("ybnum"));
	}

	@Test
	public void balancePaysWithThePasswordAndTheItemIsApplied() throws Exception {
		UserBean u = login("阿明");
		record(u).put("ybnum", "200");
		record(u).put("cardpwd", MD5Utils.getMd5Value("123456"));
		record(u).put("isreal", "1");
		Activity d = detail();
		d.findViewById(R.id.btn_next).performClick();
		Activity a = Robolectric.buildActivity(ApplyPayDividendActivity.class, shadowOf(d).getNextStartedActivity()).setup().get();
		a.findViewById(R.id.btn_next).performClick();
		waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
		PopupWindow payView = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		((EditText) payView.getContentView().findViewById(R.id.et_pay_password)).setText("123456");
		waitFor(() -> toast().equals("支付成功！"));
		assertEquals("¥ 99.00", text(a, R.id.tv_pay_success_money));
		assertEquals("就业津贴申请已提交", text(a, R.id.tv_pay_success_title));
		// The server balance drops from 200 by the 99.00 paid, leaving 101.
		assertEquals(101.0, Double.parseDouble(call("getyb", "resumone.php").getString("errmsg")), 0.001);
		Activity again = detail();
		assertEquals("已申请", text(again, R.id.btn_next));
	}

	@Test
	public void unpaidPaymentServiceLeavesItUnapplied() throws Exception {
		login("阿明");
		// With a ybnum of 0, the screen pays through the payment service, which answers with a
		// failure at this point.
		Activity a = pay("0");
		a.findViewById(R.id.btn_next).performClick();
		waitFor(() -> toast().equals("支付失败"));
		ActivityController<ReadNameDividendDetailActivity> c = detailScreen();
		assertEquals("申请", text(c.get(), R.id.btn_next));

		ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
		// While it is alive, the detail screen has both broadcast receivers registered, and
		// destroying it must remove both.
		assertTrue(app.hasReceiverForIntent(new Intent("com.myAuthenticationJump")));
		assertTrue(app.hasReceiverForIntent(new Intent("com.dividendPaySuccess")));
		c.pause().stop().destroy();
		assertFalse(app.hasReceiverForIntent(new Intent("com.myAuthenticationJump")));
		assertFalse(app.hasReceiverForIntent(new Intent("com.dividendPaySuccess")));
	}

	@Test
	public void paidPaymentServiceTellsTheOpenDetailScreen() throws Exception {
		login("阿明");
		ActivityController<ReadNameDividendDetailActivity> c = detailScreen();
		Activity a = pay("0");
		a.findViewById(R.id.btn_next).performClick();
		waitFor(() -> toast().equals("支付失败"));
		// The failed attempt still created an order. Its tradenum, from the first row of orders,
		// is echoed back in the payment answer's out_trade_no.
		String tradenum = Server.engine().table("orders").get(0).s("tradenum");
		PayTask.setAnswerForTest("9000", "{\"alipay_trade_app_pay_response\":{\"out_trade_no\":\"" + tradenum + "\"}}");
		// The finally block restores a non-paid answer with an empty body even if the wait fails,
		// so later tests do not get a paid answer.
		try {
			a.findViewById(R.id.btn_next).performClick();
			waitFor(() -> toast().equals("支付成功"));
		} finally {
			PayTask.setAnswerForTest("4000", "");
		}
		// The detail screen opened before payment now reads 已申请 without being rebuilt.
		assertEquals("已申请", text(c.get(), R.id.btn_next));
		assertEquals("¥ 99.00", text(a, R.id.tv_pay_success_money));
	}
}
