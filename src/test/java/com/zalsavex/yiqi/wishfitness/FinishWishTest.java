/*
 * Takes a wish from made to finished. The wish is posted straight to the server and its detail
 * screen opened once. The member then brings in one new gym member, shares three times and checks
 * in. A second detail screen built afterwards must show the goal reached and allow exactly one
 * completion. Because open builds a new screen each time, the second screen is built only after
 * all the progress has been posted.
 */
package com.zalsavex.yiqi.wishfitness;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.zalsavex.yiqi.MyWishTaskDetailActivity;
import com.zalsavex.yiqi.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FinishWishTest extends WishFitnessTestBase {

	/**
	 * Builds a detail screen for the given wish id and returns it only once its title has text,
	 * which marks the answer as shown.
	 */
	Activity open(String wishid) throws Exception {
		Activity wish = Robolectric.buildActivity(MyWishTaskDetailActivity.class, new Intent().putExtra("ids", wishid)).setup().get();
		await(() -> text(wish.getWindow().getDecorView(), R.id.tv_fitness_wish_detail_title).length() > 0);
		return wish;
	}

	@Test
	public void aWishIsFinishedOnceItsMemberSharesAndCoinsAreReached() throws Exception {
		// The answer's wishid names the wish for both detail screens built below.
		String wishid = post("yq_smallsoft.php", "action", "addwish", "code", code, "token", token, "title", "一瓶蛋白粉", "money", "5", "pic", "", "jsfid", "101").get("wishid").getAsString();
		Activity before = open(wishid);
		assertFalse(before.findViewById(R.id.btn_next).isEnabled());
		assertEquals("0人", text(before.getWindow().getDecorView(), R.id.tv_fitness_wish_detail_person2));

		// The new member's phone keeps the test member's digits after the first three and uses
		// another prefix, so the two numbers differ.
		post("yq_note.php", "action", "jsftjadd", "code", code, "token", token, "username", "赵六", "tel", "131" + mobile.substring(3), "sex", "1");
		for (int i = 0; i < 3; i++) post("yq_note.php", "action", "shared", "code", code, "token", token, "types", "5");
		post("yq_note.php", "action", "jsfsign", "code", code, "token", token, "lng", "", "lat", "");

		Activity wish = open(wishid);
		View d = wish.getWindow().getDecorView();
		assertEquals("1人", text(d, R.id.tv_fitness_wish_detail_person2));
		assertEquals("已完成", text(d, R.id.tv_next));
		assertTrue(wish.findViewById(R.id.btn_next).isEnabled());
		// After the click, the button's own text changes to the finished text. The dialog title
		// and the disabled button are checked only after that change.
		wish.findViewById(R.id.btn_next).performClick();
		await(() -> "已完成".equals(text(d, R.id.btn_next)));
		assertEquals("恭喜您！完成心愿", dialogText(R.id.title));
		assertFalse(wish.findViewById(R.id.btn_next).isEnabled());
		// the wish's five coins are spent
		assertTrue(post("yq_smallsoft.php", "action", "prize", "code", code, "token", token).toString().contains("\"jsb\":\"0\""));
	}
}
