package com.baidu.ugc.ui.activity;

import com.baidu.ugc.bean.MusicData;
import com.baidu.ugc.capture.manager.CachePaths;
import com.baidu.ugc.utils.MediaFileUtils;
import com.baidu.ugc.utils.FileUtils3;
import com.baidu.ugc.utils.MainHandler;

import java.io.File;
import java.io.IOException;

class CopyMusicRunnable implements Runnable{
    final UgcVideoCaptureActivity activity;
    final MusicData musicData;

    CopyMusicRunnable(UgcVideoCaptureActivity activity, MusicData musicData) {
        this.activity = activity;
        this.musicData = musicData;
    }

    @Override
    public void run() {
        // With a local path, the file is copied once into the download music folder and the temp
        // music folder is cleared once the copy is in place.
        boolean keepTemp = false;
        if (musicData.localPath != null) {
            String oldPath = musicData.localPath;
            String newPath = CachePaths.getDownloadMusicPath(new File(oldPath).getName());
            try {
                if (newPath != null && (new File(newPath).exists() || FileUtils3.copyFileByPath(oldPath, newPath))) {
                    // localPath is set to newPath only when the file is there.
                    musicData.localPath = newPath;
                    FileUtils3.deleteRecursively(CachePaths.getTempMusicDir());
                } else {
                    keepTemp = true;
                }
            } catch (IOException e) {
                e.printStackTrace();
                keepTemp = true;
            }
        }
        // Only the emptied temp music folder goes (getTempMusicDir makes it again); the copy that
        // localPath points to stays for the follow music.
        if (!keepTemp) {
            MediaFileUtils.deleteFile(CachePaths.getTempMusicDir().getPath());
        }
        MainHandler.getInstance().post(new FollowMusicRunnable(this));
    }
}
