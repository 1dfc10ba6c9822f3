/*
 * Resolves two overloads of ActivityThread.performStopActivity by reflection, once at class load,
 * and makes them callable. Either field is null when the class or that overload is not found, so
 * callers must check it before invoking.
 */
package compat;

import android.os.IBinder;

import java.lang.reflect.Method;

/**
 * ActivityThread's hidden stop methods, looked up once; each is null where this Android version
 * lacks it.
 */
public final class RecreateReflection {
    /** performStopActivity(IBinder token, boolean saveState, String reason). */
    public static final Method performStopWithReason;
    /** performStopActivity(IBinder token, boolean saveState). */
    public static final Method performStop;

    static {
        // Stays null when the class cannot be loaded, and find then returns null for both fields.
        Class<?> activityThread = null;
        try {
            activityThread = Class.forName("android.app.ActivityThread");
        } catch (Throwable ignored) {
        }
        performStopWithReason = find(activityThread, IBinder.class, boolean.class, String.class);
        performStop = find(activityThread, IBinder.class, boolean.class);
    }

    private RecreateReflection() {
    }

    private static Method find(Class<?> activityThread, Class<?>... parameterTypes) {
        if (activityThread == null) {
            return null;
        }
        try {
            Method method = activityThread.getDeclaredMethod("performStopActivity", parameterTypes);
            // Needed because the method is not public. Any failure here also yields null.
            method.setAccessible(true);
            return method;
        } catch (Throwable t) {
            return null;
        }
    }
}
