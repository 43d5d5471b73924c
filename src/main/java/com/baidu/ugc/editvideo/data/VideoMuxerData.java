/*
 * Carries these settings as private fields behind plain getters and setters, so a caller fills one
 * instance and hands it over. No setter checks or copies its argument: lists, maps and arrays are
 * stored and returned as the same objects, so later changes by either side show through. Fields
 * start at Java defaults (null, 0, false), except originMusicVolume at 1.0 and composeNecessary at
 * true. Only the List overload of setPhotoDataList and getLogType do more than store or return a
 * value.
 */
package com.baidu.ugc.editvideo.data;

import com.baidu.minivideo.arface.bean.BeautyType;
import com.baidu.minivideo.effect.core.vlogedit.MediaTrackConfig;
import com.baidu.ugc.bean.MusicData;
import com.baidu.ugc.editvideo.filter.FilterValue;
import com.baidu.ugc.editvideo.magicmusic.VideoEffectData;
import com.baidu.ugc.editvideo.player.AudioPlayData;
import com.baidu.ugc.editvideo.record.transition.VideoFollowData;
import com.baidu.ugc.editvideo.subtitle.SubTitleConfig;
import com.baidu.ugc.editvideo.subtitle.SubTitleUnit;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Everything the muxer needs to put the final video together from a draft: the recorded video
 * or the photos (photoDataList), stickers, music and original-sound volume, follow video, effects,
 * filter, subtitles, image quality, AR sticker, theme, voice changes, k-song tracks, the output
 * size and encoding, and the page it was made from (for the logs).
 */
public class VideoMuxerData {
    private String videoPath;
    private String videoOutPath;
    private String uploadVideoPath;
    private String draftName;
    private String cachePath;
    /**
     * Typed as ArrayList, so the List overload of the setter converts any other list before
     * storing it.
     */
    private ArrayList<MultiMediaData> photoDataList;
    /**
     * Stored as given; null until setStickerDataList runs, with no copy taken.
     */
    private List<MultiMediaData> stickerDataList;
    private MusicData musicData;
    /**
     * Starts at 1.0, so the original sound stays at full level unless a caller lowers it. The
     * setter accepts any float, with no range check.
     */
    private float originMusicVolume = 1.0f;
    private VideoFollowData videoFollowData;
    private VideoEffectData videoEffectData;
    private FilterValue filterValue;
    private SubTitleConfig subTitleConfig;
    private List<SubTitleUnit> subTitleUnits;
    private ImageQualityData imageQualityData;
    private AREditSticker arEditSticker;
    private MediaTrackConfig currThemeEffect;
    private AudioPlayData muteAudioData;
    private List<AudioPlayData> audioPlayDataList;
    private int fakeVoiceType;
    /**
     * The array is stored and returned as the same object, so a caller changing it after
     * setFakeVoiceTypes changes what getFakeVoiceTypes returns.
     */
    private int[] fakeVoiceTypes;
    private boolean kSongHuaTongMode;
    private String kSongHuaTongRecordPath;
    private String kSongRepairAudioPath;
    /**
     * The output size, bit rate and frame rate stay 0 until set, and nothing here checks that they
     * are positive.
     */
    private int outWidth;
    private int outHeight;
    private int outBitRate;
    private int frameRate;
    /**
     * The preview size and videoRatio are independent fields; nothing derives one from the others.
     */
    private int previewWidth;
    private int previewHeight;
    private float videoRatio;
    private int videoPattern;
    /**
     * Read by getLogType; only 1 and 2 have names there.
     */
    private int videoUploadType;
    private boolean compat;
    /**
     * Starts true, unlike every other flag here, so a fresh instance reports compose as needed
     * until a caller clears it.
     */
    private boolean composeNecessary = true;
    private boolean hfps;
    private boolean currentEncodeHevcVideo;
    private boolean recordConfigEncodeHevcVideo;
    private boolean userNewAudioMixture;
    private String coverMode;
    private String coverTitle;
    private String coverColor;
    private String muxerFrom;
    private String pageTab;
    private String pageTag;
    private String pagePreTab;
    private String pagePreTag;
    private String pagePreLoc;
    private boolean defaultBeauty;
    /**
     * Both beauty maps are held as given, keyed by BeautyType with untyped values; callers must
     * cast each value to the type its key expects.
     */
    private Map<BeautyType, Object> aREditBeautyMap;
    private Map<BeautyType, Object> aREditBeautyMapForMale;
    private boolean defaultMale;

