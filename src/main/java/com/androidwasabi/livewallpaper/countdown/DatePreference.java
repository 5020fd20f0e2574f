package com.androidwasabi.livewallpaper.countdown;

import android.content.Context;
import android.util.AttributeSet;

/** A date, stored as a long (midnight of the day) under its key. */
public class DatePreference extends DateTimePreference {
    public DatePreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
