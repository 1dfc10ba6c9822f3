/*
 * Supplies one HeartBeatStore per instance. The store is built from the held context and name on
 * the first get, and that same object is returned afterwards.
 */
package storage;

import android.content.Context;

import app.heartbeat.HeartBeatStore;
import inject.Provider;

/**
 * Opens the HeartBeatStore of one controller on first use (on the controller's executor), not
 * when the controller is built.
 */
public final class HeartBeatStorage implements Provider<HeartBeatStore> {
    private final Context context;
    private final String name;
    private HeartBeatStore store;

    public HeartBeatStorage(Context context, String name) {
        this.context = context;
        this.name = name;
    }

    @Override
    public synchronized HeartBeatStore get() {
        if (store == null) {
            store = new HeartBeatStore(context, name);
        }
        return store;
    }
}
