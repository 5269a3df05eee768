/*
 * Lets the user pick one of eight grade levels, each a TextView with its own click listener. A
 * pick stores the label in the static GPUtils.grade and in SharedPreferences under "grade",
 * repaints the highlight, posts a ShowGradeInHomefragEvent carrying the new grade on the default
 * EventBus, and closes the screen. Highlighting resets all eight backgrounds to white, then paints
 * yellow the one whose label equals the given grade; an unknown or empty grade leaves all of them
 * white. onCreate highlights from the stored preference and onResume highlights again from
 * GPUtils.grade, so the latter decides what is shown when the two differ.
 */
package com.belvatia.activity;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belvatia.GPUtils.GPUtils;
import com.raldeza.models.ShowGradeInHomefragEvent;

import de.greenrobot.event.EventBus;

/**
 * 切换年级页面
 */
public class GradeChooseActivity extends Activity {


    /**
     * In order, grade0 to grade7 stand for the labels 学龄前, 一年级 through 六年级, and 初中, as matched in
     * init and set by the listeners.
     */
    private TextView grade0, grade1, grade2, grade3, grade4, grade5, grade6, grade7;
    private View line;

    // 获取界面控件
    private ImageButton actionbariv;
    private TextView actionbartv;
    private RelativeLayout actionbarbg;

    private SharedPreferences.Editor editor;
    private SharedPreferences preferences;
    /**
     * Read once in onCreate with "" as default; setGrade does not update it.
     */
    private String grade;

