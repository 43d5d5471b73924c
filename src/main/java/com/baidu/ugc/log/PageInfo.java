/*
 * Holds the current and previous page's tab, tag and location as public fields, for use in report
 * calls, and exposes them through IPageInfo.
 */
package com.baidu.ugc.log;

public class PageInfo implements IPageInfo {
    //当前Tab
    public String pageTab;
    //当前页面Tag
    public String pageTag;
    //当前页面
    public String pageLoc;
    //上一个页面Tab
    public String pagePreTab;
    //上一个页面Tag
    public String pagePreTag;
    //上一个页面
    public String pagePreLoc;

    @Override
    public String getPageTab() {
        return pageTab;
    }

    @Override
    public String getPageTag() {
        return pageTag;
    }

    @Override
    public String getPreTab() {
        return pagePreTab;
    }

    @Override
    public String getPreTag() {
        return pagePreTag;
    }

    @Override
    public String getPreLoc() {
        return pagePreLoc;
    }


    /**
     * Never returns null; a null source gives an object whose fields are all null. It copies five
     * values through the getters. pageLoc is left null, because the getters used here do not
     * include one for the current location.
     */
    public static PageInfo create(IPageInfo info) {
        PageInfo pageInfo = new PageInfo();
        if (info == null) {
            return pageInfo;
        }
        pageInfo.pagePreTab = info.getPreTab();
        pageInfo.pagePreTag = info.getPreTag();
        pageInfo.pagePreLoc = info.getPreLoc();
        pageInfo.pageTab = info.getPageTab();
        pageInfo.pageTag = info.getPageTag();

        return pageInfo;
    }
}
