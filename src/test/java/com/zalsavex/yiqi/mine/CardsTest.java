/*
 * Checks that a saved bank card is listed, then removed after the user confirms and types the
 * payment password. The card is saved directly in the server engine. Removal is verified in the
 * list and on the server. The screen's card-added receiver must be gone after destroy.
 */
package com.zalsavex.yiqi.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.zalsavex.yiqi.MyBankCardListActivity;
import com.zalsavex.yiqi.R;
import com.zalsavex.yiqi.util.MD5Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import stubserver.Engine;
import stubserver.Server;

@RunWith(RobolectricTestRunner.class)
public class CardsTest extends MineTestBase {

	@Test
	public void bankCardIsListedAndUnboundWithThePassword() {
		// The stored payment password is the MD5 value of the digits typed later in the popup.
		Engine.Rec u = login("13575000601", "cardpwd", MD5Utils.getMd5Value("135790"));
		Server.engine().save("card", new Engine.Rec().put1("code", u.get("code")).put1("types", "1").put1("classes", "储蓄卡").put1("bankname", "银行卡")
				.put1("username", "张三").put1("cardno", "6222020000001234").put1("banknum", "1234").put1("tel", "13575000601").put1("cardpic", ""));
		ActivityController<MyBankCardListActivity> screen = Robolectric.buildActivity(MyBankCardListActivity.class, new Intent().putExtra("ispwd", "1")).setup();
		MyBankCardListActivity a = screen.get();
		ListView cards = a.findViewById(R.id.lv_bank_card);
		waitFor(() -> WalletTest.rows(cards) == 1);
		// Non-digits are stripped, so only the shown digits are compared, whatever separators or
		// masking the row uses.
		assertEquals("1234", WalletTest.text(cards, 0, R.id.tv_bank_card_num).replaceAll("\\D", ""));
		// The long click is sent through the list's listener at position 0, the first card.
		cards.getOnItemLongClickListener().onItemLongClick(cards, null, 0, 0);
		assertTrue(clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定"));
		PopupWindow pay = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		((EditText) pay.getContentView().findViewById(R.id.et_pay_password)).setText("135790");
		// Nothing is pressed after the password is typed, so the removal must follow from the
		// typed text alone.
		waitFor(() -> WalletTest.rows(cards) == 0);
		assertTrue(Server.engine().find("card", "code", u.get("code")).isEmpty());
		assertTrue(hasReceiverOf(MyBankCardListActivity.class, "com.addBankCardSuccess"));
		screen.pause().stop().destroy();
		assertFalse(hasReceiverOf(MyBankCardListActivity.class, "com.addBankCardSuccess"));
	}
}