    public String getVideoPath() {
        return videoPath;
    }

    public void setVideoPath(String videoPath) {
        this.videoPath = videoPath;
    }

    public String getVideoOutPath() {
        return videoOutPath;
    }

    public void setVideoOutPath(String videoOutPath) {
        this.videoOutPath = videoOutPath;
    }

    public String getUploadVideoPath() {
        return uploadVideoPath;
    }

    public void setUploadVideoPath(String uploadVideoPath) {
        this.uploadVideoPath = uploadVideoPath;
    }

    public String getDraftName() {
        return draftName;
    }

    public void setDraftName(String draftName) {
        this.draftName = draftName;
    }

    public String getCachePath() {
        return cachePath;
    }

    public void setCachePath(String cachePath) {
        this.cachePath = cachePath;
    }

    /**
     * Returns the stored list itself, so changes made through it change this object's data; null
     * until a setter runs.
     */
    public ArrayList<MultiMediaData> getPhotoDataList() {
        return photoDataList;
    }

    public void setPhotoDataList(ArrayList<MultiMediaData> photoDataList) {
        // Chosen at compile time whenever the argument's static type is ArrayList, and stores that
        // list as it stands.
        this.photoDataList = photoDataList;
    }

    public void setPhotoDataList(List<MultiMediaData> photoDataList) {
        // Null stays null. An ArrayList passed as a List is stored as the same object, since the
        // cast only narrows its static type. Any other list, such as one from Arrays.asList or an
        // unmodifiable view, is copied into a new ArrayList, so later changes to the caller's list
        // are not seen.
        this.photoDataList = photoDataList == null ? null
                : photoDataList instanceof ArrayList ? (ArrayList<MultiMediaData>) photoDataList
                : new ArrayList<>(photoDataList);
    }

    public List<MultiMediaData> getStickerDataList() {
        return stickerDataList;
    }

    public void setStickerDataList(List<MultiMediaData> stickerDataList) {
        // Unlike the photo list, any List type is kept as it stands, including unmodifiable or
        // fixed-size ones.
        this.stickerDataList = stickerDataList;
    }

    public MusicData getMusicData() {
        return musicData;
    }

    public void setMusicData(MusicData musicData) {
        this.musicData = musicData;
    }

    public float getOriginMusicVolume() {
        return originMusicVolume;
    }

    public void setOriginMusicVolume(float originMusicVolume) {
        // Stored without clamping, so a value outside 0..1 reaches whoever reads it.
        this.originMusicVolume = originMusicVolume;
    }

    public VideoFollowData getVideoFollowData() {
        return videoFollowData;
    }

    public void setVideoFollowData(VideoFollowData videoFollowData) {
        this.videoFollowData = videoFollowData;
    }

    public VideoEffectData getVideoEffectData() {
        return videoEffectData;
    }

    public void setVideoEffectData(VideoEffectData videoEffectData) {
        this.videoEffectData = videoEffectData;
    }

    public FilterValue getFilterValue() {
        return filterValue;
    }

    public void setFilterValue(FilterValue filterValue) {
        this.filterValue = filterValue;
    }

    public SubTitleConfig getSubTitleConfig() {
        return subTitleConfig;
    }

    public void setSubTitleConfig(SubTitleConfig subTitleConfig) {
        this.subTitleConfig = subTitleConfig;
    }

    public List<SubTitleUnit> getSubTitleUnits() {
        return subTitleUnits;
    }

    public void setSubTitleUnits(List<SubTitleUnit> subTitleUnits) {
        // Stored as given; getSubTitleUnits returns the same list object.
        this.subTitleUnits = subTitleUnits;
    }

