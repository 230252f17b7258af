/*
 * Checks withdrawals and the withdrawal password against the stub server. Withdrawal tests seed a
 * balance, an MD5 payment password and card records, then pick an account on the withdrawal
 * screen. They type an amount and the password into the pay popup and read the balance and
 * withdraw record back. A wrong password must leave the balance alone. Other tests add a bank card
 * with a texted code, or reset or change the withdrawal password. Both password flows end on the
 * password-setting screen, which must store the new password's MD5.
 */
package com.zalsavex.yiqi.mine;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zalsavex.yiqi.MyAddBankCardActivity;
import com.zalsavex.yiqi.MySettingWithdrawalsPasswordActivity;
import com.zalsavex.yiqi.MyWithdrawalsActivity;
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
public class WithdrawTest extends MineTestBase {

	/**
	 * Views of a step not yet shown may be absent, so null counts as not shown.
	 */
	static boolean shown(View v) {
		return v != null && v.isShown();
	}

	@Test
	public void withdrawToAlipayTakesTheMoneyWithThePassword() {
		Engine.Rec u = login("13575000401", "ybnum", "100.00", "cardpwd", MD5Utils.getMd5Value("135790"));
		// The user gets two accounts: a bank card (types "1") and an Alipay account (types "2").
		Server.engine().save("card", new Engine.Rec().put1("code", u.get("code")).put1("types", "1").put1("classes", "储蓄卡")
				.put1("bankname", "工商银行").put1("username", "张三").put1("banknum", "1234").put1("tel", "").put1("cardpic", ""));
		Server.engine().save("card", new Engine.Rec().put1("code", u.get("code")).put1("types", "2").put1("classes", "支付宝")
				.put1("bankname", "支付宝").put1("username", "张三").put1("banknum", "pay@example.com").put1("tel", "").put1("cardpic", ""));
		Intent i = new Intent().putExtra("yqbNum", "100.00").putExtra("ispwd", "1").putExtra("types", "1");
		MyWithdrawalsActivity a = Robolectric.buildActivity(MyWithdrawalsActivity.class, i).setup().get();
		// the bank card looked at first: the success page still names the payment account
		a.findViewById(R.id.ll_withdrawal_bankcard).performClick();
		waitFor(() -> "工商银行".contentEquals(((TextView) a.findViewById(R.id.tv_withdrawals_bank_name)).getText()));
		// Back leaves the bank card's view while the activity stays alive, since the next click is
		// on the same screen.
		a.onBackPressed();
		a.findViewById(R.id.ll_withdrawal_alipay).performClick();
		// Requiring the view to be shown as well keeps a hidden view's text from ending the wait.
		waitFor(() -> shown(a.findViewById(R.id.tv_withdrawals_bank_num)) && "pay@example.com".contentEquals(((TextView) a.findViewById(R.id.tv_withdrawals_bank_num)).getText()));
		((EditText) a.findViewById(R.id.et_withdrawals_money)).setText("4.5");
		((EditText) a.findViewById(R.id.et_withdrawals_money)).getText().insert(1, ".");
		((EditText) a.findViewById(R.id.et_withdrawals_money)).setText("40");
		// Before this the amount field got "4.5", then a second point inserted into it, then "40";
		// only the last text is withdrawn.
		a.findViewById(R.id.tv_bank_card_next).performClick();
		// The popup is taken without waiting, so the click itself must show it.
		PopupWindow pay = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		((EditText) pay.getContentView().findViewById(R.id.et_pay_password)).setText("135790");
		// Typing the password alone submits, and the result page then shows the amount.
		waitFor(() -> shown(a.findViewById(R.id.tv_withdrawal_value)));
		assertEquals("40", ((TextView) a.findViewById(R.id.tv_withdrawal_value)).getText().toString());
		assertEquals("支付宝", ((TextView) a.findViewById(R.id.tv_bank_name)).getText().toString());
		// 100.00 - 40 leaves 60.00.
		assertEquals("60.00", u.s("ybnum"));
		// The new withdraw record has status "0", the status the records screen shows as "交易中".
		assertEquals("0", Server.engine().find("withdraw", "code", u.get("code")).get(0).s("status"));
	}

	@Test
	public void wrongWithdrawalPasswordTellsTheTriesLeft() {
		Engine.Rec u = login("13575000402", "ybnum", "100.00", "cardpwd", MD5Utils.getMd5Value("135790"));
		Server.engine().save("card", new Engine.Rec().put1("code", u.get("code")).put1("types", "2").put1("classes", "支付宝")
				.put1("bankname", "支付宝").put1("username", "张三").put1("banknum", "pay@example.com").put1("tel", "").put1("cardpic", ""));
		Intent i = new Intent().putExtra("yqbNum", "100.00").putExtra("ispwd", "1").putExtra("types", "1");
		MyWithdrawalsActivity a = Robolectric.buildActivity(MyWithdrawalsActivity.class, i).setup().get();
		a.findViewById(R.id.ll_withdrawal_alipay).performClick();
		waitFor(() -> "pay@example.com".contentEquals(((TextView) a.findViewById(R.id.tv_withdrawals_bank_num)).getText()));
		((EditText) a.findViewById(R.id.et_withdrawals_money)).setText("40");
		a.findViewById(R.id.tv_bank_card_next).performClick();
		PopupWindow pay = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		((EditText) pay.getContentView().findViewById(R.id.et_pay_password)).setText("111111");
		TextView error = pay.getContentView().findViewById(R.id.tv_pay_error);
		waitFor(() -> error.getText().length() > 0);
		// The wrong password is refused in the popup with a count of tries left, and the balance
		// is untouched.
		assertEquals("密码错误，你今日还可以输错2次", error.getText().toString());
		assertEquals("100.00", u.s("ybnum"));
	}

