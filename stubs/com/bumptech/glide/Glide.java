// Stand-in for Glide (com.bumptech.glide, not served by the build's registry): only the members
// the plug-in calls, doing the work through the platform (decode a file, content or http image,
// or a video frame, into an ImageView).
package com.bumptech.glide;

import android.content.Context;

public final class Glide {
    private Glide() {
    }

    public static RequestManager with(Context context) {
        // No lifecycle binding here, unlike Glide's activity-scoped requests.
        return new RequestManager(context.getApplicationContext() != null ? context.getApplicationContext() : context);
    }
}