    public ImageQualityData getImageQualityData() {
        return imageQualityData;
    }

    public void setImageQualityData(ImageQualityData imageQualityData) {
        this.imageQualityData = imageQualityData;
    }

    public AREditSticker getAREditSticker() {
        return arEditSticker;
    }

    public void setAREditSticker(AREditSticker arEditSticker) {
        this.arEditSticker = arEditSticker;
    }

    public MediaTrackConfig getCurrThemeEffect() {
        return currThemeEffect;
    }

    public void setCurrThemeEffect(MediaTrackConfig currThemeEffect) {
        this.currThemeEffect = currThemeEffect;
    }

    public AudioPlayData getMuteAudioData() {
        return muteAudioData;
    }

    public void setMuteAudioData(AudioPlayData muteAudioData) {
        this.muteAudioData = muteAudioData;
    }

    public List<AudioPlayData> getAudioPlayDataList() {
        return audioPlayDataList;
    }

    public void setAudioPlayDataList(List<AudioPlayData> audioPlayDataList) {
        // Stored as given; getAudioPlayDataList returns the same list object, or null if never
        // set.
        this.audioPlayDataList = audioPlayDataList;
    }

    public int getFakeVoiceType() {
        return fakeVoiceType;
    }

    public void setFakeVoiceType(int fakeVoiceType) {
        this.fakeVoiceType = fakeVoiceType;
    }

    public int[] getFakeVoiceTypes() {
        return fakeVoiceTypes;
    }

    public void setFakeVoiceTypes(int[] fakeVoiceTypes) {
        this.fakeVoiceTypes = fakeVoiceTypes;
    }

    public boolean isKSongHuaTongMode() {
        return kSongHuaTongMode;
    }

    public void setKSongHuaTongMode(boolean kSongHuaTongMode) {
        this.kSongHuaTongMode = kSongHuaTongMode;
    }

    public String getKSongHuaTongRecordPath() {
        return kSongHuaTongRecordPath;
    }

    public void setKSongHuaTongRecordPath(String kSongHuaTongRecordPath) {
        this.kSongHuaTongRecordPath = kSongHuaTongRecordPath;
    }

    public String getKSongRepairAudioPath() {
        return kSongRepairAudioPath;
    }

    public void setKSongRepairAudioPath(String kSongRepairAudioPath) {
        this.kSongRepairAudioPath = kSongRepairAudioPath;
    }

    public int getOutWidth() {
        return outWidth;
    }

    public void setOutWidth(int outWidth) {
        this.outWidth = outWidth;
    }

    public int getOutHeight() {
        return outHeight;
    }

    public void setOutHeight(int outHeight) {
        this.outHeight = outHeight;
    }

    public int getOutBitRate() {
        return outBitRate;
    }

    public void setOutBitRate(int outBitRate) {
        this.outBitRate = outBitRate;
    }

    public int getFrameRate() {
        return frameRate;
    }

    public void setFrameRate(int frameRate) {
        this.frameRate = frameRate;
    }

    public int getPreviewWidth() {
        return previewWidth;
    }

    public void setPreviewWidth(int previewWidth) {
        this.previewWidth = previewWidth;
    }

    public int getPreviewHeight() {
        return previewHeight;
    }

    public void setPreviewHeight(int previewHeight) {
        this.previewHeight = previewHeight;
    }

    public float getVideoRatio() {
        return videoRatio;
    }

    public void setVideoRatio(float videoRatio) {
        this.videoRatio = videoRatio;
    }

    public int getVideoPattern() {
        return videoPattern;
    }

    public void setVideoPattern(int videoPattern) {
        this.videoPattern = videoPattern;
    }

    public int getVideoUploadType() {
        return videoUploadType;
    }

    public void setVideoUploadType(int videoUploadType) {
        this.videoUploadType = videoUploadType;
    }

    public boolean isCompat() {
        return compat;
    }

    public void setCompat(boolean compat) {
        this.compat = compat;
    }

    public boolean isComposeNecessary() {
        return composeNecessary;
    }

