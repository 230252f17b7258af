package com.zalsavex.yiqi.view.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.TimePicker;

import com.zalsavex.yiqi.R;

import java.util.Locale;

/**
 * Picks a date and a time of day. showTimeDialog shows it, and its button calls the given
 * listener, which reads the choice with setPositiveButton or setPositiveButton2.
 */
public class DateTimePickerDialog {
	private final Context context;
	private AlertDialog ad;
	private DatePicker datePicker;
	private TimePicker timePicker;

	public DateTimePickerDialog(Context context) {
		this.context = context;
	}

	public void showTimeDialog(View.OnClickListener okListener) {
		ad = new AlertDialog.Builder(context).create();
		ad.show();
		Window window = ad.getWindow();
		window.setContentView(R.layout.dialog_date_time_picker);
		datePicker = (DatePicker) window.findViewById(R.id.dp_date_time);
		timePicker = (TimePicker) window.findViewById(R.id.tp_date_time);
		timePicker.setIs24HourView(true);
		Button btn_ok = (Button) window.findViewById(R.id.btn_date_time_ok);
		btn_ok.setOnClickListener(okListener);
	}

	/** The chosen moment as "yyyy-MM-dd HH:mm". */
	public String getPickedDateTime() {
		return String.format(Locale.US, "%04d-%02d-%02d %02d:%02d", datePicker.getYear(), datePicker.getMonth() + 1,
				datePicker.getDayOfMonth(), timePicker.getCurrentHour(), timePicker.getCurrentMinute());
	}

	public void dismiss() {
		ad.dismiss();
	}
}
