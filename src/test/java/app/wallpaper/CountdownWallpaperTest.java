/*
 * Drives a real CountdownWallpaper through the engine, clock and shared preferences of
 * WallpaperTestBase, then checks the scene after runBehindChecks and a number of frames. It covers
 * digit particles gathering on the countdown's digit shapes or on the touch shape, floating
 * particles drifting with the device's tilt, and the backdrop fade. Further tests cover choosing a
 * mode from the date, the vibration at zero and the rollover to next year, and a custom date with
 * its star shape. The last tests check custom background scaling and settings changes reaching a
 * running wallpaper.
 */
package app.wallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Vibrator;
import android.view.MotionEvent;

import engine.Engine;
import files.FileHandle;
import graphics.TextureHandle;
import math.Vector2;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.Calendar;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** What the wallpaper does, run through the service, behind the protection checks. */
@RunWith(RobolectricTestRunner.class)
public class CountdownWallpaperTest extends WallpaperTestBase {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Only the destination is compared, not the position, so the check holds before a particle
     * arrives.
     */
    public static void assertHeadsFor(Vector2 expected, Particle particle) {
        assertEquals(expected.x, particle.destination.x, 0.001f);
        assertEquals(expected.y, particle.destination.y, 0.001f);
    }

    public static byte[] whitePng(int width, int height) {
        // An opaque white bitmap encoded as PNG gives image bytes of a known size for the image
        // and texture tests.
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.WHITE);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    @Test
    public void countdownSceneGathersDigitsDriftsAndFades() throws Exception {
        setClock(11, 1, 12, 0, 0);
        prefs().edit().putString("mode", "1").putString("color", "2").commit();
        start();
        runBehindChecks();
        Particle floating = wallpaper.particles[1];
        // With zero velocity the tilt is the only sideways motion, so the x check below measures
        // the tilt drift alone and y must stay at 240.
        floating.velocity.set(0, 0);
        floating.position.set(400, 240);
        Engine.device.tiltX = 5;
        // Read before any frame runs, so the later check shows the fade value moving down.
        float firstFade = wallpaper.backdrop.value;
        frames(3);

        // 24 days to Christmas, noon: 023 12 0 00 0 00
        assertEquals("02312000000", wallpaper.countdown.text);
        for (int index = 0; index < wallpaper.groups.length; index++) {
            CountdownWallpaper.Group group = wallpaper.groups[index];
            // Each group's shape is chosen by the countdown digit at the same index; the second
            // particle's point uses modulo so a one-point shape still gives a valid index.
            Vector2[] digit = group.positions[Integer.valueOf(wallpaper.countdown.digits[index])];
            assertHeadsFor(digit[0], group.particles[0]);
            assertHeadsFor(digit[1 % digit.length], group.particles[1]);
        }
        // Floating particles drift sideways with the device's tilt
        assertEquals(5f, wallpaper.tilt, 0f);
        assertTrue(floating.position.x < 400);
        assertEquals(240, floating.position.y, 0.001f);
        // The backdrop fades in the primary colour (red)
        assertEquals(Palette.colors[1], Palette.primary);
        assertEquals(Color.red(Palette.primary) / 255f, wallpaper.backdrop.red, 0.001f);
        assertEquals(Color.green(Palette.primary) / 255f, wallpaper.backdrop.green, 0.001f);
        assertTrue(wallpaper.backdrop.value < firstFade);
    }

    @Test
    public void firstStartPicksTheModeFromTheDateALaterStartKeepsIt() {
        setClock(3, 1, 12, 0, 0);
        start();
        // The first start stores mode "4" from this date; the later start in another month keeps
        // the stored value instead of choosing again.
        assertEquals("4", prefs().getString("mode", null));

        setClock(11, 1, 12, 0, 0);
        start();
        assertEquals("4", prefs().getString("mode", null));
    }

