/*
 * Plain holder of an enabled flag, a title and a MediaInfo, with no behaviour of its own.
 */
package com.baidu.ugc.bean;

public class BaseConfig {
    public boolean enabled;
    public String title;
    public MediaInfo info;
}
