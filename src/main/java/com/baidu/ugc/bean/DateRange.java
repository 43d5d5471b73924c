package com.baidu.ugc.bean;

import java.io.Serializable;

/**
 * A dated sub-album of the memory albums: the configured dates and titles, and the millisecond
 * bounds that the scan works out from them. name;key identifies its group.
 */
public class DateRange implements Serializable {
    public String name;
    public String key;
    public String title;
    public String subTitle;
    public String startTime;
    public String endTime;
    /** "yyyy-MM-dd". */
    public String startDate;
    public String endDate;
    public long startMillis;
    public long endMillis;
}
