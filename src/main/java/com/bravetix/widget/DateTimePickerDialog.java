/*
 * Builds the dialog from the dialog_datetime layout, with a date picker and a 24-hour time picker.
 * The OK button formats the picked values and passes them to the listener set by setListener,
 * while Cancel just dismisses.
 */
package com.bravetix.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TimePicker;

import com.bravetix.cole.R;

import java.util.Locale;

/**
 * Picks a date and a time; OK hands them to the listener as "yyyy-MM-dd HH:mm".
 */
public class DateTimePickerDialog extends AlertDialog {

	public interface DateTimePickerDialogListener {
		public void OnDatetimeSetListener(String datetime);
	}

	private DateTimePickerDialogListener mListener = null;

	public DateTimePickerDialog(Context context) {
		super(context);
		View view = LayoutInflater.from(context).inflate(R.layout.dialog_datetime, null);
		final DatePicker date = (DatePicker) view.findViewById(R.id.date);
		final TimePicker time = (TimePicker) view.findViewById(R.id.time);
		// The 24-hour view matches the HH in the output, so no AM/PM step is needed.
		time.setIs24HourView(true);
		setTitle("选择发送时间");
		setView(view);
		setButton(BUTTON_POSITIVE, "确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// With no listener set, OK just dismisses the dialog.
				if (mListener != null) {
					// DatePicker months run from 0, hence the +1. For example, March 5 2024 at
					// 9:07 gives "2024-03-05 09:07". Locale.US keeps the digits ASCII whatever the
					// device language.
					mListener.OnDatetimeSetListener(String.format(Locale.US, "%04d-%02d-%02d %02d:%02d", date.getYear(),
							date.getMonth() + 1, date.getDayOfMonth(), time.getHour(), time.getMinute()));
				}
			}
		});
		setButton(BUTTON_NEGATIVE, "取消", (DialogInterface.OnClickListener) null);
	}

	public void setListener(DateTimePickerDialogListener listener) {
		mListener = listener;
	}
}
