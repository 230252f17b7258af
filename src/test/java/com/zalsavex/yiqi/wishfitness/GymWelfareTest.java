package com.zalsavex.yiqi.wishfitness;

import static org.junit.Assert.assertTrue;

import android.support.v4.app.FragmentActivity;
import android.content.Intent;
import android.view.View;

import com.zalsavex.yiqi.MyFitnessWelfareActivity;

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
}
