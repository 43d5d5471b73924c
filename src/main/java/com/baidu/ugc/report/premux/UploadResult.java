/*
 * Mutable holder with five public string fields that stay null until assigned.
 */
package com.baidu.ugc.report.premux;

public class UploadResult {
    public String videoPath;
    public String resultUrl;
    public String bosKey;
    public String mediaId;
    public String extraInfo;
}
