/*
 * A reset hook whose only action is to ask the AiModelManager singleton to checkAndUpdate.
 */
package com.baidu.ugc.localfile;

import com.baidu.ugc.localfile.manager.AiModelManager;
import capture.Resettable;

public class LocalFileClearer implements Resettable {

    @Override
    public void reset() {
        AiModelManager.getInstance().checkAndUpdate();
    }
}
