package util;

import android.view.View;

/**
 * Long press on a list item (AppIconItem sets it on the item's view).
 */
public interface ItemLongClickListener extends View.OnLongClickListener {
}
