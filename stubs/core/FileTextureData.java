// Stand-in for the wallpaper engine: texture data read from a file.
package core;

import files.FileHandle;
import graphics.Pixmap;

public class FileTextureData {
    public final FileHandle file;

    public FileTextureData(FileHandle file, Pixmap preloaded, Pixmap.Format format, boolean useMipMaps, int hint) {
        this.file = file;
    }
}
