/*
 * Fills the recommend form on the fitness recommend screen and checks three outcomes. A new phone
 * number shows the name and today's date in the list, with a success toast. The same number again
 * is refused by the server. A malformed number is refused by toast before any request is awaited.
 */
package com.zalsavex.yiqi.wishfitness;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;

import com.zalsavex.yiqi.MyFitnessRecommendActivity;
import com.zalsavex.yiqi.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class RecommendTest extends WishFitnessTestBase {

	/**
	 * Types a name and number into the form and presses submit; the caller does any waiting for
	 * the server.
	 */
	void recommend(Activity a, String name, String tel) {
		((EditText) a.findViewById(R.id.et_fitness_recomment_name)).setText(name);
		((EditText) a.findViewById(R.id.et_fitness_recomment_num)).setText(tel);
		a.findViewById(R.id.tv_fitness_recomment_btn).performClick();
	}

	@Test
	public void aRecommendedMemberIsListedAndCannotBeRecommendedTwice() throws Exception {
		Activity a = Robolectric.buildActivity(MyFitnessRecommendActivity.class).setup().get();
		View screen = a.getWindow().getDecorView();
		// Replacing the 139 prefix gives a number tied to this run's user, e.g. 13912345678
		// becomes 13712345678.
		String tel = "137" + mobile.substring(3);
		recommend(a, "张三", tel);
		await(() -> shows(screen, "张三"));
		assertEquals("推荐成功！", ShadowToast.getTextOfLatestToast());
		assertTrue(shows(screen, "张三"));
		assertTrue(shows(screen, new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date())));

		recommend(a, "李四", tel);
		await(() -> "该手机号已被推荐".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("该手机号已被推荐", ShadowToast.getTextOfLatestToast());
		// The toast is checked right after the click, with no await, so "123" has to be rejected
		// on the main thread.
		recommend(a, "李四", "123");
		assertEquals("请填写正确的手机号码！", ShadowToast.getTextOfLatestToast());
	}
}
