// Stand-in for the wallpaper engine: what it asks a wallpaper to draw.
package render;

public interface Renderer {
    void onDraw();

    void onSurfaceChanged(float width, float height, float previousWidth, float previousHeight, int viewportWidth, int viewportHeight);

    void setSmooth(boolean smooth);
}
