/*
 * Plain serializable holder for a chorus video's source data, music and the command strings for
 * its detail and shooting pages; it has no logic, so callers fill and read the fields directly.
 */
package com.baidu.ugc.bean;

import java.io.Serializable;

public class ChorusInfoBean implements Serializable {
    public String what;
    public String poster;

    //合唱原视频信息
    public String chorusSingerIcon; //头像
    public String chorusVideoVid;//视频VID
    public String chorusVideoPath;//视频路径
    public boolean mIshot;//热门
    public String chorusVideoAuthorIcon;//发布作者头像
    public String chorusVideoAuthorName;//作者名字
    public String chorusVideoAuthorId;//作者ID
    public String accompanyUrl;   // 伴奏
    public String bgKrcUrl;
    public MusicData musicInfo;//音乐信息

    public String chorusDetailCmd;//视频详情页的cmd
    public String chorusShootCmd;//合唱拍摄的cmd
}
