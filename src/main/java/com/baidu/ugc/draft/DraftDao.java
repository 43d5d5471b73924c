/*
 * Stores and reads video drafts in a SQLite table named local_draft, one row per draft holding its
 * many serialized editing states. Every method takes an open SQLiteDatabase from the caller and is
 * synchronized on the DAO instance, so calls on one instance run one at a time; insertDrafts
 * re-enters that lock through insertDraft. Writes copy VideoDraftBean getters into ContentValues.
 * Reads either rebuild a bean with VideoDraftBean.fromCursor or hand the open Cursor back to the
 * caller. Most lookups filter on the backup column, and most of those treat 0 as the working copy
 * of a draft.
 */
package com.baidu.ugc.draft;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.baidu.ugc.drafs.model.VideoDraftBean;
import com.baidu.ugc.utils.ListUtils;

import java.util.ArrayList;
import java.util.List;

public class DraftDao {

    /**
     * DDL built with String.format, where each %s after the table name is filled by the column
     * name at the same position in the argument list. Adding a column therefore needs a
     * placeholder and a name at matching positions, plus a put in both insertDraft and
     * updateDraft. Defaults apply only when a write omits a column: backup defaults to 1 and
     * resume_route to 1, origin_music_volume and edit_video_ratio to -1, and the other numeric
     * columns to 0.
     */
    public static final String createTableSql = String.format("CREATE TABLE IF NOT EXISTS %s("
                    // 列定义
                    // ID                          INTEGER PRIMARY KEY
                    // 草稿名称                    TEXT
                    // 用户ID                      TEXT
                    // temp信息                    TEXT
                    // 合成输出视频path            TEXT
                    // 背景音乐信息                TEXT
                    // 主标题                      TEXT
                    // 子标题                      TEXT
                    // 话题                        TEXT
                    // 可见度                      INTEGER
                    // 恢复路由                    INTEGER
                    // 最后操作时间戳              INTEGER
                    // 恢复页                      INTEGER
                    // 备份站位字段                INTEGER
                    // 特效信息                    TEXT
                    // 封面图                      TEXT
                    // 位置信息                    TEXT
                    // 预合成视频 path             TEXT
                    // 左右滑页信息列表            TEXT
                    // 音量信息                    FLOAT
                    // 滤镜的Value                 TEXT
                    // 画廊信息                    TEXT
                    // 画廊主题信息                TEXT
                    // 画廊编辑主题信息            TEXT
                    // 加减速信息                  TEXT
                    // 变声信息                    TEXT
                    // 字幕单元信息                TEXT
                    // 字幕配置信息                TEXT
                    // 视频预览宽度                INTEGER
                    // 视频预览高度                INTEGER
                    // 相芯K歌信息                 TEXT
                    // 预览贴纸信息                TEXT
                    // 预览美颜信息                TEXT
                    // 草稿创建时的版本信息        TEXT
                    // 播单模板拍摄需预览的视频路径 TEXT
                    // 同款视频信息                TEXT
                    // 商品卡信息                  TEXT
                    // 拍摄时长                    INTEGER
                    // 音乐漫剧信息                TEXT
                    // 字幕数据                    TEXT
                    // 剪裁信息                    TEXT
                    // 视频封面编辑信息            TEXT
                    // 图片编辑信息                TEXT
                    // 是否是HFR视频               INTEGER
                    // 首帧高清画质                FLOAT
                    // 原声状态                    INTEGER
                    // 转发模板                    TEXT
                     + "ID INTEGER PRIMARY KEY AUTOINCREMENT, "
                     + "%s TEXT, %s TEXT, %s TEXT, %s TEXT, %s TEXT, %s TEXT, %s TEXT, %s TEXT, %s INTEGER DEFAULT 0, "+
                    "%s INTEGER DEFAULT 1, %s INTEGER DEFAULT 0, %s INTEGER DEFAULT 0, %s INTEGER DEFAULT 1, %s TEXT, " +
                    "%s TEXT, %s TEXT, %s TEXT, %s TEXT, %s FLOAT DEFAULT -1, %s TEXT, %s TEXT, %s TEXT, %s TEXT, " +
                    "%s TEXT, %s TEXT, %s TEXT, %s TEXT, %s INTEGER DEFAULT 0, %s INTEGER DEFAULT 0, %s TEXT, %s TEXT, " +
                    "%s TEXT, %s TEXT, %s TEXT, %s TEXT, %s TEXT, %s INTEGER DEFAULT 0, %s TEXT, %s TEXT, %s TEXT, %s " +
                    "TEXT, %s TEXT, %s INTEGER DEFAULT 0, %s FLOAT DEFAULT 0, %s INTEGER DEFAULT 0, %s TEXT, %s TEXT, %s TEXT, %s FLOAT DEFAULT -1, %s TEXT);",
            // 表名
            "local_draft",
            // 草稿名称
            "draft_name",
            // 用户ID
            "user_id",
            // 视频缓存数据
            "video_temp_data",
            // 最终合成输出的视频Path
            "video_path",
            // 背景音乐数据
            "music_data",
            // 主标题
            "main_title",
            // 子标题
            "sub_title",
            // 话题
            "topic",
            // 草稿可见状态
            "visibility",
            // 草稿恢复时的路由，默认为1
            "resume_route",
            // 草稿最后操作的时间戳
            "timestamp",
            // 草稿恢复场景下入口页
            "resume_page",
            // 草稿备份站位字段
            "backup",
            // 特效信息
            "effect_data",
            // 首帧封面图
            "cover_path",
            // 作品位置信息
            "location",
            // 预合成视频文件路径
            "pre_process_video_path",
            // 左右滑页列表信息
            "follow_data",
            // 背景音乐音量
            "origin_music_volume",
            // 滤镜Value
            "filter_value",
            // 本地相册信息
            "local_album_data",
            //本地相册主题信息
            "local_album_theme_data",
            //本地相册主题编辑图片信息
            "local_album_edit_theme_data",
            // 视频加减速信息
            "speed_data",
            // 视频变声信息
            "fake_voice_data",
            // 字幕单元信息列表
            "video_subtitle_unit_data",
            // 字幕配置信息
            "video_subtitle_config",
            // 预览视频宽度
            "video_preview_width",
            // 预览视频高度
            "video_preview_height",
            // 相芯K歌音频信息
            "k_song",
            // 预览贴纸信息
            "preview_sticker",
            // 预览美颜信息
            "preview_beauty",
            // 版本相关信息
            "create_version",
            // 播单模板拍摄视频预览路径
            "s_m_p_v_s",
            // 同款视频草稿
            "same_style_video_data",
            // 商品卡信息
            "goods_info",
            // 拍摄时长信息
            "select_shoot_duration",
            // 音乐漫剧信息
            "cartoon_data",
            // 字幕数据
            "remarks_data",
            //剪裁时所选时间片段信息
            "clip_info",
            // 封面编辑过程中的相关信息
            "cover_edit_info",
            // 图片编辑信息
            "image_quality",
            "is_hfr",
            // 首帧高清画质
            "record_resolution_ratio",
            // 采集之前的原声状态信息
            "original_status",
            // 视频转发模板
            "common_out_config",
            // 多素材贴纸信息
            "sticker_multi_media_data",
            // 多素材视频资源片段
            "sticker_media_segment",
            // 编辑视频比例
            "edit_video_ratio",
            // 多素材数据列表
            "multi_media_data_list"
    ) + " CREATE INDEX draft_file_name ON local_draft draft_name);";


