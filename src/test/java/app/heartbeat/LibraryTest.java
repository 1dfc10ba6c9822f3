/*
 * Tests under Robolectric for the heartbeat controller and for TaskRunnable. The heartbeat tests
 * build a controller over one empty client and a fixed agent string, then flush today's beat into
 * its store. They read the header back by undoing its Base64 and GZIP layers and parsing the JSON,
 * and check what the store holds afterwards. The TaskRunnable tests choose a behaviour by the
 * integer passed first. Each checks that the remaining arguments get the expected hand-off: a
 * scheduler, a font callback, a worker future or a message sink.
 */
package app.heartbeat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Typeface;
import android.os.UserManager;
import android.util.Base64;

import androidx.core.content.res.ResourcesCompat;
import androidx.work.Data;
import androidx.work.ListenableWorker;
import androidx.work.WorkerParameters;
import androidx.work.impl.Scheduler;
import androidx.work.impl.model.WorkSpec;
import androidx.work.impl.utils.futures.SettableFuture;
import androidx.work.impl.workers.ConstraintTrackingFields;
import androidx.work.impl.workers.ConstraintTrackingWorker;

import app.work.DelayedWorkTracker;
import app.work.TaskRunnable;
import channel.ChildItem;
import channel.MessageSink;
import font.FontRequestBuilder;
import message.Message;
import webview.compat.WebViewCompat;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.UUID;
import java.util.zip.GZIPInputStream;

@RunWith(RobolectricTestRunner.class)
public class LibraryTest {
    /**
     * Every controller made here shares this context, and its preferences file is named after the
     * controller, so each test uses its own name.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * The name picks the preferences file, for example "once" gives heartbeats.once as checked
     * below. The supplier of a supplier yields "launcher/1.0" as the agent. Runnable::run executes
     * each task at once on the calling thread, so the tests need no looper idling before
     * asserting.
     */
    private HeartBeatController controller(String name) {
        return new HeartBeatController(context, name, Collections.<HeartBeatClient>singleton(new HeartBeatClient() {
        }), () -> () -> "launcher/1.0", Runnable::run);
    }

    private static JSONObject decode(String header) throws Exception {
        // Undoes the header's encoding in reverse order: URL-safe Base64 without wrapping or
        // padding first, then GZIP decompression.
        InputStream in = new GZIPInputStream(new ByteArrayInputStream(Base64.decode(header, Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING)));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[512];
        // Copies until read returns -1 at end of stream; for a non-empty buffer a blocking stream
        // does not return 0, so stopping on it ends nothing early.
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        // The decompressed bytes are UTF-8 JSON text.
        return new JSONObject(out.toString("UTF-8"));
    }

    @Test
    public void headerRoundTripAndClear() throws Exception {
        HeartBeatController c = controller("trip");
        // One flush stores today's date for the agent; reading the header both encodes it and
        // empties the store, as the last assertion checks.
        c.flushHeartBeats();
        JSONObject json = decode(c.getHeartBeatHeader().getResult());
        // Dates are compared as yyyy-MM-dd in UTC, so the expected entry is today's UTC day, which
        // a run late in the evening east of UTC sees as the previous local day.
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        f.setTimeZone(TimeZone.getTimeZone("UTC"));
        assertEquals("2", json.getString("version"));
        JSONArray beats = json.getJSONArray("heartbeats");
        assertEquals(1, beats.length());
        assertEquals("launcher/1.0", beats.getJSONObject(0).getString("agent"));
        // The dates array must hold exactly one entry, today's.
        assertEquals(new JSONArray().put(f.format(new Date())).toString(), beats.getJSONObject(0).getJSONArray("dates").toString());
        assertTrue(c.storage.get().getHeartBeats().isEmpty());
    }

    @Test
    public void dayStoredOnceEvenAcrossClear() throws Exception {
        HeartBeatController c = controller("once");
        // Two flushes on the same day still leave a single used date.
        c.flushHeartBeats();
        c.flushHeartBeats();
        HeartBeatStore store = c.storage.get();
        assertEquals(1, store.getHeartBeats().get(0).getUsedDates().size());
        // The agent string is the key inside the preferences file "heartbeats." plus the
        // controller name.
        assertTrue(context.getSharedPreferences("heartbeats.once", 0).contains("launcher/1.0"));
        // Reading the header clears the store. The flush after it on the same day adds nothing
        // back, because the day stays recorded in preferences across the clear.
        c.getHeartBeatHeader();
        c.flushHeartBeats();
        assertTrue(store.getHeartBeats().isEmpty());
    }

