/*
 * Settings screen that shows the profile entry, a greeting-voice toggle, feedback, the app version
 * and a logout button, and carries out logout. onCreate inflates the layout and wires views and
 * listeners in initView, then opens the two SharedPreferences files in initData. The greeting
 * listener and the logout code both use those preferences; this works because both steps run
 * before any click can arrive. State is shared through static fields in GPUtils: the login flags
 * decide whether the profile row opens login or the parent-info page and whether logout is shown,
 * and logout resets those fields and their stored copies before closing the screen.
 */
package com.belvatia.ui.activity.single;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import android.view.View;

import com.alibaba.sdk.android.feedback.impl.FeedbackAPI;
import com.belvatia.GPUtils.GPUtils;
import com.belvatia.activity.R;
import com.belvatia.activity.ui.login.LoginActivity;
import com.belvatia.model.litepal.ChildInfo;
import com.belvatia.ui.activity.AppBaseActivity;
import com.belvatia.ui.activity.children.SetParentInfoActivity;
import com.belvatia.utils.DialogFactory;
import com.belvatia.utils.PreferencesUtils;
import com.belvatia.view.InformationItemView;
import com.raldeza.models.SwitchChildEvent;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.io.File;

import org.litepal.crud.DataSupport;

/**
 * 个人中心或设置页
 */
public class SettingActivity extends AppBaseActivity {

    private InformationItemView iivPersonalData;
    private InformationItemView iivGreetingSwitch;
    private InformationItemView iivFeedback;
    private InformationItemView iivVersion;
    private CardView cvExit;

