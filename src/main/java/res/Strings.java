/*
 * Holds named int constants for call-notification texts and one status-bar text, as compile-time
 * constants copied into their readers.
 */
package res;

public final class Strings {

    public static final int call_notification_answer_action = 2131886138;
    public static final int call_notification_answer_video_action = 2131886139;
    public static final int call_notification_decline_action = 2131886140;
    public static final int call_notification_hang_up_action = 2131886141;
    public static final int call_notification_incoming_text = 2131886142;
    public static final int call_notification_ongoing_text = 2131886143;
    public static final int call_notification_screening_text = 2131886144;
    /**
     * Stands apart from the seven consecutive call_notification values above it.
     */
    public static final int status_bar_notification_info_overflow = 2131886711;
}
