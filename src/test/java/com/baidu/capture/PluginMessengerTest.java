/*
 * Plain JUnit tests of messenger calls. A message reaches the installed PluginDataReceiver
 * listener with its method id and param unchanged and in send order. Sending without a receiver
 * does nothing.
 */
package com.baidu.capture;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.baidu.minivideo.plugin.capture.datatransmit.PluginDataReceiver;

import org.junit.After;
import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

/** The plug-in's out-of-band messages reach the host's receiver as {"methodid", "param"}. */
public class PluginMessengerTest {

    @After
    public void tearDown() {
        // Uninstalling after each test keeps one test's listener from receiving the next test's
        // messages.
        PluginDataReceiver.uninstall();
    }

    @Test
    public void sendMethodResultReachesTheHostReceiver() {
        final List<String> got = new ArrayList<>();
        PluginDataReceiver.install(new PluginDataReceiver.Listener() {
            @Override
            public void onMessage(int methodId, String param) {
                got.add(methodId + ":" + param);
            }
        });

        // sendMethod101 sends under id 101, so the second message reads "101:p".
        PluginMessenger.sendMethodResult(116, "{\"vid\":\"v1\"}");
        PluginMessenger.sendMethod101("p");

        assertEquals(2, got.size());
        assertEquals("116:{\"vid\":\"v1\"}", got.get(0));
        assertEquals("101:p", got.get(1));
    }

    @Test
    public void nothingIsSentWithoutAReceiver() {
        // Uninstalled first, so a receiver left by another test cannot make the availability check
        // pass.
        PluginDataReceiver.uninstall();
        assertFalse(PluginMessenger.isReceiverAvailable());
        // Must not throw: sendMethodResult checks for a receiver itself.
        PluginMessenger.sendMethodResult(109, "{}");
    }
}
