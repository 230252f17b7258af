/*
 * Checks the wallet's screens against the stub server: adding an Alipay account, setting the
 * withdrawal password, listing withdrawals and trades, and a balance that fails to load. Records
 * are written straight into the engine or through the app. Results are read back from the server's
 * records and from list rows built through the adapter. rows and text allow for list header views
 * and are also used by other tests of this package.
 */
package com.zalsavex.yiqi.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.zalsavex.yiqi.MyAddAlipayActivity;
import com.zalsavex.yiqi.MySettingWithdrawalsPasswordActivity;
import com.zalsavex.yiqi.MyWithdrawalsDetailedActivity;
import com.zalsavex.yiqi.MyWithdrawalsRecordActivity;
import com.zalsavex.yiqi.MyYiQiMoneyActivity;
import com.zalsavex.yiqi.R;
import com.zalsavex.yiqi.util.MD5Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.Engine;
import stubserver.Server;

@RunWith(RobolectricTestRunner.class)
public class WalletTest extends MineTestBase {

	@Test
	public void alipayAccountIsAdded() {
		String code = login("13575000301").s("code");
		MyAddAlipayActivity a = Robolectric.buildActivity(MyAddAlipayActivity.class).setup().get();
		TextView next = a.findViewById(R.id.btn_next);
		// The button text is awaited before typing, so the screen's first request has answered.
		waitFor(() -> "完成".contentEquals(next.getText()));
		((EditText) a.findViewById(R.id.et_alipay_num)).setText("pay@example.com");
		((EditText) a.findViewById(R.id.et_alipay_name)).setText("张三");
		((EditText) a.findViewById(R.id.et_alipay_numID)).setText("11010519491231002X");
		next.performClick();
		waitFor(() -> "编辑支付宝账号".contentEquals(next.getText()));
		assertEquals("添加成功", toast());
		// The account is stored as a card record with types "2".
		assertEquals("pay@example.com", Server.engine().find("card", "code", code, "types", "2").get(0).s("banknum"));
	}

	@Test
	public void withdrawalPasswordIsSetTypedTwice() {
		Engine.Rec u = login("13575000302");
		// types "1" with an empty checkCode opens the screen for setting a password; the
		// forgotten-password test reaches it with types "3".
		Intent i = new Intent().putExtra("types", "1").putExtra("checkCode", "");
		MySettingWithdrawalsPasswordActivity a = Robolectric.buildActivity(MySettingWithdrawalsPasswordActivity.class, i).setup().get();
		EditText pwd = a.findViewById(R.id.et_pwd);
		pwd.setText("246810");
		a.findViewById(R.id.tv_pwd_next).performClick();
		// The first entry only changes the prompt, asking for the password again.
		assertEquals("请再次输入提现密码", ((TextView) a.findViewById(R.id.tv_pwd_tishi)).getText().toString());
		pwd.setText("246810");
		a.findViewById(R.id.tv_pwd_next).performClick();
		waitFor(a::isFinishing);
		assertEquals("提现密码设置成功", toast());
		// The server stores the password as its MD5.
		assertEquals(MD5Utils.getMd5Value("246810"), u.s("cardpwd"));
	}

	@Test
	public void recordsAndDetailsShowTheWithdrawals() {
		Engine.Rec u = login("13575000303");
		Engine e = Server.engine();
		// The seeded data is one pending withdrawal (status "0") and two trades. One trade is
		// 40.00 out with classes "2", leaving 60.00. The other is a 100.00 red bag in with classes
		// "1".
		e.save("withdraw", new Engine.Rec().put1("code", u.get("code")).put1("title", "提现到支付宝").put1("money", "40.00").put1("status", "0"));
		e.save("trade", new Engine.Rec().put1("code", u.get("code")).put1("title", "提现").put1("money", "40.00").put1("classes", "2").put1("kind", "3").put1("balance", "60.00"));
		e.save("trade", new Engine.Rec().put1("code", u.get("code")).put1("title", "红包").put1("money", "100.00").put1("classes", "1").put1("kind", "4").put1("balance", "100.00"));

		MyWithdrawalsRecordActivity records = Robolectric.buildActivity(MyWithdrawalsRecordActivity.class).setup().get();
		ListView list = records.findViewById(R.id.xlv_withdrawals_record);
		waitFor(() -> rows(list) == 1);
		// The total adds up the withdrawals listed, here a single one of 40.00.
		assertEquals("40.00", ((TextView) records.findViewById(R.id.tv_withdrawal_record_total)).getText().toString());
		// Status "0" is shown as "交易中".
		assertEquals("交易中", text(list, 0, R.id.tv_withdrawals_record_status));

		MyWithdrawalsDetailedActivity details = Robolectric.buildActivity(MyWithdrawalsDetailedActivity.class).setup().get();
		ListView list2 = details.findViewById(R.id.xlv_withdrawals_detailed);
		waitFor(() -> rows(list2) == 2);
		// The trade saved last comes first. Classes "1" gives a plus sign and classes "2" gives a
		// minus.
		assertEquals("+100.00", text(list2, 0, R.id.tv_withdrawals_detailed_money));
		assertEquals("-40.00", text(list2, 1, R.id.tv_withdrawals_detailed_money));
		assertEquals("余额：60.00", text(list2, 1, R.id.tv_withdrawals_detailed_balance));
	}

	@Test
	public void balanceErrorIsShownAndWithdrawalWaitsForTheBalance() {
		Engine.Rec u = login("13575000304");
		u.put("token", "expired");   // the server no longer knows the app's login
		MyYiQiMoneyActivity a = Robolectric.buildActivity(MyYiQiMoneyActivity.class).setup().get();
		// The stale token makes the balance request fail, and the screen shows the refusal as a
		// toast.
		waitFor(() -> "请先登录".equals(toast()));
		a.findViewById(R.id.rl_withdrawals).performClick();
		// With no balance loaded, neither the withdrawal row nor the bank-card row starts a
		// screen.
		assertNull(shadowOf(a).getNextStartedActivity());
		a.findViewById(R.id.rl_myBackCard).performClick();
		assertNull(shadowOf(a).getNextStartedActivity());
		// The success broadcast reaches a screen that never got its balance; the test passes if
		// delivering it during the idle throws nothing.
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent("com.withdrawalsSuccess").putExtra("money", "10"));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Data rows of a list (its headers and footers left out). */
	static int rows(ListView l) {
		// For example, an adapter of 3 items with one header and one footer gives 1 data row, and
		// a list with no adapter yet gives 0.
		ListAdapter a = l.getAdapter();
		return a == null ? 0 : a.getCount() - l.getHeaderViewsCount() - l.getFooterViewsCount();
	}

	/**
	 * row counts data rows only, so the header count is added; getView builds a fresh row with no
	 * view to reuse.
	 */
	static String text(ListView l, int row, int id) {
		return ((TextView) l.getAdapter().getView(row + l.getHeaderViewsCount(), null, l).findViewById(id)).getText().toString();
	}
}
