/*
 * Lets report code ask any page for its own tab and tag and for the previous page's tab, tag and
 * location.
 */
package com.baidu.ugc.log;

/**
 * A page (activity) that tells where it stands for reports: its tab and tag and those of the page
 * it was opened from.
 */
public interface IPageInfo {

    String getPageTab();

    String getPageTag();

    String getPreTab();

    String getPreTag();

    String getPreLoc();
}
