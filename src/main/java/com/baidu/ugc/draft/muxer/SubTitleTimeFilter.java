/*
 * Trims a draft's subtitle list to a clip range before export. filterSubTitles walks the list,
 * skipping null entries, and addIfInRange keeps units that overlap the range by at least one
 * second. cloneClipped copies each kept unit with its times re-based onto the clip and keeps a
 * link to the source unit in mOriginalUnit. A null range returns the input list itself,
 * unfiltered.
 */
package com.baidu.ugc.draft.muxer;

import com.baidu.ugc.editor.TimeRange;
import com.baidu.ugc.editvideo.subtitle.SubTitleUnit;
import com.baidu.ugc.utils.ListUtils;

import java.util.ArrayList;
import java.util.List;

public class SubTitleTimeFilter {
    public static void addIfInRange(TimeRange timeRange, List<SubTitleUnit> resultSubTitles, SubTitleUnit originalSubTitle) {
        if (null == resultSubTitles || null == timeRange) {
            return;
        }
        long edgeMarginMs = 1000;// 1s
        // Example with range 5000–15000 ms: a unit at 14500–16000 is dropped because 14500 >
        // 14000. A unit at 3000–6500 is kept because 6500 >= 6000 and 3000 <= 14000.
        if (originalSubTitle.startTime <= timeRange.getEnd() - edgeMarginMs &&
                originalSubTitle.endTime >= timeRange.getStart() + edgeMarginMs) {
            SubTitleUnit clonedSubUnit = cloneClipped(timeRange, originalSubTitle);
            if (null != clonedSubUnit) {
                resultSubTitles.add(clonedSubUnit);
            }
        }
    }

    public static List<SubTitleUnit> filterSubTitles(TimeRange toPickRange, List<SubTitleUnit> originalSubTitles) {
        if (null == toPickRange) {//没有切片 直接使用默认全长
            return originalSubTitles;
        }
        List<SubTitleUnit> resultSubTitles = new ArrayList<>();
        for (int i = 0, length = ListUtils.sizeOf(originalSubTitles); i < length; i++) {
            SubTitleUnit originalSubTitle = ListUtils.getItemAt(originalSubTitles, i);
            if (null != originalSubTitle) {
                addIfInRange(toPickRange, resultSubTitles, originalSubTitle);
            }
        }
        return resultSubTitles;
    }

    private static SubTitleUnit cloneClipped(TimeRange clipInfo, SubTitleUnit originalSubTitle) {
        SubTitleUnit cloned = null;
        try {
            // A failed clone is logged and null comes back, so addIfInRange leaves that unit out.
            cloned = originalSubTitle.clone();
            cloned.mOriginalUnit = originalSubTitle;
            cloned.startTime = TimeRange.offsetFromStart(clipInfo, cloned.startTime);
            cloned.endTime = TimeRange.clampOffset(clipInfo, cloned.endTime);
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return cloned;
    }
}
