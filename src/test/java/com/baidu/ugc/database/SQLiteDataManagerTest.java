/*
 * Saves a draft through DraftManager and reads it back with SQLiteDataManager by the same id.
 */
package com.baidu.ugc.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.baidu.ugc.Application;
import com.baidu.ugc.draft.verify.DraftManager;
import com.baidu.ugc.drafs.model.VideoDraftBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The old draft store and the draft manager share bigdata.db: opened at one version, a draft the
 * manager saved is the old store's row.
 */
@RunWith(RobolectricTestRunner.class)
public class SQLiteDataManagerTest {

    @Test
    public void oldStoreReadsTheDraftTheManagerSavedInTheSameDatabase() {
        Application.init(RuntimeEnvironment.getApplication());
        DraftManager drafts = DraftManager.getInstance();
        VideoDraftBean draft = drafts.createDraft("shared_db", "u-db", 1, true);
        draft.setVideoPath("/videos/shared.mp4");
        // The true flag is the same one passed to deleteDraftEntry at the end.
        drafts.saveDraftWithMode(draft, true);

        VideoDraftBean read = SQLiteDataManager.getInstance().query("shared_db");

        assertNotNull(read);
        assertEquals("/videos/shared.mp4", read.getVideoPath());
        // Deletes the row, because the database is shared with other tests.
        drafts.deleteDraftEntry("shared_db", true);
    }
}
