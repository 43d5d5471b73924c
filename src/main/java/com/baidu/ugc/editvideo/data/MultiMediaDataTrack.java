/*
 * Wraps one mutable list of items that starts empty and is null only if a caller assigns null.
 */
package com.baidu.ugc.editvideo.data;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * One track of the edit: its items in play order.
 */
public class MultiMediaDataTrack implements Serializable {
    public List<MultiMediaData> multiMediaDataList = new ArrayList<>();
}