	@Test
	public void bankCardIsAddedWithATextedCode() {
		Engine.Rec u = login("13575000403", "username", "李四");
		MyAddBankCardActivity a = Robolectric.buildActivity(MyAddBankCardActivity.class).setup().get();
		((EditText) a.findViewById(R.id.et_bank_card_number)).setText("6222 0200 0000 1234");
		((EditText) a.findViewById(R.id.et_bank_card_phone)).setText("13575000403");
		// The checkbox is ticked before the first step can go on.
		a.findViewById(R.id.checkBox).performClick();
		a.findViewById(R.id.tv_bank_card_next).performClick();
		waitFor(() -> shown(a.findViewById(R.id.tv_send_code)));
		a.findViewById(R.id.tv_send_code).performClick();
		// The code is typed next, so it must have been sent. Two buttons share the id
		// tv_bank_card_next, so the code step's button is found through the code field's parent;
		// findViewById on the activity returns the first match.
		waitFor(() -> lastCode() != null && "验证码已发送".equals(toast()));
		((EditText) a.findViewById(R.id.et_bank_card_code)).setText(lastCode());
		((View) a.findViewById(R.id.et_bank_card_code).getParent()).findViewById(R.id.tv_bank_card_next).performClick();
		waitFor(() -> !Server.engine().find("card", "code", u.get("code")).isEmpty());
		// Only the last four digits of "6222 0200 0000 1234" are kept, giving "1234".
		assertEquals("1234", Server.engine().find("card", "code", u.get("code")).get(0).s("banknum"));
	}

	@Test
	public void forgottenWithdrawalPasswordIsResetAfterATextedCode() {
		Engine.Rec u = login("13575000404", "cardpwd", MD5Utils.getMd5Value("135790"));
		// The reset row leads to the forgot and remember choices clicked next.
		MyWithdrawalsActivity a = Robolectric.buildActivity(MyWithdrawalsActivity.class, new Intent().putExtra("setting", "1")).setup().get();
		a.findViewById(R.id.rl_pwd_reset).performClick();
		a.findViewById(R.id.rl_pwd_forget).performClick();
		waitFor(() -> shown(a.findViewById(R.id.tv_pwd_phone)));
		// The phone is masked to its first three and last four digits: 13575000404 gives
		// "135****0404".
		assertEquals("135****0404", ((TextView) a.findViewById(R.id.tv_pwd_phone)).getText().toString());
		a.findViewById(R.id.tv_send_code).performClick();
		waitFor(() -> "验证码已发送".equals(toast()));
		((EditText) a.findViewById(R.id.et_pwd_code)).setText(lastCode());
		a.findViewById(R.id.tv_pwd_next).performClick();
		waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
		Intent next = shadowOf(a).getNextStartedActivity();
		// The code check starts the password screen with types "3".
		assertEquals("3", next.getStringExtra("types"));
		MySettingWithdrawalsPasswordActivity s = Robolectric.buildActivity(MySettingWithdrawalsPasswordActivity.class, next).setup().get();
		// The screen asks for the password twice, so the new password is typed and submitted
		// twice.
		for (int k = 0; k < 2; k++) {
			((EditText) s.findViewById(R.id.et_pwd)).setText("975310");
			s.findViewById(R.id.tv_pwd_next).performClick();
		}
		waitFor(s::isFinishing);
		assertEquals(MD5Utils.getMd5Value("975310"), u.s("cardpwd"));
	}

	@Test
	public void withdrawalPasswordIsChangedWithTheOldOne() {
		Engine.Rec u = login("13575000405", "cardpwd", MD5Utils.getMd5Value("135790"));
		MyWithdrawalsActivity a = Robolectric.buildActivity(MyWithdrawalsActivity.class, new Intent().putExtra("setting", "1")).setup().get();
		a.findViewById(R.id.rl_pwd_reset).performClick();
		a.findViewById(R.id.rl_pwd_remember).performClick();
		// The old-password step shows after the click. Its next button is found through the
		// field's parent, because the ids repeat across steps.
		waitFor(() -> shown(a.findViewById(R.id.et_pwd_old)));
		((EditText) a.findViewById(R.id.et_pwd_old)).setText("135790");
		((View) a.findViewById(R.id.et_pwd_old).getParent()).findViewById(R.id.tv_pwd_next).performClick();
		waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
		MySettingWithdrawalsPasswordActivity s = Robolectric.buildActivity(MySettingWithdrawalsPasswordActivity.class, shadowOf(a).getNextStartedActivity()).setup().get();
		for (int k = 0; k < 2; k++) {
			((EditText) s.findViewById(R.id.et_pwd)).setText("864200");
			s.findViewById(R.id.tv_pwd_next).performClick();
		}
		waitFor(s::isFinishing);
		assertEquals(MD5Utils.getMd5Value("864200"), u.s("cardpwd"));
	}
}
