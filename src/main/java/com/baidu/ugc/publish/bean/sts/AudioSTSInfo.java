/*
 * Adds one file's stored object, its url and media id to the inherited credentials.
 */
package com.baidu.ugc.publish.bean.sts;

/** Token answer for a single file (audio, sample frame, common file): credentials and its object. */
public class AudioSTSInfo extends STSInfo {
    public String bosobject;
    public String bosurl;
    public String mediaId;
}
