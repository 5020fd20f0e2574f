package app.wallpaper;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.os.SystemClock;

import engine.Engine;
import graphics.TextureHandle;

import java.time.Duration;
import java.util.Calendar;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Starts the wallpaper through its service, as the system does, on a surface of 1080x1920. */
public abstract class WallpaperTestBase {
    public CountdownWallpaperService.CountdownEngine engine;
    public CountdownWallpaper wallpaper;

    public static SharedPreferences prefs() {
        // The wallpaper and the settings screen share this file.
        return RuntimeEnvironment.getApplication().getSharedPreferences("settings", Context.MODE_PRIVATE);
    }

    /** Sets the device clock (the one android.text.format.Time reads) to that local time of this year. */
    public static void setClock(int month, int day, int hour, int minute, int second) {
        Calendar calendar = Calendar.getInstance();
        // Months count from 0. The milliseconds are zeroed, so countdown values land on whole
        // seconds.
        calendar.set(calendar.get(Calendar.YEAR), month, day, hour, minute, second);
        calendar.set(Calendar.MILLISECOND, 0);
        SystemClock.setCurrentTimeMillis(calendar.getTimeInMillis());
    }

    public void start() {
        CountdownWallpaperService service = Robolectric.buildService(CountdownWallpaperService.class).create().get();
        engine = (CountdownWallpaperService.CountdownEngine) service.onCreateEngine();
        engine.onCreate(null);
        // The system's order: create, then a surface size (a 1080x1920 portrait one), then
        // visible. The first draw therefore happens inside start().
        engine.onSurfaceChanged(null, 0, 1080, 1920);
        engine.onVisibilityChanged(true);
        wallpaper = engine.wallpaper;
    }

    /**
     * Begins behind the protection checks: loads the textures from the asset files as the lines
     * before the size check do, then does what the lines after the hash check do.
     */
    public void runBehindChecks() throws Exception {
        for (String name : new String[] {"number", "tree", "halloween", "year2022", "year2023", "year2024", "smile", "heart", "star"}) {
            // Each name must match a field called name + "Texture" on WallpaperAssets; otherwise
            // getField throws NoSuchFieldException.
            WallpaperAssets.class.getField(name + "Texture").set(wallpaper.themes, new TextureHandle(Engine.assets.load("textures/" + name + ".png")));
        }
        wallpaper.buildScene();
        // Set after buildScene, so no frame runs a scene that is only partly built.
        wallpaper.ready = true;
        wallpaper.state = CountdownWallpaper.Phase.Running;
    }

    /** Runs frames through the service's frame loop. */
    public void frames(int count) {
        for (int i = 0; i < count; i++) {
            // Each idle covers one frame delay, so one posted frame runs per step; frameDelay is
            // read again each time.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(wallpaper.frameDelay));
        }
    }
}
