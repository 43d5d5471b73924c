/*
 * Holds references the edit screen passes to its plug-ins, each field with a setter and a getter.
 * Several setters share a field: setMusicPath and setVideoPath both write videoPath,
 * setMultiMediaList and setMediaList both write mediaList, and setMusicWidget and setMusicPlayer
 * both write musicPlayer. getTitle returns the page set by setPage. Where two setters share a
 * field, the later call wins.
 */
package com.baidu.ugc.plugin.session;

import android.view.ViewGroup;

import com.baidu.ugc.beauty.panel.CoverEditController;
import com.baidu.ugc.editor.TimeRange;
import com.baidu.ugc.editvideo.data.MultiMediaData;
import com.baidu.ugc.editvideo.record.source.multimedia.MultimediaSource;
import com.baidu.ugc.feature.music.widget.BgMusicPlayer;

import java.util.List;

/**
 * What the edit screen hands to its plug-ins (cartoon preview and the like): the video path, the
 * media list, the player, the background music, the trim range, the cover controller and the
 * root container. It holds references, not copies; the screen takes back the path, the list and
 * the page title through applyEditSession.
 */
public class EditSessionData {
    private String videoPath;
    private String page;
    private List<MultiMediaData> mediaList;
    private MultimediaSource source;
    private BgMusicPlayer musicPlayer;
    private TimeRange timeRange;
    private CoverEditController coverController;
    private ViewGroup container;

    /** The path of the edited video (the screen names it its media path). */
    public void setMusicPath(String path) {
        videoPath = path;
    }

    /**
     * Returns the same value as getVideoPath.
     */
    public String getMusicPath() {
        return videoPath;
    }

    /**
     * Overwrites whatever setMusicPath stored, and setMusicPath overwrites this in turn.
     */
    public void setVideoPath(String path) {
        videoPath = path;
    }

    public String getVideoPath() {
        return videoPath;
    }

    public void setPage(String page) {
        this.page = page;
    }

    /** The page type the screen takes over. */
    public String getTitle() {
        return page;
    }

    public void setMultiMediaList(List<MultiMediaData> list) {
        mediaList = list;
    }

    /**
     * Same field as setMultiMediaList; the list itself is kept, so later changes to it show
     * through getMultiMediaList.
     */
    public void setMediaList(List<MultiMediaData> list) {
        mediaList = list;
    }

    public List<MultiMediaData> getMultiMediaList() {
        return mediaList;
    }

    public void setSource(MultimediaSource source) {
        this.source = source;
    }

    public MultimediaSource getMultimediaSource() {
        return source;
    }

    public void setMusicWidget(BgMusicPlayer player) {
        musicPlayer = player;
    }

    /**
     * Same field as setMusicWidget.
     */
    public void setMusicPlayer(BgMusicPlayer player) {
        musicPlayer = player;
    }

    public BgMusicPlayer getMusicPlayer() {
        return musicPlayer;
    }

    /** The trim range of the video. */
    public void setMusicInfo(TimeRange range) {
        timeRange = range;
    }

    /**
     * Set through setMusicInfo; null until then.
     */
    public TimeRange getTimeRange() {
        return timeRange;
    }

    /** The cover controller of the screen. */
    public void setProgress(CoverEditController controller) {
        coverController = controller;
    }

    /**
     * Set through setProgress; null until then.
     */
    public CoverEditController getCoverController() {
        return coverController;
    }

    public void setContainer(ViewGroup container) {
        this.container = container;
    }

    public ViewGroup getContainer() {
        return container;
    }
}
