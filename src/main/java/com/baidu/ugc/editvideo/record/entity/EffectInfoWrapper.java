/*
 * Groups the themes shown under one tab. data starts as an empty list, so callers can add to it
 * without a null check.
 */
package com.baidu.ugc.editvideo.record.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * One tab of the theme list: its name, kind (0 and 2 start with the default theme) and themes.
 */
public class EffectInfoWrapper implements Serializable {
    public String name;
    public int type;
    public List<EffectInfo> data = new ArrayList<>();
}
