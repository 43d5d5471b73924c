/*
 * Joins the page's source, id, tag and goods info into one line and writes it to ReportLogger with
 * the type as the step. Null parts print as "null".
 */
package com.baidu.ugc.report;

/**
 * Click and display events of a page with its source, id, tag and goods info; written to the
 * report log.
 */
public class ReportEventSender {

    public static void send(String type, String pageSource, String pageId, String pageTag, String goodsInfo) {
        ReportLogger.log(type, "source=" + pageSource + " page=" + pageId + " tag=" + pageTag
                + " goods=" + goodsInfo);
    }
}
