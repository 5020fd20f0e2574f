// Stand-in for the wallpaper engine: the life cycle a wallpaper is driven through.
package engine;

public abstract class WallpaperEngine {
    public abstract void onStart();

    public abstract void onPause();

    public abstract void onResume();

    public abstract void onDestroy();
}
