/*
 * Robolectric tests for text stickers on a single 10000 ms clip, with a fresh source and draft
 * built before each test. The first test drives TextStickerEditor through placing, editing,
 * retiming and deleting a sticker, then checks the sticker strings that StickerEditData.syncDraft
 * writes into the draft. The second seeds two stickers, applies a clip edit, and checks that the
 * source keeps only the clipped view while the draft keeps both stickers at their original times.
 */
package com.baidu.ugc.sticker;

import com.baidu.minivideo.effect.core.vlogedit.MediaSegment;
import com.baidu.ugc.CaptureEnvironment;
import com.baidu.ugc.draft.verify.DraftManager;
import com.baidu.ugc.drafs.model.VideoDraftBean;
import com.baidu.ugc.editor.TimeRange;
import com.baidu.ugc.editvideo.data.MediaExtData;
import com.baidu.ugc.editvideo.data.MultiMediaData;
import com.baidu.ugc.editvideo.record.source.multimedia.MultimediaSource;
import com.baidu.ugc.editvideo.subtitle.SubTitleUnit;
import com.baidu.ugc.subtitle.render.TextBitmapRenderer;
import com.baidu.ugc.subtitle.render.TextStickerEditor;
import com.baidu.ugc.utils.AppContext;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * Text stickers on the preview: placed at the play position for 3 s, their text edited, moved on
 * the timeline, deleted, and the sticker track saved to the draft (StickerEditData).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StickerEditingTest {
    private MultimediaSource source;
    private VideoDraftBean draft;

    @Before
    public void setUp() {
        // The contexts and font size are set before any editor renders text.
        CaptureEnvironment.getInstance().initAppContext(RuntimeEnvironment.getApplication());
        AppContext.init(RuntimeEnvironment.getApplication());
        TextBitmapRenderer.getInstance().setFontSize(40);
        MultiMediaData clip = new MultiMediaData();
        clip.type = 1;
        clip.start = 0;
        clip.end = 10000;
        clip.originalDuration = 10000;
        source = new MultimediaSource(Collections.singletonList(clip));
        // nanoTime keeps draft ids unique so drafts from earlier runs or tests do not collide.
        draft = DraftManager.getInstance().createDraft("sticker-" + System.nanoTime(), "u1", 1, true);
    }

    /**
     * Only start and end are set, which is all the clip test reads.
     */
    private static MultiMediaData sticker(long start, long end) {
        MultiMediaData data = new MultiMediaData();
        data.start = start;
        data.end = end;
        return data;
    }

    @Test
    public void textStickerPlacedEditedTimedDeletedAndSaved() {
        TextStickerEditor editor = new TextStickerEditor(RuntimeEnvironment.getApplication(), source);
        editor.setText("text");
        editor.setCanvasSize(720, 1280);
        editor.setTextStyle(new MediaExtData.TextStyle());
        // Placement starts at the play position, so the new sticker spans 2000 to 2000 + 3000 =
        // 5000.
        source.seekTo(2000);

        MultiMediaData text = new MultiMediaData();
        // An empty string still renders a bitmap to text.path, so the file must exist afterwards.
        editor.addText(108, "", text, null, null);
        File placed = new File(text.path);
        assertTrue(placed.exists());
        assertEquals(2000, text.start);
        assertEquals(5000, text.end);
        // The sticker is centred on the 720-wide canvas, so x = (720 - width) / 2.
        assertEquals((720 - text.width) / 2f, text.x, 0.01f);

        // With edit index 0, the next addText replaces sticker 0 instead of adding one. The old
        // bitmap is deleted and the count stays 1.
        editor.setEditIndex(0);
        editor.addText(108, "hello", text, null, null);
        assertEquals("hello", text.getExt("text"));
        assertFalse(placed.exists());
        assertEquals(1, source.getStickerDataList(false).size());

        // loadSubtitles rereads units from the source, so the 1000–4000 retime shows up in
        // getSubtitles.
        source.updateStickerRange(0, "text", 1000, 4000);
        editor.loadSubtitles();
        List<SubTitleUnit> units = editor.getSubtitles();
        assertEquals(1, units.size());
        assertEquals(1000, units.get(0).startTime);
        assertEquals(4000, units.get(0).endTime);

        StickerEditData data = new StickerEditData();
        data.syncDraft(source, draft);
        assertTrue(draft.getStickerMultiMediaDataListStr().contains("hello"));
        // The saved segment end of 4000 shows the draft got the retimed range, not 5000.
        assertEquals(4000, MediaSegment.parseArrayList(draft.getStickerMediaSegmentListStr()).get(0).end);

        source.removeSticker(text, "text");
        editor.deleteMedia(text);
        assertFalse(new File(text.path).exists());
        data.syncDraft(source, draft);
        // With no stickers left, the draft's media list string becomes null rather than an empty
        // list.
        assertNull(draft.getStickerMultiMediaDataListStr());
    }

    @Test
    public void clipKeepsOutOfRangeStickersAndSavesThemWithTheRest() {
        List<MultiMediaData> media = new ArrayList<>();
        List<MediaSegment> segments = new ArrayList<>();
        // One sticker lies wholly before 2000 and one lies inside the 2000–8000 range kept below.
        media.add(sticker(500, 1500));
        media.add(sticker(3000, 5000));
        for (MultiMediaData m : media) {
            MediaSegment s = new MediaSegment();
            s.type = "sticker";
            s.start = m.start;
            s.end = m.end;
            segments.add(s);
        }
        // Source and data get separate list objects but share the same MultiMediaData elements.
        source.setStickers(new ArrayList<>(media), new ArrayList<>(segments));
        StickerEditData data = new StickerEditData();
        data.setMediaLists(new ArrayList<>(media), new ArrayList<>(segments));

        // The clip keeps 2000-8000: the first sticker falls out, the second moves to clip time.
        data.applyEdits(source, new TimeRange(2000, 8000, 10000));
        assertEquals(1, source.getStickerDataList(false).size());
        // Clip time is the original start minus the range start: 3000 - 2000 = 1000.
        assertEquals(1000, source.getStickerSegments(false).get(0).start);

        // The draft is written from the lists given to setMediaLists, so both stickers keep their
        // original starts of 500 and 3000.
        data.syncDraft(source, draft);
        List<MediaSegment> saved = MediaSegment.parseArrayList(draft.getStickerMediaSegmentListStr());
        assertEquals(2, saved.size());
        assertEquals(500, saved.get(0).start);
        assertEquals(3000, saved.get(1).start);
    }
}
