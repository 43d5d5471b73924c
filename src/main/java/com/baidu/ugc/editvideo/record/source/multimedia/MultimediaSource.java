package com.baidu.ugc.editvideo.record.source.multimedia;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.baidu.minivideo.effect.core.vlogedit.MediaSegment;
import com.baidu.minivideo.effect.core.vlogedit.MediaTrack;
import com.baidu.minivideo.effect.core.vlogedit.MediaTrackConfig;
import com.baidu.ugc.editvideo.data.MultiMediaData;
import com.baidu.ugc.editvideo.data.MultiMediaDataTrack;
import com.baidu.ugc.editvideo.subtitle.SubTitleConfig;
import com.baidu.ugc.editvideo.subtitle.SubTitleUnit;
import com.baidu.ugc.editvideo.record.source.multimedia.utils.MediaDataUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The edit preview's timeline: the media items one after another (each its trimmed length at its
 * speed), the play position with play, pause, seek and loop, the volumes of the original sound and
 * the music, and the filter. It reports the position to its PlayProgressListener while playing and
 * after each seek. Drawing the frames (the GL preview) is not part of it.
 */
public class MultimediaSource implements MultimediaPlayer, VlogEditManager {
    /** The track types: the items one after another, and the stickers over them. */
    public static final String TRACK_INPUT = "input";
    public static final String TRACK_STICKER = "sticker";

    /** The states told to MultiMediaListener.onStateChanged. */
    public static final int STATE_PLAYING = 3;
    public static final int STATE_PAUSED = 4;
    public static final int STATE_COMPLETED = 5;

