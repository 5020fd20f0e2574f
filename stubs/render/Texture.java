// Stand-in for the wallpaper engine: a region of a texture.
package render;

import graphics.TextureHandle;

public class Texture {
    public final TextureHandle texture;
    public final int x;
    public final int y;
    public final int width;
    public final int height;

    public Texture(TextureHandle texture, int x, int y, int width, int height) {
        this.texture = texture;
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }
}
