/*
 * Defines the local_draft SQLite table and the reads, writes and deletes on it, moving
 * VideoDraftBean fields to and from its columns. The caller passes the SQLiteDatabase into every
 * call, and each method is synchronized on the executor, so calls through one instance run one at
 * a time. A draft is addressed by draft_name plus a backup flag. The single-draft and list queries
 * return only rows with backup 0; the list queries also require visibility 1 and sort by newest
 * timestamp first. Both queryAll methods hand back an open Cursor that the caller must close,
 * while the other queries close their own.
 */
package com.baidu.ugc.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.Log;

import com.baidu.ugc.drafs.model.VideoDraftBean;

import java.util.ArrayList;

public class DraftsDBExecutor  {

    /**
     * Each %s is filled by position: first the table name, then the 44 column names in the order
     * listed below. A new column must therefore go into the template and the argument list at the
     * same place, or it takes another column's type and default. Backup defaults to 1, so a row
     * that never sets it stays out of every backup = 0 lookup.
     */
    public static final String SQL_CREATOR = String.format("CREATE TABLE IF NOT EXISTS %s(ID INTEGER PRIMARY KEY AUTOINCREMENT, " +
                    "%s TEXT, " +
                    "%s TEXT, " +
                    "%s TEXT, " +
                    "%s TEXT, " +
                    "%s TEXT, " +
                    "%s TEXT, " +
                    "%s TEXT, " +
                    "%s TEXT," +
                    " %s INTEGER DEFAULT 0, " +
                    "%s INTEGER DEFAULT 1, " +
                    "%s INTEGER DEFAULT 0, " +
                    "%s INTEGER DEFAULT 0, " +
                    "%s INTEGER DEFAULT 1, " +
                    "%s TEXT, " +
                    "%s TEXT, " +
                    "%s TEXT, " +
                    "%s TEXT, " +
                    "%s TEXT, " +
                    "%s FLOAT DEFAULT -1, " +
                    "%s TEXT, " +
                    "%s TEXT, " +
                    "%s TEXT, " +
                    "%s TEXT, " +
                    "%s TEXT, " +
                    "%s TEXT, " +
                    "%s TEXT, " +
                    "%s TEXT, " +
                    "%s INTEGER DEFAULT 0, " +
                    "%s INTEGER DEFAULT 0, " +
                    "%s TEXT," +
                    " %s TEXT, " +
                    "%s TEXT, " +
                    "%s TEXT, " +
                    "%s TEXT, " +
                    "%s TEXT, " +
                    "%s TEXT, " +
                    "%s INTEGER DEFAULT 0, " +
                    "%s TEXT, " +
                    "%s TEXT, " +
                    "%s TEXT, " +
                    "%s TEXT, " +
                    "%s TEXT, " +
                    "%s INTEGER DEFAULT 0, " +
                    "%s FLOAT DEFAULT 0);",
            DraftsDBExecutor.DraftsInfo.TABLE_NAME,
            DraftsDBExecutor.DraftsInfo.COLUMN_DRAFT_NAME,
            DraftsDBExecutor.DraftsInfo.COLUMN_USER_ID,
            DraftsDBExecutor.DraftsInfo.COLUMN_VIDEO_TEMP_DATA,
            DraftsDBExecutor.DraftsInfo.COLUMN_VIDEO_PATH,
            DraftsDBExecutor.DraftsInfo.COLUMN_MUSIC_DATA,
            DraftsDBExecutor.DraftsInfo.COLUMN_MAIN_TITLE,
            DraftsDBExecutor.DraftsInfo.COLUMN_SUB_TITLE,
            DraftsDBExecutor.DraftsInfo.COLUMN_TOPIC,
            DraftsDBExecutor.DraftsInfo.COLUMN_VISIBILITY,
            DraftsDBExecutor.DraftsInfo.COLUMN_RESUME_ROUTE,
            DraftsDBExecutor.DraftsInfo.COLUMN_TIMESTAMP,
            DraftsDBExecutor.DraftsInfo.COLUMN_RESUME_PAGE,
            DraftsDBExecutor.DraftsInfo.COLUMN_BACKUP,
            DraftsDBExecutor.DraftsInfo.COLUMN_EFFECT_DATA,
            DraftsDBExecutor.DraftsInfo.COLUMN_COVER_PATH,
            DraftsDBExecutor.DraftsInfo.COLUMN_LOCATION,
            DraftsDBExecutor.DraftsInfo.COLUMN_PRE_PROCESS_VIDEO_PATH,
            DraftsDBExecutor.DraftsInfo.COLUMN_FOLLOW_DATA,
            DraftsDBExecutor.DraftsInfo.COLUMN_ORIGIN_MUSIC_VOLUME,
            DraftsDBExecutor.DraftsInfo.COLUMN_FILTER_VALUE,
            DraftsDBExecutor.DraftsInfo.COLUMN_LOCAL_ALBUM_DATA,
            DraftsDBExecutor.DraftsInfo.COLUMN_LOCAL_ALBUM_THEME_DATA,
            DraftsDBExecutor.DraftsInfo.COLUMN_LOCAL_ALBUM_EDIT_THEME_DATA,
            DraftsDBExecutor.DraftsInfo.COLUMN_SPEED_DATA,
            DraftsDBExecutor.DraftsInfo.COLUMN_FAKE_VOICE_DATA,
            DraftsDBExecutor.DraftsInfo.COLUMN_VIDEO_SUBTITLE_UNIT_DATA,
            DraftsDBExecutor.DraftsInfo.COLUMN_VIDEO_SUBTITLE_CONFIG,
            DraftsDBExecutor.DraftsInfo.COLUMN_VIDEO_PREVIEW_WIDTH,
            DraftsDBExecutor.DraftsInfo.COLUMN_VIDEO_PREVIEW_HEIGHT,
            DraftsDBExecutor.DraftsInfo.COLUMN_K_SONG,
            DraftsDBExecutor.DraftsInfo.COLUMN_PREVIEW_STICKER,
            DraftsDBExecutor.DraftsInfo.COLUMN_BEAUTY,
            DraftsDBExecutor.DraftsInfo.COLUMN_CREATE_VERSION,
            DraftsDBExecutor.DraftsInfo.COLUMN_ShOOT_PREVIEW_VIDEO_SING,
            DraftsDBExecutor.DraftsInfo.COLUMN_SAME_STYLE_VIDEO_DATA,
            DraftsDBExecutor.DraftsInfo.COLUMN_GOODS_INFO,
            DraftsDBExecutor.DraftsInfo.COLUMN_SELECT_SHOOT_DURATION,
            DraftsDBExecutor.DraftsInfo.COLUMN_CARTOON_DATA,
            DraftsDBExecutor.DraftsInfo.COLUMN_REMARKS_DATA,
            DraftsDBExecutor.DraftsInfo.COLUMN_CLIP_INFO,
            DraftsDBExecutor.DraftsInfo.COVER_EDIT_INFO,
            DraftsDBExecutor.DraftsInfo.COLUMN_IMAGE_QUALITY,
            DraftsDBExecutor.DraftsInfo.COLUMN_IS_HFR,
            DraftsInfo.COLUMN_RECORD_RESOLUTION_RATIO
    )
            + " CREATE INDEX draft_file_name ON " + DraftsDBExecutor.DraftsInfo.TABLE_NAME
            + " " + DraftsInfo.COLUMN_DRAFT_NAME + ");";

