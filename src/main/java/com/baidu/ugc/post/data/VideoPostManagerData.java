/*
 * Carries the data for one video post as a serializable bean: text, selections, upload results,
 * editing state and flags, each with a plain getter and setter, alongside inherited data such as
 * the upload video type. Three methods derive values instead of returning a field. getBGColor
 * reads the current theme from the muxer data and turns a background track's clear colour into a
 * hex string, while getLogType and getLogUploadAlbumType turn the upload type and the album media
 * into log labels. Java serialization of an instance succeeds only if each non-null field value is
 * itself serializable.
 */
package com.baidu.ugc.post.data;

import android.text.TextUtils;

import com.baidu.minivideo.effect.core.vlogedit.MediaTrack;
import com.baidu.minivideo.effect.core.vlogedit.MediaTrackConfig;
import com.baidu.minivideo.effect.core.vlogedit.MediaTrackUtils;
import com.baidu.ugc.ar.duar.DuBeautyGroupEntity;
import com.baidu.ugc.bean.FakeVoiceInfo;
import com.baidu.ugc.bean.KSongData;
import com.baidu.ugc.bean.LocalAlbumInfo;
import com.baidu.ugc.bean.MusicData;
import com.baidu.ugc.bean.StickerTimeRange;
import com.baidu.ugc.bean.TopicInfo;
import com.baidu.ugc.cartoon.draft.CartoonDraft;
import com.baidu.ugc.editor.TimeRange;
import com.baidu.ugc.editvideo.data.MultiMediaData;
import com.baidu.ugc.editvideo.data.VideoMuxerData;
import com.baidu.ugc.location.PoiItem;
import com.baidu.ugc.post.chain.SuperVideoPostManagerData;
import com.baidu.ugc.video.upload.UploadRecord;
import com.baidu.ugc.publish2.PublishRequest;
import com.baidu.ugc.utils.ListUtils;

import java.io.Serializable;
import java.util.Iterator;
import java.util.List;

public class VideoPostManagerData extends SuperVideoPostManagerData implements Serializable {
    private String mTitle;
    /**
     * Starts as the empty string, so getDescrible returns "" rather than null until setDescrible
     * stores another value, null included.
     */
    private String mDescrible = "";
    private String mSpeedList;
    private String mStickerIds;
    private String mGoodsId;           //商品id
    private PoiItem mLocationInfoModel;
    private StickerTimeRange mStickerInfo;
    private TopicInfo mTopicSelect;
    private DuBeautyGroupEntity mDuBeautyGroupEntity;
    private PublishRequest.UploadVideoInfo mVideoInfo;
    private VideoMuxerData mVideoMuxerData;
    private String mBosKey;
    private String mVid;
    private String mMediaId;
    private String mTranscodeJson;
    private String mPublishSelectDate;
    private UploadRecord mPublishParamsBean;
    private MusicData mMusicData;
    private boolean mIsImageQuality;
    /**
     * Read by PostChainTask.finish(): when set, its cartoonType picks which cartoon video is
     * rendered after posting.
     */
    private CartoonDraft mCartoonBean;
    private boolean mIsFamilyUpload;
    private String mCoverType;
    private String mVideoCover;

    private String mUploadAlbumType;
    private String mPhotoEffectThemeId;
    private String editVideoRatioText;
    private TimeRange isEditVideoClip;
    private String recordVideoRatioText;

    private String mSampleFramePath;

    /**
     * Kept as a plain int; this class gives its values no meaning and checks no range.
     */
    private int isRetry;
    private boolean isSyncPublish;
    private String coverFrom;
    private boolean isShootTiming;
    /**
     * Read by PostChainTask.finish() to decide whether the video is saved to the album after
     * posting.
     */
    private boolean isSaveToLocal;

    /**
     * Holds whatever list the setter was given; no copy is made here.
     */
    private List<FakeVoiceInfo> mFakeVoiceInfo;
    private KSongData mKSongData;
    private String mVodMode;


    private String selectGoodType;

    /**
     * Holds the caller's list itself, so later changes to that list show through the getter.
     */
    private List<MultiMediaData> mStickerMultiMediaList;

