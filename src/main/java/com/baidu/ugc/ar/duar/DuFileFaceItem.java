/*
 * Overrides the sticker's path methods so that all of them read mLocalFile instead of the sticker
 * folder that parse derives. isResLoaded needs only the file to exist, and getSticker therefore
 * hands the engine the local path.
 */
package com.baidu.ugc.ar.duar;

import java.io.File;

/**
 * A face sticker that ships in the AR resource package (its "masksStyle" list): its resources are a
 * local file or folder, so it is never downloaded; StickerDownloadManager only loads it.
 */
public class DuFileFaceItem extends DuStickerItem {

    private File mLocalFile;

    public void setLocalFile(File localFile) {
        mLocalFile = localFile;
    }

    public File getLocalFile() {
        return mLocalFile;
    }

    public void setArType(int arType) {
        mArType = arType;
    }

    @Override
    public String getLoadingFile() {
        return mLocalFile == null ? null : mLocalFile.getAbsolutePath();
    }

    @Override
    public String getFilePath() {
        // The loading path and the final path are the same local file, so nothing is moved after
        // loading.
        return getLoadingFile();
    }

    @Override
    public boolean isResLoaded() {
        return mLocalFile != null && mLocalFile.exists();
    }

    /** The resources are in place already: loading them means finding them there. */
    @Override
    public boolean onResLoaded(String path) {
        // A missing path returns false and leaves the previous local file in place.
        if (path == null || !new File(path).exists()) {
            return false;
        }
        mLocalFile = new File(path);
        return true;
    }
}