    /**
     * Inserts a batch inside one transaction and returns how many rows went in, or -1 when nothing
     * could be attempted or an exception escaped the loop.
     */
    public synchronized long insertDrafts(SQLiteDatabase db, List<VideoDraftBean> drafts) {
        // 参数检测
        if (db == null || ListUtils.isEmptyList(drafts)) {
            // A null database or an empty or null list is rejected before any transaction is
            // opened, so there is nothing to end.
            return -1L;
        }

        // One transaction for the whole batch, so the rows are committed together rather than one
        // commit per insert.
        db.beginTransaction();
        int insertCount = 0;
        try {
            for (int i = 0; i < drafts.size(); i++) {
                // insertDraft catches its own exceptions and returns -1, so a failed row is
                // skipped and not counted, while the other rows still commit.
                if (insertDraft(db, drafts.get(i)) != -1L) {
                    // 记录插入成功的存储
                    insertCount += 1;
                }
            }

            // Reached even when some rows failed. Without this call, endTransaction would roll
            // back every row of the batch.
            db.setTransactionSuccessful();
        } catch (Exception e) {
            // 记录插入失败
            return -1L;
        } finally {
            // 结束事务
            db.endTransaction();
        }
        // Example: three drafts where the second insert returns -1 gives a count of 2, and the two
        // good rows stay committed.
        return insertCount;
    }

