/*
 * Checks the tabs of the gym welfare screen. The first tab lists one welfare and not another, and
 * the second tab lists that other one. A claim made on a detail screen opened from the second tab
 * must then show as one claim on that tab's list. The claim follows a visit to the empty third
 * tab. shownList finds the tab lists as child fragments of the fragment tagged 1.
 */
package com.zalsavex.yiqi.wishfitness;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.zalsavex.yiqi.MyFitnessWelfareActivity;
import com.zalsavex.yiqi.R;
import com.zalsavex.yiqi.WelfareDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GymWelfareTest extends WishFitnessTestBase {

	/** The list of the gym welfare tab now shown. */
	private static ListView shownList(FragmentActivity a) {
		// The first child fragment that is not hidden is taken as the tab shown. If every child is
		// hidden, null comes back.
		for (Fragment f : a.getSupportFragmentManager().findFragmentByTag("1").getChildFragmentManager().getFragments())
			if (!f.isHidden()) return (ListView) f.getView().findViewById(R.id.xlv_fitness);
		return null;
	}

	@Test
	public void theGymsWelfareIsListedByCategory() throws Exception {
		FragmentActivity a = (FragmentActivity) Robolectric.buildActivity(MyFitnessWelfareActivity.class, new Intent().putExtra("jsfpic", "")).setup().get();
		View screen = a.getWindow().getDecorView();
		// the first tab lists what is bought with wish coins, the second the gym's other welfare
		await(() -> shows(screen, "运动毛巾"));
		assertTrue(shows(screen, "运动毛巾"));
		assertFalse(shows(screen, "会员专享蛋白粉立减"));
		a.findViewById(R.id.rb_fitness_wel2).performClick();
		await(() -> shows(screen, "会员专享蛋白粉立减"));
		assertTrue(shows(screen, "会员专享蛋白粉立减"));
	}

	@Test
	public void aClaimOnTheDetailCountsOnItsTabAndLeavesAnEmptyTabAlone() throws Exception {
		FragmentActivity a = (FragmentActivity) Robolectric.buildActivity(MyFitnessWelfareActivity.class, new Intent().putExtra("jsfpic", "")).setup().get();
		View screen = a.getWindow().getDecorView();
		a.findViewById(R.id.rb_fitness_wel2).performClick();
		await(() -> shows(screen, "会员专享蛋白粉立减"));
		// The third tab shows its empty message. Switching back to the second tab must still list
		// its welfare.
		a.findViewById(R.id.rb_fitness_wel3).performClick();
		await(() -> shows(screen, "还没有发布会所活动"));
		a.findViewById(R.id.rb_fitness_wel2).performClick();
		await(() -> shows(screen, "会员专享蛋白粉立减"));
		// The click goes through shownList because a hidden tab's list stays in the view tree, so
		// a plain lookup by id could find the wrong list.
		shownList(a).performItemClick(null, 1, 1);
		android.app.Activity detail = Robolectric.buildActivity(WelfareDetailActivity.class, shadowOf(a).getNextStartedActivity()).setup().get();
		View d = detail.getWindow().getDecorView();
		// The button shows the claim label only once the detail is loaded, so the click waits for
		// that label.
		await(() -> "领取福利".equals(text(d, R.id.btn_next)));
		detail.findViewById(R.id.btn_next).performClick();
		// The welfare screen stays open, and it must take up the claim and show one claim on the
		// item.
		await(() -> shows(screen, "已有1领取"));
		assertTrue(shows(screen, "已有1领取"));
	}
}
