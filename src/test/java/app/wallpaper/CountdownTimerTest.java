/*
 * Checks how CountdownTimer turns the time left into an eleven-character text and digit array, and
 * when its finished, tenSecondsPast and expired flags turn on, with the clock fixed through
 * WallpaperTestBase.setClock.
 */
package app.wallpaper;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;


import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CountdownTimerTest {

    @Test
    public void splitsTheRemainingTimeIntoElevenDigits() {
        WallpaperTestBase.setClock(6, 1, 0, 0, 0);
        // 102 days, 3 hours, 4 minutes and 5 seconds later
        CountdownTimer timer = new CountdownTimer(5, 4, 3, 11, 9, Calendar.getInstance().get(Calendar.YEAR));
        // The constructor takes seconds, minutes, hours, day, month and year; the text packs days
        // in three digits, hours in two, minutes and seconds in three each: 102, 03, 004, 005.
        assertEquals("10203004005", timer.text);
        assertArrayEquals(new String[] {"1", "0", "2", "0", "3", "0", "0", "4", "0", "0", "5"}, timer.digits);
        assertFalse(timer.finished);
    }

    @Test
    public void finishesAtZeroThenNearlyFinishesThenExpires() {
        WallpaperTestBase.setClock(5, 1, 0, 0, 0);
        // The target equals the clock, so the timer is finished at once and shows all zeros.
        CountdownTimer timer = new CountdownTimer(0, 0, 0, 1, 5, Calendar.getInstance().get(Calendar.YEAR));
        assertTrue(timer.finished);
        assertEquals("00000000000", timer.text);
        assertFalse(timer.tenSecondsPast);

        // Eleven seconds past the target sets tenSecondsPast but not expired; the later clock, a
        // minute and a second past, sets expired.
        WallpaperTestBase.setClock(5, 1, 0, 0, 11);
        timer.update();
        assertTrue(timer.tenSecondsPast);
        assertFalse(timer.expired);

        WallpaperTestBase.setClock(5, 1, 0, 1, 1);
        timer.update();
        assertTrue(timer.expired);
    }
}
