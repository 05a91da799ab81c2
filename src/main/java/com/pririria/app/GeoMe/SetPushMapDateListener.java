/*
 * Compares the year, then the month, then the day with the activity's nowYear, nowMonth and
 * nowDay, so an earlier field decides before a later one is looked at. isToday ends up true only
 * when all three match exactly.
 */
package com.pririria.app.GeoMe;

import android.app.DatePickerDialog;
import android.widget.DatePicker;
import android.widget.Toast;

/** Checks the picked date against today and then asks for the time. */
final class SetPushMapDateListener implements DatePickerDialog.OnDateSetListener {
    
    /** The activity. */
    private SetPushMapActivity activity;

    /**
     * Instantiates a new sets the push map date listener.
     *
     * @param activity the activity
     */
    SetPushMapDateListener(SetPushMapActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onDateSet(DatePicker datePicker, int year, int month, int day) {
        boolean valid = true;
        // Reset first, so a later pick of another day clears a flag left by an earlier pick of
        // today.
        activity.isToday = false;
        if (year < activity.nowYear) {
            valid = false;
        } else if (year == activity.nowYear) {
            if (month < activity.nowMonth) {
                valid = false;
            } else if (month == activity.nowMonth) {
                if (day < activity.nowDay) {
                    valid = false;
                } else if (day == activity.nowDay) {
                    activity.isToday = true;
                }
            }
        }
        if (valid) {
            activity.year = year;
            activity.month = month;
            activity.day = day;
            // Only a valid date is stored and followed by showDialog(1); on rejection, year, month
            // and day keep their previous values.
            activity.showDialog(1);
        } else {
            Toast.makeText(activity, activity.getString(R.string.SetPushMap_SelectTimeError), Toast.LENGTH_LONG).show();
        }
    }
}
