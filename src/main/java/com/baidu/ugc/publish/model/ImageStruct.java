/*
 * A one-field holder whose path the caller sets at construction.
 */
package com.baidu.ugc.publish.model;

/** One image to upload with a publish (a cover, a sample frame): its local path. */
public class ImageStruct {
    public String path;

    public ImageStruct(String path) {
        this.path = path;
    }
}
