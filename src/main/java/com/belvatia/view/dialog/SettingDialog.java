/*
 * Shows a settings dialog whose two checkboxes and two radio groups are restored from preferences
 * and written back to them. onCreateView inflates the layout and binds the widgets. setUiBeforShow
 * then loads the saved values into the widgets and only afterwards attaches the change listeners,
 * so the restore itself fires no callbacks. Each later user change is forwarded to the optional
 * SettingDialogListener and saved under one of four preference keys. Radio group changes must
 * first pass a CommonUtil.judgeVip check and are rolled back when it returns false.
 */
package com.belvatia.view.dialog;

import android.content.Context;
import androidx.appcompat.widget.AppCompatRadioButton;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.flyco.animation.FlipEnter.FlipTopEnter;
import com.flyco.dialog.widget.base.TopBaseDialog;
import com.belvatia.activity.R;
import com.belvatia.utils.CommonUtil;
import com.belvatia.utils.PreferencesUtils;

public class SettingDialog extends TopBaseDialog<SettingDialog> {
    /**
     * Fields are package-private so the generated SettingDialog$$ViewBinder can assign them; they
     * stay null until onCreateView binds the layout.
     */
    @Bind(R.id.iv_close)
    ImageView ivClose;
    @Bind(R.id.cb_show_translate)
    CheckBox cbShowTranslate;
    @Bind(R.id.cb_show_track)
    CheckBox cbShowTrack;
    @Bind(R.id.rg_interval)
    RadioGroup rgInterval;
    @Bind(R.id.rg_loop_time)
    RadioGroup rgLoopTime;
    @Bind(R.id.rb_zero_second)
    AppCompatRadioButton rbZeroSecond;
    @Bind(R.id.rb_one_second)
    AppCompatRadioButton rbOneSecond;
    @Bind(R.id.rb_two_second)
    AppCompatRadioButton rbTwoSecond;
    @Bind(R.id.rb_once)
    AppCompatRadioButton rbOnce;
    @Bind(R.id.rb_twice)
    AppCompatRadioButton rbTwice;
    @Bind(R.id.rb_thrice)
    AppCompatRadioButton rbThrice;


    /**
     * Text color for unchecked radio buttons, read once from resources in the constructor.
     */
    private int textColor;
    /**
     * Text color for the checked radio button in each group.
     */
    private int checkedTextColor;


    /**
     * Optional receiver of setting changes. Every call site checks it for null, so changes are
     * still saved when no receiver is set.
     */
    private SettingDialogListener settingDialogListener;

    private boolean showTranslate;

    private boolean showTrackView;

    private int intervalId;

    private int timeId;

    /**
     * Preference keys. The interval and loop-time entries store the checked radio button's
     * resource id, not a number of milliseconds or repeats.
     */
    public static final String FR_SETTING_TIME = "fr_setting_show_time";

    public static final String FR_SETTING_INTERVAL = "fr_setting_interval";

    public static final String FR_SETTING_SHOW_TRANSLATE = "fr_setting_show_translate";

    public static final String FR_SETTING_SHOW_TRACK_VIEW = "fr_setting_show_track_view";

    /**
     * Both constructors resolve the two text colors up front because the radio listeners recolor
     * buttons on every accepted change.
     */
    public SettingDialog(Context context) {
        super(context);
        textColor = context.getResources().getColor(R.color.common_gray);
        checkedTextColor = context.getResources().getColor(R.color.white);

    }

    public SettingDialog(Context context, View animateView) {
        super(context, animateView);
        textColor = context.getResources().getColor(R.color.common_gray);
        checkedTextColor = context.getResources().getColor(R.color.white);
    }

    @Override
    public View onCreateView() {
        showAnim(new FlipTopEnter());
        dismissAnim(null);

        View inflate = View.inflate(mContext, R.layout.dialog_finger_reader_setting, null);
        // Binding here fills the @Bind fields, which setUiBeforShow uses without null checks.
        ButterKnife.bind(this, inflate);
        return inflate;
    }

