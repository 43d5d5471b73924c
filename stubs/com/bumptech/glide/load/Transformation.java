// Stand-in for Glide's Transformation (see com/bumptech/glide/Glide.java).
package com.bumptech.glide.load;

import android.content.Context;

public interface Transformation<T> {
    /**
     * Glide passes a Resource wrapper, not the bare value.
     */
    T transform(Context context, T resource, int outWidth, int outHeight);
}
