/*
 * Runs one of several unrelated actions on a thread or handler, chosen by an integer type, each
 * reading the target and argument fields with its own casts. The cases cover scheduling delayed
 * work, handing a font to a callback, applying desktop options, completing a constraint-tracking
 * worker's future, delivering to a message sink, posting an option-view update, and, for any other
 * type, stopping an activity through reflection. Which object goes in target and which in argument
 * changes from case to case, so the values given at construction must match the casts in the
 * chosen case.
 */
package app.work;

import app.model.DesktopOptions;

import app.items.AppIconItem;

import compat.RecreateReflection;

import ui.OptionViewUpdate;

import androidx.work.impl.model.WorkSpec;

import kotlin.Unit;

import com.google.common.util.concurrent.ListenableFuture;

import app.util.AppSettings;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.util.Log;

import androidx.work.ListenableWorker;
import androidx.work.Logger;
import androidx.work.impl.workers.ConstraintTrackingFields;
import androidx.work.impl.workers.ConstraintTrackingWorker;

import com.sytenia.s20launcher.activity.HomeActivity;
import com.sytenia.s20launcher.widget.DesktopOptionHandler;
import com.sytenia.s20launcher.widget.DesktopOptionView;
import com.mikepenz.fastadapter.commons.adapters.FastItemAdapter;

import channel.ChildItem;
import channel.MessageSink;

import message.Message;

import app.text.Text;

import java.lang.reflect.Method;

import androidx.core.content.res.ResourcesCompat;

import font.FontRequestBuilder;

public final class TaskRunnable implements Runnable {
    /**
     * Its type depends on the case: a DelayedWorkTracker for type 0, a Typeface for type 1, an
     * activity token by default.
     */
    public final Object target;

    public final Object argument;

    /**
     * Values 0 to 6 pick a case; any other value takes the reflective activity stop.
     */
    public final int type;

    public TaskRunnable(int type, Object target, Object argument) {
        this.type = type;
        this.target = target;
        this.argument = argument;
    }

    /**
     * Always builds type 2; the handler is not stored, and the context goes into argument, which
     * case 2 casts to Activity, so it must be one.
     */
    public TaskRunnable(DesktopOptionHandler handler, Context context, DesktopOptions desktopOptions) {
        this.type = 2;
        this.argument = context;
        this.target = desktopOptions;
    }

    /**
     * The boolean is not read; unlike the first constructor, argument comes first here.
     */
    public TaskRunnable(Object argument, Object target, int type, boolean marker) {
        this.type = type;
        this.argument = argument;
        this.target = target;
    }

    public final void run() {
        switch (this.type) {
            case 0:
                // Type 0: argument is the WorkSpec, target the tracker whose scheduler receives
                // it.
                Logger.get().debug(DelayedWorkTracker.TAG, Text.concat("Scheduling work ", ((WorkSpec) this.argument).id));
                ((DelayedWorkTracker) this.target).scheduler.schedule((WorkSpec) this.argument);
                return;
            case 1:
                // Type 1: argument is the pending font request and target the retrieved Typeface;
                // with no callback, nothing happens.
                ResourcesCompat.FontCallback callback = ((FontRequestBuilder.PendingRequest) this.argument).callback;
                if (callback != null) {
                    callback.onFontRetrieved((Typeface) this.target);
                    return;
                }
                return;
            case 2:
                DesktopOptionHandler.handle((Activity) this.argument, (DesktopOptions) this.target);
                return;
            case 3:
                // The test of the unmet flag and the call on the future are both made while holding
                // the worker's lock.
                synchronized (ConstraintTrackingFields.lock((ConstraintTrackingWorker) this.target)) {
                    // When constraints are unmet, the worker's future is completed with retry;
                    // otherwise it is chained to the future held in argument.
                    if (ConstraintTrackingFields.areConstraintsUnmet((ConstraintTrackingWorker) this.target)) {
                        ConstraintTrackingWorker constraintTrackingWorker = (ConstraintTrackingWorker) this.target;
                        ListenableWorker.Result result = ListenableWorker.Result.retry();
                        ConstraintTrackingFields.future(constraintTrackingWorker).set(result);
                    } else {
                        ConstraintTrackingFields.future((ConstraintTrackingWorker) this.target).setFuture((ListenableFuture<ListenableWorker.Result>) this.argument);
                    }
                }
                return;
            case 4:
                ((MessageSink) this.target).deliver((ChildItem) this.argument, Unit.INSTANCE);
                return;
            case 5:
                ((MessageSink) this.argument).deliver((Message) this.target, Unit.INSTANCE);
                return;
            case 6:
                // Type 6: target is the HomeActivity, argument the AppSettings whose flag is
                // passed on.
                DesktopOptionView desktopOptionView = ((HomeActivity) this.target).getDesktopOptionView();
                boolean enabled = ((AppSettings) this.argument).isEnabled();
                FastItemAdapter<AppIconItem>[] adapters = desktopOptionView.adapters;
                // The update is posted only when there is at least one adapter and the first one
                // holds items.
                if (adapters.length != 0 && adapters[0].getAdapterItemCount() != 0) {
                    desktopOptionView.post(new OptionViewUpdate(desktopOptionView, enabled));
                    return;
                }
                return;
            default:
                // Default: target is the activity token, argument the ActivityThread object both
                // reflective methods are invoked on.
                Object token = this.target;
                Object activityThread = this.argument;
                try {
                    // The variant that takes a reason string is preferred; the older performStop
                    // is the fallback when it is null.
                    Method performStopWithReason = RecreateReflection.performStopWithReason;
                    if (performStopWithReason != null) {
                        performStopWithReason.invoke(activityThread, token, Boolean.FALSE, "AppCompat recreation");
                        return;
                    }
                    RecreateReflection.performStop.invoke(activityThread, token, Boolean.FALSE);
                } catch (RuntimeException e) {
                    // Only a plain "Unable to stop" RuntimeException is passed on; others are ignored
                    if (e.getClass() == RuntimeException.class && e.getMessage() != null
                            && e.getMessage().startsWith("Unable to stop")) {
                        throw e;
                    }
                } catch (Throwable t) {
                    // Every other throwable from the reflective call is only logged, so run
                    // returns normally.
                    Log.e("ActivityRecreator", "Exception while invoking performStopActivity", t);
                }
                return;
        }
    }
}
