package app.wallpaper;

import android.graphics.Color;

import display.Screen;

import math.Vector2;

import render.SpriteBatch;
import render.Texture;

import java.util.Random;

public class Particle {
    /** Pixels a second at speed 1. */
    public static final float pixelsPerSecond = 60f;
    /** The share of the distance left to its destination that a particle closes per second. */
    public static final float approachRate = 3f;

    public static Random random = new Random();

    public final Vector2 start;
    public final Vector2 position;
    public final Vector2 velocity = new Vector2();
    public Vector2 destination = null;

    public final float baseWidth;
    public final float baseHeight;
    public float width;
    public float height;

    public boolean pulsing = false;
    public float minScale = 1f;
    public float maxScale = 1f;
    public float phase = 0f;

    public float angle = 0f;
    public float spin = 0f;
    public float tilt = 0f;

    public float red = 1f;
    public float green = 1f;
    public float blue = 1f;
    public float alpha = 1f;

    public Texture texture;

    public Particle(float x, float y, float width, float height) {
        this.start = new Vector2(x, y);
        this.position = new Vector2(x, y);
        this.baseWidth = width;
        this.baseHeight = height;
        this.width = width;
        this.height = height;
    }

    /** A speed between min and max (times {@link #pixelsPerSecond}), upwards or in any direction, and a spin. */
    public void randomizeSpeed(float min, float max, float opacity, boolean anyDirection) {
        float speed = (min + random.nextFloat() * (max - min)) * pixelsPerSecond;
        double direction = anyDirection ? random.nextDouble() * 2 * Math.PI : Math.PI / 2;
        velocity.set((float) Math.cos(direction) * speed, (float) Math.sin(direction) * speed);
        spin = (random.nextFloat() * 2f - 1f) * speed;
        alpha = opacity;
    }

    /** Its size pulses between min and max times its own, starting at a random point when asked. */
    public void randomizeSize(float min, float max, float opacity, boolean randomPhase) {
        pulsing = true;
        minScale = min;
        maxScale = max;
        phase = randomPhase ? random.nextFloat() * (float) (2 * Math.PI) : 0f;
        alpha = opacity;
    }

    public void setColor(int color) {
        red = Color.red(color) / 255f;
        green = Color.green(color) / 255f;
        blue = Color.blue(color) / 255f;
    }

    /** Keeps a copy: callers hand in one reused vector. */
    public void setDestination(Vector2 target) {
        if (destination == null) destination = new Vector2();
        destination.set(target);
    }

    public void applyTilt(float tilt) {
        this.tilt = tilt;
    }

    /** Pulses; with no destination, drifts at its speed, sideways with the tilt, and comes back in on the other side when it leaves the screen. */
    public void accelerate(float tick) {
        if (pulsing) {
            phase += tick;
            float scale = minScale + (maxScale - minScale) * (0.5f + 0.5f * (float) Math.sin(phase));
            width = baseWidth * scale;
            height = baseHeight * scale;
        }
        if (destination != null) return;
        position.x += (velocity.x - tilt * pixelsPerSecond / 10f) * tick;
        position.y += velocity.y * tick;
        position.x = wrap(position.x, width, Screen.getWidth());
        position.y = wrap(position.y, height, Screen.getHeight());
    }

    private static float wrap(float value, float size, float extent) {
        if (value < -size) return extent + size;
        if (value > extent + size) return -size;
        return value;
    }

    /** Heads for its destination. */
    public void move(float tick) {
        if (destination == null) return;
        float step = Math.min(1f, tick * approachRate);
        position.x += (destination.x - position.x) * step;
        position.y += (destination.y - position.y) * step;
    }

    public void rotate(float tick) {
        angle += spin * tick;
    }

    /** Back where it started, at its own size, unturned. */
    public void reset() {
        position.set(start);
        width = baseWidth;
        height = baseHeight;
        angle = 0f;
    }

    public void draw(SpriteBatch spriteBatch) {
        spriteBatch.setColor(red, green, blue, alpha);
        spriteBatch.draw(texture, position.x - width / 2, position.y - height / 2, width, height, angle);
        spriteBatch.setColor(1f, 1f, 1f, 1f);
    }
}
