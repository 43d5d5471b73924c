/*
 * Opens the draft SQLite database at schema version 22. On a fresh install it creates the draft
 * and local-file tables; on an older file it migrates step by step. onUpgrade enters the step
 * matching the stored version, and each step, after its ALTER TABLE statements, calls the next
 * one. One entry therefore runs every remaining migration, ending with the local-file table. A new
 * install runs only onCreate, so columns added by the chain exist there only if the DAO create
 * statements define them. hasColumn guards the one step whose column may already be present.
 */
package com.baidu.ugc.draft;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.baidu.ugc.utils.Logger;

/**
* 草稿数据库的OpenHelper
*/
public class DraftDbHelper extends SQLiteOpenHelper {

    /**
     * SQLiteOpenHelper calls onUpgrade whenever the stored version is below 22, one above the last
     * case (21). Adding a migration means raising this number, adding a case for the old number,
     * and making the current last step call the new step.
     */
    public DraftDbHelper(Context context) {
        super(context, "bigdata.db", null, 22);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Runs only for a file with no schema yet. Both tables come straight from the DAO
        // statements, and no upgrade step runs afterwards.
        db.execSQL(DraftDao.createTableSql);
        db.execSQL(LocalFileDraftDao.createTableSql);
    }

    /**
     * 每个升级步骤执行完后会继续调用下一个步骤，直到最新版本
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Only one case runs, but its step calls the next step itself, so the break does not cut
        // the migration short. Example: a file at version 5 enters addLocalAlbumColumns, then
        // passes through edit theme, subtitles, speed, k_song, preview and the later steps up to
        // createLocalFileTable. A version outside 1 to 21 reaches default and changes nothing.
        switch (oldVersion){
            case 1:
                addDraftEffectColumns(db);
                break;
            case 2:
                addFollowDataColumn(db);
                break;
            case 3:
                addOriginMusicVolumeColumn(db);
                break;
            case 4:
                addFilterValueColumn(db);
                break;
            case 5:
                addLocalAlbumColumns(db);
                break;
            case 6:
                addLocalAlbumEditThemeColumn(db);
                break;
            case 7:
                addSubtitleColumns(db);
                break;
            case 8:
                addSpeedDataColumns(db);
                break;
            case 9:
                addKSongColumn(db);
                break;
            case 10:
                addPreviewColumns(db);
                break;
            case 11:
                addSameStyleVideoDataColumn(db);
                break;
            case 12:
                addGoodsColumns(db);
                break;
            case 13:
                addCartoonDataColumn(db);
                break;
            case 14:
                addRemarksDataColumn(db);
                break;
            case 15:
                addClipInfoColumns(db);
                break;
            case 16:
                addImageQualityColumns(db);
                break;
            case 17:
                addOriginalStatusColumns(db);
                break;
            case 18:
                addStickerColumns(db);
                break;
            case 19:
                addEditVideoRatioColumn(db);
                break;
            case 20:
                addMultiMediaDataListColumn(db);
                break;
            case 21:
                createLocalFileTable(db);
                break;
            default:
                break;
        }
    }

    /**
     * 增加草稿相关的特效项，改动从版本1-2
     */
    private void addDraftEffectColumns(SQLiteDatabase db) {
        // %S upper-cases the table name, giving for example ALTER TABLE LOCAL_DRAFT ADD COLUMN
        // effect_data TEXT. SQLite matches table names without regard to case, so the statement
        // still targets local_draft.
        String addEffectDataSql = String.format("ALTER TABLE %S ADD COLUMN %s TEXT",
                "local_draft", "effect_data");
        String addCoverSql = String.format("ALTER TABLE %S ADD COLUMN %s TEXT",
                "local_draft", "cover_path");
        String addLocationSql = String.format("ALTER TABLE %S ADD COLUMN %s TEXT",
                "local_draft", "location");
        String addPreProcessVideoPathSql = String.format("ALTER TABLE %S ADD COLUMN %s TEXT",
                "local_draft", "pre_process_video_path");
        // SQLite rejects ADD COLUMN for a column that already exists, and the exception leaves
        // onUpgrade. Each step must therefore run at most once per file, which the single fixed
        // chain provides.
        db.execSQL(addEffectDataSql);
        db.execSQL(addCoverSql);
        db.execSQL(addLocationSql);
        db.execSQL(addPreProcessVideoPathSql);
        // Hands over to the version 2 step; every step below ends the same way, calling its
        // successor.
        addFollowDataColumn(db);
    }

