/*
 * Holds one article: ids, titles, subject, category, content, descriptions, read count, share
 * image and two time strings. fomatPushTime and fomatTime convert push_date and time into Date
 * objects. Both call DateUtils.StringToDate with the year-month-day hour-minute-second style, so
 * each string must be in that full date-and-time form.
 */
package com.belvatia.model.parenthelper;

import com.belvatia.model.BaseBean;
import com.belvatia.utils.DateUtils;

import java.util.Date;

public class ParentHelperDetailInfo extends BaseBean {
    /**
     * title : 抄写：语文教学的重要手段
     * category : 4
     * id : 5
     */
    public String subject;
    public String title;
    public String title_new;
    public String category;
    public String id;
    public String content;
    public String category_description;
    public String description;
    public int read_count;
    public String image_path; //分享链接的略缩图
    public String time;    //文章更新时间
    public String push_date;  //分享时间

    /**
     * 关键识别字符串
     */
    public String SearchContent;

    public Date fomatPushTime() {
        return DateUtils.StringToDate(push_date, DateUtils.DateStyle.YYYY_MM_DD_HH_MM_SS);
    }

    public Date fomatTime() {
        return DateUtils.StringToDate(time, DateUtils.DateStyle.YYYY_MM_DD_HH_MM_SS);
    }
}