    private Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The custom title feature must be requested before setContentView; the title layout is
        // installed afterwards by setFeatureInt, and only then can its views be found.
        this.requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        setContentView(R.layout.activity_grade_choose);
        getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.action_bar_common);
        // 实例化表头布局
        actionbartv = (TextView) findViewById(R.id.tv_action_bar_title);
        actionbariv = (ImageButton) findViewById(R.id.ib_action_bar_back);
        // 设置回退按钮监听
        actionbariv.setOnClickListener(wrongbackListener);

        actionbartv.setText("切换年级");
        line = findViewById(R.id.actionbar_line);


        grade0 = (TextView) findViewById(R.id.tv_grade_0);
        grade1 = (TextView) findViewById(R.id.tv_grade_1);
        grade2 = (TextView) findViewById(R.id.tv_grade_2);
        grade3 = (TextView) findViewById(R.id.tv_grade_3);
        grade4 = (TextView) findViewById(R.id.tv_grade_4);
        grade5 = (TextView) findViewById(R.id.tv_grade_5);
        grade6 = (TextView) findViewById(R.id.tv_grade_6);
        grade7 = (TextView) findViewById(R.id.tv_grade_7);

        grade0.setOnClickListener(grade0Listener);
        grade1.setOnClickListener(grade1Listener);
        grade2.setOnClickListener(grade2Listener);
        grade3.setOnClickListener(grade3Listener);
        grade4.setOnClickListener(grade4Listener);
        grade5.setOnClickListener(grade5Listener);
        grade6.setOnClickListener(grade6Listener);
        grade7.setOnClickListener(grade7Listener);

        // The editor is kept for setGrade, which writes through it on every pick.
        preferences = getSharedPreferences(GPUtils.SHAREDPREFERENCES_NAME, MODE_PRIVATE);
        editor = preferences.edit();

        context = GradeChooseActivity.this;

        // 从sharedPreferences中获取grade，为之前选择的年级
        grade = preferences.getString("grade", "");

        init(grade);

    }

    /**
     * 返回按钮监听
     */
    private View.OnClickListener wrongbackListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Closing here posts no event and leaves the stored grade untouched.
            GradeChooseActivity.this.finish();
        }
    };

    /**
     * 选择年级界面的各个选项监听
     */
    private View.OnClickListener grade0Listener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // setGrade runs before the post, so the event reads the already updated GPUtils.grade;
            // each of the other seven listeners follows the same order with its own label.
            setGrade("学龄前");
            EventBus.getDefault().post(new ShowGradeInHomefragEvent(GPUtils.grade));
            GradeChooseActivity.this.finish();
        }
    };
    private View.OnClickListener grade1Listener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            setGrade("一年级");
            EventBus.getDefault().post(new ShowGradeInHomefragEvent(GPUtils.grade));
            GradeChooseActivity.this.finish();
        }
    };
    private View.OnClickListener grade2Listener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            setGrade("二年级");
            EventBus.getDefault().post(new ShowGradeInHomefragEvent(GPUtils.grade));
            GradeChooseActivity.this.finish();
        }
    };
    private View.OnClickListener grade3Listener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            setGrade("三年级");
            EventBus.getDefault().post(new ShowGradeInHomefragEvent(GPUtils.grade));
            GradeChooseActivity.this.finish();
        }
    };
    private View.OnClickListener grade4Listener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            setGrade("四年级");
            EventBus.getDefault().post(new ShowGradeInHomefragEvent(GPUtils.grade));
            GradeChooseActivity.this.finish();
        }
    };
    private View.OnClickListener grade5Listener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            setGrade("五年级");
            EventBus.getDefault().post(new ShowGradeInHomefragEvent(GPUtils.grade));
            GradeChooseActivity.this.finish();
        }
    };
    private View.OnClickListener grade6Listener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            setGrade("六年级");
            EventBus.getDefault().post(new ShowGradeInHomefragEvent(GPUtils.grade));
            GradeChooseActivity.this.finish();
        }
    };
    private View.OnClickListener grade7Listener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            setGrade("初中");
            EventBus.getDefault().post(new ShowGradeInHomefragEvent(GPUtils.grade));
            GradeChooseActivity.this.finish();
        }
    };

    @Override
    protected void onResume() {
        super.onResume();

        // 选择年级页面高亮
        init(GPUtils.grade);
    }

    /**
     * 初始化各个选项的背景
     *
     * @param grade 当前年级
     */
    private void init(String grade) {
        // 重置所有年级选项框的背景
        reSetBackGround();

        // The labels are distinct, so at most one of these eight independent checks matches.
        if (grade.equals("学龄前")) {
            grade0.setBackgroundResource(R.drawable.grade_choose_background_yellow);
        }
        if (grade.equals("一年级")) {
            grade1.setBackgroundResource(R.drawable.grade_choose_background_yellow);
        }
        if (grade.equals("二年级")) {
            grade2.setBackgroundResource(R.drawable.grade_choose_background_yellow);
        }
        if (grade.equals("三年级")) {
            grade3.setBackgroundResource(R.drawable.grade_choose_background_yellow);
        }
        if (grade.equals("四年级")) {
            grade4.setBackgroundResource(R.drawable.grade_choose_background_yellow);
        }
        if (grade.equals("五年级")) {
            grade5.setBackgroundResource(R.drawable.grade_choose_background_yellow);
        }
        if (grade.equals("六年级")) {
            grade6.setBackgroundResource(R.drawable.grade_choose_background_yellow);
        }
        if (grade.equals("初中")) {
            grade7.setBackgroundResource(R.drawable.grade_choose_background_yellow);
        }

    }

    /**
     * 重新设置八个年级选择框的背景
     */
    private void reSetBackGround() {
        // All eight go white first, so exactly one option (or none) ends up yellow after init.
        grade0.setBackgroundResource(R.drawable.grade_choose_background_white);
        grade1.setBackgroundResource(R.drawable.grade_choose_background_white);
        grade2.setBackgroundResource(R.drawable.grade_choose_background_white);
        grade3.setBackgroundResource(R.drawable.grade_choose_background_white);
        grade4.setBackgroundResource(R.drawable.grade_choose_background_white);
        grade5.setBackgroundResource(R.drawable.grade_choose_background_white);
        grade6.setBackgroundResource(R.drawable.grade_choose_background_white);
        grade7.setBackgroundResource(R.drawable.grade_choose_background_white);
    }

    /**
     * 设置年级
     *
     * @param grade 选择的年级
     */
    private void setGrade(String grade) {

        // The static field is set first because the listeners read it for the event right after
        // this method returns.
        GPUtils.grade = grade;

        // 重新存储一下年级信息
        editor.putString("grade", GPUtils.grade).commit();
        // 选择年级页面高亮
        init(grade);
    }


}
