// Stand-in for the wallpaper engine's texture: holds the pixels it was made from; nothing is uploaded.
package graphics;

import core.FileTextureData;
import files.FileHandle;
import scene.Grid;
import textures.PixmapTextureData;

public class TextureHandle {
    public enum Filter {
        Nearest, Linear
    }

    public final Pixmap pixmap;
    private final Grid grid;
    public Filter minFilter = Filter.Nearest;
    public Filter magFilter = Filter.Nearest;

    public TextureHandle(FileHandle file) {
        this(new Pixmap(file.readBytes(), 0, (int) file.length()));
    }

    public TextureHandle(FileTextureData data) {
        this(data.file);
    }

    public TextureHandle(PixmapTextureData data) {
        this(data.pixmap);
    }

    public TextureHandle(int width, int height, Pixmap.Format format) {
        this(new Pixmap(width, height, format));
    }

    private TextureHandle(Pixmap pixmap) {
        this.pixmap = pixmap;
        this.grid = new Grid(pixmap);
    }

    public void setFilter(Filter minFilter, Filter magFilter) {
        this.minFilter = minFilter;
        this.magFilter = magFilter;
    }

    public Grid getGrid() {
        return grid;
    }

    public void dispose() {
    }
}