    /**
     * Drops the table together with every draft row; IF EXISTS keeps it from failing when the
     * table is absent.
     */
    public static final String SQL_DELETE = String.format("DROP TABLE IF EXISTS %s", DraftsDBExecutor.DraftsInfo.TABLE_NAME);

    /**
     * Drafts表对应的字段结构
     */
    public static class DraftsInfo {
        /**
         * These names are shared by SQL_CREATOR and every query, update and delete below. Changing
         * one changes which column the SQL addresses, so it has to match the table already stored
         * on the device.
         */
        public static final String TABLE_NAME = "local_draft";
        public static final String COLUMN_DRAFT_NAME = "draft_name";
        public static final String COLUMN_USER_ID = "user_id";
        public static final String COLUMN_VIDEO_TEMP_DATA = "video_temp_data";
        public static final String COLUMN_VIDEO_PATH = "video_path";
        public static final String COLUMN_FOLLOW_DATA = "follow_data";
        public static final String COLUMN_ORIGIN_MUSIC_VOLUME = "origin_music_volume";
        public static final String COLUMN_FILTER_VALUE = "filter_value";
        public static final String COLUMN_LOCAL_ALBUM_DATA = "local_album_data";
        public static final String COLUMN_LOCAL_ALBUM_THEME_DATA = "local_album_theme_data";
        public static final String COLUMN_LOCAL_ALBUM_EDIT_THEME_DATA = "local_album_edit_theme_data";
        public static final String COLUMN_MUSIC_DATA = "music_data";
        public static final String COLUMN_SPEED_DATA = "speed_data";
        public static final String COLUMN_MAIN_TITLE = "main_title";
        public static final String COLUMN_SUB_TITLE = "sub_title";
        public static final String COLUMN_TOPIC = "topic";
        public static final String COLUMN_VISIBILITY = "visibility";
        public static final String COLUMN_PREVIEW_STICKER = "preview_sticker";
        public static final String COLUMN_BEAUTY = "preview_beauty";
        public static final String COLUMN_RESUME_ROUTE = "resume_route";
        public static final String COLUMN_TIMESTAMP = "timestamp";
        public static final String COLUMN_RESUME_PAGE = "resume_page";
        public static final String COLUMN_K_SONG = "k_song";
        public static final String COLUMN_BACKUP = "backup";
        public static final String COLUMN_EFFECT_DATA = "effect_data";
        public static final String COLUMN_FAKE_VOICE_DATA = "fake_voice_data";
        public static final String COLUMN_VIDEO_SUBTITLE_UNIT_DATA = "video_subtitle_unit_data";
        public static final String COLUMN_VIDEO_SUBTITLE_CONFIG = "video_subtitle_config";
        public static final String COLUMN_COVER_PATH = "cover_path";
        public static final String COLUMN_LOCATION = "location";
        public static final String COLUMN_PRE_PROCESS_VIDEO_PATH = "pre_process_video_path";
        public static final String COLUMN_VIDEO_PREVIEW_WIDTH = "video_preview_width";
        public static final String COLUMN_VIDEO_PREVIEW_HEIGHT = "video_preview_height";
        public static final String COLUMN_CREATE_VERSION = "create_version";
        public static final String COLUMN_ShOOT_PREVIEW_VIDEO_SING = "s_m_p_v_s";
        public static final String COLUMN_SAME_STYLE_VIDEO_DATA = "same_style_video_data";
        public static final String COLUMN_GOODS_INFO = "goods_info";
        public static final String COLUMN_SELECT_SHOOT_DURATION = "select_shoot_duration";
        public static final String COLUMN_CARTOON_DATA = "cartoon_data";
        public static final String COLUMN_REMARKS_DATA = "remarks_data";
        public static final String COLUMN_CLIP_INFO = "clip_info";
        /**
         * COVER_EDIT_INFO is a column name like the COLUMN_ constants and is used the same way in
         * SQL_CREATOR, insertData and updateBean.
         */
        public static final String COVER_EDIT_INFO = "cover_edit_info";
        public static final String COLUMN_IMAGE_QUALITY = "image_quality";
        public static final String COLUMN_IS_HFR = "is_hfr";
        public static final String COLUMN_RECORD_RESOLUTION_RATIO = "record_resolution_ratio";

    }

