package app.wallpaper;

import android.os.Bundle;

import androidx.preference.Preference;
import androidx.preference.PreferenceDialogFragmentCompat;
import androidx.preference.PreferenceFragmentCompat;

import com.androidwasabi.livewallpaper.countdown.DatePreference;
import com.androidwasabi.livewallpaper.countdown.DateTimePreference;
import com.androidwasabi.livewallpaper.countdown.R;
import com.androidwasabi.livewallpaper.countdown.TimePreference;

public class SettingsFragment extends PreferenceFragmentCompat {

    @Override
    public void onCreatePreferences(Bundle bundle, String rootKey) {
        getPreferenceManager().q("settings");

        setPreferencesFromResource(R.xml.settings, rootKey);
    }

    @Override
    public void onDisplayPreferenceDialog(Preference preference) {
        PreferenceDialogFragmentCompat dialogFragment = null;

        if (preference instanceof TimePreference) {
            dialogFragment = TimePreferenceDialog.newInstance(preference.r());
        } else if (preference instanceof DatePreference) {
            DatePreferenceDialog.newInstance(preference.r());
            dialogFragment = DatePreferenceDialog.newInstanceWithRange(preference.r(), 1577836800000L, -1); //2020
        } else if (preference instanceof DateTimePreference) {
            DateTimePreferenceDialog.newDateInstance(preference.r());
            dialogFragment = DateTimePreferenceDialog.newDateInstanceWithRange(preference.r(), 1577836800000L, -1); //2020
        }

        if (dialogFragment == null) {
            super.onDisplayPreferenceDialog(preference);
            return;
        }

        dialogFragment.K1(this, 0);
        dialogFragment.Y1(G(), "YOUR TAG HERE");
    }
}
