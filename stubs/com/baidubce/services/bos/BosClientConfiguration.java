// Stand-in for the cloud storage client's configuration (com.baidubce.services.bos.BosClientConfiguration).
package com.baidubce.services.bos;

import com.baidubce.BceClientConfiguration;

public class BosClientConfiguration extends BceClientConfiguration {
    private String backupEndpoint;
    private boolean cnameEnabled;

    public String getBackupEndpoint() {
        return backupEndpoint;
    }

    public void setBackupEndpoint(String backupEndpoint) {
        this.backupEndpoint = backupEndpoint;
    }

    public boolean isCnameEnabled() {
        return cnameEnabled;
    }

    public void setCnameEnabled(boolean cnameEnabled) {
        this.cnameEnabled = cnameEnabled;
    }
}