    /**
     * Writes one new row holding every column from the bean, and skips a null bean. SQL_CREATOR
     * puts no unique constraint on draft_name, so inserting the same draft twice gives two rows,
     * and query then keeps whichever it reads last.
     */
    public synchronized void insertData(SQLiteDatabase sqLiteDatabase, VideoDraftBean videoDraftBean) {
        if (videoDraftBean==null){
            return;
        }
        try {
            ContentValues values = new ContentValues();
            values.put(DraftsInfo.COLUMN_DRAFT_NAME, videoDraftBean.getDraftName());
            values.put(DraftsInfo.COLUMN_USER_ID, videoDraftBean.getUserID());
            values.put(DraftsInfo.COLUMN_VIDEO_TEMP_DATA, videoDraftBean.getVideoTempData());
            values.put(DraftsInfo.COLUMN_VIDEO_PATH, videoDraftBean.getVideoPath());
            values.put(DraftsInfo.COLUMN_MUSIC_DATA, videoDraftBean.getMusicData());
            values.put(DraftsInfo.COLUMN_MAIN_TITLE, videoDraftBean.getMainTitle());
            values.put(DraftsInfo.COLUMN_SUB_TITLE, videoDraftBean.getSubTitle());
            values.put(DraftsInfo.COLUMN_TOPIC, videoDraftBean.getTopicData());
            values.put(DraftsInfo.COLUMN_VISIBILITY, videoDraftBean.getVisibility());
            values.put(DraftsInfo.COLUMN_RESUME_ROUTE, videoDraftBean.getResumeRoute());
            // The timestamp written here is the value queryLatest and both queryAll methods sort
            // on, newest first.
            values.put(DraftsInfo.COLUMN_TIMESTAMP, videoDraftBean.getTimeStamp());
            values.put(DraftsInfo.COLUMN_RESUME_PAGE, videoDraftBean.getResumePage());
            // The backup type is stored here. query, queryLatest and queryAll only see rows where
            // it is 0, while updateBean and the three-argument deleteDraft match on it.
            values.put(DraftsInfo.COLUMN_BACKUP, videoDraftBean.getBackupType());
            values.put(DraftsInfo.COLUMN_EFFECT_DATA, videoDraftBean.getEffectData());
            values.put(DraftsInfo.COLUMN_COVER_PATH, videoDraftBean.getCoverPath());
            values.put(DraftsInfo.COLUMN_LOCATION, videoDraftBean.getLocation());
            values.put(DraftsInfo.COLUMN_PRE_PROCESS_VIDEO_PATH, videoDraftBean.getPreProcessVideoPath());
            values.put(DraftsInfo.COLUMN_FOLLOW_DATA, videoDraftBean.getFollowData());
            values.put(DraftsInfo.COLUMN_ORIGIN_MUSIC_VOLUME, videoDraftBean.getOriginMusicVolume());
            values.put(DraftsInfo.COLUMN_FILTER_VALUE, videoDraftBean.getFilterValue());
            values.put(DraftsInfo.COLUMN_LOCAL_ALBUM_DATA, videoDraftBean.getLocalAlbumData());
            values.put(DraftsInfo.COLUMN_LOCAL_ALBUM_THEME_DATA, videoDraftBean.getLocalAlbumThemeData());
            values.put(DraftsInfo.COLUMN_LOCAL_ALBUM_EDIT_THEME_DATA, videoDraftBean.getLocalAlbumEditThemeData());
            values.put(DraftsInfo.COLUMN_SPEED_DATA, videoDraftBean.getSpeedData());
            values.put(DraftsInfo.COLUMN_FAKE_VOICE_DATA, videoDraftBean.getFakeVoiceData());
            values.put(DraftsInfo.COLUMN_VIDEO_SUBTITLE_UNIT_DATA, videoDraftBean.getVideoSubtitleData());
            values.put(DraftsInfo.COLUMN_VIDEO_SUBTITLE_CONFIG, videoDraftBean.getVideoSubtitleConfig());
            values.put(DraftsInfo.COLUMN_VIDEO_PREVIEW_WIDTH, videoDraftBean.getPreviewWidth());
            values.put(DraftsInfo.COLUMN_VIDEO_PREVIEW_HEIGHT, videoDraftBean.getPreviewHeight());
            values.put(DraftsInfo.COLUMN_K_SONG, videoDraftBean.getKSong());
            values.put(DraftsInfo.COLUMN_PREVIEW_STICKER, videoDraftBean.getPreviewStickerData());
            values.put(DraftsInfo.COLUMN_BEAUTY, videoDraftBean.getBeautyData());
            values.put(DraftsInfo.COLUMN_CREATE_VERSION, videoDraftBean.getVersionInfo());
            values.put(DraftsInfo.COLUMN_ShOOT_PREVIEW_VIDEO_SING, videoDraftBean.getShootPreviewVideoSign());
            values.put(DraftsInfo.COLUMN_SAME_STYLE_VIDEO_DATA, videoDraftBean.getSameStyleVideoData());
            values.put(DraftsInfo.COLUMN_GOODS_INFO, videoDraftBean.getGoodsInfo());
            values.put(DraftsInfo.COLUMN_SELECT_SHOOT_DURATION,videoDraftBean.getSelectShootDuration());
            values.put(DraftsInfo.COLUMN_CARTOON_DATA,videoDraftBean.getCartoonData());
            values.put(DraftsInfo.COLUMN_REMARKS_DATA,videoDraftBean.getRemarksData());
            values.put(DraftsInfo.COLUMN_CLIP_INFO,videoDraftBean.getClipInfo());
            values.put(DraftsInfo.COVER_EDIT_INFO,videoDraftBean.getCoverEditInfo());
            values.put(DraftsInfo.COLUMN_IMAGE_QUALITY,videoDraftBean.getImageQualityStatus());
            values.put(DraftsInfo.COLUMN_IS_HFR,videoDraftBean.getIsHFR());
            values.put(DraftsInfo.COLUMN_RECORD_RESOLUTION_RATIO,videoDraftBean.getRecordResolutionRatio());
            // insert returns the new row id, or -1 on an SQL error, and that result is not read.
            // Anything thrown is logged and swallowed, so callers get no signal either way.
            sqLiteDatabase.insert(DraftsInfo.TABLE_NAME, null, values);
        }catch (Exception e){
            Log.e("DraftsDBExecutor", "insertData failed", e);
        }
    }

