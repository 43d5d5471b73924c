/*
 * A Serializable bean with public fields only. The lists start empty rather than null, and the
 * text and number fields start as null or zero until they are copied in.
 */
package com.baidu.ugc.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * What the AI album scan works from: the memory album settings (copied in from
 * AlbumMemoryEntity), the photo counts and dates to pick from, and the durations a video may
 * have (the capture config's photo_duration_min/max).
 */
public class AlbumConfig implements Serializable {
    // the memory album's titles (AlbumMemoryEntity.copyTo fills these and the scan settings)
    public String mainSubTitle;
    public String defaultMainTitle;

    // scan settings
    /** 0 turns the AI albums off. */
    public int aiMode;
    public List<String> aiParams = new ArrayList<>();
    public List<String> holidayNames = new ArrayList<>();
    /**
     * Declared as ArrayList, so any list assigned here must be an ArrayList.
     */
    public ArrayList<DateRange> dateRanges = new ArrayList<>();
    public String defaultGroupKey;
    public String startDate;
    public String endDate;
    public int minCount;
    public int maxCount;
    public int maxSelect;
    /** Video duration bounds in seconds, as text. */
    public String minDuration;
    public String maxDuration;
    /**
     * Held as double, unlike the duration bounds above, which are kept as text.
     */
    public double videoStartSec;
    public double videoEndSec;
    /** 1 takes videos into the albums. */
    public int videoMode;
}
