/*
 * Holds sticker data across a clip edit and writes it into a video draft. applyEdits uses the
 * stored lists and a TimeRange to set aside the stickers whose segments fall out of range, then
 * loads the remaining media and the clipped segments into the source. syncDraft refills the stored
 * lists, either straight from the source or, after applyEdits, as the set-aside stickers followed
 * by the source's stickers with segment times mapped back through the TimeRange. It then
 * serializes both lists into the draft. The media and segment lists are parallel by index.
 */
package com.baidu.ugc.sticker;

import com.baidu.minivideo.effect.core.vlogedit.MediaSegment;
import com.baidu.ugc.bean.JsonBridge;
import com.baidu.ugc.editor.TimeRange;
import com.baidu.ugc.draft.verify.DraftManager;
import com.baidu.ugc.drafs.model.VideoDraftBean;
import com.baidu.ugc.editvideo.data.MultiMediaData;
import com.baidu.ugc.editvideo.record.source.multimedia.MultimediaSource;
import com.baidu.ugc.timeline.SegmentUtils;
import com.baidu.ugc.utils.ListUtils;

import java.util.ArrayList;
import java.util.List;

public class StickerEditData {

    /**
     * Stickers set aside by the last applyEdits; their segments are cloned, while the media
     * objects are shared with mediaList.
     */
    private List<MultiMediaData> selectedMediaList = new ArrayList<>();
    private List<MediaSegment> selectedSegments = new ArrayList<>();

    /**
     * Lists written to the draft, replaced wholesale by setMediaLists and cleared and refilled on
     * every syncDraft.
     */
    private List<MultiMediaData> mediaList = new ArrayList<>();
    private List<MediaSegment> segmentList = new ArrayList<>();

    /**
     * Null until applyEdits runs; it decides which branch syncDraft takes and is used there to map
     * segment times.
     */
    private TimeRange timeMapper;

    private JsonBridge listSerializer;

    /**
     * Both set-aside lists are emptied even when the stored lists are empty, in which case the
     * source is left untouched.
     */
    public void applyEdits(MultimediaSource mMultimediaSource, TimeRange timeRange) {
        timeMapper = timeRange;

        //clear the stickers kept from the previous clip
        selectedSegments.clear();
        selectedMediaList.clear();

        List<Integer> removeIndices = SegmentUtils.getOutOfRangeIndices(timeRange, segmentList);
        if (!ListUtils.isEmptyList(segmentList) && !ListUtils.isEmptyList(mediaList)) {
            //keep the stickers that fall out of the clipped range
            if (removeIndices != null && !ListUtils.isEmptyList(removeIndices)) {
                // Each out-of-range index pulls the segment and the media item at the same
                // position; an index missing from either list is skipped for that list only.
                for (int i = 0; i < removeIndices.size(); i++) {
                    MediaSegment item = ListUtils.getItemAt(segmentList, removeIndices.get(i));
                    if (item != null) {
                        selectedSegments.add(item.clone());
                    }
                    MultiMediaData data = ListUtils.getItemAt(mediaList, removeIndices.get(i));
                    if (data != null) {
                        selectedMediaList.add(data);
                    }
                }
            }

            // The source receives the media list without those indices and the segment list as
            // returned by clipSegments for the range, replacing its current sticker data.
            List<MultiMediaData> updateMediaList = SegmentUtils.removeIndices(mediaList, removeIndices);
            List<MediaSegment> updateSegmentList = SegmentUtils.clipSegments(timeRange, segmentList);
            if (mMultimediaSource != null) {
                mMultimediaSource.restoreStickerData(updateMediaList, updateSegmentList);
            }
        }
    }

    /**
     * Does nothing without a source. The stored lists are cleared before refilling, so repeated
     * calls do not duplicate entries. A list set to null through setMediaLists is recreated here.
     */
    public void syncDraft(MultimediaSource mMultimediaSource, VideoDraftBean draftBean) {
        if (mMultimediaSource == null) {
            return;
        }

        if (mediaList == null) {
            mediaList = new ArrayList<>();
        }

        if (segmentList == null) {
            segmentList = new ArrayList<>();
        }

        mediaList.clear();
        segmentList.clear();

        // Without a prior applyEdits the source's current stickers are copied as they are.
        if (timeMapper == null) {
            if(mMultimediaSource.getStickerDataList(false) != null) {
                mediaList.addAll(mMultimediaSource.getStickerDataList(false));
            }
            if(mMultimediaSource.getStickerSegments(false) != null) {
                segmentList.addAll(mMultimediaSource.getStickerSegments(false));
            }

            //存入draft
            persistDraft(draftBean);
            return;
        }
        // Set-aside stickers come first in both lists, ahead of the source's own, which keeps
        // media and segments aligned by index.
        mediaList.addAll(selectedMediaList);
        if(mMultimediaSource.getStickerDataList(false) != null) {
            mediaList.addAll(mMultimediaSource.getStickerDataList(false));
        }
        segmentList.addAll(selectedSegments);

        List<MediaSegment> mediaSegments = mMultimediaSource.getStickerSegments(true);
        if (!ListUtils.isEmptyList(mediaSegments)) {
            for (MediaSegment mediaSegment : mediaSegments) {
                // Segments whose start and end are both 0 are skipped. The others are converted in
                // place with offsetToAbsolute, into the same time base as the set-aside segments.
                if (mediaSegment != null && (mediaSegment.start != 0 || mediaSegment.end != 0)) {
                    // reduction crop media base on origin time
                    mediaSegment.start = TimeRange.offsetToAbsolute(timeMapper, mediaSegment.start);
                    mediaSegment.end = TimeRange.offsetToAbsolute(timeMapper, mediaSegment.end);
                }
            }
            segmentList.addAll(mediaSegments);
        }

        //存入draft
        persistDraft(draftBean);
    }

    /**
     * Media items are cloned with textureId zeroed and subTitleText emptied before serialization.
     * An empty list is stored as a null string, and the draft is saved even when both strings are
     * null. With a null draftBean nothing is saved.
     */
    private void persistDraft(VideoDraftBean draftBean) {
        String stickerMediaListStr = null;
        String stickerSegmentListStr = null;
        if (!ListUtils.isEmptyList(mediaList)) {
            List<MultiMediaData> MultiMediaData = new ArrayList<>();
            for (int i = 0; i < mediaList.size(); i++) {
                MultiMediaData item = (MultiMediaData) mediaList.get(i).clone();
                item.textureId = 0;
                item.subTitleText = "";
                MultiMediaData.add(item);
            }


            if (listSerializer == null) {
                listSerializer = new JsonBridge();
            }
            stickerMediaListStr = listSerializer.toJson(MultiMediaData);
        }

        if (!ListUtils.isEmptyList(segmentList)) {
            if (listSerializer == null) {
                listSerializer = new JsonBridge();
            }
            stickerSegmentListStr = listSerializer.toJson(segmentList);
        }

        if (draftBean != null) {
            draftBean.setStickerMultiMediaDataListStr(stickerMediaListStr);
            draftBean.setStickerMediaSegmentListStr(stickerSegmentListStr);
            DraftManager.getInstance().saveDraftWithMode(draftBean, false);
        }
    }


    /**
     * Stores the given list references, not copies, so a later syncDraft clears and refills the
     * caller's own lists.
     */
    public void setMediaLists(List<MultiMediaData> multiMediaDataList, List<MediaSegment> segmentList) {
        this.mediaList = multiMediaDataList;
        this.segmentList = segmentList;
    }

}