    private void addPreviewColumns(SQLiteDatabase db) {
        String addStickerPreviewSql = String.format("ALTER TABLE %S ADD COLUMN %s TEXT",
                "local_draft", "preview_sticker");
        String addBeautyPreviewSql = String.format("ALTER TABLE %S ADD COLUMN %s TEXT",
                "local_draft", "preview_beauty");
        String addCreateVersionSql = String.format("ALTER TABLE %S ADD COLUMN %s TEXT",
                "local_draft", "create_version");
        String addPresetVideoDataSql = String.format("ALTER TABLE %S ADD COLUMN %s TEXT",
                "local_draft", "s_m_p_v_s");
        db.execSQL(addStickerPreviewSql);
        db.execSQL(addBeautyPreviewSql);
        db.execSQL(addCreateVersionSql);
        db.execSQL(addPresetVideoDataSql);
        // Continues with the version 11 step.
        addSameStyleVideoDataColumn(db);
    }

    private void addSameStyleVideoDataColumn(SQLiteDatabase db) {
        String addSameStyleSql = String.format("ALTER TABLE %S ADD COLUMN %s TEXT",
                "local_draft", "same_style_video_data");
        db.execSQL(addSameStyleSql);
        addGoodsColumns(db);
    }

    private void addGoodsColumns(SQLiteDatabase db) {
        String addGoodsSql = String.format("ALTER TABLE %S ADD COLUMN %s TEXT",
                "local_draft", "goods_info");
        String addSelectShootDurationSql = String.format("ALTER TABLE %S ADD COLUMN %s TEXT",
                "local_draft", "select_shoot_duration");
        db.execSQL(addGoodsSql);
        db.execSQL(addSelectShootDurationSql);
        addCartoonDataColumn(db);
    }

    private void addCartoonDataColumn(SQLiteDatabase db) {
        String addCartoonSql = String.format("ALTER TABLE %S ADD COLUMN %s TEXT",
                "local_draft", "cartoon_data");
        db.execSQL(addCartoonSql);
        addRemarksDataColumn(db);
    }

    private void addRemarksDataColumn(SQLiteDatabase db) {
        String addRemarksDataSql = String.format("ALTER TABLE %S ADD COLUMN %s TEXT",
                "local_draft", "remarks_data");
        db.execSQL(addRemarksDataSql);
        addClipInfoColumns(db);
    }

    private void addClipInfoColumns(SQLiteDatabase db) {
        // Reached from addRemarksDataColumn, remarks_data was just added, so the check finds it
        // and skips. Entered directly for a version 15 file, the column is added only when the
        // stored table definition lacks it, which keeps a second ADD COLUMN from failing.
        if(!hasColumn(db, "remarks_data")) {
            String addRemarksDataSql = String.format("ALTER TABLE %S ADD COLUMN %s TEXT",
                    "local_draft", "remarks_data");
            db.execSQL(addRemarksDataSql);
        }
        String addClipInfoSql = String.format("ALTER TABLE %S ADD COLUMN %s TEXT",
                "local_draft", "clip_info");
        String addCoverEditInfoSql = String.format("ALTER TABLE %S ADD COLUMN %s TEXT",
                "local_draft", "cover_edit_info");
        db.execSQL(addClipInfoSql);
        db.execSQL(addCoverEditInfoSql);
        addImageQualityColumns(db);
    }

