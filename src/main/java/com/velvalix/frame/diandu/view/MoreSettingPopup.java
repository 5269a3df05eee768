/*
 * Builds a settings popup once per instance, containing a speed seek bar, translate and area
 * switches, and help and feedback rows. The mode string and a config flag decide which rows are
 * visible. Changes take effect immediately: speed goes to AppConfig.readSpeed and to a stored
 * percentage, and each switch is persisted through NetworkUtil and copied into a static flag. The
 * area switch also refreshes the DataManager controller. show toggles the window, sizes it by
 * orientation and resyncs the seek bar from the last saved speed. The listener receives help,
 * feedback and dismiss events and must be set before any of them can fire.
 */
package com.velvalix.frame.diandu.view;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.SwitchCompat;

import com.velvalix.frame.diandu.R;
import com.velvalix.frame.diandu.activity.ReadBaseActivity;
import com.velvalix.frame.diandu.config.AppConfig;
import com.velvalix.frame.diandu.listener.SettingActionListener;
import com.velvalix.frame.diandu.pdfimage.PDFImageAnnotHandler;
import com.velvalix.frame.diandu.utils.NetworkUtil;
import com.velvalix.frame.diandu.view.indicatorseekbar.IndicatorSeekBar;
import com.velvalix.frame.diandu.view.indicatorseekbar.OnIndicatorSeekListener;
import com.velvalix.frame.diandu.view.indicatorseekbar.SeekParams;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import pdf.reader.core.manager.DataManager;
import dev.tools.core.util.log.Logger;
import base.sdk.core.analytics.event.EventTracker;

public class MoreSettingPopup {
    private Activity activity;

    private PopupWindow popupWindow;
    private RelativeLayout rootLayout;
    private LinearLayout dialogLayout;

    private View contentView;
    private RelativeLayout translateLayout;
    private RelativeLayout areaLayout;
    private RelativeLayout speedLayout;

    private RelativeLayout feedbackLayout;
    private RelativeLayout helpLayout;

    /**
     * Package-private, unlike the other views, so same-package code can reach the switches.
     */
    SwitchCompat translateSwitch;
    SwitchCompat areaSwitch;

    private IndicatorSeekBar speedSeekBar;
    private SettingActionListener listener;
    /**
     * Playback speed between 0.5 and 2.0, kept equal to AppConfig.readSpeed whenever the seek bar
     * is released.
     */
    private float speed = 1;
    private String logTag = "MoreSettingPopWindow";
    /**
     * Chooses which setting rows are visible; it is read once while the view is built.
     */
    private String mode;

    /**
     * 构造函数.需要传入mode参数
     * @param activity
     * @param mode
     */
    public MoreSettingPopup(Activity activity, String mode) {
        this.activity = activity;
        this.mode = mode;
        initView();
    }

