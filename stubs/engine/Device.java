// Stand-in for the wallpaper engine's device: tilt, rotation, vibration and touches.
// The tilt is what is set on it; touches are handed on to the listeners.
package engine;

import android.content.Context;
import android.os.Vibrator;
import android.view.MotionEvent;

import display.Screen;

import java.util.ArrayList;
import java.util.List;

public class Device {
    public enum Orientation {
        Portrait, Landscape
    }

    public float tiltX = 0;
    public float tiltY = 0;
    public final List<SurfaceCallbacks> listeners = new ArrayList<>();
    private final Vibrator vibrator;

    public Device(Context context) {
        this.vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
    }

    public void addListener(SurfaceCallbacks listener) {
        listeners.add(listener);
    }

    public Orientation getOrientation() {
        return Screen.landscape ? Orientation.Landscape : Orientation.Portrait;
    }

    /** The display's rotation in degrees. */
    public int getRotation() {
        return Screen.rotation * 90;
    }

    public float getTiltX() {
        return tiltX;
    }

    public float getTiltY() {
        return tiltY;
    }

    public void vibrate(int milliseconds) {
        vibrator.vibrate(milliseconds);
    }

    public void touch(MotionEvent event) {
        int x = (int) event.getX();
        int y = (int) event.getY();
        int pointer = event.getPointerId(event.getActionIndex());
        for (SurfaceCallbacks listener : listeners) {
            switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                listener.onTouchDown(x, y, pointer, 0);
                break;
            case MotionEvent.ACTION_MOVE:
                listener.onTouchMove(x, y, pointer);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                listener.onTouchUp(x, y, pointer, 0);
                break;
            }
        }
    }
}
