/*
 * Round-trips a VideoFollowData inside a SameStyleData through toJson and parse, checking every
 * field that was set before saving. It also checks the validity rules: a follow without a video
 * path, a null SameStyleData, text that is not JSON, and an unknown follow type.
 */
package com.baidu.ugc.editvideo.record.transition;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.baidu.ugc.bean.SameStyleData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class VideoFollowDataTest {

    /** A same-style shoot stores its follow video in the draft; reopening the draft restores it. */
    @Test
    public void sameStyleFollowSavedInDraftReadsBack() {
        VideoFollowData follow = new VideoFollowData();
        follow.setFollowRecordVideoPath("/cache/follow.mp4");
        follow.setFollowType(VideoFollowData.FOLLOW_TYPE_SAME_STYLE);
        follow.setFollowVid("v1");
        follow.setAudioType(0);
        follow.setNeedSmallWindowWhiteEdge(false);
        // A public field set directly, checked after parsing alongside the values set through
        // setters.
        follow.mRecordSmallWindowWidth = 240;
        SameStyleData data = new SameStyleData();
        data.followData = follow;

        // Serializing and then parsing covers the draft save and reopen path in one step.
        SameStyleData back = SameStyleData.parse(SameStyleData.toJson(data));

        assertFalse(SameStyleData.isInvalid(back));
        VideoFollowData f = back.followData;
        assertEquals("/cache/follow.mp4", f.getFollowRecordVideoPath());
        assertTrue(VideoFollowData.isSameStyleFollowType(f.getFollowType()));
        // A same-style follow also counts as a follow type.
        assertTrue(VideoFollowData.isFollowType(f.getFollowType()));
        assertEquals("v1", f.getFollowVid());
        assertEquals(0, f.getAudioType());
        assertFalse(f.isNeedSmallWindowWhiteEdge());
        assertEquals(240, f.mRecordSmallWindowWidth);
        // The follow music id was never set, so it is still null after the round trip.
        assertNull(f.getFollowMusicId());
    }

    @Test
    public void followWithoutVideoIsInvalid() {
        SameStyleData data = new SameStyleData();
        data.followData = new VideoFollowData();
        // An empty VideoFollowData has no video path, which makes the parsed data invalid.
        assertTrue(SameStyleData.isInvalid(SameStyleData.parse(SameStyleData.toJson(data))));
        assertTrue(SameStyleData.isInvalid(null));
        // Text that is not JSON parses to null instead of throwing.
        assertNull(VideoFollowData.parse("not json"));
        // An unrecognised type string is not a follow type.
        assertFalse(VideoFollowData.isFollowType("9"));
    }
}
