// Stand-in for the wallpaper engine's canvas: its size and where its camera looks.
package scene;

import math.Transform;

public class Canvas2 {
    public float width;
    public float height;
    /** The point the camera looks at. */
    public final Transform transform = new Transform();
    public final Transform camera = transform;

    public Canvas2(float width, float height) {
        this.width = width;
        this.height = height;
    }

    public void update() {
    }

    /** Turns a touch in screen pixels (y down) into canvas coordinates (y up). */
    public void handleTouch(Transform point) {
        point.translate(point.x - width / 2 + transform.x, height / 2 - point.y + transform.y, 0);
    }
}