    /**
     * Needs mVideoMuxerData to be set, since it is read without a null check. Track 0 is never
     * examined; the first "user_background" track from index 1 on supplies the colour. Channels
     * are zero-padded: clear colour {1.0, 0.5, 0.0} gives "FF"+"7F"+"00" = "FF7F00". Returns
     * null when there is no theme, no tracks, or no matching track.
     */
    public String getBGColor() {
        MediaTrackConfig themeConfig = mVideoMuxerData.getCurrThemeEffect();
        if (themeConfig == null)
            return null;

        List<MediaTrack> list = themeConfig.mediaTracks;
        if (list == null || list.size() == 0)
            return null;


        for (int i = 1; i < themeConfig.mediaTracks.size(); i++) {
            MediaTrack track = themeConfig.mediaTracks.get(i);
            if (track == null)
                continue;
            if (MediaTrackUtils.isTrackType(track, "user_background")) {
                // (int) drops the fraction and %02X pads but never cuts, so a channel of 1.5 gives
                // 382 and prints as three digits, 17E.
                String r = String.format("%02X", (int) (track.glClearColor[0] * 255));
                String g = String.format("%02X", (int) (track.glClearColor[1] * 255));
                String b = String.format("%02X", (int) (track.glClearColor[2] * 255));
                return r + g + b;
            }
        }

        return null;
    }


    public String getBosKey() {
        return mBosKey;
    }

    public CartoonDraft getCartoonBean() {
        return mCartoonBean;
    }

    public String getCoverFrom() {
        return coverFrom;
    }

    public String getCoverType() {
        return mCoverType;
    }

    public String getDescrible() {
        return mDescrible;
    }

    public DuBeautyGroupEntity getDuBeautyGroupEntity() {
        return mDuBeautyGroupEntity;
    }

    public String getEditVideoRatioText() {
        return editVideoRatioText;
    }

    public List<FakeVoiceInfo> getFakeVoiceInfoList() {
        return mFakeVoiceInfo;
    }

    public String getGoodsId() {
        return mGoodsId;
    }

    public int getIsRetry() {
        return isRetry;
    }

    public KSongData getKSongData() {
        return mKSongData;
    }

    public PoiItem getLocationInfoModel() {
        return mLocationInfoModel;
    }

    /**
     * Maps the inherited upload type: 1 gives upload, 2 gives shoot, any other value unknown.
     */
    public String getLogType() {
        return mUploadVideoType == 1 ? "upload" : mUploadVideoType == 2 ? "shoot" : "unknown";
    }

    /**
     * Returns null for an empty album type or empty list, and timeline for any album type other
     * than local_images. Every element must be of the first element's class, because the loops
     * cast each one without a check.
     */
    public String getLogUploadAlbumType(String albumType, List mLocalAlbumMedia) {
        if (TextUtils.isEmpty(albumType) || ListUtils.isEmptyList(mLocalAlbumMedia)) {
            return null;
        }
        if ("local_images".equals(albumType)) {
            // A single item is labelled photo unless its type is 1; an item of any other class
            // falls through to the null at the end.
            if (mLocalAlbumMedia.size() == 1) {
                Object o = mLocalAlbumMedia.get(0);
                if (o instanceof MultiMediaData) {
                    return ((MultiMediaData) o).type == 1 ? null : "photo";
                } else if (o instanceof LocalAlbumInfo) {
                    return ((LocalAlbumInfo) o).mediaType == 1 ? null : "photo";
                }
            } else {
                // With several items the first one sets the label, photo for type 0 and
                // video_multi otherwise, and any item of a different type returns video_photo.
                // Example: a type 1 clip followed by a type 0 clip starts as video_multi and
                // returns video_photo at the second item.
                Object o = mLocalAlbumMedia.get(0);
                String key = null;
                if (o instanceof MultiMediaData) {
                    MultiMediaData data = (MultiMediaData) o;
                    key = data.type == 0 ? "photo" : "video_multi";
                    for (Object media : mLocalAlbumMedia) {
                        if (((MultiMediaData) media).type != data.type) {
                            return "video_photo";
                        }
                    }
                }
                if (o instanceof LocalAlbumInfo) {
                    LocalAlbumInfo albumInfo = (LocalAlbumInfo) o;
                    key = albumInfo.mediaType == 0 ? "photo" : "video_multi";
                    for (Object media : mLocalAlbumMedia) {
                        if (((LocalAlbumInfo) media).mediaType != albumInfo.mediaType) {
                            return "video_photo";
                        }
                    }
                }
                // Stays null when the first item is neither MultiMediaData nor LocalAlbumInfo.
                return key;
            }
        } else {
            return "timeline";
        }
        return null;
    }