    /**
     * Sets one integer column on every row whose draft_name equals whereName, backup and
     * non-backup copies alike. columnName goes into the SQL as a column name, not a bound value,
     * so it has to be one of the DraftsInfo names.
     */
    public synchronized void updateInt(SQLiteDatabase sqLiteDatabase, String whereName, String columnName, int ivalue) {
        ContentValues values = new ContentValues();
        values.put(columnName, ivalue);
        sqLiteDatabase.update(DraftsInfo.TABLE_NAME, values, DraftsInfo.COLUMN_DRAFT_NAME + "=?", new String[]{whereName});
    }

    /**
     * Matches on video_path rather than draft_name, so every row sharing that path gets the new
     * text in columnName.
     */
    public synchronized void updateText(SQLiteDatabase sqLiteDatabase, String columnName, String text, String videoPath) {
        ContentValues values = new ContentValues();
        values.put(columnName,text);
        sqLiteDatabase.update(DraftsInfo.TABLE_NAME, values, DraftsInfo.COLUMN_VIDEO_PATH + "=?", new String[]{videoPath});
    }

    /**
     * Overwrites every column except backup, which is left as stored and used to pick the row:
     * both draftName and the bean's backup type must match. Because draft_name is also written
     * from the bean, passing the old name as draftName with a bean carrying a new name renames the
     * row.
     */
    public synchronized void updateBean(SQLiteDatabase sqLiteDatabase, VideoDraftBean videoDraftBean, String draftName) {
        ContentValues values = new ContentValues();
        values.put(DraftsInfo.COLUMN_DRAFT_NAME, videoDraftBean.getDraftName());
        values.put(DraftsInfo.COLUMN_USER_ID, videoDraftBean.getUserID());
        values.put(DraftsInfo.COLUMN_VIDEO_TEMP_DATA, videoDraftBean.getVideoTempData());
        values.put(DraftsInfo.COLUMN_VIDEO_PATH, videoDraftBean.getVideoPath());
        values.put(DraftsInfo.COLUMN_MUSIC_DATA, videoDraftBean.getMusicData());
        values.put(DraftsInfo.COLUMN_MAIN_TITLE, videoDraftBean.getMainTitle());
        values.put(DraftsInfo.COLUMN_SUB_TITLE, videoDraftBean.getSubTitle());
        values.put(DraftsInfo.COLUMN_TOPIC, videoDraftBean.getTopicData());
        values.put(DraftsInfo.COLUMN_VISIBILITY, videoDraftBean.getVisibility());
        values.put(DraftsInfo.COLUMN_RESUME_ROUTE, videoDraftBean.getResumeRoute());
        values.put(DraftsInfo.COLUMN_RESUME_PAGE, videoDraftBean.getResumePage());
        values.put(DraftsInfo.COLUMN_EFFECT_DATA, videoDraftBean.getEffectData());
        values.put(DraftsInfo.COLUMN_COVER_PATH, videoDraftBean.getCoverPath());
        values.put(DraftsInfo.COLUMN_LOCATION, videoDraftBean.getLocation());
        values.put(DraftsInfo.COLUMN_PRE_PROCESS_VIDEO_PATH, videoDraftBean.getPreProcessVideoPath());
        values.put(DraftsInfo.COLUMN_FOLLOW_DATA, videoDraftBean.getFollowData());
        values.put(DraftsInfo.COLUMN_ORIGIN_MUSIC_VOLUME, videoDraftBean.getOriginMusicVolume());
        values.put(DraftsInfo.COLUMN_LOCAL_ALBUM_DATA, videoDraftBean.getLocalAlbumData());
        values.put(DraftsInfo.COLUMN_LOCAL_ALBUM_THEME_DATA, videoDraftBean.getLocalAlbumThemeData());
        values.put(DraftsInfo.COLUMN_LOCAL_ALBUM_EDIT_THEME_DATA, videoDraftBean.getLocalAlbumEditThemeData());
        values.put(DraftsInfo.COLUMN_SPEED_DATA, videoDraftBean.getSpeedData());
        values.put(DraftsInfo.COLUMN_TIMESTAMP, videoDraftBean.getTimeStamp());
        values.put(DraftsInfo.COLUMN_FILTER_VALUE, videoDraftBean.getFilterValue());
        values.put(DraftsInfo.COLUMN_FAKE_VOICE_DATA, videoDraftBean.getFakeVoiceData());
        values.put(DraftsInfo.COLUMN_VIDEO_SUBTITLE_UNIT_DATA, videoDraftBean.getVideoSubtitleData());
        values.put(DraftsInfo.COLUMN_VIDEO_SUBTITLE_CONFIG, videoDraftBean.getVideoSubtitleConfig());
        values.put(DraftsInfo.COLUMN_VIDEO_PREVIEW_WIDTH, videoDraftBean.getPreviewWidth());
        values.put(DraftsInfo.COLUMN_VIDEO_PREVIEW_HEIGHT, videoDraftBean.getPreviewHeight());
        values.put(DraftsInfo.COLUMN_K_SONG, videoDraftBean.getKSong());
        values.put(DraftsInfo.COLUMN_PREVIEW_STICKER, videoDraftBean.getPreviewStickerData());
        values.put(DraftsInfo.COLUMN_BEAUTY, videoDraftBean.getBeautyData());
        values.put(DraftsInfo.COLUMN_CREATE_VERSION, videoDraftBean.getVersionInfo());
        values.put(DraftsInfo.COLUMN_ShOOT_PREVIEW_VIDEO_SING, videoDraftBean.getShootPreviewVideoSign());
        values.put(DraftsInfo.COLUMN_SAME_STYLE_VIDEO_DATA, videoDraftBean.getSameStyleVideoData());
        values.put(DraftsInfo.COLUMN_GOODS_INFO, videoDraftBean.getGoodsInfo());
        values.put(DraftsInfo.COLUMN_SELECT_SHOOT_DURATION,videoDraftBean.getSelectShootDuration());
        values.put(DraftsInfo.COLUMN_CARTOON_DATA,videoDraftBean.getCartoonData());
        values.put(DraftsInfo.COLUMN_REMARKS_DATA,videoDraftBean.getRemarksData());
        values.put(DraftsInfo.COLUMN_CLIP_INFO,videoDraftBean.getClipInfo());
        values.put(DraftsInfo.COVER_EDIT_INFO,videoDraftBean.getCoverEditInfo());
        values.put(DraftsInfo.COLUMN_IMAGE_QUALITY,videoDraftBean.getImageQualityStatus());
        values.put(DraftsInfo.COLUMN_IS_HFR,videoDraftBean.getIsHFR());
        values.put(DraftsInfo.COLUMN_RECORD_RESOLUTION_RATIO,videoDraftBean.getRecordResolutionRatio());
        // With a bean backup type of 1, only the backup copy of draftName changes and the copy
        // with 0 stays as it was.
        sqLiteDatabase.update(DraftsInfo.TABLE_NAME, values, DraftsInfo.COLUMN_DRAFT_NAME + "=? AND " + DraftsInfo.COLUMN_BACKUP + "=?", new String[]{draftName, String.valueOf(videoDraftBean.getBackupType())});
    }

