/*
 * Stateless helpers that reconcile media lists for the edit preview. merge folds a refreshed media
 * list into the previous one and frees the players, surfaces and GL textures of new entries that
 * do not survive. The album helpers expand the user's selected items to fill a card template's
 * input slots, and buildMusicVideoAEffect gives photo segments on the first track an ending scene
 * effect that covers their extra time. Entries are matched by uuid throughout, so duplicates made
 * by the album expansion get suffixed uuids to stay distinct.
 */
package com.baidu.ugc.ui.controller;

import android.text.TextUtils;

import com.baidu.minivideo.effect.core.vlogedit.MediaAEffectUtil;
import com.baidu.minivideo.effect.core.vlogedit.MediaSegment;
import com.baidu.minivideo.effect.core.vlogedit.MediaTrack;
import com.baidu.ugc.bean.LocalAlbumInfo;
import com.baidu.ugc.editvideo.data.MultiMediaData;
import com.baidu.ugc.editvideo.data.MultiMediaDataTrack;
import com.baidu.ugc.editvideo.record.entity.EffectInfo;
import com.baidu.ugc.editvideo.record.preview.GLMediaPreviewView;
import com.baidu.ugc.editvideo.record.source.multimedia.VlogEditManager;
import com.baidu.ugc.editvideo.record.source.multimedia.utils.MediaDataUtils;
import com.baidu.ugc.utils.ListUtils;
import com.baidu.ugc.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class UgcPreviewEditDataManager {

    /**
     * Keeps the old list's order and membership: a new entry with the same uuid replaces the old
     * one but takes over its trimmed start and end. An empty old list gives an empty result; an
     * empty new list returns the old list instance itself and releases nothing. Old entries that
     * are null or have no path are dropped.
     */
    public static List<MultiMediaData> merge(List<MultiMediaData> oldDataList, List<MultiMediaData> newDataList, GLMediaPreviewView previewView){
        List<MultiMediaData> mergeDataList = new ArrayList<>();
        if(ListUtils.isEmpty(oldDataList)){
            return mergeDataList;
        }
        if(ListUtils.isEmpty(newDataList)){
            return oldDataList;
        }
        int count = oldDataList.size();
        for(int i = 0; i < count; i++){
            MultiMediaData oldMultiMediaData = ListUtils.getItem(oldDataList, i);
            if(null == oldMultiMediaData || TextUtils.isEmpty(oldMultiMediaData.path)){
                continue;
            }
            MultiMediaData sameMultiMediaData = MediaDataUtils.findByUuid(newDataList, oldMultiMediaData.uuid);
            if(null != sameMultiMediaData){
                sameMultiMediaData.start = oldMultiMediaData.start;
                sameMultiMediaData.end = oldMultiMediaData.end;
                mergeDataList.add(sameMultiMediaData);
            }else{
                mergeDataList.add(oldMultiMediaData);
            }
        }
        // New entries whose uuid is not in the old list never reach the result, so their resources
        // are freed here.
        releaseInvalidateOldData(oldDataList, newDataList, previewView);
        return mergeDataList;
    }

    private static void releaseInvalidateOldData(List<MultiMediaData> oldDataList, List<MultiMediaData> newDataList,
            GLMediaPreviewView previewView){
        if(ListUtils.isEmpty(oldDataList) || ListUtils.isEmpty(newDataList)){
            return;
        }
        for(MultiMediaData newData : newDataList){
            if(null == newData || TextUtils.isEmpty(newData.path)){
                continue;
            }
            MultiMediaData oldData = MediaDataUtils.findByUuid(oldDataList, newData.uuid);
            if(null == oldData){
                newData.releasePlayer();
                newData.releaseSurface();
                // The texture id is cleared at once and the delete is queued through the preview
                // view instead of run here, so a later pass over the same entry does not queue the
                // same texture again.
                if(null != previewView && newData.textureId != 0){
                    final int needReleaseTextureId = newData.textureId;
                    newData.textureId = 0;
                    previewView.queueEvent(new Runnable() {
                        @Override
                        public void run() {
                            MediaDataUtils.deleteTexture(needReleaseTextureId);
                        }
                    });
                }
            }
        }
    }

    /**
     * Keeps only the selected items. For a card theme with a track config they are repeated to
     * fill the template's input slots, leaving out one header slot and one footer slot when the
     * config adds them.
     */
    public static List<LocalAlbumInfo> buildStrategyAlbumList(EffectInfo effectInfo, List<LocalAlbumInfo> userConfigAlbumInfoList){
        List<LocalAlbumInfo> strategyAlbumInfoList = new ArrayList<>();
        if(ListUtils.isEmpty(userConfigAlbumInfoList)){
            return strategyAlbumInfoList;
        }
        List<LocalAlbumInfo> userSelectedAlbumInfoList = getSelectedAlbumList(userConfigAlbumInfoList);
        if(!EffectInfo.isCardTheme(effectInfo) || null == effectInfo.templateInfo
                || null == effectInfo.templateInfo.trackConfig){
            strategyAlbumInfoList.addAll(userSelectedAlbumInfoList);
            return strategyAlbumInfoList;
        }
        int totalInputCount = MediaDataUtils.getInputSegmentSize(effectInfo.templateInfo.trackConfig);
        if(MediaDataUtils.hasAddInputHeader(effectInfo.templateInfo.trackConfig)){
            totalInputCount --;
        }
        if(MediaDataUtils.hasAddInputFooter(effectInfo.templateInfo.trackConfig)){
            totalInputCount --;
        }
        List<LocalAlbumInfo> musicVideoAdaptIndexAlbumList = getMusicStrategyAlbumList(totalInputCount,
                userSelectedAlbumInfoList);
        strategyAlbumInfoList.addAll(musicVideoAdaptIndexAlbumList);
        return strategyAlbumInfoList;
    }

    /**
     * Cycles through the selected items to make totalInputCount clones, skipping any index where
     * getItem returns null. Example with items A, B, C and 7 slots: A, B, C, A1, B1, C1, A2, where
     * the suffix i / sourceSize is appended to the uuid. A source item without a uuid gets one
     * first, so all of its clones share the same base.
     */
    private static List<LocalAlbumInfo> getMusicStrategyAlbumList(int totalInputCount, List<LocalAlbumInfo> userSelectedAlbumInfoList){
        List<LocalAlbumInfo> strategyAlbumInfoList = new ArrayList<>();
        if(ListUtils.isEmpty(userSelectedAlbumInfoList)){
            return strategyAlbumInfoList;
        }
        // A non-positive slot count falls back to the selection unchanged.
        if(totalInputCount <= 0){
            strategyAlbumInfoList.addAll(userSelectedAlbumInfoList);
            return strategyAlbumInfoList;
        }
        int sourceSize = userSelectedAlbumInfoList.size();
        for(int i= 0; i < totalInputCount; i++){
            LocalAlbumInfo tempAlbumInfo = ListUtils.getItem(userSelectedAlbumInfoList, i % sourceSize);
            if(null == tempAlbumInfo){
                continue;
            }
            if(StringUtils.isEmpty(tempAlbumInfo.uuid)){
                tempAlbumInfo.uuid = UUID.randomUUID().toString();
            }
            LocalAlbumInfo clone = tempAlbumInfo.clone();
            int repeatCount = i / sourceSize;
            if(repeatCount > 0){
                clone.uuid = clone.uuid + repeatCount;
            }
            strategyAlbumInfoList.add(clone);
        }
        return strategyAlbumInfoList;
    }

    private static List<LocalAlbumInfo> getSelectedAlbumList(List<LocalAlbumInfo> userSelectedAlbumInfoList){
        List<LocalAlbumInfo> selectedAlbumInfoList = new ArrayList<>();
        if(ListUtils.isEmpty(userSelectedAlbumInfoList)){
            return selectedAlbumInfoList;
        }
        for(LocalAlbumInfo albumInfo : userSelectedAlbumInfoList){
            if(null != albumInfo && albumInfo.isSelected){
                selectedAlbumInfoList.add(albumInfo);
            }
        }
        return selectedAlbumInfoList;
    }

    /**
     * Pairs track-0 media data with track-0 segments by index, so it does nothing unless both
     * lists are non-empty and of the same length. Returns true when at least one segment gained an
     * effect.
     */
    public static boolean buildMusicVideoAEffect(VlogEditManager editManager){
        if(null == editManager){
            return false;
        }
        List<MultiMediaData> mediaDataList = getMediaDataListFromTrack0(editManager);
        if(ListUtils.isEmpty(mediaDataList)){
            return false;
        }
        int mediaDataCount = ListUtils.getCount(mediaDataList);
        List<MediaSegment> mediaSegmentList = getMediaSegmentListFromTrack0(editManager);
        if(ListUtils.isEmpty(mediaSegmentList)){
            return false;
        }
        int mediaSegmentCount = ListUtils.getCount(mediaSegmentList);
        if(mediaDataCount != mediaSegmentCount){
            return false;
        }
        boolean hasChanged = false;
        for(int i = 0; i < mediaDataCount; i++){
            MultiMediaData multiMediaData = ListUtils.getItem(mediaDataList, i);
            // type 1: photo
            if(null == multiMediaData || multiMediaData.type != 1){
                continue;
            }
            MediaSegment mediaSegment = ListUtils.getItem(mediaSegmentList, i);
            if(null == mediaSegment){
                continue;
            }
            // Extra time is the segment length minus the photo's trimmed length; for example, a
            // 0–3000 segment over a photo trimmed to 0–2000 gets a 1000-long effect, played once
            // at the end.
            long input = mediaSegment.end - mediaSegment.start;
            long cutStartAndEndTime = multiMediaData.end - multiMediaData.start;
            long suppleTime = input - cutStartAndEndTime;
            if(suppleTime <= 0){
                continue;
            }
            mediaSegment.mediaAEffect = MediaAEffectUtil.buildDefSceneEffect(suppleTime);
            mediaSegment.mediaAEffect.effectType = "end";
            mediaSegment.mediaAEffect.repeatMode = "once";
            hasChanged = true;
        }
        return hasChanged;
    }

    /**
     * Returns a copy of the first data track's list; the entries themselves are shared with the
     * track.
     */
    private static List<MultiMediaData> getMediaDataListFromTrack0(VlogEditManager editManager){
        List<MultiMediaData> selectSortedEditList = new ArrayList<>();
        if(null == editManager){
            return selectSortedEditList;
        }
        MultiMediaDataTrack track0 = ListUtils.getItem(editManager.getMultiMediaDataTrack(), 0);
        if(null == track0){
            return selectSortedEditList;
        }
        List<MultiMediaData> totalSortedList = track0.multiMediaDataList;
        if(!ListUtils.isEmpty(totalSortedList)){
            selectSortedEditList.addAll(totalSortedList);
        }
        return selectSortedEditList;
    }

    /**
     * Returns a copy of the first updated media track's segments; the segments are shared, so
     * effects set on them show up in the tracks that getUpdateMediaTracks returns.
     */
    private static List<MediaSegment> getMediaSegmentListFromTrack0(VlogEditManager editManager){
        List<MediaSegment> selectTrack0List = new ArrayList<>();
        if(null == editManager){
            return selectTrack0List;
        }
        MediaTrack mediaTrack = ListUtils.getItem(editManager.getUpdateMediaTracks(), 0);
        if(null == mediaTrack){
            return selectTrack0List;
        }
        List<MediaSegment> allTrack0List = mediaTrack.mediaSegments;
        if(!ListUtils.isEmpty(allTrack0List)){
            selectTrack0List.addAll(allTrack0List);
        }
        return selectTrack0List;
    }
}