    private void addImageQualityColumns(SQLiteDatabase db) {
        String addImageQualitySql = String.format("ALTER TABLE %S ADD COLUMN %s TEXT",
                "local_draft", "image_quality");
        db.execSQL(addImageQualitySql);
        // is_hfr and record_resolution_ratio carry defaults of 0, so rows that existed before this
        // step read 0 rather than null.
        String addHfrSql = String.format("ALTER TABLE %S ADD COLUMN %s INTEGER DEFAULT 0",
                "local_draft", "is_hfr");
        db.execSQL(addHfrSql);

        String addResolutionRatioSql = String.format("ALTER TABLE %S ADD COLUMN %s FLOAT DEFAULT 0",
                "local_draft", "record_resolution_ratio");
        db.execSQL(addResolutionRatioSql);
        addOriginalStatusColumns(db);
    }

    private void addOriginalStatusColumns(SQLiteDatabase db) {
        String addOriginalStatusSql = String.format("ALTER TABLE %S ADD COLUMN %s TEXT",
                "local_draft", "original_status");
        String addCommonOutConfigSql = String.format("ALTER TABLE %S ADD COLUMN %s TEXT",
                "local_draft", "common_out_config");
        db.execSQL(addOriginalStatusSql);
        db.execSQL(addCommonOutConfigSql);
        addStickerColumns(db);
    }

    private void addStickerColumns(SQLiteDatabase db) {
        String addStickersSql = String.format("ALTER TABLE %S ADD COLUMN %s TEXT",
                "local_draft", "sticker_multi_media_data");
        String addStickerSegmentSql = String.format("ALTER TABLE %S ADD COLUMN %s TEXT",
                "local_draft", "sticker_media_segment");
        db.execSQL(addStickersSql);
        db.execSQL(addStickerSegmentSql);
        addEditVideoRatioColumn(db);
    }

    private void addEditVideoRatioColumn(SQLiteDatabase db) {
        String addVideCanvasRatio = String.format("ALTER TABLE %S ADD COLUMN %s TEXT",
                "local_draft", "edit_video_ratio");
        db.execSQL(addVideCanvasRatio);
        addMultiMediaDataListColumn(db);
    }

    private void addFollowDataColumn(SQLiteDatabase db) {
        String addFollowSql = String.format("ALTER TABLE %S ADD COLUMN %s TEXT",
                "local_draft", "follow_data");
        db.execSQL(addFollowSql);
        addOriginMusicVolumeColumn(db);
    }

    private void addMultiMediaDataListColumn(SQLiteDatabase db) {
        String addMultiMediaDataListSql = String.format("ALTER TABLE %S ADD COLUMN %s TEXT",
                "local_draft", "multi_media_data_list");
        db.execSQL(addMultiMediaDataListSql);
        // Last link of the chain: version 20 continues into the version 21 step, which creates the
        // local-file table.
        createLocalFileTable(db);
    }

    /**
     * 创建新表
     */
    private void createLocalFileTable(SQLiteDatabase db) {
        // Runs the same statement onCreate uses, so upgraded and new files get an identical
        // local-file table.
        db.execSQL(LocalFileDraftDao.createTableSql);
    }

    /**
     * 增加草稿相关的原始音量信息，改动从版本3-4
     */
    private void addOriginMusicVolumeColumn(SQLiteDatabase db) {
        // Rows that predate this step read -1 here, not null.
        String addOriginVolumeSql = String.format("ALTER TABLE %S ADD COLUMN %s FLOAT DEFAULT -1",
                "local_draft", "origin_music_volume");
        db.execSQL(addOriginVolumeSql);
        addFilterValueColumn(db);
    }

    /**
     * 增加草稿相关的滤镜信息，改动从版本4-5
     */
    private void addFilterValueColumn(SQLiteDatabase db) {
        String addFilterValueSql = String.format("ALTER TABLE %S ADD COLUMN %s TEXT",
                "local_draft", "filter_value");
        db.execSQL(addFilterValueSql);
        addLocalAlbumColumns(db);
    }

