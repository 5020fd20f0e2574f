/*
 * Counts down from the present moment to a fixed target time and formats what is left as an
 * 11-character digit string for display. setTarget records the target and current time in
 * milliseconds, clears the three status flags and calls update. update must then be called again
 * on each refresh to recompute the remaining time, its day, hour, minute and second parts, text,
 * digits and the finished, tenSecondsPast and expired flags. expired is cleared only by setTarget;
 * update never resets it.
 */
package app.wallpaper;

import android.text.format.Time;

public class CountdownTimer {
    public long targetMillis;
    public long nowMillis;
    public long remainingMillis;

    public long seconds;
    public long minutes;
    public long hours;
    public long days;

    public boolean finished = false;
    public boolean tenSecondsPast = false;
    public boolean expired = false;

    public String text;
    /**
     * Holds one character of text per element; 11 matches the length update always produces.
     */
    public String[] digits = new String[11];

    public Time target;
    public Time now;

    /**
     * Targets midnight of the given day, with second, minute and hour all zero; month follows
     * android.text.format.Time, where 0 is January.
     */
    public CountdownTimer(int day, int month, int year) {
        setTarget(0, 0, 0, day, month, year);
    }

    public CountdownTimer(int second, int minute, int hour, int day, int month, int year) {
        setTarget(second, minute, hour, day, month, year);
    }

    /**
     * Widths 1, 2 and 3 pad with leading zeros, and any other width acts like 2. A number with
     * more digits than the width becomes all zeros, so padNumber(7, 3) gives 007 and
     * padNumber(1234, 3) gives 000.
     */
    public final String padNumber(long number, int length) {
        if (length == 1) {
            if (String.valueOf(number).length() == 1) {
                return (String.valueOf(number));
            } else {
                return ("0");
            }
        } else if (length == 2) {
            if (String.valueOf(number).length() == 1) {
                return ("0" + String.valueOf(number));
            } else if (String.valueOf(number).length() == 2) {
                return (String.valueOf(number));
            } else {
                return ("00");
            }
        } else if (length == 3) {
            if (String.valueOf(number).length() == 1) {
                return ("00" + String.valueOf(number));
            } else if (String.valueOf(number).length() == 2) {
                return ("0" + String.valueOf(number));
            } else if (String.valueOf(number).length() == 3) {
                return (String.valueOf(number));
            } else {
                return ("000");
            }
        } else {
            if (String.valueOf(number).length() == 1) {
                return ("0" + String.valueOf(number));
            } else if (String.valueOf(number).length() == 2) {
                return (String.valueOf(number));
            } else {
                return ("00");
            }
        }
    }

    public void setTarget(int second, int minute, int hour, int day, int month, int year) {
        now = new Time();
        now.setToNow();
        nowMillis = now.toMillis(false);
        target = new Time();
        target.set(second, minute, hour, day, month, year);
        targetMillis = target.toMillis(false);

        finished = false;
        tenSecondsPast = false;
        expired = false;

        update();
    }

    public void update() {
        now.setToNow();
        nowMillis = now.toMillis(false);

        remainingMillis = targetMillis - nowMillis;

        if (remainingMillis <= 0) {
            text = "00000000000";
            digits = text.split("(?!^)");
            finished = true;

            if (remainingMillis < -10 * 1000) {
                tenSecondsPast = true;
            }

            if (remainingMillis < -60 * 1000) {
                expired = true;
            }
        } else {
            seconds = (remainingMillis / 1000) % 60;
            minutes = (remainingMillis / (60 * 1000)) % 60;
            hours = (remainingMillis / (60 * 60 * 1000)) % 24;
            days = (remainingMillis / (24 * 60 * 60 * 1000));

            // Three day digits, two hour digits, a 0, two minute digits, a 0 and two second
            // digits. For example, 90061000 ms gives 1 day, 1 hour, 1 minute and 1 second, and the
            // text 00101001001.
            text = padNumber(days, 3) + padNumber(hours, 2) + "0" + padNumber(minutes, 2) + "0" + padNumber(seconds, 2);
            digits = text.split("(?!^)");

            finished = false;
            tenSecondsPast = false;
        }

    }
}
