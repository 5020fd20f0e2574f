// Stand-in for the wallpaper engine (a renderer and a device host, not rebuilt here):
// the static services the wallpaper reaches; the service hands it its context.
package engine;

import android.content.Context;
import android.content.res.AssetManager;
import android.os.SystemClock;

import display.Screen;
import files.FileHandle;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public final class Engine {
    public static Device device;
    public static Timer timer = new Timer();
    public static Graphics graphics = new Graphics();
    public static Assets assets;
    public static Screen screen = new Screen();

    public static void init(Context context) {
        device = new Device(context);
        assets = new Assets(context.getAssets());
        timer = new Timer();
    }

    /** Seconds between the last two frames. */
    public static final class Timer {
        private long last = -1;
        private float delta = 0;

        public void tick() {
            long now = SystemClock.uptimeMillis();
            delta = last < 0 ? 0 : (now - last) / 1000f;
            last = now;
        }

        public float getDelta() {
            return delta;
        }
    }

    /** GL calls: nothing is drawn by the stand-in. */
    public static final class Graphics {
        public void glClearColor(float red, float green, float blue, float alpha) {
        }

        public void glClear(int mask) {
        }
    }

    /** Reads the files packed under the app's assets. */
    public static final class Assets {
        private final AssetManager manager;

        Assets(AssetManager manager) {
            this.manager = manager;
        }

        public FileHandle load(String path) {
            try (InputStream in = manager.open(path)) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                in.transferTo(out);
                return new FileHandle(path, out.toByteArray());
            } catch (IOException e) {
                throw new IllegalStateException("Cannot read asset " + path, e);
            }
        }
    }
}