    /**
     * 增加草稿相关的影集基本信息，改动从版本5-6
     */
    private void addLocalAlbumColumns(SQLiteDatabase db) {
        String addLocalAlbumDataSql = String.format("ALTER TABLE %S ADD COLUMN %s TEXT",
                "local_draft", "local_album_data");
        String addLocalAlbumThemeDataSql = String.format("ALTER TABLE %S ADD COLUMN %s TEXT",
                "local_draft", "local_album_theme_data");
        db.execSQL(addLocalAlbumDataSql);
        db.execSQL(addLocalAlbumThemeDataSql);
        addLocalAlbumEditThemeColumn(db);
    }

    /**
     * 增加草稿中影集选中的theme数据，改动版本6-7
     */
    private void addLocalAlbumEditThemeColumn(SQLiteDatabase db) {
        String addLocalAlbumEditThemeSql = String.format("ALTER TABLE %S ADD COLUMN %s TEXT",
                "local_draft", "local_album_edit_theme_data");
        db.execSQL(addLocalAlbumEditThemeSql);
        addSubtitleColumns(db);
    }

    /**
     * 增加字幕相关的数据，改动版本7-8
     */
    private void addSubtitleColumns(SQLiteDatabase db) {
        String addVideoSubtitleDataSql = String.format("ALTER TABLE %S ADD COLUMN %s TEXT",
                "local_draft", "video_subtitle_unit_data");
        String addVideoSubtitleConfigSql = String.format("ALTER TABLE %S ADD COLUMN %s TEXT",
                "local_draft", "video_subtitle_config");
        // Width and height default to 0 for rows created before this step.
        String addVideoPreviewWidth = String.format("ALTER TABLE %S ADD COLUMN %s INTEGER DEFAULT 0",
                "local_draft", "video_preview_width");
        String addVideoPreviewHeight = String.format("ALTER TABLE %S ADD COLUMN %s INTEGER DEFAULT 0",
                "local_draft", "video_preview_height");
        db.execSQL(addVideoSubtitleDataSql);
        db.execSQL(addVideoSubtitleConfigSql);
        db.execSQL(addVideoPreviewWidth);
        db.execSQL(addVideoPreviewHeight);
        addSpeedDataColumns(db);
    }

    /**
     * 增加变速草稿相关的数据
     */
    private void addSpeedDataColumns(SQLiteDatabase db) {
        String addSpeedSql = String.format("ALTER TABLE %S ADD COLUMN %s TEXT",
                "local_draft", "speed_data");
        String addFakeSql = String.format("ALTER TABLE %S ADD COLUMN %s TEXT",
                "local_draft", "fake_voice_data");
        db.execSQL(addSpeedSql);
        db.execSQL(addFakeSql);
        addKSongColumn(db);
    }

    private void addKSongColumn(SQLiteDatabase db) {
        String addKSongSql = String.format("ALTER TABLE %S ADD COLUMN %s TEXT",
                "local_draft", "k_song");
        db.execSQL(addKSongSql);
        addPreviewColumns(db);
    }

    /**
     * Looks up the local_draft entry in sqlite_master and tests its stored CREATE text with LIKE
     * '%name%'. A match means the name appears anywhere in that text, including inside a longer
     * column name, and LIKE compares ASCII letters without case. Any query failure is logged and
     * reported as false.
     */
    private boolean hasColumn(SQLiteDatabase db, String columnName) {
        boolean hasColumn = false;
        Cursor cursor = null;
        try {
            final String sql = "SELECT * FROM sqlite_master WHERE name = ? AND sql LIKE ?";
            String[] whereArgs = new String[]{"local_draft", "%" +columnName + "%"};
            cursor = db.rawQuery(sql,
                    whereArgs);
            if (cursor != null) {
                if(cursor.moveToFirst()) {
                    hasColumn = true;
                }
            }

        } catch (Exception e){
            Logger.logThrowable(e);
        } finally {
            // Closes the cursor on every path, including after a logged exception.
            if(cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return hasColumn;
    }
}
