// Stand-in for the audio speed processor (decode each piece, time-stretch it with the native speed
// changer, encode it again), which is engine work not shipped here: on a worker thread it hands the
// pieces back as they are, each still carrying its speed, or reports the first piece whose file is
// missing.
package com.baidu.ugc.audio;

import com.baidu.ugc.editvideo.player.AudioPlayData;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class AudioSpeedProcessor {

    public interface Callback {
        void onSuccess(List<AudioPlayData> audioPlayDataList);

        void onFail(String mUuid);
    }

    private List<AudioPlayData> audioList = new ArrayList<>();
    private Callback callback;

    public void setAudioList(List<AudioPlayData> list) {
        audioList = list == null ? new ArrayList<AudioPlayData>() : new ArrayList<>(list);
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public void start() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                for (AudioPlayData data : audioList) {
                    if (data.audioPath == null || !new File(data.audioPath).isFile()) {
                        if (callback != null) {
                            callback.onFail(data.audioPath);
                        }
                        return;
                    }
                }
                if (callback != null) {
                    callback.onSuccess(new ArrayList<>(audioList));
                }
            }
        }, "audio-speed").start();
    }
}
