/*
 * A plain holder filled from a token answer; entries sit in STSInfo.map.
 */
package com.baidu.ugc.publish.bean.sts;

/** Where one file of a token answer goes: its object name asked for (key), stored object and url. */
public class BosInfo {
    public String key;
    public String bosobject;
    public String url;
}
