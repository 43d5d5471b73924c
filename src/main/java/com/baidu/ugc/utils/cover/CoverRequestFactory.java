/*
 * Picks the output size of a cover request as a two-element {width, height} array; a null request
 * gives null.
 */
package com.baidu.ugc.utils.cover;

import com.baidu.ugc.utils.cover.model.CoverRequest;

/**
 * The size {width, height} of the cover a request makes: that of its media when known, else the
 * request's own size.
 */
public class CoverRequestFactory {

    public static int[] build(CoverRequest request) {
        if (request == null) {
            return null;
        }
        // The media size wins only when both sides are positive: media 1080x1920 with request
        // 720x1280 gives {1080, 1920}, but media 0x1920 falls back to {720, 1280}.
        if (request.mediaData != null && request.mediaData.width > 0 && request.mediaData.height > 0) {
            return new int[]{request.mediaData.width, request.mediaData.height};
        }
        return new int[]{request.width, request.height};
    }
}
