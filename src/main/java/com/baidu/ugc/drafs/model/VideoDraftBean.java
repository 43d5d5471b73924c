/*
 * Holds one draft's fields and moves them between three forms: a database row read by fromCursor,
 * a JSONObject built by toJson, and a JSON string read back by parse. Each field's column name is
 * written out separately in each of those three methods, so adding or renaming a field means
 * changing all three by hand. Most fields are strings whose content other code interprets; the
 * rest are ints, one long timestamp and three floats. clone gives a shallow copy, and Serializable
 * writes every field except the transient selection flag.
 */
package com.baidu.ugc.drafs.model;

import android.database.Cursor;
import android.text.TextUtils;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 草稿数据：local_draft 表的一行。Every stored field keeps its column's name as its JSON key, so a
 * draft handed to the host as JSON and parsed back fills the same fields as a row read from the
 * table. The selection flag of the drafts list and the cover source are not stored in the table.
 */
public class VideoDraftBean implements Serializable, Cloneable {
    /**
     * Has no setter: only the five-argument constructor, fromCursor and parse assign it.
     */
    private String draftName;
    private String userID;
    private String videoTempData;
    private String videoPath;
    private String musicData;
    private String mainTitle;
    private String subTitle;
    /**
     * Column and JSON key topic.
     */
    private String topicData;
    private int visibility;
    /**
     * Starts at 1, and fromCursor keeps 1 when the column is missing or NULL; the other ints start
     * at 0.
     */
    private int resumeRoute = 1;
    private long timeStamp;
    private int resumePage;
    /**
     * Column and key backup; its setter is spelled setBackUpType.
     */
    private int backupType;
    private String effectData;
    private String coverPath;
    private String location;
    private String preProcessVideoPath;
    private String followData;
    /**
     * -1 until a value is set or loaded; a missing or NULL column, or a missing JSON key, leaves
     * the current value in place.
     */
    private float originMusicVolume = -1f;
    private String filterValue;
    private String localAlbumData;
    private String localAlbumThemeData;
    private String localAlbumEditThemeData;
    private String speedData;
    private String fakeVoiceData;
    /**
     * Column and key video_subtitle_unit_data.
     */
    private String videoSubtitleData;
    private String videoSubtitleConfig;
    /**
     * Columns and keys video_preview_width and video_preview_height.
     */
    private int previewWidth;
    private int previewHeight;
    private String kSong;
    /**
     * Column and key preview_sticker.
     */
    private String previewStickerData;
    /**
     * Column and key preview_beauty.
     */
    private String beautyData;
    /**
     * Column and key create_version; also set by the five-argument constructor.
     */
    private String versionInfo;
    /**
     * Column and key s_m_p_v_s.
     */
    private String shootPreviewVideoSign;
    private String sameStyleVideoData;
    private String goodsInfo;
    private int selectShootDuration;
    private String cartoonData;
    private String remarksData;
    private String clipInfo;
    private String coverEditInfo;
    /**
     * Column and key image_quality, held as a string.
     */
    private String imageQualityStatus;
    /**
     * Column and key is_hfr, kept as an int rather than a boolean, 0 by default.
     */
    private int isHFR;
    /**
     * Unlike the other two floats, this one starts at 0, not -1.
     */
    private float recordResolutionRatio;
    private int originalStatus;
    private String commonOutConfig;
    /**
     * Columns and keys sticker_multi_media_data and sticker_media_segment, the list string names
     * without the ListStr ending.
     */
    private String stickerMultiMediaDataListStr;
    private String stickerMediaSegmentListStr;
    /**
     * Column and key edit_video_ratio; -1 until set, like originMusicVolume.
     */
    private float videoRatio = -1f;
    private String multiMediaDataListStr;

    /** 封面来源：JSON only, there is no column for it. */
    private String coverFrom;

    /** 草稿箱多选状态：UI state only, never stored. */
    private transient boolean draftSelected;

    /**
     * Used by fromCursor; leaves every field at its initializer default, ready for parse or the
     * setters to fill.
     */
    public VideoDraftBean() {
    }