    public void setComposeNecessary(boolean composeNecessary) {
        // Passing false is the only way to change the true default.
        this.composeNecessary = composeNecessary;
    }

    public boolean isHfps() {
        return hfps;
    }

    public void setHfps(boolean hfps) {
        this.hfps = hfps;
    }

    public boolean isCurrentEncodeHevcVideo() {
        return currentEncodeHevcVideo;
    }

    public void setCurrentEncodeHevcVideo(boolean currentEncodeHevcVideo) {
        this.currentEncodeHevcVideo = currentEncodeHevcVideo;
    }

    public boolean isRecordConfigEncodeHevcVideo() {
        return recordConfigEncodeHevcVideo;
    }

    public void setRecordConfigEncodeHevcVideo(boolean recordConfigEncodeHevcVideo) {
        this.recordConfigEncodeHevcVideo = recordConfigEncodeHevcVideo;
    }

    public boolean isUserNewAudioMixture() {
        return userNewAudioMixture;
    }

    public void setUserNewAudioMixture(boolean userNewAudioMixture) {
        this.userNewAudioMixture = userNewAudioMixture;
    }

    public String getCoverMode() {
        return coverMode;
    }

    public void setCoverMode(String coverMode) {
        this.coverMode = coverMode;
    }

    public String getCoverTitle() {
        return coverTitle;
    }

    public void setCoverTitle(String coverTitle) {
        this.coverTitle = coverTitle;
    }

    public String getCoverColor() {
        return coverColor;
    }

    public void setCoverColor(String coverColor) {
        this.coverColor = coverColor;
    }

    public String getMuxerFrom() {
        return muxerFrom;
    }

    public void setMuxerFrom(String muxerFrom) {
        this.muxerFrom = muxerFrom;
    }

    public String getPageTab() {
        return pageTab;
    }

    public void setPageTab(String pageTab) {
        this.pageTab = pageTab;
    }

    public String getPageTag() {
        return pageTag;
    }

    public void setPageTag(String pageTag) {
        this.pageTag = pageTag;
    }

    public String getPagePreTab() {
        return pagePreTab;
    }

    public void setPagePreTab(String pagePreTab) {
        this.pagePreTab = pagePreTab;
    }

    public String getPagePreTag() {
        return pagePreTag;
    }

    public void setPagePreTag(String pagePreTag) {
        this.pagePreTag = pagePreTag;
    }

    public String getPagePreLoc() {
        return pagePreLoc;
    }

    public void setPagePreLoc(String pagePreLoc) {
        this.pagePreLoc = pagePreLoc;
    }

    public boolean isDefaultBeauty() {
        return defaultBeauty;
    }

    public void setDefaultBeauty(boolean defaultBeauty) {
        this.defaultBeauty = defaultBeauty;
    }

    public boolean isDefaultMale() {
        return defaultMale;
    }

    public void setDefaultMale(boolean defaultMale) {
        this.defaultMale = defaultMale;
    }

    /** The beauty values the muxer applies (for a default look: the female one). */
    public Map<BeautyType, Object> getAREditBeautyMap() {
        return aREditBeautyMap;
    }

    public void setAREditBeautyMap(Map<BeautyType, Object> aREditBeautyMap) {
        // The map is stored, not copied, so entries a caller puts in later are seen by readers of
        // this object.
        this.aREditBeautyMap = aREditBeautyMap;
    }

    /** A default look's values for a male face. */
    public Map<BeautyType, Object> getAREditBeautyMapForMale() {
        return aREditBeautyMapForMale;
    }

    public void setAREditBeautyMapForMale(Map<BeautyType, Object> aREditBeautyMapForMale) {
        // Stored as given, like the other beauty map, and null until set.
        this.aREditBeautyMapForMale = aREditBeautyMapForMale;
    }

    /** What the logs call this video: videoUploadType 1 "upload", 2 "shoot". */
    public String getLogType() {
        // Any other value, including the unset 0 or a 3, gives "unknown".
        return videoUploadType == 1 ? "upload" : videoUploadType == 2 ? "shoot" : "unknown";
    }
}
