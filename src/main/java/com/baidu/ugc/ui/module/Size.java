/*
 * Mutable pixel width and height compared by value; equals and hashCode read the public fields, so
 * a Size changed after being put in a hash set or map is no longer found there.
 */
package com.baidu.ugc.ui.module;

/** A width and height in pixels; the fields are changed in place by the preview layout code. */
public class Size {
    public int mWidth;
    public int mHeight;

    public Size(int width, int height) {
        mWidth = width;
        mHeight = height;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof Size)) {
            return false;
        }
        Size other = (Size) o;
        return mWidth == other.mWidth && mHeight == other.mHeight;
    }

    @Override
    public int hashCode() {
        // Example: 1280x720 hashes to 31 * 1280 + 720 = 40400.
        return 31 * mWidth + mHeight;
    }

    @Override
    public String toString() {
        return mWidth + "x" + mHeight;
    }
}
