/*
 * Round-trips lists of MultiMediaData through the draft's JSON text, checks that broken text gives
 * null, and checks that a clone's extras are independent of the original's. item fills every field
 * the draft uses with known values and adds a sticker id extra to some items.
 */
package com.baidu.ugc.editvideo.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MultiMediaDataTest {

    /**
     * Every item gets the same timing and texture: a 500 to 2500 window of a 4000 source at speed
     * 2, and texture 7. Only the path, the type and the optional sticker id differ.
     */
    private static MultiMediaData item(String path, int type, String stickerId) {
        MultiMediaData data = new MultiMediaData();
        data.path = path;
        data.type = type;
        data.uuid = path + "-uuid";
        data.start = 500;
        data.end = 2500;
        data.originalDuration = 4000;
        data.mSpeed = 2.0f;
        data.width = 240;
        data.height = 120;
        data.x = 10.5f;
        data.rotation = 90;
        data.scaleType = "adaptive";
        data.textureId = 7;
        if (stickerId != null) {
            data.setExt("sticker_id", stickerId);
        }
        return data;
    }

    /** The draft keeps the photo list with arratToJson; publish reads it with parseArrayList. */
    @Test
    public void photoListSavedInDraftReadsBack() {
        List<MultiMediaData> list = Arrays.asList(item("/a.jpg", 0, "s1"), item("/b.mp4", 1, null),
                item("/c.png", 0, "s3"));

        String json = MultiMediaData.arratToJson(list);
        ArrayList<MultiMediaData> back = MultiMediaData.parseArrayList(json);

        assertEquals(3, back.size());
        MultiMediaData video = back.get(1);
        assertEquals("/b.mp4", video.path);
        assertEquals(1, video.type);
        assertEquals("/b.mp4-uuid", video.uuid);
        assertEquals(500, video.start);
        assertEquals(2500, video.end);
        assertEquals(4000, video.originalDuration);
        assertEquals(90f, video.rotation, 0f);
        assertEquals("adaptive", video.scaleType);
        // Duration is the window divided by the speed: (2500 - 500) / 2.0 = 1000.
        assertEquals(1000, video.getDuration());
        // the texture is the GL context's, not the draft's
        assertEquals(0, video.textureId);
        // getExtList collects the extra from the items that have it and skips the one without,
        // giving s1 and s3 in list order.
        assertEquals(Arrays.asList("s1", "s3"), MultiMediaData.getExtList(back, "sticker_id"));

        // the sticker list is read with a Gson TypeToken elsewhere: same text, same items
        List<MultiMediaData> viaGson = new Gson().fromJson(json, new TypeToken<List<MultiMediaData>>() {
        }.getType());
        // The extras also survive a plain Gson read of the same text.
        assertEquals("s3", viaGson.get(2).getExt("sticker_id"));
    }

    @Test
    public void brokenDraftTextGivesNoList() {
        assertNull(MultiMediaData.parseArrayList("[{\"path\":"));
        // An empty string also gives null rather than an empty list.
        assertNull(MultiMediaData.parseArrayList(""));
    }

    /** The preview clones stickers before clearing their text and texture for the cover. */
    @Test
    public void cloneSharesNoExtras() {
        MultiMediaData original = item("/a.jpg", 0, "s1");
        MultiMediaData copy = (MultiMediaData) original.clone();
        // Changing the copy's extra and texture must leave the original's s1 and 7 untouched.
        copy.setExt("sticker_id", "changed");
        copy.textureId = 0;

        assertEquals("s1", original.getExt("sticker_id"));
        assertEquals(7, original.textureId);
    }
}
