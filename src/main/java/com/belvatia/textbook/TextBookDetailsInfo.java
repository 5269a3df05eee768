/*
 * One page of a lesson from the server; totalNum and currentIndex are filled locally with the
 * lesson's page count and 1-based position.
 */
package com.belvatia.textbook;

import com.belvatia.main.flash.BaseFlashModel;

public class TextBookDetailsInfo extends BaseFlashModel {
    public String edition;
    public String grade;
    public String subject;
    public String path;
    public String mp3_path;
    public int image_id;
    public String lesson;
    public String title;//课标的名称
    public String page;
    public int totalNum; //每次请求结束后获取到的总的课文内容的条目数。
    public int currentIndex; // 当前获取到内容所在的index.
}
