/*
 * Adds a media id and two object link strings to the upload credentials; clear() and describe()
 * run the parent's version first.
 */
package com.baidu.ugc.video.upload.credentials;

public class MediaUploadCredentials extends StsCredentials {
    public String mediaId;
    //bos 对象链接
    public String bosObject;
    //bos 链接
    public String bosUrl;

    @Override
    public void clear() {
        super.clear();
        mediaId = "";
        bosObject = "";
        bosUrl = "";
    }

    @Override
    public String describe() {
        StringBuilder stringBuilder = new StringBuilder();
        // The parent text ends in map= with no separator, so mediaId= follows directly, as in
        // map=-a-bmediaId=7.
        stringBuilder.append(super.describe());
        stringBuilder.append("mediaId=");
        stringBuilder.append(mediaId).append(", ");
        stringBuilder.append("bosobject=");
        stringBuilder.append(bosObject).append(", ");
        stringBuilder.append("bosurl=");
        stringBuilder.append(bosUrl);

        return stringBuilder.toString();
    }
}
