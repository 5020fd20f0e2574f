package com.androidwasabi.livewallpaper.countdown;

import android.content.Context;
import android.util.AttributeSet;

/** A time of day, stored as a long under its key. */
public class TimePreference extends DateTimePreference {
    public TimePreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        setDialogLayoutResource(R.layout.pref_time);
    }
}