    /**
     * State is restored first and listeners are attached last. If the listeners were set before
     * the check calls, the restore would run the VIP check, save the values again and notify the
     * listener.
     */
    @Override
    public void setUiBeforShow() {
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // With nothing saved yet, both checkboxes default to checked and the groups default to
        // rb_zero_second and rb_once.
        cbShowTranslate.setChecked(PreferencesUtils.getBoolean(mContext, FR_SETTING_SHOW_TRANSLATE, true));
        cbShowTrack.setChecked(PreferencesUtils.getBoolean(mContext, FR_SETTING_SHOW_TRACK_VIEW,true));
        rgInterval.check(PreferencesUtils.getInt(mContext, FR_SETTING_INTERVAL, R.id.rb_zero_second));
        rgLoopTime.check(PreferencesUtils.getInt(mContext, FR_SETTING_TIME, R.id.rb_once));

        // The listeners are not attached yet, so the restored selection gets its checked color by
        // hand. The null checks cover a saved id that matches no view in this dialog, in which
        // case no button is highlighted.
        RadioButton rbInterval = (RadioButton) findViewById(rgInterval.getCheckedRadioButtonId());
        if (rbInterval != null) {
            rbInterval.setTextColor(checkedTextColor);
        }
        RadioButton rbLoopTime = (RadioButton) findViewById(rgLoopTime.getCheckedRadioButtonId());
        if (rbLoopTime != null) {
            rbLoopTime.setTextColor(checkedTextColor);
        }

        // Checkbox changes are not gated: the listener is told first, then the new state is saved.
        cbShowTranslate.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                if (settingDialogListener != null) {
                    settingDialogListener.showTranslate(isChecked);
                }

                PreferencesUtils.putBoolean(mContext, FR_SETTING_SHOW_TRANSLATE, isChecked);

            }
        });

        cbShowTrack.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                if (settingDialogListener != null) {
                    settingDialogListener.showTrack(isChecked);
                }

                PreferencesUtils.putBoolean(mContext, FR_SETTING_SHOW_TRACK_VIEW, isChecked);

            }
        });

        // A rejected change is reverted with the group's listener detached, so the revert neither
        // reruns the check nor loops. Afterwards the same listener instance is reattached.
        rgInterval.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {

                boolean judgeVip = CommonUtil.judgeVip(mContext, R.string.vip_message_finger_reader_setting, -1);
                // Only the boolean result of judgeVip decides whether the new selection is kept or
                // the saved one is put back.
                if (!judgeVip) {
                    // restore the saved choice without triggering this listener again
                    rgInterval.setOnCheckedChangeListener(null);
                    rgInterval.check(PreferencesUtils.getInt(mContext, FR_SETTING_INTERVAL, R.id.rb_zero_second));
                    rgInterval.setOnCheckedChangeListener(this);
                } else {
                    // Each branch highlights the chosen button, greys the other two and reports an
                    // interval: rb_zero_second gives 500, rb_one_second 1000 and rb_two_second
                    // 2000.
                    if (checkedId == R.id.rb_zero_second) {
                        rbZeroSecond.setTextColor(checkedTextColor);
                        rbOneSecond.setTextColor(textColor);
                        rbTwoSecond.setTextColor(textColor);
                        if (settingDialogListener != null) {
                            settingDialogListener.interval(500);
                        }
                    } else if (checkedId == R.id.rb_one_second) {
                        rbZeroSecond.setTextColor(textColor);
                        rbOneSecond.setTextColor(checkedTextColor);
                        rbTwoSecond.setTextColor(textColor);
                        if (settingDialogListener != null) {
                            settingDialogListener.interval(1000);
                        }
                    } else if (checkedId == R.id.rb_two_second) {
                        rbZeroSecond.setTextColor(textColor);
                        rbOneSecond.setTextColor(textColor);
                        rbTwoSecond.setTextColor(checkedTextColor);
                        if (settingDialogListener != null) {
                            settingDialogListener.interval(2000);
                        }
                    }
                    // Saved even when checkedId matches none of the three branches; in that case
                    // no recoloring or listener call happens.
                    PreferencesUtils.putInt(mContext, FR_SETTING_INTERVAL, checkedId);
                }
            }
        });

        // Mirrors the interval group: a rejected change silently restores the saved choice, while
        // an accepted one recolors the buttons and reports a count.
        rgLoopTime.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {

                boolean judgeVip = CommonUtil.judgeVip(mContext, R.string.vip_message_finger_reader_setting, -1);
                if (!judgeVip) {
                    // restore the saved choice without triggering this listener again
                    rgLoopTime.setOnCheckedChangeListener(null);
                    rgLoopTime.check(PreferencesUtils.getInt(mContext, FR_SETTING_TIME, R.id.rb_once));
                    rgLoopTime.setOnCheckedChangeListener(this);
                } else {
                    // rb_once, rb_twice and rb_thrice report 1, 2 and 3 to loopTime.
                    if (checkedId == R.id.rb_once) {
                        rbOnce.setTextColor(checkedTextColor);
                        rbTwice.setTextColor(textColor);
                        rbThrice.setTextColor(textColor);
                        if (settingDialogListener != null) {
                            settingDialogListener.loopTime(1);
                        }
                    } else if (checkedId == R.id.rb_twice) {
                        rbOnce.setTextColor(textColor);
                        rbTwice.setTextColor(checkedTextColor);
                        rbThrice.setTextColor(textColor);
                        if (settingDialogListener != null) {
                            settingDialogListener.loopTime(2);
                        }
                    } else if (checkedId == R.id.rb_thrice) {
                        rbOnce.setTextColor(textColor);
                        rbTwice.setTextColor(textColor);
                        rbThrice.setTextColor(checkedTextColor);
                        if (settingDialogListener != null) {
                            settingDialogListener.loopTime(3);
                        }
                    }
                    // Stores the button id so the next setUiBeforShow can check the same button
                    // directly.
                    PreferencesUtils.putInt(mContext, FR_SETTING_TIME, checkedId);
                }
            }
        });
    }

    /**
     * May be set before or after showing, because each listener reads the field at the moment of
     * change; a second call replaces the first receiver.
     */
    public void setSettingDialogListener(SettingDialogListener settingDialogListener) {
        this.settingDialogListener = settingDialogListener;
    }

    /**
     * Receives each accepted change. interval gets 500, 1000 or 2000 and loopTime gets 1, 2 or 3,
     * as chosen in the radio listeners.
     */
    public interface SettingDialogListener {
        void showTranslate(boolean show);

        void showTrack(boolean show);

        void interval(int interval);

        void loopTime(int time);
    }
}