    /**
     * Fills the fields a new draft starts with; every other field keeps its initializer default,
     * and resumeRoute is overwritten here rather than left at 1.
     */
    public VideoDraftBean(String draftName, String userID, long timeStamp, int resumeRoute, String versionInfo) {
        this.draftName = draftName;
        this.userID = userID;
        this.timeStamp = timeStamp;
        this.resumeRoute = resumeRoute;
        this.versionInfo = versionInfo;
    }

    /**
     * Reads the row at the cursor's position. A column that the cursor lacks leaves its field at
     * the default.
     */
    public static VideoDraftBean fromCursor(Cursor cursor) {
        // Starts from a fresh bean, so absent columns keep the initializer defaults: resumeRoute
        // 1, originMusicVolume and videoRatio -1, and everything else null or 0.
        VideoDraftBean bean = new VideoDraftBean();
        // i is reused for every column; getColumnIndex returns -1 when the cursor lacks that
        // column, and the >= 0 test skips it.
        int i;
        // The cursor must already sit on a row; this method never moves it, so the caller steps
        // through the rows and calls it once per row.
        if ((i = cursor.getColumnIndex("draft_name")) >= 0 && !cursor.isNull(i)) {
            bean.draftName = cursor.getString(i);
        }
        if ((i = cursor.getColumnIndex("user_id")) >= 0 && !cursor.isNull(i)) {
            bean.userID = cursor.getString(i);
        }
        if ((i = cursor.getColumnIndex("video_temp_data")) >= 0 && !cursor.isNull(i)) {
            bean.videoTempData = cursor.getString(i);
        }
        if ((i = cursor.getColumnIndex("video_path")) >= 0 && !cursor.isNull(i)) {
            bean.videoPath = cursor.getString(i);
        }
        if ((i = cursor.getColumnIndex("music_data")) >= 0 && !cursor.isNull(i)) {
            bean.musicData = cursor.getString(i);
        }
        if ((i = cursor.getColumnIndex("main_title")) >= 0 && !cursor.isNull(i)) {
            bean.mainTitle = cursor.getString(i);
        }
        if ((i = cursor.getColumnIndex("sub_title")) >= 0 && !cursor.isNull(i)) {
            bean.subTitle = cursor.getString(i);
        }
        if ((i = cursor.getColumnIndex("topic")) >= 0 && !cursor.isNull(i)) {
            bean.topicData = cursor.getString(i);
        }
        if ((i = cursor.getColumnIndex("visibility")) >= 0 && !cursor.isNull(i)) {
            bean.visibility = cursor.getInt(i);
        }
        if ((i = cursor.getColumnIndex("resume_route")) >= 0 && !cursor.isNull(i)) {
            // The isNull test keeps a NULL cell from overwriting a default such as resumeRoute 1
            // or originMusicVolume -1 with whatever the getter would return.
            bean.resumeRoute = cursor.getInt(i);
        }
        if ((i = cursor.getColumnIndex("timestamp")) >= 0 && !cursor.isNull(i)) {
            // Read with getLong, the only long field.
            bean.timeStamp = cursor.getLong(i);
        }
        if ((i = cursor.getColumnIndex("resume_page")) >= 0 && !cursor.isNull(i)) {
            bean.resumePage = cursor.getInt(i);
        }
        if ((i = cursor.getColumnIndex("backup")) >= 0 && !cursor.isNull(i)) {
            bean.backupType = cursor.getInt(i);
        }
        if ((i = cursor.getColumnIndex("effect_data")) >= 0 && !cursor.isNull(i)) {
            bean.effectData = cursor.getString(i);
        }
        if ((i = cursor.getColumnIndex("cover_path")) >= 0 && !cursor.isNull(i)) {
            bean.coverPath = cursor.getString(i);
        }
        if ((i = cursor.getColumnIndex("location")) >= 0 && !cursor.isNull(i)) {
            bean.location = cursor.getString(i);
        }
        if ((i = cursor.getColumnIndex("pre_process_video_path")) >= 0 && !cursor.isNull(i)) {
            bean.preProcessVideoPath = cursor.getString(i);
        }
        if ((i = cursor.getColumnIndex("follow_data")) >= 0 && !cursor.isNull(i)) {
            bean.followData = cursor.getString(i);
        }
        if ((i = cursor.getColumnIndex("origin_music_volume")) >= 0 && !cursor.isNull(i)) {
            // Read as a float; a NULL cell leaves -1 in place.
            bean.originMusicVolume = cursor.getFloat(i);
        }
        if ((i = cursor.getColumnIndex("filter_value")) >= 0 && !cursor.isNull(i)) {
            bean.filterValue = cursor.getString(i);
        }
        if ((i = cursor.getColumnIndex("local_album_data")) >= 0 && !cursor.isNull(i)) {
            bean.localAlbumData = cursor.getString(i);
        }
        if ((i = cursor.getColumnIndex("local_album_theme_data")) >= 0 && !cursor.isNull(i)) {
            bean.localAlbumThemeData = cursor.getString(i);
        }
        if ((i = cursor.getColumnIndex("local_album_edit_theme_data")) >= 0 && !cursor.isNull(i)) {
            bean.localAlbumEditThemeData = cursor.getString(i);
        }
        if ((i = cursor.getColumnIndex("speed_data")) >= 0 && !cursor.isNull(i)) {
            bean.speedData = cursor.getString(i);
        }
        if ((i = cursor.getColumnIndex("fake_voice_data")) >= 0 && !cursor.isNull(i)) {
            bean.fakeVoiceData = cursor.getString(i);
        }
        if ((i = cursor.getColumnIndex("video_subtitle_unit_data")) >= 0 && !cursor.isNull(i)) {
            bean.videoSubtitleData = cursor.getString(i);
        }
        if ((i = cursor.getColumnIndex("video_subtitle_config")) >= 0 && !cursor.isNull(i)) {
            bean.videoSubtitleConfig = cursor.getString(i);
        }
        // Width and height come from separate columns and are read independently, so one can be
        // present without the other.
        if ((i = cursor.getColumnIndex("video_preview_width")) >= 0 && !cursor.isNull(i)) {
            bean.previewWidth = cursor.getInt(i);
        }
        if ((i = cursor.getColumnIndex("video_preview_height")) >= 0 && !cursor.isNull(i)) {
            bean.previewHeight = cursor.getInt(i);
        }
        if ((i = cursor.getColumnIndex("k_song")) >= 0 && !cursor.isNull(i)) {
            bean.kSong = cursor.getString(i);
        }
        if ((i = cursor.getColumnIndex("preview_sticker")) >= 0 && !cursor.isNull(i)) {
            bean.previewStickerData = cursor.getString(i);
        }
        if ((i = cursor.getColumnIndex("preview_beauty")) >= 0 && !cursor.isNull(i)) {
            bean.beautyData = cursor.getString(i);
        }
        if ((i = cursor.getColumnIndex("create_version")) >= 0 && !cursor.isNull(i)) {
            bean.versionInfo = cursor.getString(i);
        }
        if ((i = cursor.getColumnIndex("s_m_p_v_s")) >= 0 && !cursor.isNull(i)) {
            bean.shootPreviewVideoSign = cursor.getString(i);
        }
        if ((i = cursor.getColumnIndex("same_style_video_data")) >= 0 && !cursor.isNull(i)) {
            bean.sameStyleVideoData = cursor.getString(i);
        }
        if ((i = cursor.getColumnIndex("goods_info")) >= 0 && !cursor.isNull(i)) {
            bean.goodsInfo = cursor.getString(i);
        }
        if ((i = cursor.getColumnIndex("select_shoot_duration")) >= 0 && !cursor.isNull(i)) {
            bean.selectShootDuration = cursor.getInt(i);
        }
        if ((i = cursor.getColumnIndex("cartoon_data")) >= 0 && !cursor.isNull(i)) {
            bean.cartoonData = cursor.getString(i);
        }
        if ((i = cursor.getColumnIndex("remarks_data")) >= 0 && !cursor.isNull(i)) {
            bean.remarksData = cursor.getString(i);
        }
        if ((i = cursor.getColumnIndex("clip_info")) >= 0 && !cursor.isNull(i)) {
            bean.clipInfo = cursor.getString(i);
        }
        if ((i = cursor.getColumnIndex("cover_edit_info")) >= 0 && !cursor.isNull(i)) {
            bean.coverEditInfo = cursor.getString(i);
        }
        if ((i = cursor.getColumnIndex("image_quality")) >= 0 && !cursor.isNull(i)) {
            bean.imageQualityStatus = cursor.getString(i);
        }
        if ((i = cursor.getColumnIndex("is_hfr")) >= 0 && !cursor.isNull(i)) {
            bean.isHFR = cursor.getInt(i);
        }
        // A NULL record_resolution_ratio leaves 0, not -1 as with the other two floats.
        if ((i = cursor.getColumnIndex("record_resolution_ratio")) >= 0 && !cursor.isNull(i)) {
            bean.recordResolutionRatio = cursor.getFloat(i);
        }
        if ((i = cursor.getColumnIndex("original_status")) >= 0 && !cursor.isNull(i)) {
            bean.originalStatus = cursor.getInt(i);
        }
        if ((i = cursor.getColumnIndex("common_out_config")) >= 0 && !cursor.isNull(i)) {
            bean.commonOutConfig = cursor.getString(i);
        }
        if ((i = cursor.getColumnIndex("sticker_multi_media_data")) >= 0 && !cursor.isNull(i)) {
            bean.stickerMultiMediaDataListStr = cursor.getString(i);
        }
        if ((i = cursor.getColumnIndex("sticker_media_segment")) >= 0 && !cursor.isNull(i)) {
            bean.stickerMediaSegmentListStr = cursor.getString(i);
        }
        if ((i = cursor.getColumnIndex("edit_video_ratio")) >= 0 && !cursor.isNull(i)) {
            bean.videoRatio = cursor.getFloat(i);
        }
        if ((i = cursor.getColumnIndex("multi_media_data_list")) >= 0 && !cursor.isNull(i)) {
            bean.multiMediaDataListStr = cursor.getString(i);
        }
        // coverFrom and draftSelected have no column, so they stay null and false here.
        return bean;
    }

