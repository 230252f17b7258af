/*
 * Checks that FragSwitch shows one page of its list in a container at a time, and that a new
 * FragSwitch on the same container replaces the pages of the old one.
 */
package com.example.hakulamatata.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.FrameLayout;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FragSwitchTest {
	@Test
	public void showsOnePageAtATimeAndANewSwitchReplacesTheOldPages() {
		FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		FrameLayout box = new FrameLayout(activity);
		// The fragment transactions place pages into the container by its id, so the container
		// needs one.
		box.setId(View.generateViewId());
		activity.setContentView(box);
		List<Fragment> pages = Arrays.asList(new Fragment(), new Fragment());

		FragSwitch fragSwitch = new FragSwitch(activity, pages, box.getId(), 1);
		fragSwitch.onCheckedChanged(0);
		// Runs the fragment transactions that are waiting on the main looper before the state is
		// checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, fragSwitch.getCurrentTab());
		assertTrue(pages.get(0).isAdded() && !pages.get(0).isHidden());
		assertTrue(pages.get(1).isHidden());

		List<Fragment> again = Arrays.asList(new Fragment());
		new FragSwitch(activity, again, box.getId(), 0);
		shadowOf(Looper.getMainLooper()).idle();
		// Both pages of the first switch are gone from the activity, not just hidden.
		assertFalse(pages.get(0).isAdded() || pages.get(1).isAdded());
		assertTrue(again.get(0).isAdded() && !again.get(0).isHidden());
	}
}
