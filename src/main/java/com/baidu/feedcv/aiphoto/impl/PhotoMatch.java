/*
 * Links one photo to a string-pair tag; face grouping returns lists of these.
 */
package com.baidu.feedcv.aiphoto.impl;

public class PhotoMatch {
    public DetailPhotoInfo photo;
    public StringPair tag;

    public PhotoMatch(DetailPhotoInfo photo, PhotoFeature feature, StringPair tag) {
        this.photo = photo;
        this.tag = tag;
    }
}
