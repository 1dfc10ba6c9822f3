/*
 * Wraps an AppWidgetHostView for one desktop widget item, so the desktop can place and drag it
 * like a plain view. The constructor looks up the provider info for item.widgetId through
 * HomeActivity's static widget manager, has the static widget host create the view, and fills the
 * wrapper with it. Both statics must be set up before a WidgetView is built.
 */
package com.sytenia.s20launcher.widget;

import android.appwidget.AppWidgetHostView;
import android.appwidget.AppWidgetProviderInfo;
import android.content.Context;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.sytenia.s20launcher.activity.HomeActivity;

import app.items.DesktopCallback;
import app.items.DesktopLongClickListener;
import app.model.DesktopOptions;

/**
 * A widget item on the desktop: holds the host view that HomeActivity's widget host makes for the
 * item's widget id. A long press on the widget drags this view.
 */
public final class WidgetView extends FrameLayout {

    public final DesktopOptions item;
    public final AppWidgetHostView hostView;

    public WidgetView(Context context, DesktopOptions item, DesktopCallback desktopCallback) {
        super(context);
        this.item = item;
        AppWidgetProviderInfo info = HomeActivity.appWidgetManager.getAppWidgetInfo(item.widgetId);
        hostView = HomeActivity.appWidgetHost.createView(context, item.widgetId, info);
        // The listener receives the wrapper, not the host view, so the whole WidgetView is what
        // moves.
        hostView.setOnLongClickListener(new DesktopLongClickListener(this, item, desktopCallback));
        // The host view's gesture listener performs the long click; the view's own long-press
        // check stays off, so one press starts one drag.
        hostView.setLongClickable(false);
        addView(hostView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }
}
