/*
 * Supplies the rows of a PowerMenu list: each PowerMenuEntry gets its icon and title, with text
 * and info-area colours fixed when the adapter is built.
 */
package app.adapter;

import app.model.PowerMenuEntry;
import com.sytenia.s20launcher.R;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.skydoves.powermenu.MenuBaseAdapter;

public final class PowerMenuAdapter extends MenuBaseAdapter<PowerMenuEntry> {
    public final int textColor;
    /** Background colour of each row's info area. */
    public final int backgroundColor;

    public PowerMenuAdapter(int textColor, int backgroundColor) {
        this.textColor = textColor;
        this.backgroundColor = backgroundColor;
    }

    @Override
    public final View getView(int index, View convertView, ViewGroup parent) {
        Context context = parent.getContext();
        // A null convertView means there is no row to reuse, so the powermenu layout is inflated;
        // otherwise the old row is refilled.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.powermenu, parent, false);
        }

        PowerMenuEntry item = (PowerMenuEntry) this.getItem(index);
        ImageView iconView = convertView.findViewById(R.id.menu_icon);
        TextView titleText = convertView.findViewById(R.id.menu_title);
        LinearLayout text = convertView.findViewById(R.id.info);
        // Colours are applied on each call, covering newly inflated and reused rows alike.
        text.setBackgroundColor(backgroundColor);
        titleText.setTextColor(textColor);

        iconView.setImageDrawable(item.icon);
        titleText.setText(item.title);
        // The filled row goes to the base adapter's getView, and its result is what the list
        // shows.
        return super.getView(index, convertView, parent);
    }
}
