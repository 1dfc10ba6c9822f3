/*
 * Every field is a compile-time int constant, so code that uses one gets the value copied in, and
 * a changed value reaches that code only once it is rebuilt.
 */
package res;

/**
 * Color resource identifiers. Values must stay in step with the packaged resource table.
 */
public final class Colors {

    public static final int androidx_core_ripple_material_light = 2131099682;
    public static final int androidx_core_secondary_text_default_material_light = 2131099683;
    public static final int call_notification_answer_color = 2131099701;
    public static final int call_notification_decline_color = 2131099702;
    public static final int notification_action_color_filter = 2131100452;
    public static final int notification_icon_bg_color = 2131100453;
}
