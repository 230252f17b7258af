/*
 * Opens the renewal screen, waits for the server's card options, and checks that the expiry line
 * holds a yyyy-MM-dd date. It then presses next without picking a card and checks that the success
 * panel names the year card as the choice submitted.
 */
package com.zalsavex.yiqi.wishfitness;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import com.zalsavex.yiqi.MyFitnessRenewalActivity;
import com.zalsavex.yiqi.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RenewalTest extends WishFitnessTestBase {

	@Test
	public void theChosenRenewalIsHandedToTheGym() throws Exception {
		Activity a = Robolectric.buildActivity(MyFitnessRenewalActivity.class).setup().get();
		View screen = a.getWindow().getDecorView();
		await(() -> shows(screen, "续年卡"));
		assertTrue(shows(screen, "续季卡"));
		// The shown text is the assertion message, so a failing run reports what was displayed.
		assertTrue(text(screen, R.id.tv_renewal_date), text(screen, R.id.tv_renewal_date).matches("有效期至\\d{4}-\\d{2}-\\d{2}"));
		a.findViewById(R.id.tv_next).performClick();
		await(() -> a.findViewById(R.id.ll_success).getVisibility() == View.VISIBLE);
		assertEquals("您所办理的【续年卡】已经提交给会所，会所会很快和您取得联系", text(screen, R.id.tv_success_text));
	}
}
