/*
 * Carries where a report comes from as public fields. create fills them from a screen that
 * implements IPageInfo, PageInfoProvider or both. Many values are kept twice: a plain field (tab,
 * tag, preTab…) and a page* field. create writes both copies, and the getters fall back from one
 * copy to the other. from, fromContext and fromPage all pass straight to create.
 */
package com.baidu.ugc.report;

import com.baidu.ugc.log.IPageInfo;

/**
 * Where a report comes from: the page, its tab and tag, the page before it, and the report ids
 * that the host passes through.
 */
public class ReportParams implements IPageInfo {

    public String page;
    public String pageId;
    public String pageSource;
    public String source;
    public String tabId;
    public String contentSource;
    public String fromSource;

    public String tab;
    public String tag;
    public String loc;
    public String preTab;
    public String preTag;
    public String preLoc;

    /**
     * The page* copies mirror tab, tag, preTab, preTag and preLoc. Code that sets only one copy is
     * still read through the getters' fallbacks.
     */
    public String pageTab;
    public String pageTag;
    public String pagePreTab;
    public String pagePreTag;
    public String pagePreLoc;

    public String reportBizId;
    public String reportSubId;
    public String reportType;
    public String reportAction;
    public String reportExtra;

    /**
     * The page info of a screen that provides it (IPageInfo, PageInfoProvider); empty params for
     * anything else.
     */
    public static ReportParams create(Object page) {
        ReportParams params = new ReportParams();
        // IPageInfo is read first, so its tag wins. The provider's tag is used only when this left
        // tag null.
        if (page instanceof IPageInfo) {
            IPageInfo info = (IPageInfo) page;
            params.tab = params.pageTab = info.getPageTab();
            params.tag = params.pageTag = info.getPageTag();
            params.preTab = params.pagePreTab = info.getPreTab();
            params.preTag = params.pagePreTag = info.getPreTag();
            params.preLoc = params.pagePreLoc = info.getPreLoc();
        }
        if (page instanceof PageInfoProvider) {
            PageInfoProvider provider = (PageInfoProvider) page;
            params.pageId = provider.getPageId();
            params.page = provider.getPageType();
            // The provider's page source fills both pageSource and source.
            params.pageSource = params.source = provider.getPageSource();
            params.fromSource = provider.getPageFrom();
            // Only the plain tag is tested. For example, an IPageInfo tag "t" keeps "t" even if
            // the provider says "u"; a null IPageInfo tag takes "u" into both tag and pageTag.
            if (params.tag == null) {
                params.tag = params.pageTag = provider.getPageTag();
            }
        }
        return params;
    }

    public static ReportParams from(Object page) {
        return create(page);
    }

    public static ReportParams fromContext(Object context) {
        return create(context);
    }

    public static ReportParams fromPage(Object page) {
        return create(page);
    }

    /** The given params, or empty ones for null. */
    public static ReportParams withDefaults(ReportParams params) {
        // Lets callers use the getters without a null check; the empty params answer null
        // everywhere.
        return params != null ? params : new ReportParams();
    }

    @Override
    public String getPageTab() {
        // The page tab and tag prefer the page* field, while the previous-page getters below
        // prefer the plain field. With preTab "a" and pagePreTab "b", getPreTab gives "a" but
        // getPagePreTab gives "b"; with preTab null both give "b".
        return pageTab != null ? pageTab : tab;
    }

    @Override
    public String getPageTag() {
        return pageTag != null ? pageTag : tag;
    }

    @Override
    public String getPreTab() {
        return preTab != null ? preTab : pagePreTab;
    }

    @Override
    public String getPreTag() {
        return preTag != null ? preTag : pagePreTag;
    }

    @Override
    public String getPreLoc() {
        return preLoc != null ? preLoc : pagePreLoc;
    }

    public String getTab() {
        // Unlike getPageTab, this returns the raw field with no fallback to pageTab.
        return tab;
    }

    public String getTag() {
        return tag;
    }

    public String getCurrentPageTag() {
        return getPageTag();
    }

    /** The value that page reports carry for where the user came from: the previous tab. */
    public String getReportValue() {
        return getPreTab();
    }

    public String getPagePreTab() {
        return pagePreTab != null ? pagePreTab : preTab;
    }

    public String getPagePreLoc() {
        return pagePreLoc != null ? pagePreLoc : preLoc;
    }
}
