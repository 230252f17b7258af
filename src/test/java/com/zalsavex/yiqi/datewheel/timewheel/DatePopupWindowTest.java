/*
 * Tests that DatePopupWindow's confirm button hands back the chosen day as a yyyyMMdd string. With
 * no wheel moved, the result must be today. After the day and month wheels are turned, a day that
 * no longer exists must be clamped to the last day of the new month.
 */
package com.zalsavex.yiqi.datewheel.timewheel;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.zalsavex.yiqi.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.text.SimpleDateFormat;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class DatePopupWindowTest {

	@Test
	public void confirmHandsBackTheChosenDayAsYyyyMMdd() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		final String[] chosen = new String[1];
		DatePopupWindow window = new DatePopupWindow(activity, "开始时间", new DatePopupWindow.OnDateSelectListener() {
			@Override
			public void onDateSelect(String date) {
				chosen[0] = date;
			}
		});
		window.showWindow(activity.getWindow().getDecorView());
		window.getContentView().findViewById(R.id.tv_date_ok).performClick();
		// With no wheel moved, the default selection must be today's date.
		assertEquals(new SimpleDateFormat("yyyyMMdd").format(new Date()), chosen[0]);

		// Day 31 chosen, then February of a leap year: the day falls back to the month's last day.
		WheelView year = (WheelView) window.getContentView().findViewById(R.id.wv_year);
		WheelView month = (WheelView) window.getContentView().findViewById(R.id.wv_month);
		WheelView day = (WheelView) window.getContentView().findViewById(R.id.wv_day);
		// The order matters. January is set first, then item 30 (the 31st) on the day wheel. The
		// year index is 2024 - 1950, so item 0 of the year wheel is 1950. Switching the month to
		// February then has to pull day 31 back to 29, because 2024 is a leap year.
		month.setCurrentItem(0);
		day.setCurrentItem(30);
		year.setCurrentItem(2024 - 1950);
		month.setCurrentItem(1);
		window.getContentView().findViewById(R.id.tv_date_ok).performClick();
		// Runs any work posted to the main looper before the callback's value is checked.
		ShadowLooper.idleMainLooper();
		assertEquals("20240229", chosen[0]);
	}
}
