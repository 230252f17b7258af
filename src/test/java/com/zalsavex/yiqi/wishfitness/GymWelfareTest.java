package com.zalsavex.yiqi.wishfitness;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.FragmentActivity;
import android.content.Intent;
import android.view.View;

import com.zalsavex.yiqi.MyFitnessWelfareActivity;
import com.zalsavex.yiqi.R;
import com.zalsavex.yiqi.WelfareDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GymWelfareTest extends WishFitnessTestBase {

	@Test
	public void theGymsWelfareIsListed() throws Exception {
		FragmentActivity a = (FragmentActivity) Robolectric.buildActivity(MyFitnessWelfareActivity.class, new Intent().putExtra("jsfpic", "")).setup().get();
		View screen = a.getWindow().getDecorView();
		await(() -> shows(screen, "会员专享蛋白粉立减"));
		assertTrue(shows(screen, "会员专享蛋白粉立减"));
	}

	@Test
	public void aClaimOnTheDetailCountsOnItsTabAndLeavesAnEmptyTabAlone() throws Exception {
		FragmentActivity a = (FragmentActivity) Robolectric.buildActivity(MyFitnessWelfareActivity.class, new Intent().putExtra("jsfpic", "")).setup().get();
		View screen = a.getWindow().getDecorView();
		await(() -> shows(screen, "会员专享蛋白粉立减"));
		a.findViewById(R.id.rb_fitness_wel3).performClick();
		await(() -> shows(screen, "还没有发布会所活动"));
		a.findViewById(R.id.rb_fitness_wel1).performClick();
		await(() -> shows(screen, "会员专享蛋白粉立减"));
		((android.widget.ListView) a.findViewById(R.id.xlv_fitness)).performItemClick(null, 1, 1);
		android.app.Activity detail = Robolectric.buildActivity(WelfareDetailActivity.class, shadowOf(a).getNextStartedActivity()).setup().get();
		View d = detail.getWindow().getDecorView();
		await(() -> "领取福利".equals(text(d, R.id.btn_next)));
		detail.findViewById(R.id.btn_next).performClick();
		await(() -> shows(screen, "已有1领取"));
		assertTrue(shows(screen, "已有1领取"));
	}
}