    /**
     * Deletes every row, backup copies included, because the where clause is null.
     */
    public synchronized void clearDrafts(SQLiteDatabase db) {
        // 清空所有草稿
        db.delete("local_draft", null, null);
    }

    /**
     * draftNames is one comma-separated string; each piece is bound as its own argument, so names
     * containing commas cannot be matched.
     */
    public synchronized void deleteDraftsByNames(SQLiteDatabase db, String draftNames) {

        if (TextUtils.isEmpty(draftNames)) {
            return;
        }

        // String.split drops trailing empty pieces, so "a,b," yields two names, while "a,,b"
        // yields three, including an empty one.
        String[] nameValues = draftNames.split(",");
        int length = nameValues.length;

        StringBuilder sql = new StringBuilder();
        sql.append("(");

        // Builds one placeholder per name. For "a,b,c" the builder holds "(?,?,?," which is 1 +
        // 2*3 = 7 chars, so index length*2 = 6 is the trailing comma removed next, giving
        // "(?,?,?)".
        for (int i = 0; i < length; i++) {
            sql.append("?,");
        }
        // delete last ','
        sql.deleteCharAt(length * 2);
        sql.append(")");

        // Matches rows of every backup type, so both the working copy and its backup are deleted.
        String deleteSql = "draft_name"
                + " IN " + sql.toString();
        // 按草稿名称删除
        db.delete("local_draft", deleteSql, nameValues);
    }

    /**
     * Deletes only the row whose name and backup type both match, leaving the other copy of the
     * same draft in place.
     */
    public synchronized void deleteDraftByNameAndBackup(SQLiteDatabase db, String draftName, int backup) {
        String[] selectionArgs = new String[2];
        selectionArgs[0] = draftName;
        selectionArgs[1] = String.valueOf(backup);

        String deleteSql = "draft_name"
                + "=? AND "+"backup"
                + "=?";
        // 按草稿名称和备份类型删除
        db.delete("local_draft", deleteSql, selectionArgs);
    }

    /**
     * key is placed into the SQL verbatim and must be a column name of local_draft; only value is
     * bound as an argument.
     */
    public synchronized void deleteDraftsByColumn(SQLiteDatabase db, String key, String value) {
        String[] whereArgs = {value};
        // 按指定列的值删除草稿
        db.delete("local_draft", key + "=?", whereArgs);
    }

    /**
     * Removes drafts that have no output video path, no temp data and no album data, all three
     * being NULL at once.
     */
    public synchronized void deleteEmptyDrafts(SQLiteDatabase db) {

        // The clause has no placeholders, so no arguments are passed.
        String[] whereArgs = null;

        String deleteSql = "video_path"
                + " IS NULL AND " + "video_temp_data"
                + " IS NULL AND " + "local_album_data"
                + " IS NULL ";

        // 删除没有视频和相册数据的草稿
        db.delete("local_draft", deleteSql, whereArgs);
    }

