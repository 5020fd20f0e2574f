// Stand-in for the wallpaper engine: an image's pixels as RGBA8888 ints, decoded from PNG or JPEG bytes.
package graphics;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class Pixmap {
    public enum Format {
        RGB565, RGBA8888
    }

    public final int width;
    public final int height;
    public final int[] pixels;

    public Pixmap(int width, int height, Format format) {
        this.width = width;
        this.height = height;
        this.pixels = new int[width * height];
    }

    public Pixmap(byte[] encoded, int offset, int length) {
        Bitmap bitmap = BitmapFactory.decodeByteArray(encoded, offset, length);
        width = bitmap.getWidth();
        height = bitmap.getHeight();
        pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        for (int i = 0; i < pixels.length; i++) {
            // ARGB to RGBA
            pixels[i] = (pixels[i] << 8) | (pixels[i] >>> 24);
        }
        bitmap.recycle();
    }
}
