/*
 * Moves a downloaded follow video into the current session's draft folder on a worker thread, then
 * posts the result back through MainHandler. A copy result, true or false, goes to
 * CopyVideoSuccessRunnable, and an exception goes to CopyVideoFailureRunnable; both go on to start
 * follow recording.
 */
package com.baidu.ugc.ui.activity;

import com.baidu.ugc.capture.manager.CachePaths;
import com.baidu.ugc.utils.FileUtils3;
import com.baidu.ugc.utils.MainHandler;

import java.io.File;

class CopyVideoRunnable implements Runnable {
    final VideoCaptureCallback callback;
    final String path;

    CopyVideoRunnable(VideoCaptureCallback callback, String path) {
        this.callback = callback;
        this.path = path;
    }

    @Override
    public void run() {
        String oldPath = path;
        String newPath = CachePaths.getDraftDir(CachePaths.getSessionId()).getAbsolutePath() + File.separator + new File(oldPath).getName();
        try {
            boolean success = FileUtils3.copyFileByPath(oldPath, newPath);
            // The source is deleted only after the copy reports success, so a failed copy leaves
            // the original in place for the fallback path.
            if (success) FileUtils3.deleteFileByPath(oldPath);
            MainHandler.getInstance().post(new CopyVideoSuccessRunnable(this, success, newPath));
        } catch (Exception e) {
            MainHandler.getInstance().post(new CopyVideoFailureRunnable(this));
        }
    }
}