    /**
     * Writes one draft row and returns the new row id from SQLiteDatabase.insert, which itself
     * yields -1 on a constraint error. A null bean or any thrown exception also gives -1.
     */
    public synchronized long insertDraft(SQLiteDatabase db, VideoDraftBean videoDraftBean) {
        // 参数检测
        if (videoDraftBean == null) {
            return -1L;
        }
        try {
            // 配置数据库存储的数据
            ContentValues values = new ContentValues();
            // The keys here must match the column names in createTableSql exactly, or the insert
            // fails and -1 is returned.
            values.put("draft_name", videoDraftBean.getDraftName());
            values.put("user_id", videoDraftBean.getUserID());
            values.put("video_temp_data", videoDraftBean.getVideoTempData());
            values.put("video_path", videoDraftBean.getVideoPath());
            values.put("music_data", videoDraftBean.getMusicData());
            values.put("main_title", videoDraftBean.getMainTitle());
            values.put("sub_title", videoDraftBean.getSubTitle());
            values.put("topic", videoDraftBean.getTopicData());
            values.put("visibility", videoDraftBean.getVisibility());
            values.put("resume_route", videoDraftBean.getResumeRoute());
            values.put("timestamp", videoDraftBean.getTimeStamp());
            values.put("resume_page", videoDraftBean.getResumePage());
            // backup is always written from the bean, so the table default of 1 never applies to
            // rows inserted here.
            values.put("backup", videoDraftBean.getBackupType());
            values.put("effect_data", videoDraftBean.getEffectData());
            values.put("cover_path", videoDraftBean.getCoverPath());
            values.put("location", videoDraftBean.getLocation());
            values.put("pre_process_video_path", videoDraftBean.getPreProcessVideoPath());
            values.put("follow_data", videoDraftBean.getFollowData());
            values.put("origin_music_volume", videoDraftBean.getOriginMusicVolume());
            values.put("filter_value", videoDraftBean.getFilterValue());
            values.put("local_album_data", videoDraftBean.getLocalAlbumData());
            values.put("local_album_theme_data", videoDraftBean.getLocalAlbumThemeData());
            values.put("local_album_edit_theme_data", videoDraftBean.getLocalAlbumEditThemeData());
            values.put("speed_data", videoDraftBean.getSpeedData());
            values.put("fake_voice_data", videoDraftBean.getFakeVoiceData());
            values.put("video_subtitle_unit_data", videoDraftBean.getVideoSubtitleData());
            values.put("video_subtitle_config", videoDraftBean.getVideoSubtitleConfig());
            values.put("video_preview_width", videoDraftBean.getPreviewWidth());
            values.put("video_preview_height", videoDraftBean.getPreviewHeight());
            values.put("k_song", videoDraftBean.getKSong());
            values.put("preview_sticker", videoDraftBean.getPreviewStickerData());
            values.put("preview_beauty", videoDraftBean.getBeautyData());
            values.put("create_version", videoDraftBean.getVersionInfo());
            values.put("s_m_p_v_s", videoDraftBean.getShootPreviewVideoSign());
            values.put("same_style_video_data", videoDraftBean.getSameStyleVideoData());
            values.put("goods_info", videoDraftBean.getGoodsInfo());
            values.put("select_shoot_duration", videoDraftBean.getSelectShootDuration());
            values.put("cartoon_data", videoDraftBean.getCartoonData());
            values.put("remarks_data", videoDraftBean.getRemarksData());
            values.put("clip_info", videoDraftBean.getClipInfo());
            values.put("cover_edit_info", videoDraftBean.getCoverEditInfo());
            values.put("image_quality", videoDraftBean.getImageQualityStatus());
            values.put("is_hfr", videoDraftBean.getIsHFR());
            values.put("record_resolution_ratio", videoDraftBean.getRecordResolutionRatio());
            values.put("original_status", videoDraftBean.getOriginalStatus());
            values.put("common_out_config", videoDraftBean.getCommonOutConfig());
            values.put("sticker_multi_media_data", videoDraftBean.getStickerMultiMediaDataListStr());
            values.put("sticker_media_segment", videoDraftBean.getStickerMediaSegmentListStr());
            values.put("edit_video_ratio", videoDraftBean.getVideoRatio());
            values.put("multi_media_data_list", videoDraftBean.getMultiMediaDataListStr());

            // 插入到数据库
            return db.insert("local_draft", null, values);
        } catch (Exception e) {
            // 插入失败，返回-1
            e.printStackTrace();
            return -1L;
        }
    }

