// Stand-in for the host app's interface strategy (com.baidu.minivideo.plugin.capture.interfacestrategy):
// whether the plug-in calls the publish/config/prohibition APIs itself or through the host, and the
// host's liveness check before publishing.
package com.baidu.minivideo.plugin.capture.interfacestrategy;

import com.baidu.minivideo.plugin.capture.interfacestrategy.listener.AliveCheckCallback;

public class InterfaceStrategyProvided {

    private static final InterfaceStrategyProvided INSTANCE = new InterfaceStrategyProvided();

    private boolean platformPublish = true;
    private boolean platformPublishConfig = true;
    private boolean platformProhibition = true;
    private boolean alive = true;
    private String aliveMessage = "";

    public static InterfaceStrategyProvided getInstance() {
        return INSTANCE;
    }

    public boolean isPlatformPublish() {
        return platformPublish;
    }

    public boolean isPlatformPublishConfig() {
        return platformPublishConfig;
    }

    public boolean isPlatformProhibition() {
        return platformProhibition;
    }

    /** Host side: true lets the plug-in call the API itself, false routes it through the host. */
    public void setStrategy(boolean publish, boolean publishConfig, boolean prohibition) {
        platformPublish = publish;
        platformPublishConfig = publishConfig;
        platformProhibition = prohibition;
    }

    public void doAliveCheck(AliveCheckCallback callback) {
        if (callback != null) {
            callback.onAliveCheck(alive, aliveMessage);
        }
    }

    /** Host side: the answer of the liveness check. */
    public void setAliveResult(boolean alive, String message) {
        this.alive = alive;
        this.aliveMessage = message;
    }
}
