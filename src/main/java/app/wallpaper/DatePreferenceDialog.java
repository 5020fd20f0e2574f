package app.wallpaper;

import android.os.Bundle;
import android.view.View;
import android.widget.DatePicker;

import androidx.preference.DialogPreference;
import androidx.preference.PreferenceDialogFragmentCompat;

import com.androidwasabi.livewallpaper.countdown.DatePreference;
import com.androidwasabi.livewallpaper.countdown.R;

import java.util.Calendar;

/**
 * Dialog for a DatePreference that stores the picked date at local midnight.
 */
public final class DatePreferenceDialog extends PreferenceDialogFragmentCompat {

    /**
     * Set in onBindDialogView and read back in onDialogClosed.
     */
    public DatePicker datePicker;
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
     * see {@link #newInstanceWithRange(String, long, long)}.
     */
    public long minMillis = -1;
    /**
     * see {@link #newInstanceWithRange(String, long, long)}.
     */
    public long maxMillis = -1;

    /**
     * Returns a new instance of DatePreferenceDialog.
     *
     * @param key The key of the DatePreference
     */
    public static DatePreferenceDialog newInstance(String key) {
        final DatePreferenceDialog fragment = new DatePreferenceDialog();
        Bundle bundle = new Bundle(1);
        bundle.putString("key", key);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * See {@link #newInstance(String)}.
     * <p>
     * This constructor additionally clamps the date picker into a range. You can
     * pass -1 for either min or max to correspond to no min or max.
     */
    public static DatePreferenceDialog newInstanceWithRange(String key, long min, long max) {
        final DatePreferenceDialog fragment = new DatePreferenceDialog();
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
        minMillis = getArguments().getLong("minMillis", -1);
        maxMillis = getArguments().getLong("maxMillis", -1);
    }

    /**
     * Called when the dialog is bound, does the initialisation: May ask the
     * preference for the initial value to bind to
     */
    @Override
    public void onBindDialogView(View view) {
        super.onBindDialogView(view);

        // The layout must supply a DatePicker with id edit. Failing here is clearer than a null
        // pointer on close.
        datePicker = view.findViewById(R.id.edit);
        if (datePicker == null) {
            throw new IllegalStateException(
                    "Dialog view must contain a DatePicker with id 'edit'");
        }

        long selectedTimeInMillis;
        DialogPreference preference = getPreference();

        // The first source present wins: the explicit initial value, then the stored preference
        // time, then the current time.
        if (hasInitialMillis) {
            // Initial value set as argument when created. Don't need to ask
            // the preference for anything.
            selectedTimeInMillis = initialMillis;
        } else if (preference instanceof DatePreference) {
            selectedTimeInMillis = ((DatePreference) preference).getSelectedTime();
        } else {
            // Fall back to default date
            selectedTimeInMillis = Calendar.getInstance().getTimeInMillis();
        }

        Calendar selectedTime = Calendar.getInstance();
        selectedTime.setTimeInMillis(selectedTimeInMillis);

        datePicker.updateDate(
                selectedTime.get(Calendar.YEAR),
                selectedTime.get(Calendar.MONTH),
                selectedTime.get(Calendar.DATE));

        // -1 is the sentinel for no bound, so a bound of exactly -1 ms cannot be expressed. Bounds
        // are applied after the date is set.
        if (minMillis != -1) {
            datePicker.setMinDate(minMillis);
        }
        if (maxMillis != -1) {
            datePicker.setMaxDate(maxMillis);
        }
    }

    /**
     * Called when the dialog is dismissed. Performs all the post-dismissal
     * actions such as updating the preference.
     */
    @Override
    public void onDialogClosed(boolean positiveResult) {
        // Cancelling leaves the preference untouched. A preference of another type is silently
        // ignored.
        if (positiveResult) {
            DialogPreference preference = getPreference();
            if (preference instanceof DatePreference) {
                int year = datePicker.getYear();
                int month = datePicker.getMonth();
                int day = datePicker.getDayOfMonth();

                // Uses the default time zone, so the same picked date maps to different millis in
                // different zones.
                Calendar selectedTime = Calendar.getInstance();
                // Midnight of the picked date
                selectedTime
                        .set(year, month, day, 0, 0, 0);
                long millis = selectedTime.getTimeInMillis();

                ((DatePreference) preference).setTime(millis);
            }
        }
    }
}
