// Stand-in for the wallpaper engine: what the device and the surface report to a wallpaper.
package engine;

public interface SurfaceCallbacks {
    boolean onTouchDown(int x, int y, int pointer, int button);

    boolean onTouchUp(int x, int y, int pointer, int button);

    boolean onTouchMove(int x, int y, int pointer);

    void onSizeChanged(int width, int height);

    void onOffsetsChanged(int x, int y);
}
