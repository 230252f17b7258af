/*
 * Makes a wish on the wish form with gym id 0, a title and a value of 250. It waits for the
 * success toast, closes the success dialog and follows the started intent into the wish detail
 * screen. The detail must show the title, the value and the number of members to bring in. Its
 * finish button must be disabled for a wish just made.
 */
package com.zalsavex.yiqi.wishfitness;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.zalsavex.yiqi.MyFitnessMakeAWishActivity;
import com.zalsavex.yiqi.MyWishTaskDetailActivity;
import com.zalsavex.yiqi.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MakeAWishTest extends WishFitnessTestBase {

	@Test
	public void aWishIsMadeAndItsDetailShowsItsTargets() throws Exception {
		Intent open = new Intent().putExtra("jsfid", "0");
		Activity make = Robolectric.buildActivity(MyFitnessMakeAWishActivity.class, open).setup().get();
		((EditText) make.findViewById(R.id.et_fitness_wish_text)).setText("一双跑鞋");
		((EditText) make.findViewById(R.id.et_fitness_wish_money)).setText("250");
		// Sending waits for a server answer, so the toast is awaited rather than read at once.
		make.findViewById(R.id.btn_next).performClick();
		await(() -> "许愿成功！".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("许愿成功！", ShadowToast.getTextOfLatestToast());

		// closing the success dialog opens the wish's detail
		ShadowDialog.getLatestDialog().findViewById(R.id.iv_close).performClick();
		// The detail screen is built from the intent that closing the dialog started, after
		// checking that this intent targets the detail screen.
		Intent detail = shadowOf(make).getNextStartedActivity();
		assertEquals(MyWishTaskDetailActivity.class.getName(), detail.getComponent().getClassName());
		Activity wish = Robolectric.buildActivity(MyWishTaskDetailActivity.class, detail).setup().get();
		await(() -> text(wish.getWindow().getDecorView(), R.id.tv_fitness_wish_detail_title).length() > 0);
		assertEquals("一双跑鞋", text(wish.getWindow().getDecorView(), R.id.tv_fitness_wish_detail_title));
		assertEquals("心愿价值： ¥250", text(wish.getWindow().getDecorView(), R.id.tv_fitness_wish_detail_moeny));
		// the gym's wish money is 100 a member: three members to bring in
		assertEquals("邀请3人入会", text(wish.getWindow().getDecorView(), R.id.tv_fitness_wish_detail_person));
		assertTrue(!wish.findViewById(R.id.btn_next).isEnabled());
	}
}
