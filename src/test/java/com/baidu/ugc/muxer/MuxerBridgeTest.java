/*
 * Checks MuxerBridge's round trip with the host. startMuxing sends the job through
 * PluginDataReceiver as method 105 with a JSON body, status strings fed into MuxerProvider's Muxer
 * come back as RemoteMuxerCallback events, and cancel sends 106 and stops any later events.
 * tearDown resets both static sides so that a job from one test cannot reach the next.
 */
package com.baidu.ugc.muxer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.baidu.minivideo.plugin.capture.datatransmit.PluginDataReceiver;
import com.baidu.ugc.editvideo.data.VideoMuxerData;
import com.baidu.ugc.post.remoteproccess.RemoteMuxerCallback;

import capture.Muxer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MuxerBridgeTest {

    @After
    public void tearDown() {
        PluginDataReceiver.uninstall();
        MuxerBridge.cancel();
    }

    @Test
    public void jobIsHandedToTheHostAndItsStatusReachesTheCallbackUntilCancel() throws Exception {
        final List<String> sent = new ArrayList<>();
        // Each message is recorded as "methodId:param", so the method id and the JSON body can be
        // split apart below.
        PluginDataReceiver.install(new PluginDataReceiver.Listener() {
            @Override
            public void onMessage(int methodId, String param) {
                sent.add(methodId + ":" + param);
            }
        });
        final List<String> events = new ArrayList<>();
        RemoteMuxerCallback callback = new RemoteMuxerCallback();
        callback.setCallback(new RemoteMuxerCallback.UploadCallback() {
            public void onMuxerStart() { events.add("start"); }
            public void onMuxerProgress(int progress) { events.add("progress " + progress); }
            public void onSaved(String path) { events.add("saved " + path); }
            public void onCancel() { events.add("cancel"); }
        });

        assertTrue(MuxerBridge.startMuxing(new VideoMuxerData(), 2, callback));
        assertEquals(1, sent.size());
        assertTrue(sent.get(0).startsWith("105:"));
        // substring(4) skips the four-character "105:" prefix and leaves only the job's JSON.
        JSONObject job = new JSONObject(sent.get(0).substring(4));
        assertEquals(2, job.getInt("arType"));
        assertTrue(job.has("videoMuxerData"));

        // The host reports the job's status back through the bridge.
        Muxer host = MuxerProvider.getInstance();
        // Status 4 becomes start, 2 becomes progress with its percent, and 1 becomes saved with
        // its path; the line that is not JSON adds no event.
        host.addSegment("{\"status\":4}");
        host.addSegment("{\"status\":2,\"progress\":50}");
        host.addSegment("{\"status\":1,\"path\":\"/sdcard/out.mp4\"}");
        host.addSegment("not json");
        assertEquals("[start, progress 50, saved /sdcard/out.mp4]", events.toString());

        // After cancel the host is told (106) and late events are dropped.
        assertTrue(MuxerBridge.cancel());
        // Cancel sends method 106 with no parameter, which the listener records as "106:null".
        assertEquals("106:null", sent.get(1));
        host.addSegment("{\"status\":3}");
        // A status arriving after cancel leaves the three earlier events as they were.
        assertEquals(3, events.size());
    }

    @Test
    public void withoutAHostReceiverTheJobIsNotTaken() {
        // With no receiver installed the job cannot be handed to the host, so startMuxing returns
        // false.
        PluginDataReceiver.uninstall();
        assertFalse(MuxerBridge.startMuxing(new VideoMuxerData(), 0, new RemoteMuxerCallback()));
    }
}