    /**
     * Returns the working copy (backup 0) of the named draft, or null if none exists. With
     * duplicate names, the loop overwrites the bean each time, so the last row read wins.
     */
    public synchronized VideoDraftBean queryDraftByName(SQLiteDatabase db, String draftName) {

        Cursor cursor = db.query("local_draft", null,
                "draft_name" + "=? and " + "backup" + "=?",
                new String[]{draftName, "0"}, null, null, null, null);

        VideoDraftBean videoDraftBean = null;
        while (cursor.moveToNext()) {
            videoDraftBean = VideoDraftBean.fromCursor(cursor);
        }
        cursor.close();
        return videoDraftBean;
    }

    /**
     * Returns an open cursor over visible (visibility 1) working copies, newest timestamp first;
     * the caller must close it.
     */
    public synchronized Cursor queryVisibleDrafts(SQLiteDatabase db) {
        String[] selectionArgs = {"1", "0"};

        Cursor cursor = db.query("local_draft",
                null,
                "visibility" + "=? and " + "backup" + "=?",
                selectionArgs,
                null,
                null,
                "timestamp" + " DESC",
                null);
        return cursor;
    }

    /**
     * Like queryVisibleDrafts, but limited to the given user's drafts plus drafts saved with no
     * user id at all.
     */
    public synchronized Cursor queryVisibleDraftsByUser(SQLiteDatabase db, String userID) {
        // String.valueOf turns a null userID into the text "null", so this binding is never SQL
        // NULL; rows without a user are matched by the separate "is null" branch.
        String[] selectionArgs = {String.valueOf(userID), "1", "0"};
        String sql = "( " + "user_id" + "=?" + " or " +
                "user_id" + " is null )" + " and " + "visibility" + "=? and " +
                "backup" + "=?";
        Cursor cursor = db.query("local_draft",
                null,
                sql,
                selectionArgs,
                null,
                null,
                "timestamp" + " DESC",
                null);
        return cursor;
    }

    /**
     * Lists the name of every row, backups included, so a draft stored with both backup types
     * appears twice.
     */
    public synchronized ArrayList<String> queryDraftNames(SQLiteDatabase db) {
        String[] columns = new String[]{
                "draft_name"
        };

        Cursor cursor = db.query("local_draft",
                columns,
                null, null, null, null, null, null);
        ArrayList<String> draftNames = new ArrayList<>();
        while (cursor.moveToNext()) {
            // The projection holds only draft_name, so the column index is 0 here.
            draftNames.add(cursor.getString(cursor.getColumnIndex("draft_name")));
        }
        cursor.close();
        return draftNames;
    }

