/*
 * Schedules heart-beat work on a supplied executor: either storing a heart beat stamped with the
 * current user agent, or building the encoded header that drains the stored ones. Both entry
 * points run a HeartBeatTask over this controller's storage, user-agent provider and context. Both
 * skip that task while the device user is still locked.
 */
package app.heartbeat;

import androidx.core.os.UserManagerCompat;
import storage.HeartBeatStorage;
import useragent.UserAgentPublisher;
import inject.Provider;

import android.content.Context;
import android.os.Build;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.Set;
import java.util.concurrent.Executor;

public final class HeartBeatController implements HeartBeatHeaderProvider, HeartBeatFlusher {
    
    public HeartBeatController(Context context, String name, Set<HeartBeatClient> set, Provider<UserAgentPublisher> provider, Executor executor) {
        this.storage = new HeartBeatStorage(context, name);
        this.clients = set;
        this.executor = executor;
        this.userAgentProvider = provider;
        this.context = context;
    }

    public HeartBeatController() {
        throw null;
    }
    
    public final Set<HeartBeatClient> clients;
    
    public final Executor executor;
    
    public final HeartBeatStorage storage;
    
    public final Provider<UserAgentPublisher> userAgentProvider;
    
    public final Context context;
    
    @Override
    public Task<String> getHeartBeatHeader() {
        // Before API N there is no locked-user state to check, so the task always runs; from N
        // onward a locked user gets an immediately completed task instead of running
        // HeartBeatTask.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N ? true : UserManagerCompat.isUserUnlocked(context)) {
            return Tasks.call(this.executor, new HeartBeatTask(this,1));
        }
        else{
            return Tasks.forResult("");
        }
    }
    
    public void flushHeartBeats() {
        // With no registered clients no heart beat is written.
        if (clients.size() <= 0) {
            Tasks.forResult(null);
            return;
        }
        if ((Build.VERSION.SDK_INT < Build.VERSION_CODES.N ? true : UserManagerCompat.isUserUnlocked(context))) {
            // Mode 0 makes the task store a heart beat instead of building a header.
            Tasks.call(this.executor, new HeartBeatTask(this,0));
        }
        else{
            Tasks.forResult(null);
        }
    }
}
