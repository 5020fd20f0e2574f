// Stand-in for the wallpaper engine's pixel grid: a texture's pixels, loaded on clear().
package scene;

import graphics.Pixmap;

public class Grid {
    public final Pixmap source;
    public int[] pixels;
    public int recorded = 0;

    public Grid() {
        this(null);
    }

    public Grid(Pixmap source) {
        this.source = source;
    }

    public void clear() {
        pixels = source.pixels.clone();
    }

    public Layout toLayout() {
        return new Layout(source.width, source.height, pixels);
    }

    public static void record(Grid grid, int value) {
        grid.recorded++;
    }
}
