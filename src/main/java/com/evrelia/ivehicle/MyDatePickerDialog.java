/*
 * Passes its arguments unchanged to DatePickerDialog and adds no behaviour of its own; monthOfYear
 * is zero-based, as in the platform dialog.
 */
package com.evrelia.ivehicle;

import android.app.DatePickerDialog;
import android.content.Context;

/**
 * 报表和轨迹列表使用的日期选择框
 */
public class MyDatePickerDialog extends DatePickerDialog {

	public MyDatePickerDialog(Context context, OnDateSetListener callBack,
			int year, int monthOfYear, int dayOfMonth) {
		super(context, callBack, year, monthOfYear, dayOfMonth);
	}
}
