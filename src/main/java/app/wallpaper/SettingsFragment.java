/*
 * Shows the settings screen from the settings XML resource, stored in the shared preferences file
 * named settings. For time, date and date-time preferences it opens its own dialog in place of the
 * default one. Clicking the load_custom entry launches the system document picker. The chosen
 * image's URI keeps a persistable read grant and is saved as a string under that same key.
 */
package app.wallpaper;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.preference.Preference;
import androidx.preference.PreferenceDialogFragmentCompat;
import androidx.preference.PreferenceFragmentCompat;

import com.androidwasabi.livewallpaper.countdown.DatePreference;
import com.androidwasabi.livewallpaper.countdown.DateTimePreference;
import com.androidwasabi.livewallpaper.countdown.R;
import com.androidwasabi.livewallpaper.countdown.TimePreference;

public class SettingsFragment extends PreferenceFragmentCompat {

    public static final int PICK_IMAGE = 1;

    @Override
    public void onCreatePreferences(Bundle bundle, String rootKey) {
        // Must come before setPreferencesFromResource so the inflated preferences read and write
        // this file rather than the default one.
        getPreferenceManager().setSharedPreferencesName("settings");

        setPreferencesFromResource(R.xml.settings, rootKey);
    }

    @Override
    public void onDisplayPreferenceDialog(Preference preference) {
        PreferenceDialogFragmentCompat dialogFragment = null;

        if (preference instanceof TimePreference) {
            dialogFragment = TimePreferenceDialog.newInstance(preference.getKey());
        } else if (preference instanceof DatePreference) {
            // Dates before the start of 2020 cannot be picked; -1 leaves the maximum open.
            dialogFragment = DatePreferenceDialog.newInstanceWithRange(preference.getKey(), 1577836800000L, -1); //2020
        } else if (preference instanceof DateTimePreference) {
            dialogFragment = DateTimePreferenceDialog.newDateInstanceWithRange(preference.getKey(), 1577836800000L, -1); //2020
        }

        if (dialogFragment == null) {
            super.onDisplayPreferenceDialog(preference);
            return;
        }

        // The dialog finds its preference through this target fragment, using the key stored in
        // its arguments.
        dialogFragment.setTargetFragment(this, 0);
        dialogFragment.show(getFragmentManager(), "preference_dialog");
    }

    @Override
    public boolean onPreferenceTreeClick(Preference preference) {
        if ("load_custom".equals(preference.getKey())) {
            // The system image picker; the chosen image comes back in onActivityResult
            Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT).addCategory(Intent.CATEGORY_OPENABLE).setType("image/*");
            startActivityForResult(intent, PICK_IMAGE);
            // Consumes the click so the default handling does not also run.
            return true;
        }
        return super.onPreferenceTreeClick(preference);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick, or a result without a URI, leaves the saved setting unchanged.
        if (requestCode == PICK_IMAGE && resultCode == Activity.RESULT_OK && data != null && data.getData() != null) {
            Uri image = data.getData();
            // The wallpaper reads it later, outside this screen
            requireContext().getContentResolver().takePersistableUriPermission(image, Intent.FLAG_GRANT_READ_URI_PERMISSION);
            getPreferenceManager().getSharedPreferences().edit().putString("load_custom", image.toString()).apply();
        }
    }
}