    public String getMediaId() {
        return mMediaId;
    }

    public MusicData getMusicData() {
        return mMusicData;
    }

    public String getPhotoEffectThemeId() {
        return mPhotoEffectThemeId;
    }

    public StickerTimeRange getPreviewStickerInfo() {
        return mStickerInfo;
    }

    public UploadRecord getPublishParamsBean() {
        return mPublishParamsBean;
    }

    public String getPublishSelectDate() {
        return mPublishSelectDate;
    }

    public String getRecordVideoRatioText() {
        return recordVideoRatioText;
    }

    public String getSampleFramePath() {
        return mSampleFramePath;
    }

    public String getSelectGoodType() {
        return selectGoodType;
    }

    public String getSpeedList() {
        return mSpeedList;
    }

    public String getStickerIds() {
        return mStickerIds;
    }

    /**
     * Returns the stored list itself, so callers that change it change this object's data.
     */
    public List<MultiMediaData> getStickerMultiMediaList() {
        return mStickerMultiMediaList;
    }

    public String getTitle() {
        return mTitle;
    }

    public TopicInfo getTopicSelect() {
        return mTopicSelect;
    }

    public String getTranscodeJson() {
        return mTranscodeJson;
    }

    public String getUploadAlbumType() {
        return mUploadAlbumType;
    }

    public String getVid() {
        return mVid;
    }

    public String getVideoCover() {
        return mVideoCover;
    }

    public PublishRequest.UploadVideoInfo getVideoInfo() {
        return mVideoInfo;
    }

    /**
     * Returns the stored muxer data itself, so changes made through it affect what getBGColor
     * reads later.
     */
    public VideoMuxerData getVideoMuxerData() {
        return mVideoMuxerData;
    }

    public String getVodMode() {
        return mVodMode;
    }

    /**
     * Returns the stored TimeRange, which is null until setEditVideoClip is called.
     */
    public TimeRange isEditVideoClip() {
        return isEditVideoClip;
    }

    public boolean isFamilyUpload() {
        return mIsFamilyUpload;
    }

    public boolean isImageQuality() {
        return mIsImageQuality;
    }

    /**
     * PostChainTask.finish() checks this together with a non-blank video path before any local
     * save.
     */
    public boolean isSaveToLocal() {
        return isSaveToLocal;
    }

    public boolean isShootTiming() {
        return isShootTiming;
    }

    public boolean isSyncPublish() {
        return isSyncPublish;
    }

    public void setBosKey(String bosKey) {
        this.mBosKey = bosKey;
    }

    /**
     * Stores the reference; later changes to the draft show through getCartoonBean and in
     * PostChainTask.
     */
    public void setCartoonBean(CartoonDraft cartoonBean) {
        this.mCartoonBean = cartoonBean;
    }

    public void setCoverFrom(String coverFrom) {
        this.coverFrom = coverFrom;
    }

    public void setCoverType(String mCoverType) {
        this.mCoverType = mCoverType;
    }

    /**
     * Accepts null, which replaces the empty-string default.
     */
    public void setDescrible(String describle) {
        this.mDescrible = describle;
    }

    public void setDuBeautyGroupEntity(DuBeautyGroupEntity duBeautyGroupEntity) {
        this.mDuBeautyGroupEntity = duBeautyGroupEntity;
    }

    public void setEditVideoClip(TimeRange editVideoClip) {
        this.isEditVideoClip = editVideoClip;
    }

    public void setEditVideoRatioText(String editVideoRatioText) {
        this.editVideoRatioText = editVideoRatioText;
    }