    @Test
    public void emptyStoreAndLockedUser() throws Exception {
        HeartBeatController c = controller("empty");
        // With nothing flushed the header still carries version "2" and an empty heartbeats array.
        JSONObject json = decode(c.getHeartBeatHeader().getResult());
        assertEquals(0, json.getJSONArray("heartbeats").length());
        assertEquals("2", json.getString("version"));
        // Once the user counts as locked, the header result is the empty string rather than
        // encoded JSON.
        shadowOf(context.getSystemService(UserManager.class)).setUserUnlocked(false);
        assertEquals("", c.getHeartBeatHeader().getResult());
    }

    @Test
    public void webViewCompat() throws Exception {
        // Reaches android.webkit.WebViewFactory; nothing is loaded here.
        assertNull(WebViewCompat.getLoadedPackageInfo());
    }

    @Test
    public void type0SchedulesWorkSpec() {
        List<WorkSpec> scheduled = new ArrayList<>();
        // A scheduler that only records the specs it is given; cancel and the slot limit are
        // stubs.
        Scheduler scheduler = new Scheduler() {
            public void schedule(WorkSpec... specs) { Collections.addAll(scheduled, specs); }
            public void cancel(String id) { }
            public boolean hasLimitedSchedulingSlots() { return false; }
        };
        WorkSpec spec = new WorkSpec("w1", "Worker");
        // Type 0 takes a DelayedWorkTracker and a WorkSpec; running it must pass exactly that
        // spec, once, to the scheduler.
        new TaskRunnable(0, new DelayedWorkTracker(scheduler, System::currentTimeMillis), spec).run();
        assertEquals(Collections.singletonList(spec), scheduled);
    }

    @Test
    public void type1HandsTypefaceToCallback() {
        // One-element array so the anonymous callback can hand the received Typeface back to the
        // test.
        Typeface[] got = new Typeface[1];
        ResourcesCompat.FontCallback cb = new ResourcesCompat.FontCallback() {
            public void onFontRetrieved(Typeface t) { got[0] = t; }
            public void onFontRetrievalFailed(int reason) { }
        };
        // Type 1 delivers the given Typeface to the pending request's callback.
        new TaskRunnable(1, Typeface.MONOSPACE, new FontRequestBuilder.PendingRequest(cb)).run();
        assertSame(Typeface.MONOSPACE, got[0]);
        // A request with a null callback is run too; the test only needs this to return without
        // throwing.
        new TaskRunnable(1, Typeface.MONOSPACE, new FontRequestBuilder.PendingRequest(null)).run();
    }

    @Test
    public void type3SettlesWorkerFuture() throws Exception {
        // Parameters with empty input data, no tags, run attempt 0 and an executor that runs at
        // once; the trailing collaborators are left null.
        WorkerParameters params = new WorkerParameters(UUID.randomUUID(), Data.EMPTY, Collections.<String>emptyList(),
                new WorkerParameters.RuntimeExtras(), 0, Runnable::run, null, null, null, null);
        ConstraintTrackingWorker met = new ConstraintTrackingWorker(context, params);
        SettableFuture<ListenableWorker.Result> delegate = SettableFuture.create();
        // Type 3 ties the worker's own future to the delegate: once the delegate succeeds, the
        // worker's future holds success, read through ConstraintTrackingFields.
        new TaskRunnable(3, met, delegate).run();
        delegate.set(ListenableWorker.Result.success());
        assertEquals(ListenableWorker.Result.success(), ConstraintTrackingFields.future(met).get());
        ConstraintTrackingWorker unmet = new ConstraintTrackingWorker(context, params);
        // Marking the constraints unmet before running makes the worker settle on retry, even
        // though the delegate it is given already holds success.
        unmet.onAllConstraintsNotMet(Collections.<String>emptyList());
        new TaskRunnable(3, unmet, delegate).run();
        assertEquals(ListenableWorker.Result.retry(), ConstraintTrackingFields.future(unmet).get());
    }

    @Test
    public void types4And5DeliverToSink() {
        List<Object> got = new ArrayList<>();
        // A sink that records each item it receives and ignores the second argument.
        MessageSink<Object> sink = (item, unit) -> got.add(item);
        ChildItem child = new ChildItem();
        Message message = new Message();
        // Types 4 and 5 take their arguments in opposite orders, the sink first for 4 and last for
        // 5. Both hand the item to the sink, and the list order shows that 4 ran first.
        new TaskRunnable(4, sink, child).run();
        new TaskRunnable(5, message, sink).run();
        assertEquals(java.util.Arrays.asList(child, message), got);
    }
}
