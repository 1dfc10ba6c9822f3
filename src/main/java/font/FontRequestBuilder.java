/*
 * Holds only the PendingRequest type, which pairs a waiting font load with its callback. The
 * private constructor keeps the outer class from being instantiated.
 */
package font;

import androidx.core.content.res.ResourcesCompat;

/**
 * Font requests waiting for their Typeface; TaskRunnable type 1 hands a loaded Typeface to the
 * request's callback.
 */
public final class FontRequestBuilder {
    private FontRequestBuilder() {
    }

    public static final class PendingRequest {
        /** May be null: then nobody waits for the font. */
        public final ResourcesCompat.FontCallback callback;

        public PendingRequest(ResourcesCompat.FontCallback callback) {
            this.callback = callback;
        }
    }
}
