/*
 * Static helpers over a MultimediaSource's first data track and first media track, whose entries
 * are paired by position. addTailEffects gives each type-1 item whose segment outlasts its clip an
 * "end" effect that covers the surplus time. mergeMediaData rebuilds a data list in the
 * destination's order, reusing source objects with a matching uuid and copying the destination's
 * trim times onto them. It then frees the players, surfaces and GL textures of source items that
 * are no longer in the destination; texture deletion is queued onto the preview view's GL thread.
 */
package com.baidu.ugc.beauty.panel;

import android.text.TextUtils;

import com.baidu.minivideo.effect.core.vlogedit.MediaAEffect;
import com.baidu.minivideo.effect.core.vlogedit.MediaAEffectFactory;
import com.baidu.minivideo.effect.core.vlogedit.MediaSegment;
import com.baidu.minivideo.effect.core.vlogedit.MediaTrack;
import com.baidu.ugc.bean.LocalAlbumInfo;
import com.baidu.ugc.editvideo.data.MultiMediaData;
import com.baidu.ugc.editvideo.data.MultiMediaDataTrack;
import com.baidu.ugc.editvideo.record.entity.EffectInfo;
import com.baidu.ugc.editvideo.record.preview.GLMediaPreviewView;
import com.baidu.ugc.editvideo.record.source.multimedia.MultimediaSource;
import com.baidu.ugc.editvideo.record.source.multimedia.utils.MediaDataUtils;
import com.baidu.ugc.ui.controller.UgcPreviewEditDataManager;
import com.baidu.ugc.utils.ListUtils;

import java.util.ArrayList;
import java.util.List;

public class MediaTrackHelper {

    /**
     * Passes straight through to UgcPreviewEditDataManager.buildStrategyAlbumList.
     */
    public static List<LocalAlbumInfo> filterAlbumsByEffect(EffectInfo effectInfo, List<LocalAlbumInfo> albums) {
        return UgcPreviewEditDataManager.buildStrategyAlbumList(effectInfo, albums);
    }

    /**
     * 对于类型为1的片段，若媒体片段时长长于数据时长，补充尾帧效果直到时长对齐
     */
    public static boolean addTailEffects(MultimediaSource multimediaSource) {
        // Returns true only if at least one effect was created. A null source, an empty list or a
        // count mismatch returns false with nothing changed.
        if (multimediaSource == null) {
            return false;
        }
        List<MultiMediaData> mediaDataList = getMultiMediaDataList(multimediaSource);
        if (ListUtils.isEmptyList(mediaDataList)) {
            return false;
        }
        int mediaSize = ListUtils.sizeOf(mediaDataList);
        List<MediaSegment> mediaSegmentList = getMediaSegmentList(multimediaSource);
        if (ListUtils.isEmptyList(mediaSegmentList)) {
            return false;
        }
        // Items are matched by index, so unequal counts would pair the wrong clip with the wrong
        // segment and abort the method instead.
        if (mediaSize != ListUtils.sizeOf(mediaSegmentList)) {
            return false;
        }

        boolean added = false;

        for(int i = 0; i < mediaSize; i++) {
            MultiMediaData multiMediaData = ListUtils.getItemAt(mediaDataList, i);
            if (multiMediaData == null || multiMediaData.type != 1) {
                continue;
            }
            MediaSegment mediaSegment = ListUtils.getItemAt(mediaSegmentList, i);
            if (mediaSegment == null) {
                continue;
            }
            long duration = mediaSegment.end - mediaSegment.start;
            long videoLength = multiMediaData.end - multiMediaData.start;
            // Example: a segment spanning 0 to 5000 and a clip spanning 1000 to 4000 give 5000 -
            // 3000 = 2000 of tail; a surplus of zero or less is skipped.
            long tailDuration = duration - videoLength;
            if (tailDuration <= 0) {
                continue;
            }
            // An existing effect is kept and never replaced, so calling this again adds nothing to
            // segments it already handled.
            if (mediaSegment.mediaAEffect == null) {
                MediaAEffect effect = MediaAEffectFactory.createWithDuration(tailDuration);
                mediaSegment.mediaAEffect = effect;
                effect.effectType = "end";
                effect.repeatMode = "once";
                added = true;
            }
        }
        return added;
    }

