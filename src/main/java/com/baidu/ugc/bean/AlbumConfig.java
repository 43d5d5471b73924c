package com.baidu.ugc.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * What the AI album scan works from: the memory album settings (copied in from
 * AlbumMemoryEntity), the photo counts and dates to pick from, and the durations a video may
 * have.
 */
public class AlbumConfig implements Serializable {
    // from AlbumMemoryEntity.copyTo
    public ArrayList<String> memorySdkConfs = new ArrayList<>();
    public ArrayList<DateRange> subAlbums = new ArrayList<>();
    public int memorySdkSwitch;
    public String mainStartTime;
    public String mainEndTime;
    public String mainTitle;
    public String mainSubTitle;
    public String defaultMainTitle;
    public int maxPhotoNum;
    public int minPhotoNum;
    public int selectPhotoNum;
    public ArrayList<String> titleSuffixes = new ArrayList<>();
    public double videoCutStartTime;
    public double videoCutEndTime;
    public int videoMixSwitch;

    // scan settings
    /** 0 turns the AI albums off. */
    public int aiMode;
    public List<String> aiParams = new ArrayList<>();
    public List<String> holidayNames = new ArrayList<>();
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
    public double videoStartSec;
    public double videoEndSec;
    /** 1 takes videos into the albums. */
    public int videoMode;
    /** Photo display time bounds, as text. */
    public String minPhotoTimeLimit;
    public String maxPhotoTimeLimit;
}