    private void initView() {
        // Guards construction so the view tree and window are built once.
        if (popupWindow == null) {
            contentView = LayoutInflater.from(activity).inflate(R.layout.pop_more_setting, null);

            speedSeekBar = (IndicatorSeekBar) contentView.findViewById(R.id.isb_speed);

            speedSeekBar.setScrollToNear(false);
            String[] speedLabels = {"0.5x", "1x", "1.5x", "2x"};
            speedSeekBar.setTickTexts(speedLabels);
            // A maximum of 100 makes progress a percentage of the 0.5 to 2.0 speed range.
            speedSeekBar.setMax(100F);
            this.speed = AppConfig.readSpeed;

            // This is the inverse of the mapping in onStopTrackingTouch. The value is rounded, so
            // speed 1.0 gives 33.33, which becomes 33 and maps back to 0.995.
            int progress = Math.round((this.speed - 0.5f) * 100/ 1.5F);
            Logger.log(logTag, "initView__" + this.speed);
            Logger.log(logTag, "设置progress" + progress);
            speedSeekBar.setProgress(progress);

            speedSeekBar.setOnSeekChangeListener(new OnIndicatorSeekListener() {
                @Override
                public void onSeeking(SeekParams seekParams) {

                }

                @Override
                public void onStartTrackingTouch(IndicatorSeekBar seekBar) {

                }

                // Speed is saved only when a drag is released, not while seeking. Progress 0 gives
                // 0.5, 66 gives 0.5 + 0.99 = 1.49, and 100 gives 2.0. The float factor 1.5f keeps
                // progress / 100 from being integer division.
                @Override
                public void onStopTrackingTouch(IndicatorSeekBar seekBar) {
                    int progress = seekBar.getProgress();
                    EventTracker.track("dd010053", AppConfig.userId);
                    speed = (0.5f + 1.5f * progress / 100);

                    Logger.log(logTag, "onStopTrackingTouch__" + progress);

                    AppConfig.readSpeed = speed;
                    Logger.log(logTag, "保存speed" + speed);

                    // Stored in hundredths, rounded, so 1.49 is saved as 149.
                    NetworkUtil.putInt(activity, "click_read_speed", Math.round(speed * 100));
                }
            });

            rootLayout = (RelativeLayout) contentView.findViewById(R.id.rl_setting_root);
            dialogLayout = (LinearLayout) contentView.findViewById(R.id.ll_dialog);
            translateSwitch = (SwitchCompat) contentView.findViewById(R.id.translate_switch);
            areaSwitch = (SwitchCompat) contentView.findViewById(R.id.area_switch);
            feedbackLayout = (RelativeLayout) contentView.findViewById(R.id.rl_setting_feedback);
            helpLayout = (RelativeLayout) contentView.findViewById(R.id.rl_setting_help);
            speedLayout = (RelativeLayout) contentView.findViewById(R.id.rl_speed);
            translateLayout = (RelativeLayout) contentView.findViewById(R.id.rl_translate);
            areaLayout = (RelativeLayout) contentView.findViewById(R.id.rl_area);
            // Mode "21" hides the speed, translate and area rows. Mode "12" shows all three. Any
            // other mode, including null, shows speed and area but hides translate.
            if ("21".equals(mode)){
                speedLayout.setVisibility(View.GONE);
                translateLayout.setVisibility(View.GONE);
                areaLayout.setVisibility(View.GONE);
            }else {
                speedLayout.setVisibility(View.VISIBLE);
                areaLayout.setVisibility(View.VISIBLE);
                if ("12".equals(mode)){
                    translateLayout.setVisibility(View.VISIBLE);
                }else {
                    translateLayout.setVisibility(View.GONE);
                }
            }

            // Both switches default to on when nothing is stored. They are set before their
            // listeners are attached, so restoring them neither tracks an event nor writes the
            // value back.
            boolean isTransOpen = NetworkUtil.getBoolean(activity, "click_read_translate", true);
            boolean isAreaShown = NetworkUtil.getBoolean(activity, "click_read_area_show", true);
            translateSwitch.setChecked(isTransOpen);
            areaSwitch.setChecked(isAreaShown);
            // Updates the static ReadBaseActivity.translateEnabled, so the change applies without
            // reopening the page, and persists the choice.
            translateSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                @SensorsDataInstrumented
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    EventTracker.track("dd010054", AppConfig.userId);
                    ReadBaseActivity.translateEnabled = isChecked;
                    NetworkUtil.putBoolean(activity, "click_read_translate", isChecked);
                    SensorsDataAutoTrackHelper.trackViewOnClick(buttonView);
                }
            });

            // The static flag is set before refresh, so the redraw already uses the new area
            // visibility.
            areaSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                @SensorsDataInstrumented
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    EventTracker.track("dd010055", AppConfig.userId);
                    NetworkUtil.putBoolean(activity, "click_read_area_show", isChecked);
                    PDFImageAnnotHandler.areaShown = isChecked;
                    DataManager.getInstance().getController().refresh();

                    SensorsDataAutoTrackHelper.trackViewOnClick(buttonView);
                }
            });

            // A tap on the root layout that no child consumes closes the popup.
            rootLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    dismiss();
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });

            helpLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    EventTracker.track("dd010057", AppConfig.userId);
                    // Calls the listener without a check, so setListener must have been called
                    // before the row can be tapped.
                    listener.onHelpClicked();

                    SensorsDataAutoTrackHelper.trackViewOnClick(v);

                }
            });

            // Read once at build time; later changes to AppConfig.feedbackEnabled do not affect an
            // existing popup.
            if (AppConfig.feedbackEnabled) {
                feedbackLayout.setVisibility(View.VISIBLE);
            } else {
                feedbackLayout.setVisibility(View.GONE);
            }
            feedbackLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    EventTracker.track("dd010056", AppConfig.userId);
                    listener.onFeedbackClicked();

                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });

            // The window is focusable and outside-touchable with a background drawable, so touches
            // outside it dismiss it.
            popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
            popupWindow.setBackgroundDrawable(new ColorDrawable());
            popupWindow.setTouchable(true);
            popupWindow.setOutsideTouchable(true);
            // Every way of closing the popup ends here and notifies the listener.
            popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override

                public void onDismiss() {
                    listener.onDismissed();

                }
            });
        }
    }

    public void dismissIfShowing() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    public void show(View view, boolean fullScreen) {
        // show acts as a toggle: calling it while the popup is visible closes it instead.
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        } else {
            ViewGroup.LayoutParams layoutParams = dialogLayout.getLayoutParams();
            // Portrait fills the width. Landscape uses three quarters of the screen width, for
            // example 3 * 2340 / 4 = 1755 px. Any other orientation value leaves the previous
            // width in place.
            if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
            } else if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                layoutParams.width = 3 * DisplayUtils.getScreenWidth(activity) / 4;
                popupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
            }
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            dialogLayout.setLayoutParams(layoutParams);
            popupWindow.setContentView(contentView);
            popupWindow.setAnimationStyle(R.style.ClickReadPopMenuStyle);
            Logger.log(logTag, "showPopupWindow__" + speed);
            // Resyncs the bar with the last saved speed on every show. For example, 1.5 gives
            // round(66.67) = 67.
            int progress = Math.round((speed - 0.5f) * 100/ 1.5F);
            Logger.log(logTag, "设置progress" + progress);
            speedSeekBar.setProgress(progress);
            // The drop-down overload that takes a gravity exists from KITKAT on; older versions
            // use offsets alone.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                popupWindow.showAsDropDown(view, 0, 0, 5);
            } else {
                popupWindow.showAsDropDown(view, 0, 0);
            }
        }
    }


    public void setListener(SettingActionListener listener) {
        this.listener = listener;
    }

    public void dismiss() {
        if (popupWindow != null) popupWindow.dismiss();
    }

    public boolean isShowing() {
        return popupWindow != null && popupWindow.isShowing();
    }
}
