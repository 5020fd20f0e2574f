/*
 * Holds named int constants, one per dimension, that other code can refer to by name instead of by
 * a raw number. There are no methods and no state: each field is a public static final int set
 * from a literal, so the class works as a flat lookup table.
 */
package app.res;

/**
 * Every field is a compile-time constant, so javac copies its value into each class that reads it,
 * and a changed number only reaches those callers after they are recompiled.
 */
public final class DimenIds {
    public static final int compat_button_inset_horizontal_material = 2131165264;
    public static final int compat_button_inset_vertical_material = 2131165265;
    public static final int compat_button_padding_horizontal_material = 2131165266;
    public static final int compat_button_padding_vertical_material = 2131165267;
    public static final int compat_control_corner_material = 2131165268;
    public static final int compat_notification_large_icon_max_height = 2131165269;
    public static final int compat_notification_large_icon_max_width = 2131165270;
    /**
     * Values rise with field order but are not contiguous: the field above ends at 2131165270 and
     * this one starts at 2131165273.
     */
    public static final int fastscroll_default_thickness = 2131165273;
    public static final int fastscroll_margin = 2131165274;
    public static final int fastscroll_minimum_range = 2131165275;
    public static final int item_touch_helper_max_drag_scroll_per_frame = 2131165283;
    public static final int item_touch_helper_swipe_escape_max_velocity = 2131165284;
    public static final int item_touch_helper_swipe_escape_velocity = 2131165285;
    public static final int notification_action_icon_size = 2131165286;
    public static final int notification_action_text_size = 2131165287;
    public static final int notification_big_circle_margin = 2131165288;
    public static final int notification_content_margin_start = 2131165289;
    public static final int notification_large_icon_height = 2131165290;
    public static final int notification_large_icon_width = 2131165291;
    public static final int notification_main_column_padding_top = 2131165292;
    public static final int notification_media_narrow_margin = 2131165293;
    public static final int notification_right_icon_size = 2131165294;
    public static final int notification_right_side_padding_top = 2131165295;
    public static final int notification_small_icon_background_padding = 2131165296;
    public static final int notification_small_icon_size_as_large = 2131165297;
    public static final int notification_subtext_size = 2131165298;
    public static final int notification_top_pad = 2131165299;
    public static final int notification_top_pad_large_text = 2131165300;
}
