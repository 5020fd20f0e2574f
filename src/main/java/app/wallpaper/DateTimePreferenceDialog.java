package app.wallpaper;

import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TimePicker;

import androidx.preference.DialogPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceDialogFragmentCompat;

import com.androidwasabi.livewallpaper.countdown.DateTimePreference;
import com.androidwasabi.livewallpaper.countdown.R;

import java.util.Calendar;

/**
 * Two-step picker. A date-only instance, once confirmed, opens a second instance in datetime mode
 * that carries the picked date. Only the second instance saves a value.
 */
public final class DateTimePreferenceDialog extends PreferenceDialogFragmentCompat {

    public boolean isDateTimeMode = false;  // false = date-only, true = datetime with fixed date
    public TimePicker timePicker;  // For datetime mode
    public DatePicker datePicker;  // For date-only mode
    public int year;  // Fixed date: year
    public int month; // Fixed date: month
    public int day;   // Fixed date: day
    /**
     * Whether an initial value was provided for selectedTimeInMs.
     */
    public boolean hasInitialMillis = false;
    /**
     * The initial value for the selected time that overrides any derived value
     * from preferences.
     */
    public long initialMillis;

    /**
     * -1 means no bound. Bounds apply only to the date step.
     */
    public long minMillis = -1;
    public long maxMillis = -1;

    /**
     * Returns a new instance of DateTimePreferenceDialog for date-only mode.
     *
     * @param key The key of the DateTimePreference
     */
    public static DateTimePreferenceDialog newDateInstance(String key) {
        final DateTimePreferenceDialog fragment = new DateTimePreferenceDialog();
        Bundle bundle = new Bundle(1);
        bundle.putString("key", key);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Returns a new instance of DateTimePreferenceDialog for datetime mode with a fixed date.
     *
     * @param key   The key of the DateTimePreference
     * @param year  The fixed year
     * @param month The fixed month (0-11, where 0 = January)
     * @param day   The fixed day of month (1-31)
     */
    public static DateTimePreferenceDialog newDateTimeInstance(String key, int year, int month, int day) {
        final DateTimePreferenceDialog fragment = new DateTimePreferenceDialog();
        Bundle bundle = new Bundle(1);
        bundle.putString("key", key);
        bundle.putBoolean("isDateTimeMode", true);
        bundle.putInt("year", year);
        bundle.putInt("month", month);
        bundle.putInt("day", day);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * See {@link #newDateInstance(String)}.
     * <p>
     * This constructor additionally clamps the date picker into a range.
     */
    public static DateTimePreferenceDialog newDateInstanceWithRange(String key, long min, long max) {
        final DateTimePreferenceDialog fragment = new DateTimePreferenceDialog();
        Bundle bundle = new Bundle(1);
        bundle.putString("key", key);
        bundle.putLong("minMillis", min);
        bundle.putLong("maxMillis", max);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read from the arguments, which outlive a rotation
        Bundle arguments = getArguments();
        // Keys missing from date-only instances read as false and 0. Their year, month and day are
        // not used.
        isDateTimeMode = arguments.getBoolean("isDateTimeMode");
        year = arguments.getInt("year");
        month = arguments.getInt("month");
        day = arguments.getInt("day");
        minMillis = arguments.getLong("minMillis", -1);
        maxMillis = arguments.getLong("maxMillis", -1);
    }

    @Override
    public void onBindDialogView(View view) {
        super.onBindDialogView(view);

        DialogPreference preference = getPreference();

        long selectedTimeInMillis;
        // Same order of sources as the date dialog: initial value, stored preference time, then
        // the current time.
        if (hasInitialMillis) {
            selectedTimeInMillis = initialMillis;
        } else if (preference instanceof DateTimePreference) {
            selectedTimeInMillis = ((DateTimePreference) preference).getSelectedTime();
        } else {
            selectedTimeInMillis = Calendar.getInstance().getTimeInMillis();
        }

        Calendar selectedTime = Calendar.getInstance();
        selectedTime.setTimeInMillis(selectedTimeInMillis);

        if (isDateTimeMode) {
            // The view with id edit is a TimePicker or a DatePicker depending on mode. The layout
            // must match the mode or the assignment fails.
            timePicker = view.findViewById(R.id.edit);
            // Follows the device 12/24-hour setting.
            boolean is24Hours = DateFormat.is24HourFormat(getContext());
            timePicker.setIs24HourView(is24Hours);
            // Only hour and minute come from the initial value. The date comes from the arguments.
            timePicker.setHour(selectedTime.get(Calendar.HOUR_OF_DAY));
            timePicker.setMinute(selectedTime.get(Calendar.MINUTE));
        } else {
            datePicker = view.findViewById(R.id.edit);
            datePicker.updateDate(
                    selectedTime.get(Calendar.YEAR),
                    selectedTime.get(Calendar.MONTH),
                    selectedTime.get(Calendar.DATE));

            if (minMillis != -1) {
                datePicker.setMinDate(minMillis);
            }
            if (maxMillis != -1) {
                datePicker.setMaxDate(maxMillis);
            }
        }
    }

    @Override
    public void onDialogClosed(boolean positiveResult) {
        if (positiveResult) {
            Preference preference = getPreference();

            if (preference instanceof DateTimePreference) {

                if (isDateTimeMode) {
                    // Combines the fixed date with the picked time, seconds zero, in the default
                    // time zone.
                    Calendar selectedTime = Calendar.getInstance();
                    selectedTime.set(
                            year,
                            month,
                            day,
                            timePicker.getHour(),
                            timePicker.getMinute(),
                            0
                    );
                    long millis = selectedTime.getTimeInMillis();
                    ((DateTimePreference) preference).setTime(millis);
                    ((DateTimePreference) preference).setPickingTime(false);
                } else {
                    // Returns before the flag is set, so an unshown time step never leaves it set.
                    if (getFragmentManager() == null) {
                        return;
                    }

                    ((DateTimePreference) preference).setPickingTime(true);

                    // Date picked: continue with the time picker for that date
                    final DateTimePreferenceDialog dialog =
                            DateTimePreferenceDialog.newDateTimeInstance(
                                    preference.getKey(),
                                    datePicker.getYear(),
                                    datePicker.getMonth(),
                                    datePicker.getDayOfMonth()
                            );

                    // Keeping the same target fragment lets the second dialog resolve the same
                    // preference by key. Reusing the tag keeps one dialog tag.
                    dialog.setTargetFragment(getTargetFragment(), 0);
                    dialog.show(getFragmentManager(), getTag());
                }
            }
        }
    }
}
