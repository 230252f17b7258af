/*
 * Checks the wish coin balance and transfer. A check-in credits the user, a second user is
 * registered by phone, and the coin screen lists the check-in with a balance of 5. A transfer of
 * more than the balance is refused by toast. A transfer of 3 to the friend shows the friend's name
 * and amount and lowers the balance to 2, which the server's prize reply confirms.
 */
package com.zalsavex.yiqi.wishfitness;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.EditText;

import com.zalsavex.yiqi.MyFitnessMoneyActivity;
import com.zalsavex.yiqi.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class WishCoinTest extends WishFitnessTestBase {

	@Test
	public void coinsFromACheckInAreListedAndGivenToAnotherMember() throws Exception {
		assertEquals(0, post("yq_note.php", "action", "jsfsign", "code", code, "token", token, "lng", "", "lat", "").get("errcode").getAsInt());
		// Replacing the 139 prefix with 135 gives a friend number tied to this run's user.
		String friend = "135" + mobile.substring(3);
		post("sendmsg.php", "action", "send_reg", "mobile", friend);
		// lastCode() returns the verification code from the send_reg call just before, so these
		// two calls must stay in this order.
		post("user.php", "action", "reg", "mobile", friend, "userpwd", "pw", "vcode", lastCode(), "username", "小明", "sex", "1");

		Activity a = Robolectric.buildActivity(MyFitnessMoneyActivity.class).setup().get();
		View screen = a.getWindow().getDecorView();
		await(() -> shows(screen, "健身打卡"));
		assertEquals("5", text(screen, R.id.tv_fitness_money_num));

		a.findViewById(R.id.ll_fitness_money_zz).performClick();
		Dialog give = ShadowDialog.getLatestDialog();
		((EditText) give.findViewById(R.id.et_phone)).setText(friend);
		((EditText) give.findViewById(R.id.et_num)).setText("9");
		give.findViewById(R.id.btn_next).performClick();
		// 9 exceeds the balance of 5, and the toast is asserted without waiting, so this check
		// runs on the device before any request.
		assertEquals("心愿币余额不足！", ShadowToast.getTextOfLatestToast());
		((EditText) give.findViewById(R.id.et_num)).setText("3");
		give.findViewById(R.id.btn_next).performClick();
		await(() -> a.findViewById(R.id.ll_jsb_success).getVisibility() == View.VISIBLE);
		assertEquals("小明", text(screen, R.id.tv_fitness_money_success_name));
		assertEquals("3个心愿币！", text(screen, R.id.tv_fitness_money_success_num));
		// The balance was 5, and 3 were given.
		assertEquals("2", text(screen, R.id.tv_fitness_money_num));
		assertTrue(post("yq_smallsoft.php", "action", "prize", "code", code, "token", token).toString().contains("\"jsb\":\"2\""));
	}
}
