/*
 * Shows the parents-circle topic screen with a post button in the action bar. A tap by a user who
 * is neither logged in nor third-party logged in shows a toast and opens LoginActivity. Any other
 * user gets PublishActivity, opened for a result. A successful publish then opens
 * ParentsCircleTopicDetailActivity for the label that comes back.
 */
package com.belvatia.ui.activity.parentscircle;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.belvatia.GPUtils.GPUtils;
import com.belvatia.activity.R;
import com.belvatia.activity.ui.login.LoginActivity;
import com.belvatia.publishimg.activity.PublishActivity;
import com.belvatia.ui.activity.BaseActivity;

public class ParentsCircleTopicActivity extends BaseActivity{
    private Context context;
    /**
     * Request code that links the PublishActivity launch to the matching branch in
     * onActivityResult.
     */
    private final int RequesCode = 100;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_parents_circle_topic);
        context = this;
        //初始化view
        initView();
    }

    /**
     * 初始化view
     */
    private void initView() {

        setActionbarTitle("家长圈");
        setRightText("发帖", com.belvatia.activity.R.color.common_green);
        setRightTextOnClickListener(textClickListener);
    }
    //点击事件
    private View.OnClickListener textClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {//未登录时跳转登录，否则进入发帖
            if (!GPUtils.isLogin && !GPUtils.isThirdLogin) {
                GPUtils.toast(context, "登录后才能够发帖哦~");
                Intent intent = new Intent(mContext, LoginActivity.class);
                startActivity(intent);
            } else {
                Intent intent = new Intent(context, PublishActivity.class);
                startActivityForResult(intent, RequesCode);
            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case RequesCode:
                if (resultCode == RESULT_OK) {
                    // The label returned by PublishActivity is passed on as the category extra,
                    // which the detail screen uses as its title and its query filter.
                    String label = data.getStringExtra("label");
                    Intent intent = new Intent(context, ParentsCircleTopicDetailActivity.class);
                    intent.putExtra("category", label);
                    startActivity(intent);
                }
                break;
        }
    }
}
