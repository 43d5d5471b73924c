/*
 * A plain Serializable record. startMillis and endMillis stay 0 until they are set, and nothing
 * here keeps them in step with the date strings.
 */
package com.baidu.ugc.bean;

import java.io.Serializable;

/**
 * A dated sub-album of the memory albums: the configured dates, its title (name) and subtitle
 * (key), and the millisecond bounds that the scan works out from them. name;key identifies its
 * group.
 */
public class DateRange implements Serializable {
    public String name;
    public String key;
    /** "yyyy-MM-dd". */
    public String startDate;
    public String endDate;
    public long startMillis;
    public long endMillis;
}