    /**
     * whereName is a column name joined into the clause and value is bound to it. For example,
     * whereName "video_path", value "/a.mp4", columnName "visibility" and ivalue 0 run UPDATE
     * local_draft SET visibility=0 WHERE video_path=?.
     */
    public synchronized void updateBeanByKeyValue(SQLiteDatabase sqLiteDatabase, String whereName, String value, String columnName, int ivalue) {
        ContentValues values = new ContentValues();
        values.put(columnName, ivalue);
        sqLiteDatabase.update(DraftsInfo.TABLE_NAME, values, whereName + "=?", new String[]{value});
    }

    public synchronized String queryByUserID(SQLiteDatabase sqLiteDatabase, String uid) {
        // IS rather than = lets a null uid match rows whose user_id is NULL, and for a non-null
        // uid IS behaves like =. There is no ORDER BY, so which matching row comes first is left
        // to SQLite; with no match the method returns an empty string.
        Cursor cursor = sqLiteDatabase.query(DraftsInfo.TABLE_NAME, new String[]{DraftsInfo.COLUMN_DRAFT_NAME}, DraftsInfo.COLUMN_USER_ID + (uid == null ? " IS NULL" : " IS ?"),
                uid == null ? null : new String[]{uid}, null, null, null, null);
        String name = "";
        if (cursor != null && cursor.moveToFirst()) {
            name = cursor.getString(cursor.getColumnIndex(DraftsInfo.COLUMN_DRAFT_NAME));
        }
        if (cursor != null) {
            cursor.close();
        }
        return name;
    }

