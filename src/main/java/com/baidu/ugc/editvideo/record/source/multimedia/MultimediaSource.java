/*
 * Keeps the timeline as a list of items plus one MediaSegment per item, laid end to end by
 * rebuildSegments whenever the items change, so segment i always matches item i. The play position
 * is not read from a player: it is basePosition plus the time since baseUptime while playing, and
 * every play, pause, seek and relayout resets that pair. A tick posted on the main looper reports
 * progress and item changes at the frame rate, and it wraps or stops at the end. Stickers live in
 * two parallel lists, items and segments, addressed per kind. Transitions are kept by the index of
 * the item they follow.
 */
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

    /**
     * Bound to the main looper: the progress tick, render-ready and prepared callbacks all run on
     * the main thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private com.baidu.ugc.editor.engine.track.source.MediaDataSourceAdapter adapter;
    private ArrayList<MultiMediaData> mediaList = new ArrayList<>();
    private List<MediaSegment> segments = new ArrayList<>();
    private PlayProgressListener progressListener;
    private MultiMediaListener multiMediaListener;
    private MultimediaPlayer.PlaybackStateListener playbackStateListener;
    private PlayerRenderListener renderListener;
    private boolean renderReadySent;
    /**
     * Item index last told to onIndexChanged; -1 before any.
     */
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
    /**
     * volatile, like basePosition and baseUptime, so a read from another thread sees the values
     * the tick and transport last wrote.
     */
    private volatile boolean playing;
    private boolean timelineEnabled = true;
    /**
     * Index of the item played alone in a loop; -1 plays the whole timeline. playStart and playEnd
     * read it.
     */
    private int repeatIndex = -1;
    private int audioChangeType;
    /**
     * What onPause saw, so onResume restarts only a source that was playing.
     */
    private boolean playingBeforePause;
    private boolean looping = true;
    private boolean released;
    /**
     * Position at baseUptime (SystemClock.uptimeMillis); while playing, the position is this plus
     * the uptime elapsed since then.
     */
    private volatile long basePosition;
    private volatile long baseUptime;
    private float originVolume = 1f;
    private float musicVolume = 1f;
    private float filterLevel;
    private String filterPath;
    /** Set while the progress listener runs: a seek it makes is reported at the next tick, as a player does. */
    private boolean reportingProgress;

    /**
     * Each run reports progress and reposts itself one frame later, until pause, release or the
     * end stops it; the playing check ends a chain still queued after pause.
     */
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (!playing) {
                return;
            }
            // Here duration is playEnd, which is the repeated item's end when one is set, so a
            // repeated item wraps at its own end.
            long duration = playEnd();
            long position = getCurrentPosition();
            if (position >= duration) {
                // Repeating an item wraps even with looping off; a zero-length timeline stops
                // instead of wrapping on every tick.
                if ((looping || repeatIndex >= 0) && duration > 0) {
                    basePosition = playStart();
                    baseUptime = SystemClock.uptimeMillis();
                    if (multiMediaListener != null) {
                        multiMediaListener.onRepeat();
                    }
                    notifyProgress();
                } else {
                    // Stops exactly at the end: the position is frozen there and playing is
                    // cleared before the listeners hear of it, and no tick is posted again.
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
            // At the default rate this is 1000 / 30 = 33 ms.
            handler.postDelayed(this, 1000L / frameRate);
        }
    };

    public MultimediaSource() {
    }

    /** Plays through the adapter that joins it to the preview view. */
    public MultimediaSource(com.baidu.ugc.editor.engine.track.source.MediaDataSourceAdapter adapter) {
        // The adapter is kept for notifyStickerChanged, which asks it for the overlay listener.
        this.adapter = adapter;
        if (adapter != null) {
            adapter.attach(this);
        }
    }

    public MultimediaSource(List<MultiMediaData> mediaList) {
        setMediaList(mediaList);
    }

    // ---- media ----

    /** Takes the items in order and lays them out on the timeline; the position is kept in range. */
    public void setMediaList(List<MultiMediaData> list) {
        // A fresh list with nulls dropped, so later changes to the caller's list do not move the
        // timeline and rebuildSegments never meets a null item.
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
        // Fires the one-time render-ready call if a listener was waiting for items.
        sendRenderReady();
    }

    /** Same as setMediaList. */
    public void setMultiMediaList(List<MultiMediaData> list) {
        setMediaList(list);
    }

    private ArrayList<MultiMediaData> replacedMediaList;

    /**
     * Puts the list in place of the items of the track (0: the input track) and keeps the old
     * items, which restoreMediaTrack brings back (the cover's uploaded picture does this).
     */
    public void replaceMediaList(int track, List<MultiMediaData> list) {
        if (track != 0) {
            return;
        }
        // Only the first replacement saves the list, so after several replacements
        // restoreMediaTrack still brings back the items from before the first one.
        if (replacedMediaList == null) {
            replacedMediaList = mediaList;
        }
        setMediaList(list);
    }

    /** Brings back the items that replaceMediaList put aside. */
    public void restoreMediaTrack(int track) {
        if (track != 0 || replacedMediaList == null) {
            return;
        }
        List<MultiMediaData> original = replacedMediaList;
        // Cleared before setMediaList, so the next replaceMediaList saves again.
        replacedMediaList = null;
        setMediaList(original);
    }

    /**
     * The frame of the item at index at the given time (ms into the item), scaled to width x
     * height, as ARGB pixels; null when the item has no readable picture.
     */
    public java.nio.Buffer readPixels(int index, long time, int width, int height) {
        MultiMediaData data = getMediaAt(index);
        // Non-positive sizes are refused before createScaledBitmap is asked for them.
        if (data == null || data.path == null || width <= 0 || height <= 0) {
            return null;
        }
        android.graphics.Bitmap frame = null;
        // Type 1 items are read through MediaMetadataRetriever; every other type is loaded as a
        // picture by MediaDataUtils.loadBitmap.
        if (data.type == 1) {
            android.media.MediaMetadataRetriever retriever = new android.media.MediaMetadataRetriever();
            try {
                retriever.setDataSource(data.path);
                // The time is in ms and the retriever takes microseconds, so 1500 ms asks for
                // 1,500,000 us; a negative time becomes 0. Without an option the retriever returns
                // a sync frame near that time.
                frame = retriever.getFrameAtTime(Math.max(0, time) * 1000L);
            } catch (RuntimeException e) {
                frame = null;
            } finally {
                try {
                    // Released in finally, so the retriever is freed whether or not a frame came
                    // back; errors while releasing are ignored.
                    retriever.release();
                } catch (Exception ignored) {
                }
            }
        } else {
            frame = MediaDataUtils.loadBitmap(data.path);
        }
        if (frame == null) {
            return null;
        }
        android.graphics.Bitmap scaled = android.graphics.Bitmap.createScaledBitmap(frame, width, height, true);
        // Sized from the scaled bitmap's own byte count, so it fits whatever pixel format the
        // frame has.
        java.nio.ByteBuffer buffer = java.nio.ByteBuffer.allocate(scaled.getByteCount());
        scaled.copyPixelsToBuffer(buffer);
        // copyPixelsToBuffer leaves the position at the end; rewinding lets the reader start at
        // the first pixel.
        buffer.rewind();
        return buffer;
    }

    /** Puts the stickers on the sticker track, each shown from its start to its end. */
    public void setStickerList(List<MultiMediaData> list) {
        // Replaces the whole sticker track, with every segment typed sticker. Null input gives
        // empty lists rather than null, so getMediaTracks then still adds an empty sticker track.
        List<MultiMediaData> data = new ArrayList<>();
        List<MediaSegment> segs = new ArrayList<>();
        if (list != null) {
            for (MultiMediaData item : list) {
                if (item == null) {
                    continue;
                }
                MediaSegment segment = new MediaSegment();
                segment.type = TRACK_STICKER;
                segment.start = item.start;
                segment.end = item.end;
                data.add(item);
                segs.add(segment);
            }
        }
        setStickers(data, segs);
    }

    /**
     * The album theme (the track config) as the draft keeps it: Gson JSON of the config, null
     * when no theme is set. tag names the caller ("draft").
     */
    public String getEditThemeData(String tag) {
        return trackConfig == null ? null : new com.google.gson.Gson().toJson(trackConfig);
    }

    /** Seeks to the start of the item at index. */
    public void seekToIndex(int index) {
        // Out-of-range indexes, including any index on an empty timeline, do nothing.
        if (index >= 0 && index < segments.size()) {
            seekTo(segments.get(index).start);
        }
    }

    public ArrayList<MultiMediaData> getCurrentMediaList() {
        return mediaList;
    }

    public ArrayList<MultiMediaData> getMediaDataList() {
        return mediaList;
    }

    /**
     * The screen's own list becomes the timeline's (not a copy): removeMedia, insertMedia and
     * reorderMedia then change that list, as the screens expect.
     */
    public void setMediaDataList(List<MultiMediaData> list) {
        // The list is adopted only when it holds no null, which keeps mediaList free of null
        // items. Otherwise setMediaList takes a filtered copy, and later changes to the caller's
        // list no longer reach the timeline.
        if (list instanceof ArrayList && !list.contains(null)) {
            mediaList = (ArrayList<MultiMediaData>) list;
            rebuildSegments();
            sendRenderReady();
        } else {
            setMediaList(list);
        }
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
        // Read before the segments change, using the old layout, so the position can be carried
        // over to the new one.
        long held = getCurrentPosition();
        List<MediaSegment> list = new ArrayList<>();
        long start = 0;
        for (MultiMediaData data : mediaList) {
            MediaSegment segment = new MediaSegment();
            segment.type = "input";
            segment.start = start;
            // Negative item lengths count as 0, so segments never run backwards; items of 3000 and
            // 2000 ms give [0, 3000] and [3000, 5000].
            segment.end = start + Math.max(0, data.getDuration());
            list.add(segment);
            start = segment.end;
        }
        segments = list;
        // Clamped to the new duration and re-based on the clock, so playback goes on from the same
        // point, or from the new end when the timeline got shorter.
        basePosition = Math.min(held, getDuration());
        baseUptime = SystemClock.uptimeMillis();
        // Updated quietly, so a relayout alone never fires onIndexChanged; the next notifyProgress
        // compares against this index.
        lastIndex = getCurrentIndex();
        // A listener waiting in setOnPreparedListener is called once the items make the source
        // prepared.
        if (preparedListener != null) {
            handler.post(preparedTask);
        }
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
        // Transition i sits between item i and i + 1 and plays over the last part of item i; a
        // boundary without one gets an empty transition.
        for (int i = 0; i + 1 < segments.size(); i++) {
            // Looked up by the index of the item it follows; the stored config is cloned, so
            // setting the times below never changes it.
            com.baidu.minivideo.effect.core.vlogedit.MediaTransitionConfig config = transitions.get(i);
            com.baidu.minivideo.effect.core.vlogedit.MediaTransition transition = config == null || config.mediaTransition == null
                    ? new com.baidu.minivideo.effect.core.vlogedit.MediaTransition() : config.mediaTransition.clone();
            transition.end = segments.get(i).end;
            // A 500 ms transition after an item ending at 3000 covers 2500 to 3000.
            transition.start = transition.end - transition.duration;
            input.mediaTransitions.add(transition);
        }
        tracks.add(input);
        // The sticker track is added only when both parallel lists exist; the input track above
        // holds the live segment list, not a copy.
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
        // The live item list, so index 0 here lines up with the input track of getMediaTracks, and
        // index 1 with the sticker track when there is one.
        input.multiMediaDataList = mediaList;
        tracks.add(input);
        if (stickers != null && stickerSegments != null) {
            MultiMediaDataTrack sticker = new MultiMediaDataTrack();
            sticker.multiMediaDataList = stickers;
            tracks.add(sticker);
        }
        return tracks;
    }

    /** All the items (photos and videos), in order. */
    public List<MultiMediaData> getPhotoDataList() {
        // A shallow copy: changing the list leaves the timeline alone, but the items are the same
        // objects.
        return new ArrayList<>(mediaList);
    }

    /** The index of the item showing at the current position; -1 without items. */
    public int getCurrentIndex() {
        if (segments.isEmpty()) {
            return -1;
        }
        // A negative lookup result maps to the last item, so a position the lookup places in no
        // segment reports the last item rather than -1.
        int index = MediaDataUtils.indexOfSegment(segments, getCurrentPosition());
        return index < 0 ? segments.size() - 1 : index;
    }

    public MultiMediaData getMediaAt(int index) {
        return index >= 0 && index < mediaList.size() ? mediaList.get(index) : null;
    }

    /** The timeline length: the sum of the items' lengths, in ms. */
    public long getDuration() {
        // Segments run end to end from 0, so the last end is the total: items of 3000 and 2000 ms
        // give 5000.
        return segments.isEmpty() ? 0 : segments.get(segments.size() - 1).end;
    }

    /** Where in its own file the current item is at the current position, in ms. */
    public long getCurrentMediaTime() {
        int index = getCurrentIndex();
        // With no items the index is -1, and a null item and a null segment are passed on.
        return MediaDataUtils.segmentTimeToMediaTime(getMediaAt(index),
                index >= 0 ? segments.get(index) : null, getCurrentPosition());
    }

    // ---- transport ----

    public void setFrameRate(int frameRate) {
        // Zero or negative falls back to 30, which also keeps the tick's 1000 / frameRate from
        // dividing by zero.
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
        // Released sources and empty timelines refuse play.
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
        // A position before the repeated item's start is also reset, so with repeatIndex set, play
        // always begins inside that item; at the end of an unrepeated timeline it starts over from
        // 0.
        if (getCurrentPosition() >= playEnd() || getCurrentPosition() < playStart()) {
            basePosition = playStart();
        }
        baseUptime = SystemClock.uptimeMillis();
        playing = true;
        // Any queued tick is dropped first, so only one tick chain runs; the first report comes
        // one frame after play.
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
        // Frozen before playing is cleared: getCurrentPosition adds the elapsed time only while
        // playing, so swapping these lines would lose the time played since the last re-base.
        basePosition = getCurrentPosition();
        playing = false;
        handler.removeCallbacks(tick);
        notifyState(STATE_PAUSED);
    }

    /** Moves to the timeline position, kept within 0 and the duration, and reports it. */
    public void seekTo(long position) {
        // Clamped to the whole timeline, not to a repeated item, so a seek past that item's end is
        // pulled back to its start by the next tick or by play. For a 5000 ms timeline, -10 lands
        // on 0 and 9000 on 5000.
        basePosition = Math.max(0, Math.min(position, getDuration()));
        // Re-basing the clock makes playing go on from the new position.
        baseUptime = SystemClock.uptimeMillis();
        notifyProgress();
        if (playbackStateListener != null) {
            playbackStateListener.onPositionChanged(basePosition);
        }
    }

    public long getCurrentPosition() {
        // While playing from base 2000 with 500 ms gone since baseUptime, this gives 2500.
        long position = basePosition;
        if (playing) {
            position += SystemClock.uptimeMillis() - baseUptime;
        }
        // While playing the cap is playEnd, so a repeated item never reports past its end; when
        // paused the cap is the whole duration.
        long duration = playing ? playEnd() : getDuration();
        return position > duration ? duration : position;
    }

    /** Where playing starts again: the repeated item's start, else 0. */
    private long playStart() {
        // A repeat index left out of range after items are removed falls back to the whole
        // timeline.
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
        // Out-of-range indexes, -1 included, clear the repeat.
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
        // The flag keeps a seekTo made inside onProgress from calling onProgress again from within
        // itself; that seek's position reaches the listener at a later report.
        if (progressListener != null && !reportingProgress) {
            reportingProgress = true;
            progressListener.onProgress(getCurrentPosition(), getDuration());
            reportingProgress = false;
        }
        // The item check still runs during such a nested call, so onIndexChanged is not held back.
        int index = getCurrentIndex();
        if (index != lastIndex) {
            lastIndex = index;
            // lastIndex follows the position even without a listener, so a listener set later
            // hears only later changes.
            if (multiMediaListener != null && index >= 0) {
                multiMediaListener.onIndexChanged(index);
            }
        }
    }

    private void notifyState(int state) {
        if (multiMediaListener != null) {
            multiMediaListener.onStateChanged(state, 0);
        }
        // STATE_COMPLETED has no counterpart in PlaybackStateListener, so only the
        // MultiMediaListener hears it.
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
        // renderReadySent is never cleared, so this fires at most once in the source's life, even
        // when the items or the listener change.
        if (renderListener == null || renderReadySent || mediaList.isEmpty()) {
            return;
        }
        renderReadySent = true;
        // The listener is captured now, so replacing it before the post runs still calls the one
        // that was set. Release stops the call through the released check and by emptying the
        // handler's queue.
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
        // Sets only the music volume; the items' own sound is set with setOriginVolume.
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
        // For example, 1.5 becomes 1 and -0.2 becomes 0.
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
        // Turning the timeline back on does not resume playing; the caller calls play.
        if (!enabled) {
            pause();
        }
    }

    /** The screen goes to the background: playback pauses, and onResume takes it up again. */
    public void onPause() {
        // Read before pause, which clears playing.
        playingBeforePause = playing;
        pause();
    }

    public void onResume() {
        if (playingBeforePause) {
            // Cleared first, so a second onResume without an onPause in between does nothing.
            playingBeforePause = false;
            play();
        }
    }

    public void onDestroy() {
        release();
    }

    public void release() {
        // pause runs while the listeners are still set, so for a playing source they hear
        // STATE_PAUSED and onPause.
        pause();
        // released makes isPrepared false, so play and any later prepared check do nothing from
        // here on.
        released = true;
        // Drops every queued post on the main handler: the tick, render-ready and prepared
        // callbacks. Items, stickers and settings stay as they were.
        handler.removeCallbacksAndMessages(null);
        progressListener = null;
        multiMediaListener = null;
        playbackStateListener = null;
        renderListener = null;
    }

    // ---- sticker editing: stickers of several kinds ("sticker", "text", "subtitle") share the
    // sticker track; each segment's type names its kind, and an index counts within one kind ----

    private String editStickerType = "";
    /**
     * Position in the whole sticker track (all kinds), not a per-kind index; -1 for none.
     */
    private int selectedSticker = -1;
    private MultiMediaData coverSticker;

    /** The stickers in track order; copy: copies that later edits leave alone (a snapshot). */
    public List<MultiMediaData> getStickerDataList(boolean copy) {
        List<MultiMediaData> list = new ArrayList<>();
        if (stickers != null) {
            for (MultiMediaData data : stickers) {
                // Without copy only the list is new; the items are shared with the track.
                list.add(copy ? (MultiMediaData) data.clone() : data);
            }
        }
        return list;
    }

    /** The stickers' segments in track order; copy: copies. */
    public List<MediaSegment> getStickerSegments(boolean copy) {
        List<MediaSegment> list = new ArrayList<>();
        if (stickerSegments != null) {
            for (MediaSegment segment : stickerSegments) {
                list.add(copy ? segment.clone() : segment);
            }
        }
        return list;
    }

    /** The segments of one kind, in track order. */
    public List<MediaSegment> getStickerSegments(String type) {
        List<MediaSegment> list = new ArrayList<>();
        if (stickerSegments != null) {
            for (MediaSegment segment : stickerSegments) {
                if (segment != null && equalsType(type, segment.type)) {
                    list.add(segment);
                }
            }
        }
        return list;
    }

    /** Puts back a snapshot taken with getStickerDataList(true) / getStickerSegments(true). */
    public void restoreStickerData(List<MultiMediaData> dataList, List<MediaSegment> segmentList) {
        List<MultiMediaData> data = new ArrayList<>();
        List<MediaSegment> segs = new ArrayList<>();
        if (dataList != null && segmentList != null) {
            // Pairs are taken up to the shorter list; a null list gives an empty track.
            for (int i = 0; i < dataList.size() && i < segmentList.size(); i++) {
                // Cloned again, so the same snapshot can be put back more than once.
                data.add((MultiMediaData) dataList.get(i).clone());
                segs.add(segmentList.get(i).clone());
            }
        }
        setStickers(data, segs);
        // Cleared because the restored track may hold a different sticker at the old position.
        selectedSticker = -1;
    }

    /** Adds a sticker of the kind, shown from its start to its end. */
    public void addSticker(MultiMediaData media, String type) {
        if (media == null) {
            return;
        }
        // Both lists are made together when either is missing, so they stay the same length.
        if (stickers == null || stickerSegments == null) {
            stickers = new ArrayList<>();
            stickerSegments = new ArrayList<>();
        }
        MediaSegment segment = new MediaSegment();
        segment.type = type;
        segment.start = media.start;
        segment.end = media.end;
        stickers.add(media);
        stickerSegments.add(segment);
        // Only add and delete reach the overlay listener; updates and range moves do not.
        notifyStickerChanged("add", media);
    }

    /** Replaces the index-th sticker of the kind, keeping its place on the track. */
    public void updateSticker(int index, MultiMediaData media, String type) {
        int at = trackIndex(index, type);
        if (at < 0 || media == null) {
            return;
        }
        // The segment keeps its kind and is updated in place; the selection is left as it is.
        stickers.set(at, media);
        stickerSegments.get(at).start = media.start;
        stickerSegments.get(at).end = media.end;
    }

    /** Takes the sticker (the same item) of the kind off the track. */
    public void removeSticker(MultiMediaData media, String type) {
        if (stickers == null || stickerSegments == null) {
            return;
        }
        for (int i = 0; i < stickers.size(); i++) {
            // Matched by identity (==), not equals, and only within the kind; only the first match
            // is removed.
            if (stickers.get(i) == media && equalsType(type, stickerSegments.get(i).type)) {
                // The selection keeps pointing at the same sticker: it is cleared when that
                // sticker is the one removed, and moved down by one when it sat after it.
                if (selectedSticker == i) {
                    selectedSticker = -1;
                } else if (selectedSticker > i) {
                    selectedSticker--;
                }
                stickers.remove(i);
                stickerSegments.remove(i);
                notifyStickerChanged("delete", media);
                return;
            }
        }
    }

    /** Moves the index-th sticker of the kind to [start, end] on the timeline. */
    public void updateStickerRange(int index, String type, long start, long end) {
        int at = trackIndex(index, type);
        if (at < 0) {
            return;
        }
        // The item and its segment both get the range, so the two stay in step.
        stickers.get(at).start = start;
        stickers.get(at).end = end;
        stickerSegments.get(at).start = start;
        stickerSegments.get(at).end = end;
    }

    public void selectSticker(int index, String type) {
        // An index with no sticker of that kind clears the selection to -1.
        selectedSticker = trackIndex(index, type);
    }

    /** The selected sticker, or null. */
    public MultiMediaData getSelectedSticker() {
        return selectedSticker >= 0 && stickers != null && selectedSticker < stickers.size()
                ? stickers.get(selectedSticker) : null;
    }

    public void clearStickerSelection() {
        selectedSticker = -1;
    }

    /** The kind being edited ("" when none). */
    public void setEditStickerType(String type) {
        editStickerType = type == null ? "" : type;
    }

    public String getEditStickerType() {
        return editStickerType;
    }

    public void exitStickerEdit() {
        editStickerType = "";
        selectedSticker = -1;
    }

    /** The cover's own text sticker (one at most), kept apart from the track. */
    public void addCoverSticker(MultiMediaData media) {
        coverSticker = media;
    }

    public void updateCoverSticker(MultiMediaData media) {
        coverSticker = media;
    }

    public MultiMediaData getCoverSticker() {
        return coverSticker;
    }

    /** An added or deleted sticker is told to the screen's overlay listener (through the adapter). */
    private void notifyStickerChanged(String action, MultiMediaData media) {
        // The third argument is always null here.
        com.baidu.ugc.overlay.layer.OverlayListener listener = adapter == null ? null : adapter.getOverlayListener();
        if (listener != null) {
            listener.onMediaDataUpdated(action, media, null);
        }
    }

    /**
     * Maps the index-th sticker of a kind to its track position. With kinds sticker, text,
     * sticker, index 1 of sticker gives 2 and index 1 of text gives -1.
     */
    private int trackIndex(int index, String type) {
        if (stickerSegments == null || stickers == null || index < 0) {
            return -1;
        }
        int n = 0;
        // Bounded by both lists in case their lengths differ.
        for (int i = 0; i < stickerSegments.size() && i < stickers.size(); i++) {
            if (equalsType(type, stickerSegments.get(i).type)) {
                if (n == index) {
                    return i;
                }
                n++;
            }
        }
        return -1;
    }

    private static boolean equalsType(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }

    // ---- multi-clip editing: per-item rotation and trim, transitions between items, the
    // background tracks and the clipped range of a template ----

    private final java.util.Map<Integer, com.baidu.minivideo.effect.core.vlogedit.MediaTransitionConfig> transitions = new java.util.HashMap<>();
    private final List<MediaTrack> backgroundTracks = new ArrayList<>();
    private long clipStart;
    /**
     * -1 means up to the end of the timeline (see getClipEnd).
     */
    private long clipEnd = -1;

    /** Turns the index-th item to the angle (degrees). */
    public void setRotation(int index, int angle) {
        // Rotation leaves the lengths unchanged, so no relayout follows.
        if (index >= 0 && index < mediaList.size()) {
            mediaList.get(index).angle = angle;
        }
    }

    /**
     * Trims the index-th item to [start, end] in player time (the item's own time over its speed);
     * false when the index is out of range or the range is empty. refreshTracks lays it out.
     */
    public boolean updateSegment(int index, long start, long end) {
        if (index < 0 || index >= mediaList.size() || end <= start) {
            return false;
        }
        MultiMediaData data = mediaList.get(index);
        float speed = data.getCurrentSpeed();
        // Player time times speed gives the item's own time: at speed 2, 1000 to 3000 becomes 2000
        // to 6000, with fractions dropped by the cast. The timeline is not laid out again here.
        data.start = (long) (start * speed);
        data.end = (long) (end * speed);
        return true;
    }

    /** The transition after the index-th item; null takes it away. */
    public void setTransition(int index, com.baidu.minivideo.effect.core.vlogedit.MediaTransitionConfig config) {
        if (config == null) {
            transitions.remove(index);
        } else {
            transitions.put(index, config);
        }
    }

    public com.baidu.minivideo.effect.core.vlogedit.MediaTransitionConfig getTransition(int index) {
        return transitions.get(index);
    }

    /** Inserts the items before the index-th one (at the end when the index is past it). */
    public void insertMedia(int index, List<MultiMediaData> list) {
        if (list == null) {
            return;
        }
        // Indexes below 0 insert at the front, and indexes past the end append.
        int at = Math.max(0, Math.min(index, mediaList.size()));
        int first = at;
        for (MultiMediaData data : list) {
            if (data != null) {
                // Null items are skipped, so count below is only what was really inserted.
                mediaList.add(at++, data);
            }
        }
        int count = at - first;
        if (count > 0) {
            // The transition before the index-th item stays before it, past the new items, as the
            // screen's rows keep it; the new items start without transitions.
            java.util.Map<Integer, com.baidu.minivideo.effect.core.vlogedit.MediaTransitionConfig> moved = new java.util.HashMap<>();
            for (java.util.Map.Entry<Integer, com.baidu.minivideo.effect.core.vlogedit.MediaTransitionConfig> e : transitions.entrySet()) {
                // Keys from first - 1 upward move by count. With transitions after items 0 and 2
                // and two items inserted at 1, they move to 2 and 4, so the one after item 0 still
                // sits just before old item 1.
                moved.put(e.getKey() >= first - 1 ? e.getKey() + count : e.getKey(), e.getValue());
            }
            transitions.clear();
            transitions.putAll(moved);
        }
        rebuildSegments();
    }

    /** Takes the index-th item out; the transitions after it move up by one. */
    public void removeMedia(int index) {
        if (index < 0 || index >= mediaList.size()) {
            return;
        }
        mediaList.remove(index);
        java.util.Map<Integer, com.baidu.minivideo.effect.core.vlogedit.MediaTransitionConfig> moved = new java.util.HashMap<>();
        for (java.util.Map.Entry<Integer, com.baidu.minivideo.effect.core.vlogedit.MediaTransitionConfig> e : transitions.entrySet()) {
            // The transition after the removed item is dropped and later ones shift down: removing
            // item 1 from {0, 1, 2} leaves {0, 1}, where the new 1 was 2.
            if (e.getKey() < index) {
                moved.put(e.getKey(), e.getValue());
            } else if (e.getKey() > index) {
                moved.put(e.getKey() - 1, e.getValue());
            }
        }
        transitions.clear();
        transitions.putAll(moved);
        rebuildSegments();
    }

    /** The same items in a new order, in the timeline's list itself. */
    public void reorderMedia(List<MultiMediaData> list) {
        if (list == null || list.size() != mediaList.size()) {
            return;
        }
        // Copied before clearing, because list may be mediaList itself and clear would empty it.
        // Transitions stay keyed by position, not by item.
        ArrayList<MultiMediaData> order = new ArrayList<>(list);
        mediaList.clear();
        mediaList.addAll(order);
        rebuildSegments();
    }

    /** A track under the items (a colour or a blur of them); one per type, the last one wins. */
    public void addBackgroundTrack(MediaTrack track) {
        if (track == null) {
            return;
        }
        // Walks backwards so a removal does not skip the entry after it; the new track goes last.
        for (int i = backgroundTracks.size() - 1; i >= 0; i--) {
            MediaTrack old = backgroundTracks.get(i);
            if (old.trackType == null ? track.trackType == null : old.trackType.equals(track.trackType)) {
                backgroundTracks.remove(i);
            }
        }
        backgroundTracks.add(track);
    }

    /** The tracks besides the items' own: the background ones. */
    public List<MediaTrack> getSecondaryTracks() {
        return new ArrayList<>(backgroundTracks);
    }

    /** The part of the timeline a template plays, in ms. */
    public void setClipRange(long start, long end) {
        // Negative starts become 0; a negative end means the timeline's end.
        clipStart = Math.max(0, start);
        clipEnd = end;
    }

    public long getClipStart() {
        return clipStart;
    }

    public long getClipEnd() {
        // Follows the duration while no end is set.
        return clipEnd < 0 ? getDuration() : clipEnd;
    }

    /**
     * The listener hears onPrepared on the main thread once the source holds its items (at once
     * when it already does); a source released first never calls it.
     */
    public void setOnPreparedListener(final OnPreparedListener listener) {
        if (listener == null) {
            return;
        }
        // Always posted, so even a prepared source calls back after this method returns, on the
        // main thread, with the state checked at that time.
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (isPrepared()) {
                    listener.onPrepared();
                } else if (!released) {
                    // Only one listener waits, and a later call replaces an earlier waiting one;
                    // rebuildSegments posts preparedTask to call it.
                    preparedListener = listener;
                }
            }
        });
    }

    private OnPreparedListener preparedListener;

    private final Runnable preparedTask = new Runnable() {
        @Override
        public void run() {
            if (preparedListener != null && isPrepared()) {
                OnPreparedListener listener = preparedListener;
                // Cleared before the call so it runs once, even if onPrepared changes the items
                // and a relayout posts this task again.
                preparedListener = null;
                listener.onPrepared();
            }
        }
    };

    /** The shader configs of the track template, by key; empty without a template. */
    public java.util.Map<String, com.baidu.minivideo.effect.core.vlogedit.ShaderConfig> getShaderConfigs() {
        if (trackConfig == null || trackConfig.shaderConfigMapDebug == null) {
            return new java.util.HashMap<>();
        }
        // The template's live map: writing to it changes the template, while writes to the empty
        // map above are lost.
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
        // Unlike getEditThemeData, no template gives an empty string rather than null.
        return trackConfig == null ? "" : new com.google.gson.Gson().toJson(trackConfig);
    }

    private List<MediaSegment> effectSegments = new ArrayList<>();

    /**
     * The magic effects of the effect panel: their segments on the timeline, and their shaders,
     * which join the template's (getShaderConfigs).
     */
    public void setSegments(List<MediaSegment> segments,
                            java.util.Map<String, com.baidu.minivideo.effect.core.vlogedit.ShaderConfig> shaders) {
        // A copy, so the caller's list can change afterwards without moving the effects.
        effectSegments = segments == null ? new ArrayList<MediaSegment>() : new ArrayList<>(segments);
        if (shaders != null && !shaders.isEmpty()) {
            // A config is made just to hold the shaders, so once shaders are set, getEditThemeData
            // and getEffectData stop giving their no-template result.
            if (trackConfig == null) {
                trackConfig = new MediaTrackConfig();
            }
            if (trackConfig.shaderConfigMapDebug == null) {
                trackConfig.shaderConfigMapDebug = new java.util.HashMap<>();
            }
            // Keys already present are overwritten; null or empty shaders leave the map alone, and
            // shaders set earlier are never removed here.
            trackConfig.shaderConfigMapDebug.putAll(shaders);
        }
    }

    public List<MediaSegment> getEffectSegments() {
        return effectSegments;
    }
}
