package com.baidu.ugc.editvideo.record.source.multimedia;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.baidu.minivideo.effect.core.vlogedit.MediaSegment;
import com.baidu.ugc.editvideo.data.MultiMediaData;
import com.baidu.ugc.editvideo.record.source.multimedia.utils.MediaDataUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The edit preview's timeline: the media items one after another (each its trimmed length at its
 * speed), the play position with play, pause, seek and loop, the volumes of the original sound and
 * the music, and the filter. It reports the position to its PlayProgressListener while playing and
 * after each seek. Drawing the frames (the GL preview) is not part of it.
 */
public class MultimediaSource {
    /** How often the position is reported while playing, in ms, at 30 frames per second. */
    private static final int DEFAULT_FRAME_RATE = 30;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private ArrayList<MultiMediaData> mediaList = new ArrayList<>();
    private List<MediaSegment> segments = new ArrayList<>();
    private PlayProgressListener progressListener;
    private int frameRate = DEFAULT_FRAME_RATE;
    private volatile boolean playing;
    private boolean looping = true;
    private boolean released;
    private volatile long basePosition;
    private volatile long baseUptime;
    private float originVolume = 1f;
    private float musicVolume = 1f;
    private float filterLevel;
    private String filterPath;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (!playing) {
                return;
            }
            long duration = getDuration();
            long position = getCurrentPosition();
            if (position >= duration) {
                if (looping && duration > 0) {
                    basePosition = 0;
                    baseUptime = SystemClock.uptimeMillis();
                    notifyProgress();
                } else {
                    basePosition = duration;
                    playing = false;
                    notifyProgress();
                    return;
                }
            } else {
                notifyProgress();
            }
            handler.postDelayed(this, 1000L / frameRate);
        }
    };

    public MultimediaSource() {
    }

    public MultimediaSource(List<MultiMediaData> mediaList) {
        setMediaList(mediaList);
    }

    // ---- media ----

    /** Takes the items in order and lays them out on the timeline; the position is kept in range. */
    public void setMediaList(List<MultiMediaData> list) {
        ArrayList<MultiMediaData> copy = new ArrayList<>();
        if (list != null) {
            for (MultiMediaData data : list) {
                if (data != null) {
                    copy.add(data);
                }
            }
        }
        mediaList = copy;
        rebuildSegments();
    }

    public void setMediaDataList(List<MultiMediaData> list) {
        setMediaList(list);
    }

    public ArrayList<MultiMediaData> getMediaList() {
        return mediaList;
    }

    /** Lays the items out again after their trim range or speed changed. */
    public void refresh() {
        rebuildSegments();
    }

    private void rebuildSegments() {
        long held = getCurrentPosition();
        List<MediaSegment> list = new ArrayList<>();
        long start = 0;
        for (MultiMediaData data : mediaList) {
            MediaSegment segment = new MediaSegment();
            segment.type = "input";
            segment.start = start;
            segment.end = start + Math.max(0, data.getDuration());
            list.add(segment);
            start = segment.end;
        }
        segments = list;
        basePosition = Math.min(held, getDuration());
        baseUptime = SystemClock.uptimeMillis();
    }

    /** One segment per item: where it starts and ends on the timeline, in ms. */
    public List<MediaSegment> getMediaSegments() {
        return segments;
    }

    /** The index of the item showing at the current position; -1 without items. */
    public int getCurrentIndex() {
        if (segments.isEmpty()) {
            return -1;
        }
        int index = MediaDataUtils.indexOfSegment(segments, getCurrentPosition());
        return index < 0 ? segments.size() - 1 : index;
    }

    public MultiMediaData getMediaAt(int index) {
        return index >= 0 && index < mediaList.size() ? mediaList.get(index) : null;
    }

    /** The timeline length: the sum of the items' lengths, in ms. */
    public long getDuration() {
        return segments.isEmpty() ? 0 : segments.get(segments.size() - 1).end;
    }

    /** Where in its own file the current item is at the current position, in ms. */
    public long getCurrentMediaTime() {
        int index = getCurrentIndex();
        return MediaDataUtils.segmentTimeToMediaTime(getMediaAt(index),
                index >= 0 ? segments.get(index) : null, getCurrentPosition());
    }

    // ---- transport ----

    public void setFrameRate(int frameRate) {
        this.frameRate = frameRate > 0 ? frameRate : DEFAULT_FRAME_RATE;
    }

    public void setProgressListener(PlayProgressListener listener) {
        progressListener = listener;
    }

    public void setLooping(boolean looping) {
        this.looping = looping;
    }

    public boolean isLooping() {
        return looping;
    }

    public boolean isPrepared() {
        return !released && !mediaList.isEmpty();
    }

    public boolean isPlaying() {
        return playing;
    }

    /** Plays from the current position; from the start when it stands at the end. */
    public void play() {
        if (!isPrepared() || playing) {
            return;
        }
        if (getCurrentPosition() >= getDuration()) {
            basePosition = 0;
        }
        baseUptime = SystemClock.uptimeMillis();
        playing = true;
        handler.removeCallbacks(tick);
        handler.postDelayed(tick, 1000L / frameRate);
    }

    public void start() {
        play();
    }

    public void resume() {
        play();
    }

    public void pause() {
        if (!playing) {
            return;
        }
        basePosition = getCurrentPosition();
        playing = false;
        handler.removeCallbacks(tick);
    }

    /** Moves to the timeline position, kept within 0 and the duration, and reports it. */
    public void seekTo(long position) {
        basePosition = Math.max(0, Math.min(position, getDuration()));
        baseUptime = SystemClock.uptimeMillis();
        notifyProgress();
    }

    public long getCurrentPosition() {
        long position = basePosition;
        if (playing) {
            position += SystemClock.uptimeMillis() - baseUptime;
        }
        long duration = getDuration();
        return position > duration ? duration : position;
    }

    private void notifyProgress() {
        if (progressListener != null) {
            progressListener.onProgress(getCurrentPosition(), getDuration());
        }
    }

    // ---- sound and picture ----

    /** The volume of the items' own sound, 0 to 1. */
    public void setOriginVolume(float volume) {
        originVolume = clamp(volume);
    }

    public float getOriginVolume() {
        return originVolume;
    }

    /** The volume of the background music, 0 to 1. */
    public void setMusicVolume(float volume) {
        musicVolume = clamp(volume);
    }

    public float getMusicVolume() {
        return musicVolume;
    }

    public void setVolume(float volume) {
        setMusicVolume(volume);
    }

    public void setFilter(float level, String path) {
        filterLevel = level;
        filterPath = path;
    }

    public float getFilterLevel() {
        return filterLevel;
    }

    public String getFilterPath() {
        return filterPath;
    }

    private static float clamp(float volume) {
        return volume < 0 ? 0 : (volume > 1 ? 1 : volume);
    }

    public void release() {
        pause();
        released = true;
        handler.removeCallbacksAndMessages(null);
        progressListener = null;
    }
}