    private static List<MultiMediaData> getMultiMediaDataList( MultimediaSource multimediaSource) {
        // Returns a new list holding the first data track's items, or an empty list when the
        // source, the track or its list is missing. The items themselves are shared, not copied.
        List<MultiMediaData> mediaDataList = new ArrayList<>();
        if (multimediaSource == null) {
            return mediaDataList;
        }
        MultiMediaDataTrack multimediaData = ListUtils.getItemAt(multimediaSource.getMultiMediaDataTrack(),0);
        if (multimediaData == null) {
            return mediaDataList;
        }
        List<MultiMediaData> mediaDatas = multimediaData.multiMediaDataList;
        if (!ListUtils.isEmptyList(mediaDatas)) {
            mediaDataList.addAll(mediaDatas);
        }
        return mediaDataList;
    }

    //获取第一条轨道的媒体片段列表
    private static List<MediaSegment> getMediaSegmentList(MultimediaSource multimediaSource) {
        // Like getMultiMediaDataList, this builds a new list and returns it empty when the track
        // or its segments are missing.
        List<MediaSegment> mediaSegmentList = new ArrayList<>();
        if (multimediaSource == null) {
            return mediaSegmentList;
        }

        MediaTrack mediaTrack = ListUtils.getItemAt(multimediaSource.getMediaTracks(),0);
        if (mediaTrack == null) {
            return mediaSegmentList;
        }
        List<MediaSegment> mediaSegments = mediaTrack.mediaSegments;
        if (!ListUtils.isEmptyList(mediaSegments)) {
            mediaSegmentList.addAll(mediaSegments);
        }
        return mediaSegmentList;
    }


    public static List<MultiMediaData> mergeMediaData(List<MultiMediaData> destList, List<MultiMediaData> srcList, GLMediaPreviewView glMediaPreviewView) {
        // An empty destination yields an empty list. An empty source returns the destination list
        // itself and releases nothing.
        List<MultiMediaData> mergedList = new ArrayList<>();
        if (ListUtils.isEmptyList(destList)) {
            return mergedList;
        }
        if (ListUtils.isEmptyList(srcList)) {
            return destList;
        }
        int destSize = destList.size();
        for(int i = 0; i < destSize; i++) {
            MultiMediaData multiMediaData = ListUtils.getItemAt(destList, i);
            // Destination items that are null or have an empty path are left out of the result.
            if (multiMediaData == null || TextUtils.isEmpty(multiMediaData.path)) {
                continue;
            }
            MultiMediaData multiMediaDataSrc = MediaDataUtils.findByUuid(srcList, multiMediaData.uuid);
            if (multiMediaDataSrc == null) {
                mergedList.add(multiMediaData); 
                continue;
            }
            // The source object is reused, but its trim comes from the destination; for example, a
            // destination item trimmed to 200..800 overwrites the source's start and end with 200
            // and 800.
            multiMediaDataSrc.start = multiMediaData.start;
            multiMediaDataSrc.end = multiMediaData.end;
            mergedList.add(multiMediaDataSrc);
        }
        //只清理已删除的数据
        releaseRemovedData(destList, srcList, glMediaPreviewView);
        return mergedList;
    }

    /*
	release the data which is in srcList but not in destList
	 */
    private static void releaseRemovedData(List<MultiMediaData> destList, List<MultiMediaData> srcList, GLMediaPreviewView glMediaPreviewView) {
        if (ListUtils.isEmptyList(destList)) {
            return;
        }
        if (ListUtils.isEmptyList(srcList)) {
            return;
        }
        int srcSize = srcList.size();
        for(int i = 0; i < srcSize; i++) {
            MultiMediaData multiMediaDataSrc = srcList.get(i);
            // Source items with an empty path are skipped here, so they are never released.
            if (multiMediaDataSrc == null || TextUtils.isEmpty(multiMediaDataSrc.path)) {
                continue;
            }
            MultiMediaData multiMediaDataDest = MediaDataUtils.findByUuid(destList, multiMediaDataSrc.uuid);
            if (multiMediaDataDest == null) {
                multiMediaDataSrc.releasePlayer();
                multiMediaDataSrc.releaseSurface();
                if (glMediaPreviewView != null) {
                    // The id is copied into a final local and the field is zeroed at once, so a
                    // later pass will not queue a second deletion. When the view is null, the
                    // texture id is left untouched and nothing is deleted.
                    final int textureId = multiMediaDataSrc.textureId;
                    if (textureId != 0) {
                        multiMediaDataSrc.textureId = 0;
                        glMediaPreviewView.queueEvent(new Runnable() {
                            @Override
                            public void run() {
                                MediaDataUtils.deleteTexture(textureId);
                            }
                        });
                    }
                }
            }
        }
    }
}
