/*
 * Edits a TimePreference with a TimePicker. When bound, it reads the preference's stored
 * milliseconds into a Calendar and shows that hour and minute in the user's 12- or 24-hour format.
 * On a positive close it stores today's date with the picked hour and minute and with seconds and
 * milliseconds zeroed. A negative close stores nothing.
 */
package app.wallpaper;

import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.TimePicker;

import androidx.preference.DialogPreference;
import androidx.preference.PreferenceDialogFragmentCompat;

import com.androidwasabi.livewallpaper.countdown.R;
import com.androidwasabi.livewallpaper.countdown.TimePreference;

import java.util.Calendar;

public final class TimePreferenceDialog extends PreferenceDialogFragmentCompat {

    public TimePicker timePicker;

    /**
     * Returns a new instance of TimePreferenceDialog.
     *
     * @param key The key of the TimePreference
     */
    public static TimePreferenceDialog newInstance(String key) {
        final TimePreferenceDialog fragment = new TimePreferenceDialog();
        Bundle bundle = new Bundle(1);
        // PreferenceDialogFragmentCompat finds its preference through this "key" argument, so the
        // dialog must be made with newInstance rather than the bare constructor.
        bundle.putString("key", key);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onBindDialogView(View view) {
        super.onBindDialogView(view);

        timePicker = view.findViewById(R.id.edit);

        Calendar selectedTime = Calendar.getInstance();
        DialogPreference preference = getPreference();
        // With any other preference type the picker simply starts at the current time.
        if (preference instanceof TimePreference) {
            selectedTime.setTimeInMillis(((TimePreference) preference).getSelectedTime());
        }

        timePicker.setIs24HourView(DateFormat.is24HourFormat(getContext()));
        timePicker.setHour(selectedTime.get(Calendar.HOUR_OF_DAY));
        timePicker.setMinute(selectedTime.get(Calendar.MINUTE));
    }

    @Override
    public void onDialogClosed(boolean positiveResult) {
        if (positiveResult) {
            DialogPreference preference = getPreference();
            if (preference instanceof TimePreference) {
                // The picked hour and minute, today
                Calendar selectedTime = Calendar.getInstance();
                // Example: picking 21:45 at 09:10:37 stores today at 21:45:00.000, since seconds
                // and milliseconds are cleared below.
                selectedTime.set(Calendar.HOUR_OF_DAY, timePicker.getHour());
                selectedTime.set(Calendar.MINUTE, timePicker.getMinute());
                selectedTime.set(Calendar.SECOND, 0);
                selectedTime.set(Calendar.MILLISECOND, 0);

                ((TimePreference) preference).setTime(selectedTime.getTimeInMillis());
            }
        }
    }
}
