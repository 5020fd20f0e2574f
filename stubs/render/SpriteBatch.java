// Stand-in for the wallpaper engine's sprite batch: the renderer is not rebuilt, so it draws nothing.
package render;

import math.Transform;

public class SpriteBatch {
    public void setProjectionMatrix(Transform camera) {
    }

    public void begin() {
    }

    public void prepare() {
    }

    public void setBlend(int source, int destination) {
    }

    public void setColor(float red, float green, float blue, float alpha) {
    }

    public void draw(Texture texture, float x, float y, float width, float height) {
    }

    public void draw(Texture texture, float x, float y, float width, float height, float rotation) {
    }

    public void end() {
    }

    public void dispose() {
    }
}
