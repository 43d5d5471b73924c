/*
 * Declares the cartoon side of multimedia editing: switching cartoon mode, adding report type
 * entries, storing cartoon draft data, launching the cartoon produce flow, and exporting the front
 * clip under a merging state that callers can query and clear.
 */
package com.baidu.ugc.preview.listener;

import android.content.Context;

import com.baidu.ugc.bean.MusicData;
import com.baidu.ugc.drafs.model.VideoDraftBean;
import com.baidu.ugc.editvideo.data.MultiMediaData;
import com.baidu.ugc.editvideo.record.source.multimedia.MultimediaSource;
import com.baidu.ugc.feature.music.widget.BgMusicPlayer;
import com.baidu.ugc.multimedia.MultiMediaEditActivity;
import com.baidu.ugc.multimedia.view.MultiMediaEditLayout;
import com.baidu.ugc.g1.contract.Listener;
import com.baidu.ugc.ui.dialog.MergeProgressController;
import com.baidu.ugc.ui.widget.MConstraintLayout;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.List;

public interface SecondarySpec extends Listener{

    /**
     * The result tells the caller whether the implementation launched its own flow.
     */
    boolean launchCartoonScheme(Context context, String videoPath,
                                MusicData musicInfo,
                                String pre_tab, String pre_tag);

    void attachCartoonData(VideoDraftBean videoDraftBean, String originVideoPath);

    void setEditActivity(MultiMediaEditActivity activity);

    /**
     * May return null; SecondaryImpl does so whenever cartoon mode is off.
     */
    List<AbstractMap.SimpleEntry<String, String>> createTypeEntries();

    void renderFrontVideo(MultimediaSource mSource, BgMusicPlayer mMusicPanelUtil, MergeProgressController progress, List<MultiMediaData> clipDatas,
                          MergeProgressController secondaryProgress, MConstraintLayout root, MultiMediaEditLayout edit_layout);

    void clearMerging();

    boolean isMerging();

    void addActVideoType(ArrayList<AbstractMap.SimpleEntry<String, String>> entries);

    void addActVideoTypeEntry(List<AbstractMap.SimpleEntry<String, String>> temp);

    /**
     * pageStatus is a numeric string in SecondaryImpl, which parses it with Integer.parseInt.
     */
    void setCartoonMode(boolean isCartoon,String pageStatus, MultiMediaEditLayout edit_layout);
}
