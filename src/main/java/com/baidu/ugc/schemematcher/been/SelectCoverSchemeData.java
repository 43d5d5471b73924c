/*
 * A Serializable carrier for preTab, preTag and a from-host flag, built through setters that each
 * return this.
 */
package com.baidu.ugc.schemematcher.been;

import java.io.Serializable;

public class SelectCoverSchemeData implements Serializable {

    private String preTab;
    private String preTag;
    /**
     * Explicitly false, which matches the default for a boolean field. The getter is named
     * getFromHost and the setter setFromHost.
     */
    private boolean isFromHost = false;

    public boolean getFromHost() {
        return this.isFromHost;
    }

    public String getPreTab() {
        return this.preTab;
    }

    public String getPreTag() {
        return this.preTag;
    }

    public SelectCoverSchemeData setFromHost(boolean fromHost) {
        isFromHost = fromHost;
        return this  ;
    }

    public SelectCoverSchemeData setPreTab(String preTab) {
        this.preTab = preTab;
        return this  ;
    }

    public SelectCoverSchemeData setPreTag(String preTag) {
        this.preTag = preTag;
        return this  ;
    }
}
