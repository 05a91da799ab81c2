/*
 * Copies the date picked in a date picker into the profile's birthday fields, then calls
 * updateBirthday.
 */
package com.pririria.app.GeoMe;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

final class BirthdayDateSetListener implements DatePickerDialog.OnDateSetListener {
	private EditProfile profile;

	BirthdayDateSetListener(EditProfile profile) {
		this.profile = profile;
	}

	@Override
	public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
		profile.birthday.year = year;
		// monthOfYear is stored as DatePickerDialog gives it, counting from 0, so January is
		// stored as 0.
		profile.birthday.month = monthOfYear;
		profile.birthday.day = dayOfMonth;

		profile.updateBirthday();
	}
}
