/*
 * Groups the parts of a cover title's drawing in one serializable record whose lists start empty
 * and whose gradient starts as none.
 */
package com.baidu.ugc.editvideo.data.cover;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * How a cover title is drawn: background, shadows, outlines and the gradient fill
 * (gradientType "0" none, "1" horizontal, "2" vertical).
 */
public class CoverStyle implements Serializable {
    /**
     * Only background starts null, so a reader must check it before use.
     */
    public CoverBackground background;
    public List<CoverShadow> shadows = new ArrayList<>();
    public List<CoverOutline> outlines = new ArrayList<>();
    public List<CoverColor> gradientColors = new ArrayList<>();
    public String gradientType = "0";
}