    /**
     * Keeps the caller's list rather than a copy.
     */
    public void setFakeVoiceInfo(List<FakeVoiceInfo> fakeVoiceInfo) {
        this.mFakeVoiceInfo = fakeVoiceInfo;
    }

    public void setGoodsId(String mGoodsId) {
        this.mGoodsId = mGoodsId;
    }

    public void setImageQuality(boolean imageQuality) {
        this.mIsImageQuality = imageQuality;
    }

    public void setIsFamilyUpload(boolean mIsFamilyUpload) {
        this.mIsFamilyUpload = mIsFamilyUpload;
    }

    /**
     * Stores any int as given; no range is checked.
     */
    public void setIsRetry(int isRetry) {
        this.isRetry = isRetry;
    }

    public void setKSongData(KSongData KSongData) {
        this.mKSongData = KSongData;
    }

    public void setLocationInfoModel(PoiItem mLocationInfoModel) {
        this.mLocationInfoModel = mLocationInfoModel;
    }

    public void setMediaId(String mediaId) {
        this.mMediaId = mediaId;
    }

    public void setMusicData(MusicData musicData) {
        this.mMusicData = musicData;
    }

    public void setPhotoEffectThemeId(String photoEffectThemeId) {
        this.mPhotoEffectThemeId = photoEffectThemeId;
    }

    public void setPreviewStickerInfo(StickerTimeRange stickerInfo) {
        this.mStickerInfo = stickerInfo;
    }

    public void setPublishParamsBean(UploadRecord mPublishParamsBean) {
        this.mPublishParamsBean = mPublishParamsBean;
    }

    public void setPublishSelectDate(String mPublishSelectDate) {
        this.mPublishSelectDate = mPublishSelectDate;
    }

    public void setRecordVideoRatioText(String recordVideoRatioText) {
        this.recordVideoRatioText = recordVideoRatioText;
    }

    public void setSampleFramePath(String sampleFramePath) {
        this.mSampleFramePath = sampleFramePath;
    }

    /**
     * Setting this true makes PostChainTask.finish() start the album save chain instead of
     * finishing at once.
     */
    public void setSaveToLocal(boolean saveToLocal) {
        this.isSaveToLocal = saveToLocal;
    }

    public void setSelectGoodType(String selectGoodType) {
        this.selectGoodType = selectGoodType;
    }

    public void setShootTiming(boolean shootTiming) {
        this.isShootTiming = shootTiming;
    }

    public void setSpeedList(String speedList) {
        this.mSpeedList = speedList;
    }

    public void setStickerIds(String mStickerIds) {
        this.mStickerIds = mStickerIds;
    }

    /**
     * Keeps the caller's list rather than a copy, like setFakeVoiceInfo.
     */
    public void setStickerMultiMediaList(List<MultiMediaData> mStickerMultiMediaList) {
        this.mStickerMultiMediaList = mStickerMultiMediaList;
    }

    public void setSyncPublish(boolean syncPublish) {
        this.isSyncPublish = syncPublish;
    }

    public void setTitle(String title) {
        this.mTitle = title;
    }

    public void setTopicSelect(TopicInfo mTopicSelect) {
        this.mTopicSelect = mTopicSelect;
    }

    public void setTranscodeJson(String transcodeJson) {
        this.mTranscodeJson = transcodeJson;
    }

    public void setUploadAlbumType(String mUploadAlbumType) {
        this.mUploadAlbumType = mUploadAlbumType;
    }

    public void setVid(String mVid) {
        this.mVid = mVid;
    }

    public void setVideoCover(String mVideoCover) {
        this.mVideoCover = mVideoCover;
    }

    public void setVideoInfo(PublishRequest.UploadVideoInfo mVideoInfo) {
        this.mVideoInfo = mVideoInfo;
    }

    /**
     * getBGColor dereferences this object, so it has to be set before the colour is asked for.
     */
    public void setVideoMuxerData(VideoMuxerData mVideoMuxerData) {
        this.mVideoMuxerData = mVideoMuxerData;
    }

    public void setVodMode(String vodMode) {
        this.mVodMode = vodMode;
    }
}
