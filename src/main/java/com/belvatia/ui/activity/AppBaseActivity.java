/*
 * Base activity that hosts every subclass screen inside a shared frame holding a toolbar and a
 * StatusLayout. onCreate installs that frame through the overridden setContentView, which also
 * wires up the toolbar. A subclass then calls setContentView with its own layout, which is
 * inflated, optionally wrapped in a background FrameLayout, handed to the StatusLayout and bound
 * with ButterKnife. Subclasses must call super.onCreate before their own setContentView, because
 * the StatusLayout is only looked up in the frame step.
 */
package com.belvatia.ui.activity;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import androidx.annotation.DrawableRes;
import androidx.annotation.LayoutRes;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.belvatia.activity.R;
import com.belvatia.view.StatusLayout;

/**
 * @title 项目的基础Activity, 统一执行布局
 * */
public class AppBaseActivity extends AppCompatActivity {

    /**
     * Log tag under which each activity's simple class name is written when it is created.
     */
    public static final String TAG_ACTIVITY_NAME = "activity_name";

    protected String activityName;
    protected Context mContext;
    public String TAG = "activity";
    /**
     * clearPadding, addPadding and setBackground work on rootView, which is created only while
     * this is true.
     */
    private boolean useBackground = true;

    private StatusLayout statusLayout; // 状态管理布局
    private Toolbar toolbar;
    private TextView tvToolbarTitle; // 标题
    private ImageButton btnRightFirst; // toolbar右侧第一按钮
    private ImageButton btnRightSecond; // toolbar右侧第二按钮
    private View contentView;   //内容布局

    private FrameLayout rootView;   //整个content的布局容器

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        activityName = getClass().getSimpleName();
        Log.e(TAG_ACTIVITY_NAME,activityName);
        // Logs from subclasses then carry the concrete class name as their tag.
        TAG = activityName;
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT); // 默认竖屏
        setContentView(R.layout.activity_layout_base);
    }

    /**
     * 给状态布局添置要展示的新布局,实际拿到的View为最外层的根布局
     * @param layoutResID
     * */
    @Override
    public void setContentView(@LayoutRes int layoutResID){
        // Frame branch: installs the base layout and looks up the toolbar views once.
        if (R.layout.activity_layout_base == layoutResID) {
            super.setContentView(R.layout.activity_layout_base);
            statusLayout = (StatusLayout)findViewById(R.id.layout_status);
            // Empties the StatusLayout so that only the content set next is shown.
            statusLayout.removeAllViews();
            initToolbar();
        }

        else if(layoutResID!=R.layout.activity_layout_base){
            LayoutInflater inflater = LayoutInflater.from(this);
            contentView =  inflater.inflate(layoutResID,null);

            // Without a background the content goes straight into the StatusLayout; otherwise it
            // is wrapped in rootView, whose padding and background the helpers below change.
            if(!useBackground){
                statusLayout.addView(contentView);
            }else{
                rootView = (FrameLayout)inflater.inflate(R.layout.activity_root_content,null);
                rootView.addView(contentView);
                statusLayout.setContentView(rootView);
            }
            // Binding runs after the content is attached, so the subclass's annotated fields
            // resolve against its layout.
            ButterKnife.bind(this);
        }
    }

    /**
     * 设置contentView
     * @param layoutResID
     * @param useBackground 是否使用背景
     * */
    protected void setContentView(@LayoutRes int layoutResID,boolean useBackground){
        // The flag must be set before delegating, because the one-argument overload reads it.
        this.useBackground = useBackground;
        setContentView(layoutResID);
    }

    private void initToolbar(){
        toolbar = (Toolbar)findViewById(R.id.toolbar);
        tvToolbarTitle = (TextView)findViewById(R.id.tv_toolbar_title);
        btnRightFirst = (ImageButton)findViewById(R.id.btn_right_first);
        btnRightSecond = (ImageButton)findViewById(R.id.btn_right_second);

        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_toolbar_back);
        // The back arrow goes through onNavigationBackPressed so that subclasses can override it.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               onNavigationBackPressed();
            }
        });
        // The title is shown through tvToolbarTitle, so the action bar's own title is turned off.
        getSupportActionBar().setDisplayShowTitleEnabled(false);
    }

    protected Toolbar getToolbar(){
        return toolbar;
    }

    public TextView getToolbarTitle(){
        return tvToolbarTitle;
    }

    /**
     * 设置toolbar标题
     *
     * @param title 标题名
     */
    public void setToolbarTitle(@Nullable String title) {
        if (tvToolbarTitle != null) tvToolbarTitle.setText(title);
    }

    public ImageButton getBtnRightFirst() {
        return btnRightFirst;
    }

    /**
     * 设置toolbar右侧第一按钮背景图片
     *
     * @param resource
     */
    public void setBtnRightFirst(@DrawableRes int resource, View.OnClickListener onClickListener) {
        // The null check makes this do nothing before the frame is set up.
        if (btnRightFirst != null) {
            btnRightFirst.setBackgroundResource(resource);
            btnRightFirst.setVisibility(View.VISIBLE);
            btnRightFirst.setOnClickListener(onClickListener);
        }
    }

    public ImageButton getBtnRightSecond() {
        return btnRightSecond;
    }

    /**
     * 设置toolbar右侧第二按钮背景图片
     *
     * @param resource
     */
    public void setBtnRightSecond(@DrawableRes int resource, View.OnClickListener onClickListener) {
        if (btnRightSecond != null) {
            btnRightSecond.setBackgroundResource(resource);
            btnRightSecond.setVisibility(View.VISIBLE);
            btnRightSecond.setOnClickListener(onClickListener);
        }
    }

    protected void onNavigationBackPressed(){
        onBackPressed();
    }

    protected StatusLayout getStatusLayout() {
        // Returns the field as is, which is null before onCreate.
        return statusLayout != null ? statusLayout : null;
    }

    /**
     * 设置内容区域背景
     * @param bgRes
     * */
    protected void setContentBg(@DrawableRes int bgRes){
        contentView.setBackgroundResource(bgRes);
    }

    protected void setCustomToolbar(View view,boolean retainBack){
        // Removing all children also drops the title and the right-hand buttons; with retainBack
        // the back arrow is restored and the custom view is aligned to the right.
        toolbar.removeAllViews();
        Toolbar.LayoutParams params = new Toolbar.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        if(retainBack){
            toolbar.setNavigationIcon(R.drawable.ic_toolbar_back);
            params.gravity = Gravity.RIGHT;
        }
        toolbar.addView(view,params);
    }

    /**
     * 隐藏ToolBar
     * */
    protected void hideToolbar(){
        // Acts on the support action bar registered in initToolbar.
        getSupportActionBar().hide();
    }

    /**
     * 显示ToolBar
     */
    protected void showToolbar(){
        getSupportActionBar().show();
    }

    /**
     * 清空根布局padding
     * */
    protected void clearPadding(){
        rootView.setPadding(0,0,0,0);
    }

    /**
     * 增加根布局padding
     * */
    protected void addPadding(){
        // Left and right share one dimension, and the bottom padding stays 0.
        int leftRightPadding = getResources().getDimensionPixelSize(R.dimen.root_view_padding_left_right);
        int topPadding = getResources().getDimensionPixelSize(R.dimen.root_view_padding_top);
        rootView.setPadding(leftRightPadding,topPadding,leftRightPadding,0);
    }

    /**
     * 设置background
     * @param bgRes
     * */
    protected void setBackground(@DrawableRes int bgRes){
        rootView.setBackgroundResource(bgRes);
    }

}
