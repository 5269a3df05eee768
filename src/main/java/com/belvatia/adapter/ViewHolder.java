package com.belvatia.adapter;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belvatia.view.NoClickWebView;

/**
 * Field-only holder with no constructor or methods. Every view reference stays null until the code
 * that inflates a row assigns it, so a row layout missing one of these views leaves that field
 * null.
 */
class ViewHolder
{
    public TextView tvRecordText1; //面板头标题1
    public TextView tvRecordNum; //面板头数字1
    public TextView tvRecordDays; //面板头数字2日
    public TextView tvjindu; //面板头百分比0%
    public ImageView ivIfDone; //未做勾；点击按钮开始作业
    public TextView tvStudent; //姓名
    public TextView tvSubject; // 学科
    public TextView tvWrongLine; // 共做5题
    public TextView tvRecordRightCount; // 正解5
    public TextView tvRecordCamera; // 拍5
    public ImageView ivNewRight; //面板封面对号
    public LinearLayout llCamera; //拍照背景
    public TextView tvCameraCount; // 5
    public RelativeLayout rlSmartLayoutAll; //点击进入小智
    public TextView tvSmartKeyPoint; //小智推荐关键点
    public RelativeLayout rlRecordUp; //点击作答上作业
    public TextView tvRecordCameraButton; //开始做题按钮上
    public TextView tvTitleResult; //是否正确错误
    public TextView tvTitleFromType; //是否同步/自建正常/纠错
    public LinearLayout llContentType; //试题内容类型
    public TextView tvContentType; //垂类选择内容类型
    public NoClickWebView wvTitleStem; //四则运算网页LaTeX日常内容
    public ImageView ivTitleStem; //几何图片LaTeX
    public TextView tvKeyPoint; //关键点
    public ImageView ivOtherSubjectStem; //其他学科提干
    public TextView tvOtherSubjectTitle; //学科
    public TextView tvOtherSubjectCourse; //课程
    public TextView tvOtherSubjectKnowledgePoint; //知识点
    /**
     * The four result fields below share one meaning, the "all answered correctly" panel, and are
     * normally shown or hidden together.
     */
    public LinearLayout lyResultShow; //全部做对
    public TextView tvResultShowTime; //全部做对
    public TextView tvResultShowPercent; //全部做对
    public ImageView ivResultShow; //全部做对
}
