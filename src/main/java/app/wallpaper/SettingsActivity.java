/*
 * Shows SettingsFragment as the activity's whole content, adding it only on a fresh start, because
 * after a recreation the fragment manager restores it.
 */
package app.wallpaper;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

/** The wallpaper's settings screen. */
public class SettingsActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().replace(android.R.id.content, new SettingsFragment()).commit();
        }
    }
}
