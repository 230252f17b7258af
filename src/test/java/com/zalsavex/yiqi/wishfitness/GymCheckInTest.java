/*
 * Follows a first check-in at the member's gym. The gym page starts at zero days, and its check-in
 * button opens the calendar screen. One tap there counts a day on the calendar and on the gym
 * page, which stays open. The tap also brings a red bag dialog, whose opened amount is checked. A
 * second tap on the same day must be refused.
 */
package com.zalsavex.yiqi.wishfitness;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import com.selravan.signview.FitnessDakaActivity;
import com.zalsavex.yiqi.MyGymActivity;
import com.zalsavex.yiqi.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class GymCheckInTest extends WishFitnessTestBase {

	@Test
	public void theGymPageLeadsToTheCheckInThatCountsTheDayAndGivesARedBag() throws Exception {
		Activity gym = Robolectric.buildActivity(MyGymActivity.class).setup().get();
		// The shop name view is tested for null before its text is read, so the wait holds until
		// the page's layout and data are both there.
		await(() -> gym.findViewById(R.id.tv_my_gym_shopname) != null && text(gym.getWindow().getDecorView(), R.id.tv_my_gym_shopname).length() > 0);
		View page = gym.getWindow().getDecorView();
		assertEquals("活力健身会所", text(page, R.id.tv_my_gym_shopname));
		assertEquals("已打卡0天", text(page, R.id.tv_my_gym_nums));

		gym.findViewById(R.id.tv_gym_daka).performClick();
		Intent open = shadowOf(gym).getNextStartedActivity();
		Activity daka = Robolectric.buildActivity(FitnessDakaActivity.class, open).setup().get();
		View cal = daka.getWindow().getDecorView();
		await(() -> text(cal, R.id.tv_fitness_daka_allday).length() > 0);
		assertEquals("0", text(cal, R.id.tv_fitness_daka_day));
		assertOnlyOwnBroadcasts("com.shareWeChatSuccess");
		assertOnlyOwnBroadcasts("com.releaseFitness");

		daka.findViewById(R.id.iv_fitness_daka).performClick();
		await(() -> "打卡成功".equals(ShadowToast.getTextOfLatestToast()));
		// One check-in moves both the day count and the total from 0 to 1.
		assertEquals("1", text(cal, R.id.tv_fitness_daka_day));
		assertEquals("1", text(cal, R.id.tv_fitness_daka_allday));
		// The gym page, still open from earlier, must show the new count in its own format, with a
		// space before the number.
		assertEquals("已打卡 1天", text(page, R.id.tv_my_gym_nums));

		// the red bag of the check-in opens
		Dialog bag = ShadowDialog.getLatestDialog();
		assertEquals("打卡红包", ((android.widget.TextView) bag.findViewById(R.id.tv_content)).getText().toString());
		bag.findViewById(R.id.iv_kai).performClick();
		// Opening the bag shows a new dialog, so a latest dialog different from the bag marks the
		// result as shown.
		await(() -> ShadowDialog.getLatestDialog() != bag);
		assertEquals("打卡红包", dialogText(R.id.text2));
		// The amount is drawn at random, so only its form is checked: a digit from 1 to 5 followed
		// by two zero decimals.
		assertTrue(dialogText(R.id.text3).matches("[1-5]\\.00"));

		// a second check-in the same day is refused
		daka.findViewById(R.id.iv_fitness_daka).setEnabled(true);
		daka.findViewById(R.id.iv_fitness_daka).performClick();
		await(() -> "打卡失败".equals(dialogText(R.id.tv_message)));
		assertEquals("打卡失败", dialogText(R.id.tv_message));
	}
}