    /**
     * Looks only at copies of name with backup 0 and returns null when none match.
     */
    public synchronized VideoDraftBean query(SQLiteDatabase sqLiteDatabase, String name) {
        Cursor cursor = sqLiteDatabase.query(DraftsInfo.TABLE_NAME, null, DraftsInfo.COLUMN_DRAFT_NAME + "=? and " + DraftsInfo.COLUMN_BACKUP + "=?",
                new String[]{name, "0"}, null, null, null, null);
        VideoDraftBean videoDraftBean = null;
        // Each row overwrites the previous result, so with several matches the last row read is
        // returned.
        while (cursor.moveToNext()) {
            videoDraftBean = VideoDraftBean.fromCursor(cursor);
        }
        cursor.close();
        return videoDraftBean;
    }

    public synchronized VideoDraftBean queryByDraftNameAndUserId(SQLiteDatabase sqLiteDatabase, String draftName, String uid){
        // A null database, empty draft name or empty uid gives null without running a query.
        if (sqLiteDatabase == null || TextUtils.isEmpty(draftName) || TextUtils.isEmpty(uid)){
            return null;
        }
        Cursor cursor = null;
        VideoDraftBean videoDraftBean = null;

        String whereSQL = DraftsInfo.COLUMN_USER_ID + "=? and " + DraftsInfo.COLUMN_DRAFT_NAME + "=? and " + DraftsInfo.COLUMN_BACKUP + "=?";
        String[] selectionArgs = new String[]{String.valueOf(uid), draftName, "0"};
        try{
            // Any exception from the query or from fromCursor is caught. Because videoDraftBean is
            // assigned only after fromCursor returns, the result is null in that case, and finally
            // closes the cursor either way.
            cursor = sqLiteDatabase.query(DraftsInfo.TABLE_NAME, null, whereSQL, selectionArgs, null, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                videoDraftBean = VideoDraftBean.fromCursor(cursor);
            }
        }catch (Exception e){
            // 查询失败时返回已读取的结果
        }finally{
            if (cursor != null){
                cursor.close();
            }
        }
        return videoDraftBean;

    }

