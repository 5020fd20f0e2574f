// Stand-in for the wallpaper engine's screen: its size, rotation and fitting of images.
package display;

import android.graphics.Point;

public class Screen {
    public static boolean landscape = false;
    public static int rotation = 0;
    private static int width = 0;
    private static int height = 0;

    public static int getWidth() {
        return width;
    }

    public static int getHeight() {
        return height;
    }

    public static void setSize(int width, int height) {
        Screen.width = width;
        Screen.height = height;
    }

    public static void setRotation(int rotation) {
        Screen.rotation = rotation;
    }

    public static void setLandscape(boolean landscape) {
        Screen.landscape = landscape;
    }

    /** The image's size scaled to fit inside the area. */
    public static Point fitInside(int width, int height, int areaWidth, int areaHeight) {
        return scale(width, height, Math.min(areaWidth / (float) width, areaHeight / (float) height));
    }

    /** The image's size scaled to cover the whole area. */
    public static Point fitOutside(int width, int height, int areaWidth, int areaHeight) {
        return scale(width, height, Math.max(areaWidth / (float) width, areaHeight / (float) height));
    }

    private static Point scale(int width, int height, float factor) {
        return new Point(Math.round(width * factor), Math.round(height * factor));
    }
}
