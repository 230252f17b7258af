/*
 * Checks in once through the server and then opens the gym page. From the gym page it opens the
 * coins screen and the honour screen, each built from the intent the page started. The coins
 * screen must show five coins, the gym's name and a reward line of twenty. The honour screen must
 * show two expected honour texts.
 */
package com.zalsavex.yiqi.wishfitness;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;

import com.zalsavex.yiqi.MyFitnessHonorActivity;
import com.zalsavex.yiqi.MyFitnessRedBagXYBActivity;
import com.zalsavex.yiqi.MyGymActivity;
import com.zalsavex.yiqi.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GymCoinsAndHonorTest extends WishFitnessTestBase {

	@Test
	public void theGymShowsTheUsersCoinsAndItsHonourLevels() throws Exception {
		// The check-in comes before the gym page is built, so the coin count the screens read
		// afterwards already includes it.
		post("yq_note.php", "action", "jsfsign", "code", code, "token", token, "lng", "", "lat", "");
		Activity gym = Robolectric.buildActivity(MyGymActivity.class).setup().get();
		View page = gym.getWindow().getDecorView();
		// The coins entry may not exist until the page is filled, so the wait is on the view
		// itself.
		await(() -> gym.findViewById(R.id.ll_my_gym_b) != null);

		gym.findViewById(R.id.ll_my_gym_b).performClick();
		// The coins screen is built from the intent the gym page recorded, so it gets the page's
		// extras.
		Activity coins = Robolectric.buildActivity(MyFitnessRedBagXYBActivity.class, shadowOf(gym).getNextStartedActivity()).setup().get();
		View c = coins.getWindow().getDecorView();
		await(() -> text(c, R.id.tv_fitness_redbag_xyb_jsb).length() > 0);
		assertEquals("5个", text(c, R.id.tv_fitness_redbag_xyb_jsb));
		assertEquals("活力健身会所", text(c, R.id.tv_fitness_redbag_xyb_picname));
		assertEquals("心愿币+20", text(c, R.id.tv_xyb_num));

		gym.findViewById(R.id.iv_my_gym_honor).performClick();
		// The honour screen is also built from the gym page's recorded intent, taken after this
		// click.
		Activity honor = Robolectric.buildActivity(MyFitnessHonorActivity.class, shadowOf(gym).getNextStartedActivity()).setup().get();
		await(() -> shows(honor.getWindow().getDecorView(), "金牌会所"));
		assertTrue(shows(honor.getWindow().getDecorView(), "打卡100天"));
	}
}
