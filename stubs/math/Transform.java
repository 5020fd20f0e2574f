// Stand-in for the wallpaper engine: a point in space.
package math;

public class Transform {
    public float x;
    public float y;
    public float z;

    /** Moves the point to (x, y, z). */
    public Transform translate(float x, float y, float z) {
        this.x = x;
        this.y = y;
        this.z = z;
        return this;
    }
}
