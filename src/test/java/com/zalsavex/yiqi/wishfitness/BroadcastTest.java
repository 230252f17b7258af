/*
 * Opens the gym broadcast screen with no extras and checks that two expected broadcast texts
 * appear and a third does not.
 */
package com.zalsavex.yiqi.wishfitness;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import com.zalsavex.yiqi.MyFitemessBroadcastActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BroadcastTest extends WishFitnessTestBase {

	@Test
	public void theGymsBroadcastsAreListed() throws Exception {
		Activity a = Robolectric.buildActivity(MyFitemessBroadcastActivity.class).setup().get();
		View screen = a.getWindow().getDecorView();
		await(() -> shows(screen, "游泳馆下周一闭馆保养一天。"));
		assertTrue(shows(screen, "本周六上午瑜伽课改为十点开始。"));
		// The third text must be absent, so the check covers what the screen leaves out as well as
		// what it lists.
		assertTrue(!shows(screen, "新到一批力量训练器械。"));
	}
}