    /**
     * Returns 1 when a row with this name and backup type 1 exists, otherwise 0. It also returns 0
     * for a null database, an empty name or a failed query.
     */
    public synchronized int hasDraft(SQLiteDatabase db, String draftName) {
        if (db == null || TextUtils.isEmpty(draftName)) {
            return 0;

        }
        int hasDraft = 0;
        // Checks the backup copy, unlike the lookups that use "0".
        String[] args = new String[]{draftName, "1"};
        String selection = "draft_name" + "=? and " + "backup" + "=?";

        Cursor cursor = null;
        try {

            cursor = db.query("local_draft",
                    null,
                    selection,
                    args,
                    null,
                    null,
                    null,
                    null);

            // 查到数据
            if (cursor != null && cursor.moveToNext()) {
                hasDraft = 1;
            }

        } catch (Exception ex) {
            // 查询失败
            ex.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return hasDraft;
    }

    /**
     * Returns the working copy of a named draft only if it belongs to this exact user. Rows with a
     * NULL user_id never match, and query errors are swallowed and give null.
     */
    public synchronized VideoDraftBean queryDraftByUserAndName(SQLiteDatabase db, String draftName, String userID) {
        if (db == null || TextUtils.isEmpty(draftName) || TextUtils.isEmpty(userID)) {
            return null;

        }

        VideoDraftBean draftBean = null;
        String[] args = new String[]{String.valueOf(userID), draftName, "0"};
        String selection = "user_id" + "=? and " + "draft_name" + "=? and " + "backup" +
                "=?";

        Cursor cursor = null;
        try {

            cursor = db.query("local_draft",
                    null,
                    selection,
                    args,
                    null,
                    null,
                    null,
                    null);

            // 查到数据
            if (cursor != null && cursor.moveToFirst()) {
                // moveToFirst takes just the first match; no ordering is given, so with duplicates
                // the choice is up to SQLite.
                draftBean = VideoDraftBean.fromCursor(cursor);
            }

        } catch (Exception ex) {
            // 查询失败
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return draftBean;
    }

    /**
     * Returns the name of some row for this user, or an empty string when there is none. There is
     * no ordering and no backup filter, so either copy may be picked.
     */
    public synchronized String queryFirstDraftNameByUser(SQLiteDatabase db, String userID) {
        // SQL IS behaves like = for non-null values but can also match NULL. For a null userID the
        // clause becomes "user_id IS NULL" with no placeholder, which is why args is null in that
        // case.
        String selection = "user_id" + (userID == null ? " IS NULL" : " IS ?");
        String[] args = userID == null ? null : new String[]{userID};
        String[] columns = new String[]{"draft_name"};

        Cursor cursor = db.query("local_draft",
                columns,
                selection,
                args,
                null,
                null,
                null,
                null);
        // Stays empty when the cursor has no rows, so callers see "" rather than null.
        String draftName = "";

        if (cursor != null && cursor.moveToFirst()) {
            int point = cursor.getColumnIndex("draft_name");

            draftName = cursor.getString(point);
        }

        if (cursor != null) {
            cursor.close();
        }
        return draftName;
    }

    /**
     * Returns the newest visible working copy owned by userId, or null. Unlike
     * queryVisibleDraftsByUser, rows with a NULL user_id are not included.
     */
    public synchronized VideoDraftBean queryLatestDraftByUser(SQLiteDatabase db, String userId) {
        String[] args = new String[]{String.valueOf(userId), "1", "0"};
        String selection = "user_id" + "=? and " + "visibility" + "=? and " + "backup" +
                "=?";
        String orderBy = "timestamp" + " DESC";

        Cursor cursor = null;
        VideoDraftBean draft = null;
        try {
            // This overload has no limit argument; the whole sorted result is fetched, and
            // moveToFirst picks the row with the largest timestamp.
            cursor = db.query("local_draft",
                    null,
                    selection,
                    args,
                    null,
                    null,
                    orderBy);

            if (cursor != null && cursor.moveToFirst()) {
                draft = VideoDraftBean.fromCursor(cursor);
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return draft;
    }


    /**
     * Overwrites the row found by the old name draftName and the bean's backup type, and sets
     * draft_name to the bean's name, so a draft can be renamed this way. The bean must be non-null
     * because its getters are called directly.
     */
    public synchronized void updateDraft(SQLiteDatabase db, VideoDraftBean videoDraftBean, String draftName) {


        // 配置数据库存储的数据
        ContentValues values = new ContentValues();
        values.put("draft_name", videoDraftBean.getDraftName());
        values.put("user_id", videoDraftBean.getUserID());
        values.put("video_temp_data", videoDraftBean.getVideoTempData());
        values.put("video_path", videoDraftBean.getVideoPath());
        values.put("music_data", videoDraftBean.getMusicData());
        values.put("main_title", videoDraftBean.getMainTitle());
        values.put("sub_title", videoDraftBean.getSubTitle());
        values.put("topic", videoDraftBean.getTopicData());
        values.put("visibility", videoDraftBean.getVisibility());
        values.put("resume_route", videoDraftBean.getResumeRoute());
        values.put("resume_page", videoDraftBean.getResumePage());
        values.put("effect_data", videoDraftBean.getEffectData());
        values.put("cover_path", videoDraftBean.getCoverPath());
        values.put("location", videoDraftBean.getLocation());
        values.put("pre_process_video_path", videoDraftBean.getPreProcessVideoPath());
        values.put("follow_data", videoDraftBean.getFollowData());
        values.put("origin_music_volume", videoDraftBean.getOriginMusicVolume());
        values.put("local_album_data", videoDraftBean.getLocalAlbumData());
        values.put("local_album_theme_data", videoDraftBean.getLocalAlbumThemeData());
        values.put("local_album_edit_theme_data", videoDraftBean.getLocalAlbumEditThemeData());
        values.put("speed_data", videoDraftBean.getSpeedData());
        values.put("timestamp", videoDraftBean.getTimeStamp());
        values.put("filter_value", videoDraftBean.getFilterValue());
        values.put("fake_voice_data", videoDraftBean.getFakeVoiceData());
        values.put("video_subtitle_unit_data", videoDraftBean.getVideoSubtitleData());
        values.put("video_subtitle_config", videoDraftBean.getVideoSubtitleConfig());
        values.put("video_preview_width", videoDraftBean.getPreviewWidth());
        values.put("video_preview_height", videoDraftBean.getPreviewHeight());
        values.put("k_song", videoDraftBean.getKSong());
        values.put("preview_sticker", videoDraftBean.getPreviewStickerData());
        values.put("preview_beauty", videoDraftBean.getBeautyData());
        values.put("create_version", videoDraftBean.getVersionInfo());
        values.put("s_m_p_v_s", videoDraftBean.getShootPreviewVideoSign());
        values.put("same_style_video_data", videoDraftBean.getSameStyleVideoData());
        values.put("goods_info", videoDraftBean.getGoodsInfo());
        values.put("select_shoot_duration", videoDraftBean.getSelectShootDuration());
        values.put("cartoon_data", videoDraftBean.getCartoonData());
        values.put("remarks_data", videoDraftBean.getRemarksData());
        values.put("clip_info", videoDraftBean.getClipInfo());
        values.put("cover_edit_info", videoDraftBean.getCoverEditInfo());
        values.put("image_quality", videoDraftBean.getImageQualityStatus());
        values.put("is_hfr", videoDraftBean.getIsHFR());
        values.put("record_resolution_ratio", videoDraftBean.getRecordResolutionRatio());
        values.put("original_status", videoDraftBean.getOriginalStatus());
        values.put("common_out_config", videoDraftBean.getCommonOutConfig());
        values.put("sticker_multi_media_data", videoDraftBean.getStickerMultiMediaDataListStr());
        values.put("sticker_media_segment", videoDraftBean.getStickerMediaSegmentListStr());
        values.put("edit_video_ratio", videoDraftBean.getVideoRatio());
        values.put("multi_media_data_list", videoDraftBean.getMultiMediaDataListStr());
        // 更新草稿信息
        String updateSql = "draft_name"
                + "=? AND " + "backup" + "=?";
        // backup is used only to match and is left out of values, so an update never moves a row
        // between the working and backup copies.
        String[] args = new String[]{draftName, String.valueOf(videoDraftBean.getBackupType())};
        db.update("local_draft",
                values,
                updateSql,
                args);
    }

    // 通过column key更新一个整型数据
    public synchronized void updateIntColumn(SQLiteDatabase db, String matchKey, String matchValue, String targetKey, int targetValue) {
        // Both keys are placed verbatim as column names. Every row matching matchValue is updated,
        // whatever its backup type.
        ContentValues values = new ContentValues();
        values.put(targetKey, targetValue);
        String[] whereArgs = {matchValue};
        // 更新草稿信息
        db.update("local_draft",
                values,
                matchKey + "=?",
                whereArgs);
    }

    // 通过草稿名称更新一个整型数据
    public synchronized void updateIntColumnByName(SQLiteDatabase db, String name, String targetKey, int targetValue) {
        // Updates every row with this name, so the working copy and the backup copy both receive
        // the new value.
        ContentValues values = new ContentValues();
        values.put(targetKey, targetValue);

        // 更新草稿信息
        db.update("local_draft",
                values,
                "draft_name" + "=?",
                new String[]{name});
    }
}
