/*
 * A screen implements this so ReportParams.create can fill its page id, type, source and origin,
 * and also its tag when IPageInfo gave none.
 */
package com.baidu.ugc.report;

/**
 * A screen that names itself for reports.
 */
public interface PageInfoProvider {

    String getPageId();

    String getPageType();

    String getPageFrom();

    String getPageSource();

    String getPageTag();

    /** The name reported for the page; its tag unless it says otherwise. */
    default String getPageName() {
        return getPageTag();
    }
}
