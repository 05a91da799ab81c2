package com.pririria.app.GeoMe;

import android.app.TimePickerDialog;
import android.widget.TimePicker;
import android.widget.Toast;

/** Checks the picked time against the current time and stores it in the activity. */
final class SetPushMapTimeListener implements TimePickerDialog.OnTimeSetListener {
    
    /** The activity. */
    private SetPushMapActivity activity;

    /**
     * Instantiates a new sets the push map time listener.
     *
     * @param activity the activity
     */
    SetPushMapTimeListener(SetPushMapActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onTimeSet(TimePicker timePicker, int hour, int minute) {
        boolean valid = true;
        // The time is limited only when the picked date is today. Example: at 14:30, 14:29 is
        // rejected and 14:30 is accepted.
        if (activity.isToday) {
            if (hour < activity.nowHour) {
                valid = false;
            } else if (hour == activity.nowHour && minute < activity.nowMinute) {
                valid = false;
            }
        }
        if (valid) {
            activity.hour = hour;
            activity.minute = minute;
            activity.updateTimeDisplay();
        } else {
            Toast.makeText(activity, activity.getString(R.string.SetPushMap_SelectTimeError), Toast.LENGTH_LONG).show();
        }
    }
}
