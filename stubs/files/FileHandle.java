// Stand-in for the wallpaper engine: a file's bytes.
package files;

public class FileHandle {
    public final String path;
    private final byte[] bytes;

    public FileHandle(String path, byte[] bytes) {
        this.path = path;
        this.bytes = bytes;
    }

    public long length() {
        return bytes.length;
    }

    public byte[] readBytes() {
        return bytes;
    }
}