    /**
     * Returns the newest visible (visibility 1), non-backup draft of uid, or null when there is
     * none. Exceptions reach the caller, but finally still closes the cursor.
     */
    public synchronized VideoDraftBean queryLatest(SQLiteDatabase sqLiteDatabase, String uid) {
        String whereSQL = DraftsInfo.COLUMN_USER_ID + "=? and " + DraftsInfo.COLUMN_VISIBILITY + "=? and " + DraftsInfo.COLUMN_BACKUP + "=?";
        // String.valueOf turns a null uid into the text "null". A null uid therefore matches rows
        // whose user_id holds that text, not rows where it is NULL, unlike queryByUserID.
        String[] strings = new String[]{String.valueOf(uid), "1", "0"};
        VideoDraftBean videoDraftBean = null;
        Cursor cursor = null;
        try {
            cursor = sqLiteDatabase.query(DraftsInfo.TABLE_NAME, null, whereSQL, strings, null, null, DraftsInfo.COLUMN_TIMESTAMP + " DESC");
            if (cursor != null && cursor.moveToFirst()) {
                videoDraftBean = VideoDraftBean.fromCursor(cursor);
            }
        }finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return videoDraftBean;
    }

    /**
     * Uses the same filter as queryLatest but returns every match, newest first, as an open Cursor
     * that the caller owns and must close.
     */
    public synchronized Cursor queryAll(SQLiteDatabase sqLiteDatabase, String uid) {
        String whereSQL = DraftsInfo.COLUMN_USER_ID + "=? and " + DraftsInfo.COLUMN_VISIBILITY + "=? and " + DraftsInfo.COLUMN_BACKUP + "=?";
        Cursor cursor = sqLiteDatabase.query(DraftsInfo.TABLE_NAME, null, whereSQL,
                new String[]{String.valueOf(uid), "1", "0"}, null, null, DraftsInfo.COLUMN_TIMESTAMP + " DESC", null);
        return cursor;
    }

