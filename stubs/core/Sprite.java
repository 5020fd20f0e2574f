// Stand-in for the wallpaper engine's sprite: a rectangle from its lower-left corner.
package core;

import math.Vector2;
import render.SpriteBatch;
import render.Texture;

public class Sprite {
    public static class Bounds {
        public float width;
        public float height;
    }

    public final Vector2 origin;
    public final Bounds bounds = new Bounds();

    public Sprite(float x, float y, float width, float height) {
        origin = new Vector2(x, y);
        bounds.width = width;
        bounds.height = height;
    }

    public void draw(SpriteBatch spriteBatch, Texture texture) {
        spriteBatch.draw(texture, origin.x, origin.y, bounds.width, bounds.height);
    }
}
