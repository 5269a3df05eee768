/*
 * Serializable record for one question, holding its id, subject, grade, answer counts and results,
 * stem and choice options, picture paths and marking data. All of these are public fields, and the
 * class adds no behaviour beyond a plain constructor.
 */
package com.belvatia.bean;

import java.io.Serializable;

public class Content implements Serializable {

    /**
     * Fixed serial version id, so stored or passed instances still deserialize as long as the
     * field layout stays compatible.
     */
    private static final long serialVersionUID = 5549780320296058884L;
    public String titleId; // 题目ID
    public String contentType; // 是否属于日常垂类、其他学科垂类0:日常垂类1:垂类2:大雪片3:大费马4:全面发展
    public String subject;
    public String location; // 不同学科传输不同数据
    public String picPath; // 图片在SDCARD上路径
    public String picUrlPath;
    public String correctCount;
    public String incorrectCount;
    public String inCorrectType; //原错
    public String ResultType;
    public String time; //流水页面存的试题时间
    public String keyPoint;
    public String grade; //进行大年级添加1为小学，2为初中，3为高中
    public String cacheKey;

    public boolean isAnimation = false;
    public String versionMath; //加入了四则运算的笔刷、橡皮之类的内容,0:不是1:是
    public String versionChinese;//语文批注字符串
    public String memo; //统计的各试题的分数
    public String titleFromType; //正常题/纠错题&同步题/自建题 00正常自建 01正常同步 10纠错自建 11纠错同步 2为应该目前断点时间
    public String titleStem; //图片时是图片名称
    public String titleAOption; //选择题选项
    public String titleBOption;
    public String titleCOption;
    public String titleDOption;
    public String titleResult; //选择题对错答案ABCD填空题get text，服务器验证判断结果
    public String titleAnalysis; //题目解析
    public String wrongOption;//学生选错选项
    public String titleType; //题目类型

    public Content() {
        super();
    }

    /**
     * Returns Object's default class-name@hash text rather than the field values, so logging an
     * instance shows none of its content.
     */
    @Override
    public String toString() {
        return super.toString();
    }

}
