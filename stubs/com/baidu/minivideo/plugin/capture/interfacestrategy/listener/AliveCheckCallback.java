// Stand-in for the host app's liveness-check callback (com.baidu.minivideo.plugin.capture.interfacestrategy.listener).
package com.baidu.minivideo.plugin.capture.interfacestrategy.listener;

public interface AliveCheckCallback {

    void onAliveCheck(boolean alive, String message);
}
