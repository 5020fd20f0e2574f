package app.wallpaper;

public final class Palette {
    /** The colours of the "color" and "color1" lists, by value "1" to "6". */
    public static final int[] colors = {
            0xFFFFFFFF, // White
            0xFFE53935, // Red
            0xFF43A047, // Green
            0xFF1E88E5, // Blue
            0xFFFFC107, // Gold
            0xFFEC407A  // Pink
    };

    public static int primary = colors[0];
    public static int secondary = colors[0];

    public static void setPrimary(String value) {
        primary = colors[Integer.valueOf(value) - 1];
    }

    public static void setSecondary(String value) {
        secondary = colors[Integer.valueOf(value) - 1];
    }
}