    @Test
    public void touchGathersDigitsOnTheShapeUntilReleased() throws Exception {
        setClock(11, 1, 12, 0, 0);
        start();
        runBehindChecks();

        engine.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 200, 0));
        frames(1);
        assertTrue(wallpaper.touched);
        // While touched, destinations come from the shared targets array: group 0 begins at index
        // 0 and group 1 at index 150.
        assertHeadsFor(wallpaper.targets[0], wallpaper.groups[0].particles[0]);
        assertHeadsFor(wallpaper.targets[150], wallpaper.groups[1].particles[0]);

        engine.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 100, 200, 0));
        frames(1);
        assertFalse(wallpaper.touched);
        // After release the particles go back to their digit shapes; group 0 uses shape 0 because
        // the first countdown digit is 0.
        assertHeadsFor(wallpaper.groups[0].positions[0][0], wallpaper.groups[0].particles[0]);
    }

    @Test
    public void atZeroItVibratesAndOnceExpiredCountsToNextYear() throws Exception {
        // In mode "4" this clock is one second past the target, so the first frame finds the
        // countdown finished.
        setClock(9, 31, 0, 0, 1);
        prefs().edit().putString("mode", "4").commit();
        start();
        runBehindChecks();
        frames(1);
        assertTrue(wallpaper.countdown.finished);
        Vibrator vibrator = (Vibrator) RuntimeEnvironment.getApplication().getSystemService(Context.VIBRATOR_SERVICE);
        // Reaching zero vibrates once for 100 milliseconds.
        assertEquals(100, shadowOf(vibrator).getMilliseconds());
        // Scattering: the digit particles head for random points
        Vector2 first = new Vector2().set(wallpaper.groups[0].particles[0].destination);
        frames(1);
        // The copy taken before the frame is compared, since destination is the particle's own
        // vector and is overwritten by each scatter.
        assertNotEquals(first.x, wallpaper.groups[0].particles[0].destination.x, 0.001f);

        // Halloween again, next year
        setClock(9, 31, 0, 1, 2);
        // A minute and two seconds past, the countdown counts as expired and retargets the same
        // month and day a year later.
        frames(1);
        assertEquals(Calendar.getInstance().get(Calendar.YEAR) + 1, wallpaper.countdown.target.year);
        assertEquals(9, wallpaper.countdown.target.month);
        assertEquals(31, wallpaper.countdown.target.monthDay);
        assertFalse(wallpaper.countdown.finished);
    }

    @Test
    public void customDateSetsTheTargetAndTheShape() throws Exception {
        Calendar date = Calendar.getInstance();
        date.set(2030, 5, 15, 0, 0, 0);
        Calendar time = Calendar.getInstance();
        time.set(Calendar.HOUR_OF_DAY, 10);
        time.set(Calendar.MINUTE, 30);
        prefs().edit().putBoolean("custom_date", true).putLong("select_date2", date.getTimeInMillis())
                .putLong("select_time", time.getTimeInMillis()).putString("custom_mode", "2").commit();
        start();
        runBehindChecks();
        // A 10x10 white texture replaces the theme's star before buildScene, so the number of
        // shape targets is known.
        wallpaper.themes.starTexture = new TextureHandle(new FileHandle("star", whitePng(10, 10)));
        wallpaper.buildScene();

        assertEquals(2030, wallpaper.countdown.target.year);
        assertEquals(5, wallpaper.countdown.target.month);
        assertEquals(15, wallpaper.countdown.target.monthDay);
        assertEquals(10, wallpaper.countdown.target.hour);
        assertEquals(30, wallpaper.countdown.target.minute);
        // The star: even rows 0-8, even columns 2-8 of the 10x10 white image
        assertEquals(20, wallpaper.targets.length);
    }

    @Test
    public void customBackgroundCoversFitsOrStretchesAndFallsBack() throws Exception {
        File image = folder.newFile("picture.png");
        try (FileOutputStream out = new FileOutputStream(image)) {
            out.write(whitePng(400, 200));
        }
        prefs().edit().putBoolean("custom", true).putString("load_custom", Uri.fromFile(image).toString()).commit();
        start();
        assertTrue(wallpaper.customMode);
        assertEquals(400, wallpaper.themes.imageSize.x);

        // Expected backdrop sizes on the 800x480 screen for custom_bg_size 1 to 3: the 2:1 image
        // covers at 960x480, fits at 800x400 and stretches to 800x480.
        int[][] sizes = {{960, 480}, {800, 400}, {800, 480}};
        for (int size = 1; size <= 3; size++) {
            prefs().edit().putString("custom_bg_size", String.valueOf(size)).commit();
            runBehindChecks();
            assertEquals(sizes[size - 1][0], wallpaper.backdrop.bounds.width, 0.5f);
            assertEquals(sizes[size - 1][1], wallpaper.backdrop.bounds.height, 0.5f);
            // The backdrop is centred horizontally: 960 wide gives an origin of (800 - 960) / 2 =
            // -80.
            assertEquals((800 - sizes[size - 1][0]) / 2f, wallpaper.backdrop.origin.x, 0.5f);
        }

        // A load_custom value of "-1" turns custom mode off on the next frame, and the theme's own
        // background region is used again.
        prefs().edit().putString("load_custom", "-1").commit();
        frames(1);
        assertFalse(wallpaper.customMode);
        assertEquals(254, wallpaper.themes.backgroundRegion.width);
    }

    @Test
    public void settingsChangesReachTheRunningWallpaper() throws Exception {
        start();
        runBehindChecks();

        prefs().edit().putString("speed", "2").commit();
        // A speed change takes effect in place and leaves the wallpaper Running.
        assertEquals(2f, wallpaper.speed, 0f);
        assertEquals(CountdownWallpaper.Phase.Running, wallpaper.state);

        prefs().edit().putString("quantity", "50").putString("color1", "4").commit();
        // A quantity or colour change sends the wallpaper back to Setup; the scene is rebuilt with
        // the new count and colour once the checks run again.
        assertEquals(CountdownWallpaper.Phase.Setup, wallpaper.state);
        runBehindChecks();
        assertEquals(50, wallpaper.particles.length);
        // Colour "4" is index 3 of Palette.colors, so the particle's blue channel matches that
        // entry.
        assertEquals(Color.blue(Palette.colors[3]) / 255f, wallpaper.particles[0].blue, 0.001f);
    }
}
