/*
 * Mutable holder for one AlertDialog reference, null until a caller assigns it.
 */
package app.analytics;

import androidx.appcompat.app.AlertDialog;

public final class DialogHolder {
    public AlertDialog dialog;
}
