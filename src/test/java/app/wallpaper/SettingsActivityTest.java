/*
 * Runs SettingsActivity under Robolectric and works its settings as a user would. A test clicks a
 * setting, idles the main looper so the dialog fragment shows, sets the picker and presses a
 * button, then reads what reached the shared preferences through WallpaperTestBase.prefs. The
 * controller's activity and fragment are read again after each recreation, because a rotation
 * replaces both. Date-then-time behaviour is checked on a DateTimePreference that the helper adds
 * under a key the screen does not define.
 */
package app.wallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.TimePicker;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.preference.Preference;

import com.androidwasabi.livewallpaper.countdown.DateTimePreference;

import java.util.Calendar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The settings screen, as a user runs it. */
@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {
    public ActivityController<SettingsActivity> controller;
    public SettingsActivity activity;
    public SettingsFragment fragment;

    @Before
    public void open() {
        controller = Robolectric.buildActivity(SettingsActivity.class).setup();
        attach();
    }

    /** Follows the activity and its settings after a start or a rotation. */
    public void attach() {
        activity = controller.get();
        // Found by container id, because SettingsActivity adds it to android.R.id.content without
        // a tag.
        fragment = (SettingsFragment) activity.getSupportFragmentManager().findFragmentById(android.R.id.content);
    }

    /** Recreates the screen, as a rotation does. */
    public void rotate() {
        controller.recreate();
        attach();
    }

    /** The setting under the key; a date-then-time one is added, as settings.xml holds none. */
    public Preference preference(String key) {
        Preference preference = fragment.findPreference(key);
        if (preference == null) {
            // A null AttributeSet leaves the date layout set by the constructor; the added setting
            // persists under its key like the screen's own settings.
            preference = new DateTimePreference(activity, null);
            preference.setKey(key);
            fragment.getPreferenceScreen().addPreference(preference);
        }
        return preference;
    }

    public AlertDialog click(String key) {
        preference(key).performClick();
        return shownDialog();
    }

    public AlertDialog shownDialog() {
        // Dialogs appear through fragment transactions run on the main looper, so it is idled
        // before the dialog fragment is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("preference_dialog");
        return (AlertDialog) dialog.getDialog();
    }

    public static void press(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        // Idling after the click lets the dismissal, the stored value and any follow-up dialog
        // happen before the caller checks.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** In seconds: the dialogs keep the milliseconds of the moment they were closed. */
    public static long seconds(int year, int month, int day, int hour, int minute) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(year, month, day, hour, minute, 0);
        // Example: seconds(2027, 5, 15, 0, 0) is the start of 15 June 2027 in the default time
        // zone, as Calendar counts months from zero.
        return calendar.getTimeInMillis() / 1000;
    }

    public static long storedSeconds(String key) {
        return WallpaperTestBase.prefs().getLong(key, 0) / 1000;
    }

    @Test
    public void aChosenListValueReachesTheWallpaperSettings() {
        fragment.findPreference("quantity").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // List settings use the preference library's own dialog tag, unlike the date and time
        // dialogs that shownDialog finds.
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("androidx.preference.PreferenceFragment.DIALOG");
        ListView list = ((AlertDialog) dialog.getDialog()).getListView();
        // Position 3 of the quantity list stores the entry value "200".
        list.performItemClick(null, 3, 3);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("200", WallpaperTestBase.prefs().getString("quantity", null));
    }

    @Test
    public void dateDialogStoresMidnightOfThePickedDayAndCancelStoresNothing() {
        AlertDialog dialog = click("select_date2");
        ((DatePicker) dialog.findViewById(com.androidwasabi.livewallpaper.countdown.R.id.edit)).updateDate(2027, 5, 15);
        press(dialog, DialogInterface.BUTTON_POSITIVE);
        // The stored value is compared in whole seconds, so the milliseconds left in the dialog's
        // Calendar do not matter.
        assertEquals(seconds(2027, 5, 15, 0, 0), storedSeconds("select_date2"));

        dialog = click("select_date2");
        ((DatePicker) dialog.findViewById(com.androidwasabi.livewallpaper.countdown.R.id.edit)).updateDate(2028, 1, 2);
        press(dialog, DialogInterface.BUTTON_NEGATIVE);
        // Cancelling after moving the picker to another date leaves the earlier stored date in
        // place.
        assertEquals(seconds(2027, 5, 15, 0, 0), storedSeconds("select_date2"));
    }

    @Test
    public void timeDialogStoresThePickedHourAndMinute() {
        AlertDialog dialog = click("select_time");
        TimePicker picker = dialog.findViewById(com.androidwasabi.livewallpaper.countdown.R.id.edit);
        picker.setHour(21);
        picker.setMinute(45);
        press(dialog, DialogInterface.BUTTON_POSITIVE);
        Calendar stored = Calendar.getInstance();
        stored.setTimeInMillis(WallpaperTestBase.prefs().getLong("select_time", 0));
        // Only the hour and minute are checked, since the stored date is the day the dialog was
        // closed.
        assertEquals(21, stored.get(Calendar.HOUR_OF_DAY));
        assertEquals(45, stored.get(Calendar.MINUTE));
    }

    /** Picks 2027-12-31, then 23:59, in the date-then-time dialog, rotating between the two if asked. */
    public void pickDateThenTime(boolean rotateBetween) {
        AlertDialog dialog = click("moment");
        ((DatePicker) dialog.findViewById(com.androidwasabi.livewallpaper.countdown.R.id.edit)).updateDate(2027, 11, 31);
        // Confirming the date makes the same setting open a second dialog, this time with a
        // TimePicker, without another click.
        press(dialog, DialogInterface.BUTTON_POSITIVE);
        if (rotateBetween) {
            rotate();
            // The rotation drops the added setting, so it is added again before the restored time
            // dialog stores through it.
            preference("moment");
        }

        dialog = shownDialog();
        TimePicker picker = dialog.findViewById(com.androidwasabi.livewallpaper.countdown.R.id.edit);
        picker.setHour(23);
        picker.setMinute(59);
        press(dialog, DialogInterface.BUTTON_POSITIVE);
        // Month 11 is December, so this is 23:59 on 31 December 2027, in whole seconds.
        assertEquals(seconds(2027, 11, 31, 23, 59), storedSeconds("moment"));
    }

    @Test
    public void dateThenTimeStoresBoth() {
        pickDateThenTime(false);

        // The next pick starts with the date again
        assertTrue(click("moment").findViewById(com.androidwasabi.livewallpaper.countdown.R.id.edit) instanceof DatePicker);
    }

    @Test
    public void dialogsKeepTheirRangeAndPickedDateOverARotation() {
        click("select_date2");
        rotate();
        // The asserted minimum shows that the date range is applied again to the dialog restored
        // after recreation.
        assertEquals(1577836800000L, ((DatePicker) shownDialog().findViewById(com.androidwasabi.livewallpaper.countdown.R.id.edit)).getMinDate());
        press(shownDialog(), DialogInterface.BUTTON_NEGATIVE);

        // The same date-then-time pick follows, with a rotation between the date dialog and the
        // time dialog.
        pickDateThenTime(true);
    }

    @Test
    public void imagePickStoresTheUriItIsHanded() {
        fragment.findPreference("load_custom").performClick();
        // The setting starts a document picker for images instead of opening a dialog, and nothing
        // is stored until a result arrives.
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, pick.getAction());
        assertEquals("image/*", pick.getType());
        assertFalse(WallpaperTestBase.prefs().contains("load_custom"));

        Uri image = Uri.parse("content://media/picked/42");
        // A RESULT_OK with data makes the screen store that Uri's string under load_custom.
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(image));
        assertEquals(image.toString(), WallpaperTestBase.prefs().getString("load_custom", null));
    }
}
