// Stand-in for the wallpaper engine: pixels as RGBA8888 ints, 0 outside the image.
package scene;

public class Layout {
    private final int width;
    private final int height;
    private int[] pixels;

    public Layout(int width, int height, int[] pixels) {
        this.width = width;
        this.height = height;
        this.pixels = pixels;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public int get(int x, int y) {
        if (x < 0 || y < 0 || x >= width || y >= height) return 0;
        return pixels[y * width + x];
    }

    public void release() {
        pixels = null;
    }
}
