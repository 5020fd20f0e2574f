/*
 * Plain JUnit checks, without Robolectric, of Particle movement and ColorFadeSprite fading, run by
 * calling accelerate, move and update with fixed ticks.
 */
package app.wallpaper;

import static org.junit.Assert.assertEquals;

import display.Screen;
import math.Vector2;

import org.junit.Test;

public class SpritesTest {

    @Test
    public void reachesACopyOfItsDestination() {
        Particle particle = new Particle(0, 0, 4, 4);
        Vector2 reused = new Vector2(100, 50);
        particle.setDestination(reused);
        // Moving the caller's vector must not move the target, since setDestination keeps its own
        // copy.
        reused.set(-1, -1);
        for (int frame = 0; frame < 60; frame++) {
            particle.accelerate(0.1f);
            // accelerate does not move a particle that has a destination; each move closes 0.1 × 3
            // = 30% of the remaining gap, so after 60 steps about 0.7^60 of it is left.
            particle.move(0.1f);
        }
        assertEquals(100, particle.position.x, 0.5f);
        assertEquals(50, particle.position.y, 0.5f);
    }

    @Test
    public void driftsAndComesBackInOnTheOtherSide() {
        Screen.setSize(800, 480);
        Particle particle = new Particle(798, 100, 2, 2);
        particle.velocity.set(60, 0);
        // 798 + 60 × 0.1 = 804 goes past 800 + 2, so wrap puts it at -2; the next tick adds 6,
        // giving 4.
        particle.accelerate(0.1f);
        assertEquals(-2, particle.position.x, 0.001f);
        particle.accelerate(0.1f);
        assertEquals(4, particle.position.x, 0.001f);
        assertEquals(100, particle.position.y, 0.001f);
    }

    @Test
    public void colorFadeSpriteFadesAndRepeatsBack() {
        ColorFadeSprite sprite = new ColorFadeSprite(0, 0, 800, 480);
        sprite.startFade(1f, 0.1f, 10f, true);
        // Halfway through the 10-second fade from 1 to 0.1 the value is 0.55; after reaching 0.1
        // the fade heads back up through 0.55, and the last update ends at 1.
        sprite.update(5f, true);
        assertEquals(0.55f, sprite.value, 0.001f);
        sprite.update(5f, true);
        assertEquals(0.1f, sprite.value, 0.001f);
        sprite.update(5f, true);
        assertEquals(0.55f, sprite.value, 0.001f);
        sprite.update(5f, false);
        assertEquals(1f, sprite.value, 0.001f);
    }
}
