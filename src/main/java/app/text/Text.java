/*
 * Static-only helper class; the private constructor keeps it from being instantiated.
 */
package app.text;

/**
 * String joining shared by callers that build names and log messages.
 */
public final class Text {

    private Text() {
    }

    /**
     * Returns a followed by b.
     */
    public static String concat(String a, String b) {
        return a + b;
    }
}
