// Stand-in for the wallpaper engine: texture data from pixels already in memory.
package textures;

import graphics.Pixmap;

public class PixmapTextureData {
    public final Pixmap pixmap;

    public PixmapTextureData(Pixmap pixmap, Pixmap.Format format, boolean useMipMaps, boolean disposePixmap) {
        this.pixmap = pixmap;
    }
}
