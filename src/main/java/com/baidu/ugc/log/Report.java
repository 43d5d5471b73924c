/*
 * Sends analytics events through the IReport callback registered on UgcSdk. Each method first
 * fetches that callback and returns quietly when none is set, so reporting does nothing until a
 * host provides one. Page fields are taken from a PageInfo, or, for goods selection, passed
 * directly.
 */
package com.baidu.ugc.log;

import androidx.annotation.NonNull;

import com.baidu.ugc.UgcSdk;
import com.baidu.ugc.api.IReport;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.List;

public class Report {

    /**
     * 点击上报
     */
    public static void clickReport(String page, @NonNull PageInfo pageInfo, List<AbstractMap.SimpleEntry<String, String>> simpleEntryList) {

        // The callback is looked up again on each call, so it can be registered or replaced at any
        // time.
        IReport mReportLog = UgcSdk.getInstance().getUgcSdkReportCallback();
        if (mReportLog == null) {
            return;
        }
        // The arguments go in a fixed order: the current tab, tag and location, then the previous
        // tab, tag and location, then the extra entries.
        mReportLog.doClickReport(page,
                pageInfo.pageTab,
                pageInfo.pageTag,
                pageInfo.pageLoc,
                pageInfo.pagePreTab,
                pageInfo.pagePreTag,
                pageInfo.pagePreLoc, simpleEntryList);
    }


    /**
     * 展示上报
     */
    public static void displayReport(String page, @NonNull PageInfo pageInfo, List<AbstractMap.SimpleEntry<String, String>> simpleEntryList) {
        IReport mReportLog = UgcSdk.getInstance().getUgcSdkReportCallback();

        if (mReportLog == null) {
            return;
        }

        // Same page layout as clickReport, but sent through the generic method with DISPLAY as the
        // event key.
        mReportLog.doOtherKeyReport(
                CReportConstant.DISPLAY,
                page,
                pageInfo.pageTab,
                pageInfo.pageTag,
                pageInfo.pageLoc,
                pageInfo.pagePreTab,
                pageInfo.pagePreTag,
                pageInfo.pagePreLoc,
                simpleEntryList);
    }

    /**
     * 选择商品上报
     */
    public static void selectGoodsView(String click, String pageTab, String uiPageTag, String pageLoc, String type) {
        IReport mReportLog = UgcSdk.getInstance().getUgcSdkReportCallback();
        if (mReportLog == null) {
            return;
        }
        // Every goods-selection event carries type=match, plus add_type set to the caller's type.
        List<AbstractMap.SimpleEntry<String, String>> simpleEntryList = new ArrayList<>();
        simpleEntryList.add(new AbstractMap.SimpleEntry<>(CReportConstant.TYPE, CReportConstant.MATCH));
        simpleEntryList.add(new AbstractMap.SimpleEntry<>(CReportConstant.ADD_TYPE, type));

        // The click argument becomes the event key, REC_ADD the page and VIDEO_PUBLISH the current
        // tab. The current tag and location are null. The caller's tab, tag and location fill the
        // slots that displayReport uses for the previous page.
        mReportLog.doOtherKeyReport(
                click,
                CReportConstant.REC_ADD,
                CReportConstant.VIDEO_PUBLISH,
                null,
                null,
                pageTab,
                uiPageTag,
                pageLoc,
                simpleEntryList);
    }


}
