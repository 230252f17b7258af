/*
 * Builds the sheet from popup_date, fills the year wheel from 1950 to fifty years past the current
 * year and the month wheel with 1 to 12, then sets all three wheels to today's date. A change on
 * the year or month wheel rebuilds the day wheel through updateDays. getDate turns the three wheel
 * positions back into text. Every button dismisses the sheet first, and only confirm and 全部 call
 * the listener.
 */
package com.zalsavex.yiqi.datewheel.timewheel;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zalsavex.yiqi.R;

import java.util.Calendar;

/**
 * A bottom sheet with year, month and day wheels, starting at today. The confirm button hands the
 * chosen day to the OnDateSelectListener as "yyyyMMdd" and closes the sheet. Opened with showAll
 * (null or true) it also offers "全部", which hands back an empty string (no date filter).
 */
public class DatePopupWindow extends PopupWindow {
	private static final int START_YEAR = 1950;
	private final WheelView wvYear, wvMonth, wvDay;

	public DatePopupWindow(Context context, String title, OnDateSelectListener listener) {
		// The shorter constructor always hides the 全部 button.
		this(context, title, listener, Boolean.FALSE);
	}

	public DatePopupWindow(Context context, String title, final OnDateSelectListener listener, Boolean showAll) {
		super(context);
		View view = LayoutInflater.from(context).inflate(R.layout.popup_date, null);
		((TextView) view.findViewById(R.id.tv_date_title)).setText(title);
		wvYear = (WheelView) view.findViewById(R.id.wv_year);
		wvMonth = (WheelView) view.findViewById(R.id.wv_month);
		wvDay = (WheelView) view.findViewById(R.id.wv_day);
		Calendar now = Calendar.getInstance();
		wvYear.setAdapter(new NumericWheelAdapter(START_YEAR, now.get(Calendar.YEAR) + 50));
		// Wheel positions are indexes, not values. The year index counts from 1950, and
		// Calendar.MONTH already runs 0 to 11, which matches the index of the 1 to 12 adapter.
		wvYear.setCurrentItem(now.get(Calendar.YEAR) - START_YEAR);
		wvMonth.setAdapter(new NumericWheelAdapter(1, 12));
		wvMonth.setCurrentItem(now.get(Calendar.MONTH));
		// The day wheel needs an adapter before its position can be set. The change listeners are
		// not attached yet, so the first fill is done here by hand.
		updateDays();
		wvDay.setCurrentItem(now.get(Calendar.DAY_OF_MONTH) - 1);
		OnWheelChangedListener changed = new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				updateDays();
			}
		};
		wvYear.addChangingListener(changed);
		wvMonth.addChangingListener(changed);
		view.findViewById(R.id.tv_date_ok).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				// The wheels keep their positions after dismiss, so getDate still reads the chosen
				// day.
				if (listener != null) listener.onDateSelect(getDate());
			}
		});
		View all = view.findViewById(R.id.tv_date_all);
		all.setVisibility(Boolean.FALSE.equals(showAll) ? View.GONE : View.VISIBLE);
		all.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				if (listener != null) listener.onDateSelect("");
			}
		});
		view.findViewById(R.id.tv_date_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		setContentView(view);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		setFocusable(true);
		setAnimationStyle(R.style.PopupAnimation);
		setBackgroundDrawable(new ColorDrawable(0xffffffff));
	}

	/** The day wheel holds as many days as the chosen month has. */
	private void updateDays() {
		Calendar c = Calendar.getInstance();
		c.clear();
		// The first day of the chosen month decides the length, so leap years count: February of a
		// leap year gives 29 days, otherwise 28.
		c.set(START_YEAR + wvYear.getCurrentItem(), wvMonth.getCurrentItem(), 1);
		int days = c.getActualMaximum(Calendar.DAY_OF_MONTH);
		// The day index is capped before the adapter is swapped. For example, day 31 (index 30)
		// becomes index 27, the 28th, when February of a common year is chosen.
		int day = Math.min(wvDay.getCurrentItem(), days - 1);
		wvDay.setAdapter(new NumericWheelAdapter(1, days));
		wvDay.setCurrentItem(day);
	}

	/** The chosen day as "yyyyMMdd". */
	public String getDate() {
		// Example: year index 0, month index 1 and day index 4 give "19500205".
		return String.format("%04d%02d%02d", START_YEAR + wvYear.getCurrentItem(), wvMonth.getCurrentItem() + 1, wvDay.getCurrentItem() + 1);
	}

	public void showWindow(View anchor) {
		showAtLocation(anchor, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
	}

	public interface OnDateSelectListener {
		void onDateSelect(String date);
	}
}