    /**
     * Works like the uid version but across all users: every visible, non-backup row, newest
     * first, as an open Cursor the caller must close.
     */
    public synchronized Cursor queryAll(SQLiteDatabase sqLiteDatabase) {
        String whereSQL = DraftsInfo.COLUMN_VISIBILITY + "=? and " + DraftsInfo.COLUMN_BACKUP + "=?";
        Cursor cursor = sqLiteDatabase.query(DraftsInfo.TABLE_NAME, null, whereSQL,
                new String[]{"1", "0"}, null, null, DraftsInfo.COLUMN_TIMESTAMP + " DESC", null);
        return cursor;
    }

    /**
     * A null where clause deletes every row, including backups and hidden drafts; the table itself
     * remains.
     */
    public synchronized void deleteAll(SQLiteDatabase sqLiteDatabase) {
        sqLiteDatabase.delete(DraftsInfo.TABLE_NAME, null, null);
    }

    /**
     * Removes every row whose draft_name is in a comma-separated list, whatever its backup value
     * or user. An empty or null list returns at once.
     */
    public synchronized void deleteDraft(SQLiteDatabase sqLiteDatabase, String name) {
        if (TextUtils.isEmpty(name)) {
            return;
        }
        // Parts are used exactly as split returns them. Spaces are kept, so "a, b" looks for " b",
        // and split drops trailing empty parts, so "a," gives one name.
        String[] draftIds = name.split(",");
        int ids = draftIds.length;
        StringBuilder builder = new StringBuilder();
        builder.append("(");
        for (int i = 0; i < ids; i++) {
            builder.append("?,");
        }
        // For n names the builder holds "(" plus n copies of "?,", which puts the last comma at
        // index 2n. For "a,b,c", n = 3, so "(?,?,?," loses index 6 and becomes "(?,?,?", and the
        // ")" appended next closes it.
        builder.deleteCharAt(ids * 2);
        // The draftIds array binds to the placeholders in order, and there is one ? per name.
        sqLiteDatabase.delete(DraftsInfo.TABLE_NAME, DraftsInfo.COLUMN_DRAFT_NAME + " IN " + builder.append(")").toString(), draftIds);
    }

    /**
     * Removes only the copy with the given backup value; for example, bakup 1 deletes the backup
     * row of name and leaves the row with 0.
     */
    public synchronized void deleteDraft(SQLiteDatabase sqLiteDatabase, String name, int bakup) {
        sqLiteDatabase.delete(DraftsInfo.TABLE_NAME, DraftsInfo.COLUMN_DRAFT_NAME + "=? AND " + DraftsInfo.COLUMN_BACKUP + "=?", new String[]{name, String.valueOf(bakup)});
    }

    /**
     * whereName is a column name joined into the clause and value is bound to it; for example,
     * whereName "user_id" deletes all drafts of one user.
     */
    public synchronized void deleteDraftByKeyValue(SQLiteDatabase sqLiteDatabase, String whereName, String value) {
        sqLiteDatabase.delete(DraftsInfo.TABLE_NAME, whereName + "=?", new String[]{value});
    }

    /**
     * Deletes rows where the video path, the temp data and the album data are all NULL.
     */
    public synchronized void deleteInvalidDraft(SQLiteDatabase sqLiteDatabase) {
        String whereSQL = DraftsInfo.COLUMN_VIDEO_PATH + " IS NULL AND " + DraftsInfo.COLUMN_VIDEO_TEMP_DATA + " IS NULL AND " +
                DraftsInfo.COLUMN_LOCAL_ALBUM_DATA + " IS NULL ";
        // The clause has no ? placeholders, so no arguments are bound.
        String[] atrg = null;
        sqLiteDatabase.delete(DraftsInfo.TABLE_NAME, whereSQL, atrg);
    }

    /**
     * Lists draft_name for every row with no filter. Backup copies and hidden drafts are included,
     * so a name with both copies appears twice, and an empty table gives an empty list.
     */
    public synchronized ArrayList<String> queryAllDraftsName(SQLiteDatabase sqLiteDatabase) {
        Cursor cursor = sqLiteDatabase.query(DraftsInfo.TABLE_NAME, new String[]{DraftsInfo.COLUMN_DRAFT_NAME}, null, null, null, null, null, null);
        ArrayList<String> list = new ArrayList<>();
        String name = null;
        while (cursor.moveToNext()) {
            name = cursor.getString(cursor.getColumnIndex(DraftsInfo.COLUMN_DRAFT_NAME));
            list.add(name);
        }
        cursor.close();
        return list;
    }

}
