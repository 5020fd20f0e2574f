/*
 * Runs the countdown as an Android live wallpaper. Each engine owns one CountdownWallpaper and
 * passes it the surface, visibility, offset and destroy callbacks, while touches go to the shared
 * engine.Engine device. A Handler on the main looper reposts drawFrame every frameDelay
 * milliseconds as long as the wallpaper is visible. The shared engine.Engine is initialised in the
 * service's onCreate, and its timer is ticked before every draw. The wallpaper's onStart waits for
 * the first surface size, so nothing is drawn before the size is known.
 */
package app.wallpaper;

import android.os.Handler;
import android.os.Looper;
import android.service.wallpaper.WallpaperService;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

import display.Screen;

/** The live wallpaper: each engine creates a CountdownWallpaper and drives it, a frame every frameDelay ms while visible. */
public class CountdownWallpaperService extends WallpaperService {

    @Override
    public void onCreate() {
        super.onCreate();
        // The platform calls this before onCreateEngine, so every engine finds engine.Engine
        // already initialised.
        engine.Engine.init(this);
    }

    @Override
    public Engine onCreateEngine() {
        return new CountdownEngine();
    }

    public class CountdownEngine extends Engine {
        public final CountdownWallpaper wallpaper = new CountdownWallpaper(CountdownWallpaperService.this);
        public final Handler handler = new Handler(Looper.getMainLooper());
        public final Runnable frame = this::drawFrame;
        public boolean started = false;
        public boolean visible = false;

        @Override
        public void onCreate(SurfaceHolder surfaceHolder) {
            super.onCreate(surfaceHolder);
            setTouchEventsEnabled(true);
        }

        @Override
        public void onSurfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            super.onSurfaceChanged(holder, format, width, height);
            // Screen gets the size before onStart and onSizeChanged, so both see it; the started
            // flag limits onStart to the first size change of this engine.
            Screen.setSize(width, height);
            if (!started) {
                started = true;
                wallpaper.onStart();
            }
            wallpaper.onSizeChanged(width, height);
        }

        @Override
        public void onVisibilityChanged(boolean visible) {
            this.visible = visible;
            if (visible) {
                wallpaper.onResume();
                drawFrame();
            } else {
                wallpaper.onPause();
                // Without this, a frame already posted would still draw once while hidden, because
                // drawFrame checks visible only before reposting.
                handler.removeCallbacks(frame);
            }
        }

        @Override
        public void onOffsetsChanged(float xOffset, float yOffset, float xOffsetStep, float yOffsetStep, int xPixelOffset, int yPixelOffset) {
            wallpaper.onOffsetsChanged(xPixelOffset, yPixelOffset);
        }

        @Override
        public void onTouchEvent(MotionEvent event) {
            engine.Engine.device.touch(event);
        }

        @Override
        public void onDestroy() {
            handler.removeCallbacks(frame);
            wallpaper.onDestroy();
            super.onDestroy();
        }

        public void drawFrame() {
            // Removing first keeps at most one frame pending when drawFrame runs from
            // onVisibilityChanged and from the handler close together.
            handler.removeCallbacks(frame);
            if (!started) return;
            engine.Engine.timer.tick();
            wallpaper.onDraw();
            // frameDelay is read on every frame, so a changed delay takes effect from the next
            // post.
            if (visible) handler.postDelayed(frame, wallpaper.frameDelay);
        }
    }
}
