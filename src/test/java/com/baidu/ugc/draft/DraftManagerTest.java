/*
 * Exercises DraftManager against the bigdata.db drafts database: saving, listing, lookup by name
 * and by user, update after a JSON round trip, deletion, and opening a file left by an older
 * schema. setUp clears the singleton, so each test's getInstance builds a new helper over that
 * test's database file. The second test first creates the file at version 17 with a helper of its
 * own and closes it. Only then does it let DraftManager open the file, so the manager's upgrade
 * path runs on existing data.
 */
package com.baidu.ugc.draft;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.baidu.ugc.drafs.model.VideoDraftBean;
import com.baidu.ugc.file.bean.LocalFileBean;

import java.lang.reflect.Field;
import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The drafts database bigdata.db (version 22) as the draft managers use it. */
@RunWith(RobolectricTestRunner.class)
public class DraftManagerTest {
    private Context context;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        // The singleton keeps its helper, which would still point at the previous test's file.
        Field instance = DraftManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        // A null target is accepted because the field is static.
        instance.set(null, null);
    }

    /**
     * Builds a visible draft with one clip path in its temp data, enough for it to be listed and
     * compared after a reload.
     */
    private static VideoDraftBean draft(String name, String userId, long timeStamp) {
        VideoDraftBean bean = new VideoDraftBean(name, userId, timeStamp, 1, "{\"createVersionCode\":1}");
        bean.setVisibility(1);
        bean.setVideoTempData("[\"/sdcard/clip0.mp4\"]");
        return bean;
    }

    @Test
    public void savedDraftIsListedFoundUpdatedWithUserIdAndDeleted() {
        DraftManager drafts = DraftManager.getInstance(context);
        drafts.saveDraft(draft("older", "u1", 1000L));
        VideoDraftBean saved = draft("newer", "u1", 2000L);
        saved.setOriginMusicVolume(0.5f);
        drafts.saveDraft(saved);

        ArrayList<VideoDraftBean> list = new ArrayList<>();
        drafts.loadAllDrafts(list);
        assertEquals(2, list.size());
        // Newest first: the draft stamped 2000 comes before the one stamped 1000.
        assertEquals("newer", list.get(0).getDraftName());
        assertEquals("older", list.get(1).getDraftName());
        // Looking up by user id returns the newest draft of u1.
        assertEquals("newer", drafts.getDraftByKey("u1").getDraftName());

        VideoDraftBean found = drafts.getDraftByName("newer");
        assertEquals("u1", found.getUserID());

        // The host gets the draft as JSON and hands it back with the signed-in user.
        VideoDraftBean fromHost = new VideoDraftBean();
        fromHost.parse(found.toJson().toString());
        fromHost.setUserID("u2");
        // The update is matched by draft name and rewrites the user id, so the lookup under u1
        // then finds nothing.
        drafts.updateDraft(fromHost);
        assertNull(drafts.findDraftByNameAndPath("newer", "u1"));
        VideoDraftBean updated = drafts.findDraftByNameAndPath("newer", "u2");
        // Fields that only went through toJson and parse keep their values, including the 0.5
        // music volume.
        assertEquals("[\"/sdcard/clip0.mp4\"]", updated.getVideoTempData());
        assertEquals(0.5f, updated.getOriginMusicVolume(), 0f);

        drafts.deleteDraft("newer");
        assertNull(drafts.getDraftByName("newer"));
        // The same list is passed in again; the size of 1 holds only if loadAllDrafts clears it
        // before filling.
        drafts.loadAllDrafts(list);
        assertEquals(1, list.size());
        assertEquals("older", list.get(0).getDraftName());
    }

    @Test
    public void databaseLeftAtVersion17IsUpgradedWithItsDrafts() {
        // The table as the older helper (database/, version 17) created it: the columns up to
        // record_resolution_ratio, and no local file table.
        SQLiteOpenHelper old = new SQLiteOpenHelper(context, "bigdata.db", null, 17) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                // Each entry of the column string is a name with an optional type suffix: none
                // gives TEXT, ":I" gives INTEGER and ":F" gives FLOAT, so "visibility:I" appends
                // ", visibility INTEGER".
                StringBuilder sql = new StringBuilder("CREATE TABLE local_draft(ID INTEGER PRIMARY KEY AUTOINCREMENT");
                for (String c : ("draft_name user_id video_temp_data video_path music_data main_title sub_title topic"
                        + " visibility:I resume_route:I timestamp:I resume_page:I backup:I effect_data cover_path location"
                        + " pre_process_video_path follow_data origin_music_volume:F filter_value local_album_data"
                        + " local_album_theme_data local_album_edit_theme_data speed_data fake_voice_data"
                        + " video_subtitle_unit_data video_subtitle_config video_preview_width:I video_preview_height:I"
                        + " k_song preview_sticker preview_beauty create_version s_m_p_v_s same_style_video_data goods_info"
                        + " select_shoot_duration:I cartoon_data remarks_data clip_info cover_edit_info image_quality"
                        + " is_hfr:I record_resolution_ratio:F").split(" ")) {
                    String[] col = c.split(":");
                    sql.append(", ").append(col[0]).append(col.length == 1 ? " TEXT" : col[1].equals("I") ? " INTEGER" : " FLOAT");
                }
                db.execSQL(sql.append(")").toString());
                // One row written under the old schema, which must survive the upgrade.
                db.execSQL("INSERT INTO local_draft(draft_name, user_id, visibility, backup, timestamp) VALUES(?, ?, ?, ?, ?)",
                        new Object[]{"kept", "u1", 1, 0, 5L});
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
        // Opening for writing runs onCreate; closing both the database and the helper releases the
        // file before DraftManager opens it.
        old.getWritableDatabase().close();
        old.close();

        DraftManager drafts = DraftManager.getInstance(context);
        VideoDraftBean kept = drafts.getDraftByName("kept");
        assertNotNull(kept);
        assertEquals("u1", kept.getUserID());

        // Saving and rereading these two values after the upgrade checks that the upgraded table
        // stores them.
        kept.setStickerMultiMediaDataListStr("[]");
        kept.setVideoRatio(0.5625f);
        drafts.updateDraft(kept);
        VideoDraftBean reread = drafts.getDraftByName("kept");
        assertEquals("[]", reread.getStickerMultiMediaDataListStr());
        assertEquals(0.5625f, reread.getVideoRatio(), 0f);

        LocalFileBean file = new LocalFileBean();
        file.setFileName("sticker1");
        file.setFileType("duSticker");
        file.setFilePath("/sdcard/sticker1");
        // The version 17 file had no local file table, so this save and lookup only work once the
        // upgrade has created it.
        drafts.saveLocalFile(file);
        assertEquals("/sdcard/sticker1", drafts.getLocalFile("sticker1").getFilePath());
    }
}
