package com.androidwasabi.livewallpaper.countdown;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.preference.DialogPreference;

/**
 * A moment in time, stored as a long (milliseconds) under its key. Its dialog
 * picks the date; once the date is picked, the next one picks the time.
 */
public class DateTimePreference extends DialogPreference {
    /**
     * Milliseconds, kept equal to the persisted value by setTime.
     */
    private long selectedTime;

    public DateTimePreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        setDialogLayoutResource(R.layout.pref_date);
    }

    @Override
    protected Object onGetDefaultValue(TypedArray a, int index) {
        // The XML default is a string of milliseconds; a non-number throws NumberFormatException.
        return Long.parseLong(a.getString(index));
    }

    @Override
    protected void onSetInitialValue(Object defaultValue) {
        // A persisted value wins over the default; with neither, the time is 0.
        setTime(getPersistedLong(defaultValue == null ? 0 : (Long) defaultValue));
    }

    public long getSelectedTime() {
        return selectedTime;
    }

    public void setTime(long millis) {
        selectedTime = millis;
        persistLong(millis);
    }

    public void setPickingTime(boolean pickingTime) {
        // The layout decides which picker the next dialog shows: the time one after a date is
        // picked, the date one otherwise.
        setDialogLayoutResource(pickingTime ? R.layout.pref_time : R.layout.pref_date);
    }
}