    /** How often the position is reported while playing, in ms, at 30 frames per second. */
    private static final int DEFAULT_FRAME_RATE = 30;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private ArrayList<MultiMediaData> mediaList = new ArrayList<>();
    private List<MediaSegment> segments = new ArrayList<>();
    private PlayProgressListener progressListener;
    private MultiMediaListener multiMediaListener;
    private MultimediaPlayer.PlaybackStateListener playbackStateListener;
    private PlayerRenderListener renderListener;
    private boolean renderReadySent;
    private int lastIndex = -1;
    private MediaTrackConfig trackConfig;
    private float aspectRatio;
    private boolean recordingMode;
    private int[] audioChangeTypes;
    private List<SubTitleUnit> subtitles;
    private SubTitleConfig subtitleConfig;
    private List<MultiMediaData> stickers;
    private List<MediaSegment> stickerSegments;
    private int frameRate = DEFAULT_FRAME_RATE;
    private volatile boolean playing;
    private boolean timelineEnabled = true;
    private int repeatIndex = -1;
    private int audioChangeType;
    private boolean playingBeforePause;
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
            long duration = playEnd();
            long position = getCurrentPosition();
            if (position >= duration) {
                if ((looping || repeatIndex >= 0) && duration > 0) {
                    basePosition = playStart();
                    baseUptime = SystemClock.uptimeMillis();
                    if (multiMediaListener != null) {
                        multiMediaListener.onRepeat();
                    }
                    notifyProgress();
                } else {
                    basePosition = duration;
                    playing = false;
                    notifyProgress();
                    notifyState(STATE_COMPLETED);
                    if (multiMediaListener != null) {
                        multiMediaListener.onPlayEnd();
                    }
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
        sendRenderReady();
    }

    /** Same as setMediaList. */
    public void setMultiMediaList(List<MultiMediaData> list) {
        setMediaList(list);
    }

    public ArrayList<MultiMediaData> getCurrentMediaList() {
        return mediaList;
    }

    public ArrayList<MultiMediaData> getMediaDataList() {
        return mediaList;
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

    public void syncTimeline() {
        rebuildSegments();
    }

    public void refreshTracks() {
        rebuildSegments();
    }

    /** Takes the edits made to the items (trim, speed, order) into the timeline. */
    public void commitChanges() {
        rebuildSegments();
    }

    public void commitEdits() {
        rebuildSegments();
    }

    /** Draws the current frame again: the drawing is the preview view's, so nothing here. */
    public void refreshPreview() {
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
        lastIndex = getCurrentIndex();
    }

    /** One segment per item: where it starts and ends on the timeline, in ms. */
    public List<MediaSegment> getMediaSegments() {
        return segments;
    }

    /**
     * The tracks of the timeline: first the items' track, then the stickers' track when stickers
     * are set. getMediaDataTracks holds the items of each, at the same index.
     */
    public List<MediaTrack> getMediaTracks() {
        List<MediaTrack> tracks = new ArrayList<>();
        MediaTrack input = new MediaTrack();
        input.trackType = TRACK_INPUT;
        input.mediaSegments = segments;
        tracks.add(input);
        if (stickers != null && stickerSegments != null) {
            MediaTrack sticker = new MediaTrack();
            sticker.trackType = TRACK_STICKER;
            sticker.mediaSegments = stickerSegments;
            tracks.add(sticker);
        }
        return tracks;
    }

    public List<MultiMediaDataTrack> getMediaDataTracks() {
        List<MultiMediaDataTrack> tracks = new ArrayList<>();
        MultiMediaDataTrack input = new MultiMediaDataTrack();
        input.multiMediaDataList = mediaList;
        tracks.add(input);
        if (stickers != null && stickerSegments != null) {
            MultiMediaDataTrack sticker = new MultiMediaDataTrack();
            sticker.multiMediaDataList = stickers;
            tracks.add(sticker);
        }
        return tracks;
    }

    /** The photos among the items, in order. */
    public List<MultiMediaData> getPhotoDataList() {
        List<MultiMediaData> photos = new ArrayList<>();
        for (MultiMediaData data : mediaList) {
            if (data.type == 0) {
                photos.add(data);
            }
        }
        return photos;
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

    /**
     * The callers pass true: progress on the main thread. This source always reports there, so
     * the flag changes nothing.
     */
    public void setProgressListener(PlayProgressListener listener, boolean onMainThread) {
        setProgressListener(listener);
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
        if (!isPrepared() || playing || !timelineEnabled) {
            return;
        }
        if (getCurrentPosition() >= playEnd() || getCurrentPosition() < playStart()) {
            basePosition = playStart();
        }
        baseUptime = SystemClock.uptimeMillis();
        playing = true;
        handler.removeCallbacks(tick);
        handler.postDelayed(tick, 1000L / frameRate);
        notifyState(STATE_PLAYING);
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
        notifyState(STATE_PAUSED);
    }

    /** Moves to the timeline position, kept within 0 and the duration, and reports it. */
    public void seekTo(long position) {
        basePosition = Math.max(0, Math.min(position, getDuration()));
        baseUptime = SystemClock.uptimeMillis();
        notifyProgress();
        if (playbackStateListener != null) {
            playbackStateListener.onPositionChanged(basePosition);
        }
    }

    public long getCurrentPosition() {
        long position = basePosition;
        if (playing) {
            position += SystemClock.uptimeMillis() - baseUptime;
        }
        long duration = playing ? playEnd() : getDuration();
        return position > duration ? duration : position;
    }

    /** Where playing starts again: the repeated item's start, else 0. */
    private long playStart() {
        return repeatIndex >= 0 && repeatIndex < segments.size() ? segments.get(repeatIndex).start : 0;
    }

    /** Where playing stops or wraps: the repeated item's end, else the timeline's end. */
    private long playEnd() {
        return repeatIndex >= 0 && repeatIndex < segments.size() ? segments.get(repeatIndex).end : getDuration();
    }

    // ---- VlogEditManager: the panels' names for the same transport ----

    @Override
    public void seek(long position) {
        seekTo(position);
    }

    @Override
    public long getCurrentPlayTime() {
        return getCurrentPosition();
    }

    @Override
    public void repeatIndex(int index) {
        repeatIndex = index >= 0 && index < segments.size() ? index : -1;
    }

    @Override
    public void setAudioChangeType(int type) {
        audioChangeType = type;
    }

    public int getAudioChangeType() {
        return audioChangeType;
    }

    @Override
    public List<MultiMediaData> getInputMultiMediaData() {
        return mediaList;
    }

    @Override
    public List<MediaTrack> getUpdateMediaTracks() {
        return getMediaTracks();
    }

    @Override
    public List<MultiMediaDataTrack> getMultiMediaDataTrack() {
        return getMediaDataTracks();
    }

    private void notifyProgress() {
        if (progressListener != null) {
            progressListener.onProgress(getCurrentPosition(), getDuration());
        }
        int index = getCurrentIndex();
        if (index != lastIndex) {
            lastIndex = index;
            if (multiMediaListener != null && index >= 0) {
                multiMediaListener.onIndexChanged(index);
            }
        }
    }

    private void notifyState(int state) {
        if (multiMediaListener != null) {
            multiMediaListener.onStateChanged(state, 0);
        }
        if (playbackStateListener != null) {
            if (state == STATE_PLAYING) {
                playbackStateListener.onStart();
            } else if (state == STATE_PAUSED) {
                playbackStateListener.onPause();
            }
        }
    }

    public void setMultiMediaListener(MultiMediaListener listener) {
        multiMediaListener = listener;
    }

    public void setPlaybackStateListener(MultimediaPlayer.PlaybackStateListener listener) {
        playbackStateListener = listener;
    }

    /**
     * The first picture counts as ready once the source has items: told once, on the main thread.
     */
    public void setRenderListener(PlayerRenderListener listener) {
        renderListener = listener;
        sendRenderReady();
    }

    private void sendRenderReady() {
        if (renderListener == null || renderReadySent || mediaList.isEmpty()) {
            return;
        }
        renderReadySent = true;
        final PlayerRenderListener listener = renderListener;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!released) {
                    listener.onRenderReady();
                }
            }
        });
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

