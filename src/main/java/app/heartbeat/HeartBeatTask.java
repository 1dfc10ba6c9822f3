/*
 * Callable that the controller runs on its executor, either to record one heart beat or to turn
 * all recorded ones into a header string. Both paths lock the controller, so a write and a header
 * build never interleave over the store. The header path reads every stored heart beat, clears the
 * store, and serializes them as JSON with a version field. It then gzips the text and
 * Base64-encodes it.
 */
package app.heartbeat;

import android.util.Base64OutputStream;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.concurrent.Callable;
import java.util.zip.GZIPOutputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Mode 0 stores a heart beat; any other mode builds the gzipped, Base64-encoded header.
 */
public final class HeartBeatTask implements Callable {

    public final int mode;

    public final HeartBeatController heartBeatController;

    public HeartBeatTask(HeartBeatController heartBeatController, int mode) {
        super();
        this.mode = mode;
        this.heartBeatController = heartBeatController;
    }

    private Object writeHeartBeats() {
        HeartBeatController controller = this.heartBeatController;
        synchronized (controller) {
            HeartBeatStore store = controller.storage.get();
            long currentTimeMillis = System.currentTimeMillis();
            // Each stored entry gets the user agent current at the time of this call and the
            // wall-clock time in milliseconds.
            store.storeHeartBeat(controller.userAgentProvider.get().getUserAgent(), currentTimeMillis);
            return null;
        }
    }

    private Object getHeartBeatHeader() throws IOException, JSONException {
        HeartBeatController controller = this.heartBeatController;
        synchronized (controller) {
            HeartBeatStore store = controller.storage.get();
            ArrayList heartBeats = store.getHeartBeats();
            // Reading and clearing inside the same lock means each stored heart beat goes into at
            // most one header built here.
            store.clearHeartBeats();
            JSONArray heartBeatArray = new JSONArray();
            // Each entry becomes an object with agent and dates; for example, one agent used on
            // two dates yields one object whose dates array has two elements.
            for (int i = 0; i < heartBeats.size(); ++i) {
                HeartBeatInfo heartBeatInfo = (HeartBeatInfo) heartBeats.get(i);
                JSONObject entry = new JSONObject();
                entry.put("agent", heartBeatInfo.getUserAgent());
                entry.put("dates", new JSONArray(heartBeatInfo.getUsedDates()));
                heartBeatArray.put(entry);
            }

            JSONObject header = new JSONObject();
            header.put("heartbeats", heartBeatArray);
            header.put("version", "2");
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            // The GZIP stream writes into the Base64 stream. Try-with-resources closes the GZIP
            // stream first and the Base64 stream second, which flushes the GZIP trailer and the
            // last encoded bytes before the buffer is read.
            try (Base64OutputStream base64Stream = new Base64OutputStream(bytes, 11);
                 GZIPOutputStream gzipStream = new GZIPOutputStream(base64Stream)) {
                gzipStream.write(header.toString().getBytes("UTF-8"));
            }
            // The Base64 output is ASCII, so decoding it as UTF-8 gives the same text.
            return bytes.toString("UTF-8");
        }
    }

    @Override
    public Object call() throws IOException, JSONException {
        switch(this.mode) {
            case 0: {
                return this.writeHeartBeats();
            }
            default: {
                return this.getHeartBeatHeader();
            }
        }
    }
}
