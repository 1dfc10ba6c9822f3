/*
 * Holds a list of Intents tied to an activity and lets callers iterate over it; the nested
 * interface describes a source of a parent-activity Intent.
 */
package app.navigation;

import android.content.Intent;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.Iterator;

public final class IntentStack implements Iterable<Intent> {
    public final AppCompatActivity activity;
    /**
     * Public and mutable; iteration walks it in insertion order.
     */
    public final ArrayList<Intent> intents = new ArrayList<>();

    public IntentStack(final AppCompatActivity activity) {
        this.activity = activity;
    }

    /**
     * @return an iterator over the intents in the stack.
     */
    @Override
    @Deprecated
    public final Iterator<Intent> iterator() {
        return intents.iterator();
    }

    public interface ParentIntentProvider {
        Intent getSupportParentActivityIntent();
    }
}
