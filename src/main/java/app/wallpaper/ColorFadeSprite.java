/*
 * Draws a texture tinted with a fixed RGB colour and an opacity that moves linearly between two
 * values over time. Callers set the tint with setColor, start a fade with startFade or setFade,
 * then call update each frame before draw, which uses the current value as alpha.
 */
package app.wallpaper;

import android.graphics.Color;

import render.SpriteBatch;
import render.Texture;

import math.Vector2;

import core.Sprite;

public class ColorFadeSprite extends Sprite {
    public float red = 1f;
    public float green = 1f;
    public float blue = 1f;
    public final Vector2 position;
    public boolean repeat = false;

    public float value = 1f;
    public float startValue = 1f;
    public float endValue = 1f;
    public float delta = 0f;
    public float duration = 0f;
    public float elapsed = 0f;
    public float progress = 0f;

    public ColorFadeSprite(float x, float y, float width, float height) {
        super(x, y, width, height);

        this.position = new Vector2(x, y);
    }

    @Override
    public void draw(SpriteBatch spriteBatch, Texture texture) {
        // The batch colour is reset to opaque white afterwards so that later draws are not tinted.
        spriteBatch.setColor(red, green, blue, value);
        spriteBatch.draw(texture, origin.x, origin.y, bounds.width, bounds.height);
        spriteBatch.setColor(1f, 1f, 1f, 1f);
    }

    public void setColor(int color) {
        red = Color.red(color) / 255f;
        green = Color.green(color) / 255f;
        blue = Color.blue(color) / 255f;
    }

    public void setFade(float from, float to, float duration) {
        value = from;
        startValue = from;
        endValue = to;
        delta = to - from;
        elapsed = 0f;
        this.duration = duration;
    }

    public void startFade(float from, float to, float duration, boolean repeat) {
        setFade(from, to, duration);
        this.repeat = repeat;
    }

    /**
     * Example: a fade from 0 to 1 over 2, with 0.5 elapsed, gives progress 0.25 and value 0.25.
     * With repeat set, reaching the end swaps the two ends, so the fade runs back and forth.
     */
    public void update(float delta, boolean animating) {
        if (animating) {
            elapsed += delta;
            progress = elapsed / duration;

            if (elapsed >= duration) {
                value = endValue;

                if (repeat) {
                    this.setFade(endValue, startValue, duration);
                }
            } else {
                // The parameter delta shadows the field, so this.delta is needed here to get the
                // end-minus-start span.
                value = startValue + this.delta * progress;
            }
        } else {
            value = 1f;
        }
    }
}