    /**
     * Builds a new JSONObject on every call, using the column names as keys plus cover_from.
     */
    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        // org.json's put removes the key when the value is null, so a draft with no videoPath
        // yields JSON without video_path, and parse reads that absence back as null.
        try {
            json.put("draft_name", draftName);
            json.put("user_id", userID);
            json.put("video_temp_data", videoTempData);
            json.put("video_path", videoPath);
            json.put("music_data", musicData);
            json.put("main_title", mainTitle);
            json.put("sub_title", subTitle);
            json.put("topic", topicData);
            // Ints and the long go in as numbers, so the JSON keeps them numeric for optInt and
            // optLong in parse.
            json.put("visibility", visibility);
            json.put("resume_route", resumeRoute);
            // The long timestamp stays exact in JSON text, and optLong reads it back whole.
            json.put("timestamp", timeStamp);
            json.put("resume_page", resumePage);
            json.put("backup", backupType);
            json.put("effect_data", effectData);
            json.put("cover_path", coverPath);
            json.put("location", location);
            json.put("pre_process_video_path", preProcessVideoPath);
            json.put("follow_data", followData);
            // The float widens to double: 0.1f is written as 0.10000000149011612, and the cast
            // back to float in parse restores 0.1f.
            json.put("origin_music_volume", originMusicVolume);
            json.put("filter_value", filterValue);
            json.put("local_album_data", localAlbumData);
            json.put("local_album_theme_data", localAlbumThemeData);
            json.put("local_album_edit_theme_data", localAlbumEditThemeData);
            json.put("speed_data", speedData);
            json.put("fake_voice_data", fakeVoiceData);
            json.put("video_subtitle_unit_data", videoSubtitleData);
            json.put("video_subtitle_config", videoSubtitleConfig);
            json.put("video_preview_width", previewWidth);
            json.put("video_preview_height", previewHeight);
            json.put("k_song", kSong);
            json.put("preview_sticker", previewStickerData);
            json.put("preview_beauty", beautyData);
            json.put("create_version", versionInfo);
            json.put("s_m_p_v_s", shootPreviewVideoSign);
            json.put("same_style_video_data", sameStyleVideoData);
            json.put("goods_info", goodsInfo);
            json.put("select_shoot_duration", selectShootDuration);
            json.put("cartoon_data", cartoonData);
            json.put("remarks_data", remarksData);
            json.put("clip_info", clipInfo);
            json.put("cover_edit_info", coverEditInfo);
            json.put("image_quality", imageQualityStatus);
            json.put("is_hfr", isHFR);
            json.put("record_resolution_ratio", recordResolutionRatio);
            json.put("original_status", originalStatus);
            json.put("common_out_config", commonOutConfig);
            json.put("sticker_multi_media_data", stickerMultiMediaDataListStr);
            json.put("sticker_media_segment", stickerMediaSegmentListStr);
            json.put("edit_video_ratio", videoRatio);
            json.put("multi_media_data_list", multiMediaDataListStr);
            json.put("cover_from", coverFrom);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    /**
     * Fills this bean from a string written by toJson. Empty or malformed input leaves it as it is
     * and answers false.
     */
    public boolean parse(String jsonStr) {
        // Null and empty strings are both refused here, before any field changes.
        if (TextUtils.isEmpty(jsonStr)) {
            return false;
        }
        try {
            // Only this constructor can throw: the isNull and opt calls after it never do, so a
            // failure always happens before any field is assigned.
            JSONObject json = new JSONObject(jsonStr);
            // isNull is true for both a missing key and a JSON null, and both set the string field
            // to null; optString alone could turn a JSON null into the text null.
            draftName = json.isNull("draft_name") ? null : json.optString("draft_name");
            userID = json.isNull("user_id") ? null : json.optString("user_id");
            videoTempData = json.isNull("video_temp_data") ? null : json.optString("video_temp_data");
            videoPath = json.isNull("video_path") ? null : json.optString("video_path");
            musicData = json.isNull("music_data") ? null : json.optString("music_data");
            mainTitle = json.isNull("main_title") ? null : json.optString("main_title");
            subTitle = json.isNull("sub_title") ? null : json.optString("sub_title");
            topicData = json.isNull("topic") ? null : json.optString("topic");
            // Numbers behave differently from strings: a missing or non-numeric value keeps the
            // current field value instead of clearing it. optInt truncates, so 3.7 gives 3, and it
            // also reads a numeric string such as 12.
            visibility = json.optInt("visibility", this.visibility);
            resumeRoute = json.optInt("resume_route", this.resumeRoute);
            // The timestamp falls back the same way, through optLong.
            timeStamp = json.optLong("timestamp", this.timeStamp);
            resumePage = json.optInt("resume_page", this.resumePage);
            backupType = json.optInt("backup", this.backupType);
            effectData = json.isNull("effect_data") ? null : json.optString("effect_data");
            coverPath = json.isNull("cover_path") ? null : json.optString("cover_path");
            location = json.isNull("location") ? null : json.optString("location");
            preProcessVideoPath = json.isNull("pre_process_video_path") ? null : json.optString("pre_process_video_path");
            followData = json.isNull("follow_data") ? null : json.optString("follow_data");
            // optDouble takes the current value as its fallback, and the cast to float undoes the
            // widening done in toJson.
            originMusicVolume = (float) json.optDouble("origin_music_volume", this.originMusicVolume);
            filterValue = json.isNull("filter_value") ? null : json.optString("filter_value");
            localAlbumData = json.isNull("local_album_data") ? null : json.optString("local_album_data");
            localAlbumThemeData = json.isNull("local_album_theme_data") ? null : json.optString("local_album_theme_data");
            localAlbumEditThemeData = json.isNull("local_album_edit_theme_data") ? null : json.optString("local_album_edit_theme_data");
            speedData = json.isNull("speed_data") ? null : json.optString("speed_data");
            fakeVoiceData = json.isNull("fake_voice_data") ? null : json.optString("fake_voice_data");
            videoSubtitleData = json.isNull("video_subtitle_unit_data") ? null : json.optString("video_subtitle_unit_data");
            videoSubtitleConfig = json.isNull("video_subtitle_config") ? null : json.optString("video_subtitle_config");
            previewWidth = json.optInt("video_preview_width", this.previewWidth);
            previewHeight = json.optInt("video_preview_height", this.previewHeight);
            kSong = json.isNull("k_song") ? null : json.optString("k_song");
            previewStickerData = json.isNull("preview_sticker") ? null : json.optString("preview_sticker");
            beautyData = json.isNull("preview_beauty") ? null : json.optString("preview_beauty");
            // Parsing JSON that lacks create_version sets versionInfo to null, even when the
            // constructor had set it.
            versionInfo = json.isNull("create_version") ? null : json.optString("create_version");
            shootPreviewVideoSign = json.isNull("s_m_p_v_s") ? null : json.optString("s_m_p_v_s");
            sameStyleVideoData = json.isNull("same_style_video_data") ? null : json.optString("same_style_video_data");
            goodsInfo = json.isNull("goods_info") ? null : json.optString("goods_info");
            selectShootDuration = json.optInt("select_shoot_duration", this.selectShootDuration);
            cartoonData = json.isNull("cartoon_data") ? null : json.optString("cartoon_data");
            remarksData = json.isNull("remarks_data") ? null : json.optString("remarks_data");
            clipInfo = json.isNull("clip_info") ? null : json.optString("clip_info");
            coverEditInfo = json.isNull("cover_edit_info") ? null : json.optString("cover_edit_info");
            imageQualityStatus = json.isNull("image_quality") ? null : json.optString("image_quality");
            isHFR = json.optInt("is_hfr", this.isHFR);
            recordResolutionRatio = (float) json.optDouble("record_resolution_ratio", this.recordResolutionRatio);
            originalStatus = json.optInt("original_status", this.originalStatus);
            commonOutConfig = json.isNull("common_out_config") ? null : json.optString("common_out_config");
            stickerMultiMediaDataListStr = json.isNull("sticker_multi_media_data") ? null : json.optString("sticker_multi_media_data");
            stickerMediaSegmentListStr = json.isNull("sticker_media_segment") ? null : json.optString("sticker_media_segment");
            videoRatio = (float) json.optDouble("edit_video_ratio", this.videoRatio);
            multiMediaDataListStr = json.isNull("multi_media_data_list") ? null : json.optString("multi_media_data_list");
            coverFrom = json.isNull("cover_from") ? null : json.optString("cover_from");
        } catch (JSONException e) {
            e.printStackTrace();
            return false;
        }
        // Also true when the JSON holds none of the expected keys: {} parses, clears every string
        // field and keeps every number.
        return true;
    }

    /**
     * A copy with the same values: every field is a value or an immutable string.
     */
    @Override
    public VideoDraftBean clone() {
        // Object.clone copies every field, the transient draftSelected included, so the copy shows
        // the same selection; transient only matters to serialization.
        try {
            return (VideoDraftBean) super.clone();
        } catch (CloneNotSupportedException e) {
            // Can't happen, since the class implements Cloneable; the AssertionError spares
            // callers a checked exception.
            throw new AssertionError(e);
        }
    }

    /**
     * Whether the other draft holds the same background music. No other draft means no.
     */
    public boolean equalsMusic(VideoDraftBean other) {
        // TextUtils.equals counts two nulls as equal, so two drafts without music compare true,
        // while a draft with music and one without compare false.
        return other != null && TextUtils.equals(musicData, other.musicData);
    }

    /**
     * The only accessor with no matching setter.
     */
    public String getDraftName() {
        return draftName;
    }

    public String getUserID() {
        return userID;
    }

    public void setUserID(String userID) {
        this.userID = userID;
    }

    public String getVideoTempData() {
        return videoTempData;
    }

    public void setVideoTempData(String videoTempData) {
        this.videoTempData = videoTempData;
    }

    /**
     * Null when the row or JSON had no video_path.
     */
    public String getVideoPath() {
        return videoPath;
    }

    public void setVideoPath(String videoPath) {
        this.videoPath = videoPath;
    }

    public String getMusicData() {
        return musicData;
    }

    public void setMusicData(String musicData) {
        this.musicData = musicData;
    }

    public String getMainTitle() {
        return mainTitle;
    }

    public void setMainTitle(String mainTitle) {
        this.mainTitle = mainTitle;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public String getTopicData() {
        return topicData;
    }

    /**
     * 0 until set or loaded; fromCursor and parse keep 0 when the value is missing.
     */
    public int getVisibility() {
        return visibility;
    }

    public void setVisibility(int visibility) {
        this.visibility = visibility;
    }

    /**
     * 1 unless a row, the JSON or a setter changed it.
     */
    public int getResumeRoute() {
        return resumeRoute;
    }

    public void setResumeRoute(int resumeRoute) {
        this.resumeRoute = resumeRoute;
    }

    public long getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(long timeStamp) {
        this.timeStamp = timeStamp;
    }

    public int getResumePage() {
        return resumePage;
    }

    public void setResumePage(int resumePage) {
        this.resumePage = resumePage;
    }

    public int getBackupType() {
        return backupType;
    }

    /**
     * Pairs with getBackupType despite the different capital U.
     */
    public void setBackUpType(int backupType) {
        this.backupType = backupType;
    }

    public String getEffectData() {
        return effectData;
    }

    public void setEffectData(String effectData) {
        this.effectData = effectData;
    }

    public String getCoverPath() {
        return coverPath;
    }

    public void setCoverPath(String coverPath) {
        this.coverPath = coverPath;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getPreProcessVideoPath() {
        return preProcessVideoPath;
    }

    public void setPreProcessVideoPath(String preProcessVideoPath) {
        this.preProcessVideoPath = preProcessVideoPath;
    }

    public String getFollowData() {
        return followData;
    }

    /**
     * Returns -1 until a volume is set or loaded.
     */
    public float getOriginMusicVolume() {
        return originMusicVolume;
    }

    /**
     * Must be a finite number for toJson to write every key.
     */
    public void setOriginMusicVolume(float originMusicVolume) {
        this.originMusicVolume = originMusicVolume;
    }

    public String getFilterValue() {
        return filterValue;
    }

    public void setFilterValue(String filterValue) {
        this.filterValue = filterValue;
    }

    public String getLocalAlbumData() {
        return localAlbumData;
    }

    public void setLocalAlbumData(String localAlbumData) {
        this.localAlbumData = localAlbumData;
    }

    public String getLocalAlbumThemeData() {
        return localAlbumThemeData;
    }

    public void setLocalAlbumThemeData(String localAlbumThemeData) {
        this.localAlbumThemeData = localAlbumThemeData;
    }

    public String getLocalAlbumEditThemeData() {
        return localAlbumEditThemeData;
    }

    public void setLocalAlbumEditThemeData(String localAlbumEditThemeData) {
        this.localAlbumEditThemeData = localAlbumEditThemeData;
    }

    public String getSpeedData() {
        return speedData;
    }

    public void setSpeedData(String speedData) {
        this.speedData = speedData;
    }

    public String getFakeVoiceData() {
        return fakeVoiceData;
    }

    public void setFakeVoiceData(String fakeVoiceData) {
        this.fakeVoiceData = fakeVoiceData;
    }

    public String getVideoSubtitleData() {
        return videoSubtitleData;
    }

    public void setVideoSubtitleData(String videoSubtitleData) {
        this.videoSubtitleData = videoSubtitleData;
    }

    public String getVideoSubtitleConfig() {
        return videoSubtitleConfig;
    }

    public void setVideoSubtitleConfig(String videoSubtitleConfig) {
        this.videoSubtitleConfig = videoSubtitleConfig;
    }

    /**
     * 0 when no width was stored.
     */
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

    public String getKSong() {
        return kSong;
    }

    public void setKSong(String kSong) {
        this.kSong = kSong;
    }

    public String getPreviewStickerData() {
        return previewStickerData;
    }

    public void setPreviewStickerData(String previewStickerData) {
        this.previewStickerData = previewStickerData;
    }

    public String getBeautyData() {
        return beautyData;
    }

    public void setBeautyData(String beautyData) {
        this.beautyData = beautyData;
    }

    public String getVersionInfo() {
        return versionInfo;
    }

    public void setVersionInfo(String versionInfo) {
        this.versionInfo = versionInfo;
    }

    public String getShootPreviewVideoSign() {
        return shootPreviewVideoSign;
    }

    public void setShootPreviewVideoSign(String shootPreviewVideoSign) {
        this.shootPreviewVideoSign = shootPreviewVideoSign;
    }

    public String getSameStyleVideoData() {
        return sameStyleVideoData;
    }

    public void setSameStyleVideoData(String sameStyleVideoData) {
        this.sameStyleVideoData = sameStyleVideoData;
    }

    public String getGoodsInfo() {
        return goodsInfo;
    }

    public void setGoodsInfo(String goodsInfo) {
        this.goodsInfo = goodsInfo;
    }

    /**
     * 0 unless loaded or set; parse keeps the current value when select_shoot_duration is missing.
     */
    public int getSelectShootDuration() {
        return selectShootDuration;
    }

    public void setSelectShootDuration(int selectShootDuration) {
        this.selectShootDuration = selectShootDuration;
    }

    public String getCartoonData() {
        return cartoonData;
    }

    public void setCartoonData(String cartoonData) {
        this.cartoonData = cartoonData;
    }

    public String getRemarksData() {
        return remarksData;
    }

    public void setRemarksData(String remarksData) {
        this.remarksData = remarksData;
    }

    public String getClipInfo() {
        return clipInfo;
    }

    public void setClipInfo(String clipInfo) {
        this.clipInfo = clipInfo;
    }

    public String getCoverEditInfo() {
        return coverEditInfo;
    }

    public void setCoverEditInfo(String coverEditInfo) {
        this.coverEditInfo = coverEditInfo;
    }

    public String getImageQualityStatus() {
        return imageQualityStatus;
    }

    public void setImageQualityStatus(String imageQualityStatus) {
        this.imageQualityStatus = imageQualityStatus;
    }

    /**
     * Returns the stored int as it is; nothing here narrows it to 0 or 1.
     */
    public int getIsHFR() {
        return isHFR;
    }

    public void setIsHFR(int isHFR) {
        this.isHFR = isHFR;
    }

    /**
     * 0 until set; a NULL column or a missing key leaves that in place.
     */
    public float getRecordResolutionRatio() {
        return recordResolutionRatio;
    }

    /**
     * Has the same finite-value requirement as the other floats, for toJson.
     */
    public void setRecordResolutionRatio(float recordResolutionRatio) {
        this.recordResolutionRatio = recordResolutionRatio;
    }

    public int getOriginalStatus() {
        return originalStatus;
    }

    public void setOriginalStatus(int originalStatus) {
        this.originalStatus = originalStatus;
    }

    public String getCommonOutConfig() {
        return commonOutConfig;
    }

    public void setCommonOutConfig(String commonOutConfig) {
        this.commonOutConfig = commonOutConfig;
    }

    public String getStickerMultiMediaDataListStr() {
        return stickerMultiMediaDataListStr;
    }

    public void setStickerMultiMediaDataListStr(String stickerMultiMediaDataListStr) {
        this.stickerMultiMediaDataListStr = stickerMultiMediaDataListStr;
    }

    public String getStickerMediaSegmentListStr() {
        return stickerMediaSegmentListStr;
    }

    public void setStickerMediaSegmentListStr(String stickerMediaSegmentListStr) {
        this.stickerMediaSegmentListStr = stickerMediaSegmentListStr;
    }

    /**
     * -1 until set or loaded.
     */
    public float getVideoRatio() {
        return videoRatio;
    }

    /**
     * Finite values only, for the same toJson reason as setOriginMusicVolume.
     */
    public void setVideoRatio(float videoRatio) {
        this.videoRatio = videoRatio;
    }

    public String getMultiMediaDataListStr() {
        return multiMediaDataListStr;
    }

    public void setMultiMediaDataListStr(String multiMediaDataListStr) {
        this.multiMediaDataListStr = multiMediaDataListStr;
    }

    /**
     * Survives toJson and parse, but not a round trip through the table.
     */
    public String getCoverFrom() {
        return coverFrom;
    }

    public void setCoverFrom(String coverFrom) {
        this.coverFrom = coverFrom;
    }

    /**
     * A plain field read; false after Java deserialization, since the field is transient.
     */
    public boolean getDraftSelectedStatus() {
        return draftSelected;
    }

    /**
     * Changes only this bean; clones already made keep their own flag.
     */
    public void setDraftSelected(boolean draftSelected) {
        this.draftSelected = draftSelected;
    }

    /**
     * Written to the topic column and key.
     */
    public void setTopicData(String topicData) {
        this.topicData = topicData;
    }

    public void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
    }

    /**
     * Written under follow_data.
     */
    public void setFollowData(String followData) {
        this.followData = followData;
    }
}
