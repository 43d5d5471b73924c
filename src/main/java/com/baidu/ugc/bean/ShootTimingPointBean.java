/*
 * A point on the timed-shooting bar, with its shooting time, its position and whether it was
 * added; the boxed fields may be null.
 */
package com.baidu.ugc.bean;

public class ShootTimingPointBean {
    /**
     * 拍摄时间点
     */
    public Double pointTime;
    /**
     * 云控时间点
     */
    public Float pointPosition;
    public boolean isAdd;
}
