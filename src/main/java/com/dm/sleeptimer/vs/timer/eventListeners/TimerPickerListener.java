/*
 * Records the hour and minute chosen on the time picker in the home activity and saves them to
 * shared preferences.
 */
package com.dm.sleeptimer.vs.timer.eventListeners;

import android.content.SharedPreferences;
import android.widget.TimePicker;

import com.dm.sleeptimer.vs.R;
import com.dm.sleeptimer.vs.activity.HomeActivity;

public class TimerPickerListener implements TimePicker.OnTimeChangedListener{
	private final HomeActivity mainActivity;
	
	public TimerPickerListener(HomeActivity activity){
		this.mainActivity = activity;
	}
	
	@Override
	public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
        mainActivity.timePickerHour = hourOfDay;
        mainActivity.timePickerMinute = minute;
        SharedPreferences.Editor spEdit = mainActivity.sharedPref.edit();
        spEdit.putInt(mainActivity.getString(R.string.hour), hourOfDay);
        spEdit.putInt(mainActivity.getString(R.string.minute), minute);
        // apply writes asynchronously, so the picker callback does not wait on disk.
        spEdit.apply();
	}

}