    /**
     * The 'userinfo' preferences, which hold the login state; logout rewrites them.
     */
    private SharedPreferences prefs;
    /**
     * Preferences named by GPUtils.SHAREDPREFERENCES_NAME, which hold the greeting switch, usage
     * counters and child selection; editor is the one editor shared for them.
     */
    private SharedPreferences preferences;
    private SharedPreferences.Editor editor;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_old_setting);
        // initView runs before initData, so the greeting icon comes from the in-memory
        // GPUtils.isGreetingVoiceOn and is not read from preferences here.
        initView();
        initData();
    }

    /**
     * Opens this screen from any context without extras.
     */
    public static void actionStart(Context context) {
        Intent starter = new Intent(context, SettingActivity.class);
        context.startActivity(starter);
    }
    private void initData() {
        prefs = mContext.getSharedPreferences("userinfo", MODE_PRIVATE);
        preferences = getSharedPreferences(GPUtils.SHAREDPREFERENCES_NAME, MODE_PRIVATE);
        editor = preferences.edit();
    }

    private void initView() {
        setToolbarTitle("设置");
        iivPersonalData = (InformationItemView) findViewById(R.id.iiv_personal_data);
        iivGreetingSwitch = (InformationItemView) findViewById(R.id.iiv_greeting_switch);
        iivFeedback = (InformationItemView) findViewById(R.id.iiv_feedback);
        iivVersion = (InformationItemView) findViewById(R.id.iiv_version);
        cvExit = (CardView) findViewById(R.id.cv_exit_login);

        //设置个人资料
        iivPersonalData.setOnClickListener(personalDataListener);
        iivFeedback.setOnClickListener(feedbackListener);
        setGreetingVoice();
        setVersion();
        setExit();
    }

    //设置语音提示
    private void setGreetingVoice() {
        iivGreetingSwitch.setOnClickListener(greetingListener);
        if (GPUtils.isGreetingVoiceOn) {
            iivGreetingSwitch.setRightOtherResource(R.drawable.ic_checked_on);
        } else {
            iivGreetingSwitch.setRightOtherResource(R.drawable.ic_checked_off);
        }
    }

    //获取版本号
    private void setVersion() {
        PackageManager manager;
        PackageInfo info = null;
        manager = getPackageManager();
        try {
            // Flag 0 requests no extra package details, since only versionName is needed; if the
            // lookup fails, the version row keeps the text the layout gave it.
            info = manager.getPackageInfo(this.getPackageName(), 0);
            String versionNameStr = info.versionName;
            iivVersion.setRightString(versionNameStr);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    //退出登录设置，如果未登录，则不在该页显示
    private void setExit() {
        // Visibility is decided once in onCreate, so a login made from this screen is not shown
        // until the activity is created again.
        if (GPUtils.isLogin || GPUtils.isThirdLogin) {
            cvExit.setVisibility(View.VISIBLE);
            cvExit.setOnClickListener(exitListener);
        } else {
            cvExit.setVisibility(View.GONE);
        }
    }

    // 以下为各按钮的监听器

    //查看个人资料，若还未登录，跳转到登录界面
    private View.OnClickListener personalDataListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Either flag (account login or third-party login) counts as logged in.
            if (!GPUtils.isLogin && !GPUtils.isThirdLogin) {
                LoginActivity.Companion.start(mContext);
            } else {
                SetParentInfoActivity.actionStart(mContext);
            }
        }
    };

    //意见反馈
    private View.OnClickListener feedbackListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Records an analytics event before the feedback screen opens.
            MobclickAgent.onEvent(mContext,"U_E_ClickOpinion");
            FeedbackAPI.openFeedbackActivity();
        }
    };

    //语音提示开关
    private View.OnClickListener greetingListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Flips the global flag, stores it synchronously under 'isGreetingVoiceOn', then
            // redraws the icon to match the new value.
            GPUtils.isGreetingVoiceOn = !GPUtils.isGreetingVoiceOn;
            editor.putBoolean("isGreetingVoiceOn",GPUtils.isGreetingVoiceOn).commit();
            if (GPUtils.isGreetingVoiceOn) {
                iivGreetingSwitch.setRightOtherResource(R.drawable.ic_checked_on);
            } else {
                iivGreetingSwitch.setRightOtherResource(R.drawable.ic_checked_off);
            }
        }
    };

    //退出按钮
    private View.OnClickListener exitListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Asks for confirmation; cancel only dismisses the dialog, and confirm runs the full
            // logout below.
            DialogFactory.createAppDialog(mContext, "是否退出登录？", "取消", "确定", true, exitCancleListener, exitConfirmListener).show();
        }
    };


    private DialogFactory.OnBtnClickListener exitCancleListener = new DialogFactory.OnBtnClickListener() {
        @Override
        public void onBtnClick(Dialog dialog) {
            dialog.dismiss();
        }
    };

    private DialogFactory.OnBtnClickListener exitConfirmListener = new DialogFactory.OnBtnClickListener() {
        @Override
        public void onBtnClick(Dialog dialog) {
            // Logout order: reset the in-memory GPUtils session fields, mirror them into
            // 'userinfo', clear counters and child ids in the second file, delete avatar files,
            // wipe the stored children, notify subscribers, drop four feature settings, then
            // close.
            dialog.dismiss();//关闭dialog
            MobclickAgent.onEvent(mContext,"U_E_Logoff");
            GPUtils.isLogin = false;
            GPUtils.isThirdLogin = false;
            GPUtils.isfirstLogin = false;
            GPUtils.userId = "";
            GPUtils.childId = "";
            GPUtils.childName = "";
            GPUtils.hjzid = null;
            GPUtils.PhoneNum = "";
            GPUtils.nickname = "";
            GPUtils.nicknameThird = "";
            prefs.getString("last_user", "");
            prefs.getString("nickname_Third", "");
            SharedPreferences.Editor prefs_editor = prefs.edit();
            // Each value written comes from a GPUtils field reset just above, so the stored
            // session matches memory; each put is committed synchronously, and hjzid is stored as
            // null.
            prefs_editor.putBoolean("is_login", GPUtils.isLogin).commit();
            prefs_editor.putBoolean("is_ThirdLogin", GPUtils.isThirdLogin).commit();
            prefs_editor.putBoolean("is_first_login", GPUtils.isfirstLogin).commit();
            prefs_editor.putString("userid", GPUtils.userId).commit();
            prefs_editor.putString("hjzid", GPUtils.hjzid).commit();
            prefs_editor.putString("phonenum", GPUtils.PhoneNum).commit();
            prefs_editor.putString("viptoken", "").commit();
            prefs_editor.putString("last_user", "").commit();
            prefs_editor.putString("nickname_Third", GPUtils.nicknameThird).commit();
            prefs_editor.commit();
            //清除使用课程统计标识
            editor.putInt("useDay", 0);
            editor.putInt("rightCount", 0);
            editor.putInt("listen_record", 0);
            editor.putString("childId", "");
            editor.putString("lastChildId", "");
            editor.putString("childName", "");
            editor.commit();
            try {
                // Removes both the phone-login avatar and the copy in the shared-picture folder;
                // any exception is swallowed so that logout still completes.
                File fphone = new File(GPUtils.userImagePath);
                File fother = new File(GPUtils.getSharePicPath() + "/userIcon.jpg");
                GPUtils.deleteFile(fphone);
                GPUtils.deleteFile(fother);
            } catch (Exception e) {
            }
            // The paths are cleared after deletion so nothing points at the removed files.
            GPUtils.userImagePath = null;
            GPUtils.userImagePathThird = null;

            //删除数据库孩子数据
            DataSupport.deleteAll(ChildInfo.class);
            // Subscribers on the default EventBus receive a SwitchChildEvent carrying
            // 'LogOutSuccess'.
            EventBus.getDefault().post(new SwitchChildEvent("LogOutSuccess"));
            PreferencesUtils.remove(mContext, "fr_setting_show_translate");
            PreferencesUtils.remove(mContext, "fr_setting_show_track_view");
            PreferencesUtils.remove(mContext, "fr_setting_interval");
            PreferencesUtils.remove(mContext, "fr_setting_show_time");
            // Closes the screen once all state is cleared.
            finish();
        }
    };


}
