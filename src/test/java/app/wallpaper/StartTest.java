package app.wallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import androidx.preference.ListPreference;
import androidx.preference.TwoStatePreference;

import com.androidwasabi.livewallpaper.countdown.DatePreference;
import com.androidwasabi.livewallpaper.countdown.TimePreference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The real start, as the system starts the wallpaper: the protection checks stay in force. */
@RunWith(RobolectricTestRunner.class)
public class StartTest extends WallpaperTestBase {

    @Test
    public void wallpaperStartsButTheHashCheckHoldsTheSceneBack() {
        // February 1 (months count from 0) starts in mode "3".
        setClock(1, 1, 12, 0, 0);
        start();
        frames(5);

        // Writes a summary to the run log; the asserts below do the checking.
        System.out.println("Started the wallpaper service for " + engine.getClass().getSimpleName()
                + ": mode written " + prefs().getString("mode", "none")
                + ", item texture " + wallpaper.themes.itemTexture.pixmap.width + "x" + wallpaper.themes.itemTexture.pixmap.height
                + ", background " + wallpaper.themes.background.pixmap.width + "x" + wallpaper.themes.background.pixmap.height
                + ", number texture " + wallpaper.themes.numberTexture.pixmap.width + "x" + wallpaper.themes.numberTexture.pixmap.height
                + " (the size check), state " + wallpaper.state + ", scene built " + (wallpaper.spriteBatch != null));

        // Settings read and assets loaded
        assertEquals("3", prefs().getString("mode", null));
        assertEquals(3, wallpaper.mode);
        // The item and background textures load at 256 pixels wide.
        assertEquals(256, wallpaper.themes.itemTexture.pixmap.width);
        assertEquals(256, wallpaper.themes.background.pixmap.width);
        // The placeholder number.png fails the size check: blank textures
        assertEquals(1, wallpaper.themes.numberTexture.pixmap.width);
        // The hash check holds the scene back: nothing is built or drawn
        assertEquals(CountdownWallpaper.Phase.Setup, wallpaper.state);
        // Neither the scene nor the sprite batch is built while the state is Setup.
        assertFalse(wallpaper.ready);
        assertNull(wallpaper.spriteBatch);
        assertNull(wallpaper.groups);
    }

    @Test
    public void settingsScreenOpensWithAPreferenceForEachSetting() {
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        SettingsFragment fragment = (SettingsFragment) activity.getSupportFragmentManager().findFragmentById(android.R.id.content);
        // Every key the settings screen must show, grouped by the kind of preference.
        String[] lists = {"mode", "color", "color1", "quantity", "size", "speed", "fps", "type", "custom_mode", "custom_bg_size"};
        String[] switches = {"rotation", "touch", "fading", "vibration", "particle", "smooth", "custom_date", "custom"};
        for (String key : lists) assertTrue(key, fragment.findPreference(key) instanceof ListPreference);
        for (String key : switches) assertTrue(key, fragment.findPreference(key) instanceof TwoStatePreference);
        assertTrue(fragment.findPreference("select_date2") instanceof DatePreference);
        assertTrue(fragment.findPreference("select_time") instanceof TimePreference);
        assertNotNull(fragment.findPreference("load_custom"));

        System.out.println("Opened the settings screen (" + activity.getTitle() + "): " + lists.length + " lists, "
                + switches.length + " switches, a date, a time and the picture pick; stored in \"settings\": "
                + prefs().getAll().keySet());
        // The mode has no default: the wallpaper's first start picks it
        assertFalse(prefs().contains("mode"));
        // Opening the screen writes the XML defaults, such as quantity "100".
        assertEquals("100", prefs().getString("quantity", null));
        assertEquals(1704067200000L, prefs().getLong("select_date2", 0));
    }
}
