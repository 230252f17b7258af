/*
 * Inflates the picker layout into a full-width popup. Only the confirm button reads the picker and
 * calls the callback; cancel just closes the popup.
 */
package com.zalsavex.yiqi.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.PopupWindow;

import com.zalsavex.yiqi.R;
import com.zalsavex.yiqi.bean.CustomDate;
import com.zalsavex.yiqi.callback.ObjectCallBack;

/**
 * A bottom sheet with a date picker. The confirm button hands the chosen day to the callback as
 * a CustomDate (month from 1) and closes the sheet.
 */
public class CalendarSelectPicPopupWindow extends PopupWindow {

	public CalendarSelectPicPopupWindow(Context context, final ObjectCallBack callBack) {
		super(context);
		View view = LayoutInflater.from(context).inflate(R.layout.popup_calendar, null);
		final DatePicker datePicker = (DatePicker) view.findViewById(R.id.date_picker);
		view.findViewById(R.id.btn_ok).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CustomDate date = new CustomDate();
				date.year = datePicker.getYear();
				// DatePicker months count from 0, so March (2) is stored as 3.
				date.month = datePicker.getMonth() + 1;
				date.day = datePicker.getDayOfMonth();
				// The popup is closed before the callback runs, so the callback may open another
				// window.
				dismiss();
				// The callback receives no view and 0 as its last argument; the date is the only
				// payload.
				callBack.onBtnClick(null, date, 0);
			}
		});
		view.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		setContentView(view);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// Focusable lets the popup take key input, and together with the background it lets a
		// touch outside close it.
		setFocusable(true);
		setAnimationStyle(R.style.PopupAnimation);
		setBackgroundDrawable(new ColorDrawable(0xffffffff));
	}
}
