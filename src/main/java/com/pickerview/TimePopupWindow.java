package com.pickerview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.NumberPicker;
import android.widget.PopupWindow;

import com.jalnoria.zhubao.R;

import java.util.Calendar;
import java.util.Date;

/**
 * A popup picking a date and an hour.
 */
public class TimePopupWindow extends PopupWindow {
	private DatePicker datePicker;
	private NumberPicker hourPicker;

	public enum Type {
		YEAR_MONTH_DAY_OURS
	}

	public TimePopupWindow(Context context, Type type) {
		super(LayoutInflater.from(context).inflate(R.layout.pw_time, null), ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		datePicker = (DatePicker) getContentView().findViewById(R.id.timepicker);
		hourPicker = (NumberPicker) getContentView().findViewById(R.id.hour);
		hourPicker.setMinValue(0);
		hourPicker.setMaxValue(23);
	}

	/** shows the pickers set to date, or to now when date is null */
	public void showAtLocation(View parent, int gravity, int x, int y, Date date) {
		Calendar calendar = Calendar.getInstance();
		if (date != null) {
			calendar.setTime(date);
		}
		datePicker.updateDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
				calendar.get(Calendar.DAY_OF_MONTH));
		hourPicker.setValue(calendar.get(Calendar.HOUR_OF_DAY));
		showAtLocation(parent, gravity, x, y);
	}

	/** the picked date and hour, as yyyy-MM-dd HH:00 */
	public String getTime() {
		return String.format("%04d-%02d-%02d %02d:00", datePicker.getYear(), datePicker.getMonth() + 1,
				datePicker.getDayOfMonth(), hourPicker.getValue());
	}
}
