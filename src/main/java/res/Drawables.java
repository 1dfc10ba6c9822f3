/*
 * Holds int constants that name drawables by their resource identifier. Code passes them wherever
 * a drawable id is expected. The class has no instances and no behavior.
 */
package res;

/**
 * Drawable resource identifiers. Each value must equal the identifier the packaged resources
 * assign to that name. A mismatch loads a different drawable or fails the lookup at runtime.
 */
public final class Drawables {

    /**
     * The call icons come in pairs. Each plain name is followed at the next identifier by its low
     * variant, and answer_video follows answer the same way.
     */
    public static final int ic_call_answer = 2131230948;
    public static final int ic_call_answer_low = 2131230949;
    public static final int ic_call_answer_video = 2131230950;
    public static final int ic_call_answer_video_low = 2131230951;
    public static final int ic_call_decline = 2131230952;
    public static final int ic_call_decline_low = 2131230953;
    /**
     * The notification backgrounds form a consecutive run of identifiers.
     */
    public static final int notification_action_background = 2131231196;
    public static final int notification_bg = 2131231197;
    public static final int notification_bg_low = 2131231198;
    public static final int notification_bg_low_normal = 2131231199;
    public static final int notification_bg_low_pressed = 2131231200;
    public static final int notification_bg_normal = 2131231201;
    public static final int notification_bg_normal_pressed = 2131231202;
    public static final int notification_icon_background = 2131231203;
    public static final int notification_oversize_large_icon_bg = 2131231204;
    public static final int notification_template_icon_bg = 2131231205;
    public static final int notification_template_icon_low_bg = 2131231206;
    public static final int notification_tile_bg = 2131231207;
    public static final int notify_panel_notification_icon_bg = 2131231208;
}
