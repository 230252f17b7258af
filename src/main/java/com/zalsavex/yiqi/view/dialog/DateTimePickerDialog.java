package com.zalsavex.yiqi.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TimePicker;

import java.util.Locale;

/** Picks a day and a time; the caller's listener runs on 确定 and reads the choice. */
public class DateTimePickerDialog extends Dialog {

	private final DatePicker datePicker;
	private final TimePicker timePicker;
	private final Button btnSure;

	public DateTimePickerDialog(Context context) {
		super(context);
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		datePicker = new DatePicker(context);
		timePicker = new TimePicker(context);
		timePicker.setIs24HourView(true);
		btnSure = new Button(context);
		btnSure.setText("确定");
		layout.addView(datePicker);
		layout.addView(timePicker);
		layout.addView(btnSure);
		setContentView(layout);
	}

	/** Shows the dialog; sure runs when 确定 is tapped. */
	public void showTimeDialog(View.OnClickListener sure) {
		btnSure.setOnClickListener(sure);
		show();
	}

	/** The chosen day and time, e.g. "2016-05-03 14:30". */
	public String setPositiveButton() {
		return String.format(Locale.US, "%04d-%02d-%02d %02d:%02d", datePicker.getYear(), datePicker.getMonth() + 1,
				datePicker.getDayOfMonth(), timePicker.getCurrentHour(), timePicker.getCurrentMinute());
	}

	/** The chosen day and time in the same form as setPositiveButton. */
	public String setPositiveButton2() {
		return setPositiveButton();
	}
}