    // ---- edit settings the preview keeps ----

    /** The template's track layout; null for none. */
    public void setTrackConfig(MediaTrackConfig config) {
        trackConfig = config;
    }

    public MediaTrackConfig getTrackConfig() {
        return trackConfig;
    }

    public void setAspectRatio(float ratio) {
        aspectRatio = ratio;
    }

    public float getAspectRatio() {
        return aspectRatio;
    }

    public void setRecordingMode(boolean recordingMode) {
        this.recordingMode = recordingMode;
    }

    public boolean isRecordingMode() {
        return recordingMode;
    }

    /** The voice change chosen per item, in item order. */
    public void setAudioChangeTypes(int[] types) {
        audioChangeTypes = types;
    }

    public int[] getAudioChangeTypes() {
        return audioChangeTypes;
    }

    public void setSubtitles(List<SubTitleUnit> units) {
        subtitles = units;
    }

    public List<SubTitleUnit> getSubtitles() {
        return subtitles;
    }

    public void setSubtitleConfig(SubTitleConfig config) {
        subtitleConfig = config;
    }

    public SubTitleConfig getSubtitleConfig() {
        return subtitleConfig;
    }

    /** The stickers and the time segment each one shows in, in the same order. */
    public void setStickers(List<MultiMediaData> stickers, List<MediaSegment> segments) {
        this.stickers = stickers;
        this.stickerSegments = segments;
    }

    public List<MultiMediaData> getStickers() {
        return stickers;
    }

    public List<MediaSegment> getStickerSegments() {
        return stickerSegments;
    }

    /**
     * With the timeline off (the cover screen) the position moves only by seeking: play does
     * nothing.
     */
    public void setTimelineEnabled(boolean enabled) {
        timelineEnabled = enabled;
        if (!enabled) {
            pause();
        }
    }

    /** The screen goes to the background: playback pauses, and onResume takes it up again. */
    public void onPause() {
        playingBeforePause = playing;
        pause();
    }

    public void onResume() {
        if (playingBeforePause) {
            playingBeforePause = false;
            play();
        }
    }

    public void onDestroy() {
        release();
    }

    public void release() {
        pause();
        released = true;
        handler.removeCallbacksAndMessages(null);
        progressListener = null;
        multiMediaListener = null;
        playbackStateListener = null;
        renderListener = null;
    }

    /**
     * The listener hears onPrepared on the main thread once the source holds its items (at once
     * when it already does); a source released first never calls it.
     */
    public void setOnPreparedListener(final OnPreparedListener listener) {
        if (listener == null) {
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (isPrepared()) {
                    listener.onPrepared();
                }
            }
        });
    }

    /** The shader configs of the track template, by key; empty without a template. */
    public java.util.Map<String, com.baidu.minivideo.effect.core.vlogedit.ShaderConfig> getShaderConfigs() {
        if (trackConfig == null || trackConfig.shaderConfigMapDebug == null) {
            return new java.util.HashMap<>();
        }
        return trackConfig.shaderConfigMapDebug;
    }

    private int audioTrack;

    /** Which item's own sound is heard (its index in the list). */
    public void setAudioTrack(int track) {
        audioTrack = track;
    }

    public int getAudioTrack() {
        return audioTrack;
    }

    /** The track template as JSON, as a draft keeps it ("" without one); from names the caller. */
    public String getEffectData(String from) {
        return trackConfig == null ? "" : new com.google.gson.Gson().toJson(trackConfig);
    }
}
