/*
 * Opens the local SQLite file bigdata.db at schema version 17 and keeps the local_draft table in
 * step with that version. A fresh database is built by onCreate from one create statement. An
 * older database goes through onUpgrade, which picks one starting step by its old version. Each
 * oldVersionN step adds columns with ALTER TABLE and then calls the next step, so one upgrade
 * applies every later step in order through oldVersion16. Only oldVersion15 checks sqlite_master
 * before adding a column.
 */
package com.baidu.ugc.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.baidu.ugc.utils.BdLog;

public class SQLiteDataHelper extends SQLiteOpenHelper {

    /**
     * The highest case in onUpgrade is 16, and oldVersion16 ends the chain, so a database at 16
     * reaches 17 through that one step. Raising this number needs a new case for the old value and
     * a new step called from oldVersion16.
     */
    private static final int DB_VERSION = 17;

    private static volatile SQLiteDataHelper mInstance = null;

    private final static String DB_NAME = "bigdata.db";


    /**
     * The null factory gives default cursors. Nothing is opened here; the file is created or
     * upgraded on the first getWritableDatabase or getReadableDatabase call.
     */
    public SQLiteDataHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }


    /**
     * The migration chain does not run on a fresh install, so the columns a new database gets come
     * from this create statement alone.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(DraftsDBExecutor.SQL_CREATOR);
    }


    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Only one case runs, and it starts the chain at its own step. For example, old version 12
        // runs oldVersion12, 13, 14, 15 and 16. newVersion is not read, and an old version outside
        // 1 to 16 changes nothing. If any execSQL throws, the exception leaves onUpgrade;
        // SQLiteOpenHelper then rolls back its transaction and the stored version stays unchanged.
        switch (oldVersion) {
            case 1:
                oldVersion1(db);
                break;

            case 2:
                oldVersion2(db);
                break;

            case 3:
                oldVersion3(db);
                break;

            case 4:
                oldVersion4(db);
                break;
            case 5:
                oldVersion5(db);
                break;
            case 6:
                oldVersion6(db);
                break;
            case 7:
                oldVersion7(db);
                break;
            case 8:
                oldVersion8(db);
                break;
            case 9:
                oldVersion9(db);
                break;
            case 10:
                oldVersion10(db);
                break;
            case 11:
                oldVersion11(db);
                break;
            case 12:
                oldVersion12(db);
                break;
            case 13:
                oldVersion13(db);
                break;
            case 14:
                oldVersion14(db);
                break;
            case 15:
                oldVersion15(db);
                break;
            case 16:
                oldVersion16(db);
                break;
            default:
                break;
        }
    }

    /**
     * 将字段表迁移到当前版本 例如要将版本2迁移到3 需要调用版本2到版本3的迁移 只要保证本次迁移成功后 不会抛异常即可
     *
     * @param db
     */
    private void oldVersion1(SQLiteDatabase db) {
        // The uppercase %S turns the table name into LOCAL_DRAFT, which SQLite treats as
        // local_draft because identifiers are case-insensitive. The lowercase %s keeps the column
        // name as given, giving "ALTER TABLE LOCAL_DRAFT ADD COLUMN effect_data TEXT".
        String effectFilterValueDraftSql = String.format("ALTER TABLE %S ADD COLUMN %s TEXT",
                "local_draft", "effect_data");
        String coverPathDraftSql = String.format("ALTER TABLE %S ADD COLUMN %s TEXT",
                "local_draft", "cover_path");
        String locationDraftSql = String.format("ALTER TABLE %S ADD COLUMN %s TEXT",
                "local_draft", "location");
        String preProcessVideoPathDraftSql = String.format("ALTER TABLE %S ADD COLUMN %s TEXT",
                "local_draft", "pre_process_video_path");
        db.execSQL(effectFilterValueDraftSql);
        db.execSQL(coverPathDraftSql);
        db.execSQL(locationDraftSql);
        db.execSQL(preProcessVideoPathDraftSql);
        // Every step ends by calling the next one, which is why each case in the switch can simply
        // break. Starting at version 1 runs all sixteen steps.
        oldVersion2(db);
    }

    private void oldVersion2(SQLiteDatabase db) {
        String followDataDraftSql = String.format("ALTER TABLE %S ADD COLUMN %s TEXT",
                "local_draft", "follow_data");
        db.execSQL(followDataDraftSql);
        oldVersion3(db);

    }


    private void oldVersion3(SQLiteDatabase db) {
        // The concatenation builds "FLOAT DEFAULT -1", so rows that already exist read
        // origin_music_volume as -1 rather than NULL.
        String originMusicVolume = String.format("ALTER TABLE %S ADD COLUMN %s FLOAT DEFAULT " + (-1),
                "local_draft",
                "origin_music_volume");
        db.execSQL(originMusicVolume);
        oldVersion4(db);
    }

    private void oldVersion4(SQLiteDatabase db) {
        String filterData = String.format("ALTER TABLE %S ADD COLUMN %s TEXT",
                "local_draft",
                "filter_value");
        db.execSQL(filterData);
        oldVersion5(db);
    }

    private void oldVersion5(SQLiteDatabase db) {
        String localAlbumData = String.format("ALTER TABLE %S ADD COLUMN %s TEXT",
                "local_draft",
                "local_album_data");
        String localAlbumThemeData = String.format("ALTER TABLE %S ADD COLUMN %s TEXT",
                "local_draft",
                "local_album_theme_data");

        db.execSQL(localAlbumData);
        db.execSQL(localAlbumThemeData);
        oldVersion6(db);
    }

    private void oldVersion6(SQLiteDatabase db) {
        String localAlbumEditTheme = String.format("ALTER TABLE %S ADD COLUMN %s TEXT",
                "local_draft",
                "local_album_edit_theme_data");

        db.execSQL(localAlbumEditTheme);
        oldVersion7(db);
    }

    private void oldVersion7(SQLiteDatabase db) {
        String subtitleUnitData = String.format("ALTER TABLE %S ADD COLUMN %s TEXT",
                "local_draft",
                "video_subtitle_unit_data");
        String subtitleConfig = String.format("ALTER TABLE %S ADD COLUMN %s TEXT",
                "local_draft",
                "video_subtitle_config");
        // DEFAULT 0 makes rows that already exist read both preview sizes as 0 instead of NULL.
        String previewWidth = String.format("ALTER TABLE %S ADD COLUMN %s INTEGER DEFAULT 0",
                "local_draft",
                "video_preview_width");
        String previewHeight = String.format("ALTER TABLE %S ADD COLUMN %s INTEGER DEFAULT 0",
                "local_draft",
                "video_preview_height");

        db.execSQL(subtitleUnitData);
        db.execSQL(subtitleConfig);
        db.execSQL(previewWidth);
        db.execSQL(previewHeight);
        oldVersion8(db);
    }

    private void oldVersion8(SQLiteDatabase db) {
        String speedData = String.format("ALTER TABLE %S ADD COLUMN %s TEXT",
                "local_draft",
                "speed_data");
        String fakeVoiceData = String.format("ALTER TABLE %S ADD COLUMN %s TEXT",
                "local_draft",
                "fake_voice_data");

        db.execSQL(speedData);
        db.execSQL(fakeVoiceData);
        oldVersion9(db);
    }

    private void oldVersion9(SQLiteDatabase db) {
        String ksongInfo = String.format("ALTER TABLE %S ADD COLUMN %s TEXT",
                "local_draft",
                "k_song");

        db.execSQL(ksongInfo);
        oldVersion10(db);
    }

    private void oldVersion10(SQLiteDatabase db) {
        String previewSticker = String.format("ALTER TABLE %S ADD COLUMN %s TEXT",
                "local_draft", "preview_sticker");
        db.execSQL(previewSticker);

        String previewBeauty = String.format("ALTER TABLE %S ADD COLUMN %s TEXT",
                "local_draft", "preview_beauty");
        db.execSQL(previewBeauty);

        String createVersion = String.format("ALTER TABLE %S ADD COLUMN %s TEXT",
                "local_draft", "create_version");
        db.execSQL(createVersion);

        // The column is named s_m_p_v_s exactly, and readers must use that spelling.
        String smpvs = String.format("ALTER TABLE %S ADD COLUMN %s TEXT",
                "local_draft", "s_m_p_v_s");
        db.execSQL(smpvs);

        oldVersion11(db);
    }

    private void oldVersion11(SQLiteDatabase db) {
        String sameStyleVideo = String.format("ALTER TABLE %S ADD COLUMN %s TEXT",
                "local_draft",
                "same_style_video_data");
        db.execSQL(sameStyleVideo);
        oldVersion12(db);
    }

    private void oldVersion12(SQLiteDatabase db) {
        String goodsInfo = String.format("ALTER TABLE %S ADD COLUMN %s TEXT",
                "local_draft",
                "goods_info");
        String selectShootDuration = String.format("ALTER TABLE %S ADD COLUMN %s TEXT",
                "local_draft",
                "select_shoot_duration");
        db.execSQL(goodsInfo);
        db.execSQL(selectShootDuration);
        
        oldVersion13(db);
    }

    private void oldVersion13(SQLiteDatabase db) {
        String cartoonData = String.format("ALTER TABLE %S ADD COLUMN %s TEXT",
                "local_draft",
                "cartoon_data");
        db.execSQL(cartoonData);

        oldVersion14(db);
    }

    private void oldVersion14(SQLiteDatabase db) {
        String remarksData = String.format("ALTER TABLE %S ADD COLUMN %s TEXT",
                "local_draft",
                "remarks_data");
        db.execSQL(remarksData);

        oldVersion15(db);
    }

    /**
     * 添加remarks_data（不存在时）, clip_info, cover_edit_info
     * @param db
     */
    private void oldVersion15(SQLiteDatabase db) {
        // A chain that starts at 14 has just added remarks_data in oldVersion14. Adding it again
        // would throw a duplicate-column error, so the check skips it. A database starting at 15
        // gets it here only when it is missing.
        if (!checkColumnExists(db, "remarks_data")) {
            String remarksData = String.format("ALTER TABLE %S ADD COLUMN %s TEXT",
                    "local_draft",
                    "remarks_data");
            db.execSQL(remarksData);
        }

        String clipInfo = String.format("ALTER TABLE %S ADD COLUMN %s TEXT",
                "local_draft",
                "clip_info");
        db.execSQL(clipInfo);

        String coverEditInfo = String.format("ALTER TABLE %S ADD COLUMN %s TEXT",
                "local_draft",
                "cover_edit_info");
        db.execSQL(coverEditInfo);

        oldVersion16(db);
    }


    /**
     * Returns true when the stored CREATE text of local_draft contains columnName. It returns
     * false when no row matches or the query fails.
     */
    private boolean checkColumnExists(SQLiteDatabase db, String columnName) {
        boolean result = false;
        Cursor cursor = null;

        try {
            // ALTER TABLE ADD COLUMN rewrites the sql text kept in sqlite_master, so columns added
            // by earlier steps show up in it. The %name% pattern is a substring match, and LIKE
            // ignores ASCII case.
            String sql = "SELECT * FROM sqlite_master WHERE name = ? AND sql LIKE ?";
            cursor = db.rawQuery(sql, new String[]{"local_draft", "%" + columnName + "%"});
            if (null != cursor && cursor.moveToFirst()) {
                result = true;
            }
        } catch (Exception e) {
            // A failed query is logged and leaves result false, so the caller goes on to try the
            // ALTER.
            BdLog.e(e);
        }finally {
            // The finally block closes the cursor on both the success and the failure path.
            if(cursor != null && !cursor.isClosed()){
                cursor.close();
            }
        }

        return result;
    }

    /**
     * 添加image_quality, is_hfr, record_resolution_ratio
     */
    private void oldVersion16(SQLiteDatabase db) {
        String imageQualityData = String.format("ALTER TABLE %S ADD COLUMN %s TEXT",
                "local_draft",
                "image_quality");
        db.execSQL(imageQualityData);

        // Rows that already exist get is_hfr 0 and record_resolution_ratio 0 through their
        // defaults. image_quality stays NULL because it has no default.
        String isHfrQualityData = String.format("ALTER TABLE %S ADD COLUMN %s INTEGER DEFAULT 0",
                "local_draft",
                "is_hfr");
        db.execSQL(isHfrQualityData);

        String recordSetResolutionRatioQualityData = String.format("ALTER TABLE %S ADD COLUMN %s FLOAT DEFAULT 0",
                "local_draft",
                "record_resolution_ratio");
        // This is the last step and calls nothing after it; a step for a later version would be
        // called from here.
        db.execSQL(recordSetResolutionRatioQualityData);
    }
}
