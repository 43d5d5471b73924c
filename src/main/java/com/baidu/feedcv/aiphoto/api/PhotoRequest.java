package com.baidu.feedcv.aiphoto.api;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.json.JSONObject;

/**
 * Parsed album request whose date range, type and texts drive photo loading and result labelling;
 * rawJson is kept so callbacks can name the request.
 */
public class PhotoRequest {
    private Calendar startDate;
    private Calendar endDate;
    private String type;
    private String rawJson;
    private String title;
    private String subtitle;

    public PhotoRequest(String type, String title, String subTitle, Calendar startDate, Calendar endDate, int num,
                        String extInfo, String rawJson) {
        this.type = type;
        this.startDate = startDate;
        this.endDate = endDate;
        this.rawJson = rawJson;
        this.title = title;
        this.subtitle = subTitle;
    }

    public Calendar getEndDate() {
        return endDate;
    }

    public String getRawJson() {
        return rawJson;
    }

    public Calendar getStartDate() {
        return startDate;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public String getTitle() {
        return title;
    }

    public String getType() {
        return type;
    }

    /**
     * Requires type, start_date, end_date and num, and throws an AiPhotoException with code 2 for
     * any missing key, bad JSON or unparsable date. The optional ext_info, title and sub_title
     * come back as empty strings when absent, so they are never null.
     */
    public static PhotoRequest fromJson(String json) {
        try {
            JSONObject model = new JSONObject(json);
            String type = model.getString("type");
            String startDateStr = model.getString("start_date");
            String endDateStr = model.getString("end_date");
            int num = model.getInt("num");
            // Dates are parsed in the default time zone at midnight, so "2021-05-01" as the start
            // means 2021-05-01 00:00:00.000 local time.
            DateFormat format = new SimpleDateFormat("yyyy-MM-dd");
            Calendar startDate = Calendar.getInstance();
            startDate.setTime(format.parse(startDateStr));
            Calendar endDate = Calendar.getInstance();
            endDate.setTime(format.parse(endDateStr));
            // 结束时间设置为晚上23:59:59
            endDate.set(Calendar.HOUR, 23);
            // The parsed midnight is in the AM half, so HOUR 23 lands on 23:00; with these lines
            // an end of "2021-05-31" becomes 2021-05-31 23:59:59, while milliseconds stay at 0.
            endDate.set(Calendar.MINUTE, 59);
            endDate.set(Calendar.SECOND, 59);
            String extInfo = model.optString("ext_info");
            String title = model.optString("title");
            String subtitle = model.optString("sub_title");
            return new PhotoRequest(type, title, subtitle, startDate, endDate, num, extInfo, json);
        } catch (Exception e) {
            throw new AiPhotoException("输入参数错误", e, 2);
        }
    }
}
