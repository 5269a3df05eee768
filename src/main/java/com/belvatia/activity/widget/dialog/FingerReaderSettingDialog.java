/*
 * Shows a dialog that slides up from the bottom with four reader settings: two on/off check boxes
 * and two three-way radio groups, each saved through PrefsUtils. onCreateView inflates the layout
 * and binds the widgets. setUiBeforShow then restores the saved values, highlights the checked
 * radio buttons and only afterwards attaches the change listeners. Each listener recolours its
 * group's buttons, notifies the optional OnSettingChangeListener, writes the new value back under
 * the same key it was read from, and reports the change to the tracking helper.
 */
package com.belvatia.activity.widget.dialog;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.appcompat.widget.AppCompatRadioButton;

import com.flyco.dialog.widget.base.BottomBaseDialog;
import com.belvatia.activity.R;
import com.belvatia.activity.utils.PrefsUtils;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import com.flyco.animation.BaseAnimatorSet;
import com.flyco.animation.SlideEnter.SlideBottomEnter;

public class FingerReaderSettingDialog extends BottomBaseDialog<FingerReaderSettingDialog> {

    /**
     * Bound in onCreateView and null until then.
     */
    ImageView closeButton;
    CheckBox translateCheckBox;
    CheckBox trackViewCheckBox;
    AppCompatRadioButton zeroSecButton;
    AppCompatRadioButton oneSecButton;
    AppCompatRadioButton twoSecButton;
    RadioGroup intervalGroup;
    AppCompatRadioButton oneTimeButton;
    AppCompatRadioButton twoTimeButton;
    AppCompatRadioButton threeTimeButton;
    RadioGroup loopTimeGroup;

    /**
     * Text colours for unchecked and checked radio buttons, resolved once in the constructor.
     */
    private int textColor;
    private int selectedTextColor;

    private OnSettingChangeListener listener;

    public interface OnSettingChangeListener {
        void onTranslateChanged(boolean enable);

        void onTrackViewChanged(boolean enable);

        void onIntervalChanged(int interval);

        void onLoopTimeChanged(int time);
    }

    /**
     * Maps each play-count option to the integer stored under fr_setting_show_time.
     */
    public enum LoopTime {
        ONE_TIME(1), TWO_TIME(2), THREE_TIME(3);

        private int time;

        LoopTime(int time) {
            this.time = time;
        }

        public int getTime() {
            return time;
        }
    }

    /**
     * Maps each interval option to the whole-second value stored under fr_setting_interval, which
     * differs from the millisecond value sent to the listener.
     */
    public enum Interval {
        ZERO_SEC(0), ONE_SEC(1), TWO_SEC(2);

        private int interval;

        Interval(int interval) {
            this.interval = interval;
        }

        public int getInterval() {
            return interval;
        }
    }

    public FingerReaderSettingDialog(Context context) {
        super(context);
        textColor = context.getResources().getColor(R.color.finger_reader_setting_text);
        selectedTextColor = context.getResources().getColor(R.color.result_score_text);
    }

    /**
     * Turns the stored interval into a radio button id. A missing key reads as 0, and any value
     * other than 0, 1 or 2 falls back to the 0s button.
     */
    private int getIntervalButtonId() {
        int interval = PrefsUtils.INSTANCE.getInt(mContext, "fr_setting_interval", Integer.valueOf(Interval.ZERO_SEC.getInterval()));
        int id = R.id.radio_interval_0s;
        switch (interval) {
            case 0:
                id = R.id.radio_interval_0s;
                break;
            case 1:
                id = R.id.radio_interval_1s;
                break;
            case 2:
                id = R.id.radio_interval_2s;
                break;
        }
        return id;
    }

    /**
     * Works like getIntervalButtonId for the play count: a missing key reads as 1, and anything
     * outside 1 to 3 selects the one-time button.
     */
    private int getLoopTimeButtonId() {
        int time = PrefsUtils.INSTANCE.getInt(mContext, "fr_setting_show_time", Integer.valueOf(LoopTime.ONE_TIME.getTime()));
        int id = R.id.radio_interval_1_time;
        switch (time) {
            case 1:
                id = R.id.radio_interval_1_time;
                break;
            case 2:
                id = R.id.radio_interval_2_time;
                break;
            case 3:
                id = R.id.radio_interval_3_time;
                break;
        }
        return id;
    }

    public void setListener(OnSettingChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public View onCreateView() {
        showAnim(new SlideBottomEnter());
        dismissAnim((BaseAnimatorSet) null);
        // The widgets bound here are used by setUiBeforShow and by every listener, so this must
        // run before them.
        View view = View.inflate(mContext, R.layout.dialog_reader_setting, null);
        closeButton = view.findViewById(R.id.close_button);
        translateCheckBox = view.findViewById(R.id.translation_check_box);
        trackViewCheckBox = view.findViewById(R.id.track_view_check_box);
        zeroSecButton = view.findViewById(R.id.radio_interval_0s);
        oneSecButton = view.findViewById(R.id.radio_interval_1s);
        twoSecButton = view.findViewById(R.id.radio_interval_2s);
        intervalGroup = view.findViewById(R.id.reader_interval_group);
        oneTimeButton = view.findViewById(R.id.radio_interval_1_time);
        twoTimeButton = view.findViewById(R.id.radio_interval_2_time);
        threeTimeButton = view.findViewById(R.id.radio_interval_3_time);
        loopTimeGroup = view.findViewById(R.id.reader_interval_time_group);
        return view;
    }

    /**
     * Restores state before wiring listeners: setChecked and check run while no listener is
     * attached, so restoring neither notifies the callback nor rewrites preferences.
     */
    @Override
    public void setUiBeforShow() {
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                dismiss();
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        // Both switches default to on when they have never been saved.
        translateCheckBox.setChecked(PrefsUtils.INSTANCE.getBoolean(mContext, "fr_setting_show_translate", true));
        trackViewCheckBox.setChecked(PrefsUtils.INSTANCE.getBoolean(mContext, "fr_setting_show_track_view", true));
        intervalGroup.check(getIntervalButtonId());
        loopTimeGroup.check(getLoopTimeButtonId());
        // No change listener is attached yet, so the initially checked buttons are coloured here.
        // The lookup is guarded because it can return null when the group has nothing checked.
        RadioButton intervalButton = findViewById(intervalGroup.getCheckedRadioButtonId());
        if (intervalButton != null) {
            intervalButton.setTextColor(selectedTextColor);
        }
        RadioButton loopTimeButton = findViewById(loopTimeGroup.getCheckedRadioButtonId());
        if (loopTimeButton != null) {
            loopTimeButton.setTextColor(selectedTextColor);
        }
        translateCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            @SensorsDataInstrumented
            public void onCheckedChanged(CompoundButton compoundButton, boolean show) {
                if (listener != null) {
                    listener.onTranslateChanged(show);
                }
                PrefsUtils.INSTANCE.putBoolean(mContext, "fr_setting_show_translate", show);
                SensorsDataAutoTrackHelper.trackViewOnClick(compoundButton);
            }
        });
        trackViewCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            @SensorsDataInstrumented
            public void onCheckedChanged(CompoundButton compoundButton, boolean show) {
                if (listener != null) {
                    listener.onTrackViewChanged(show);
                }
                PrefsUtils.INSTANCE.putBoolean(mContext, "fr_setting_show_track_view", show);
                SensorsDataAutoTrackHelper.trackViewOnClick(compoundButton);
            }
        });
        intervalGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            @SensorsDataInstrumented
            public void onCheckedChanged(RadioGroup radioGroup, int id) {
                // ONE_SEC is the default, so the 1s branch leaves it unchanged, and an unknown id
                // also stores 1 without notifying the listener.
                Interval interval = Interval.ONE_SEC;
                if (id == R.id.radio_interval_0s) {
                    interval = Interval.ZERO_SEC;
                    zeroSecButton.setTextColor(selectedTextColor);
                    oneSecButton.setTextColor(textColor);
                    twoSecButton.setTextColor(textColor);
                    if (listener != null) {
                        // The listener receives milliseconds, so the 0s option reports 500 while
                        // the preference stores 0.
                        listener.onIntervalChanged(500);
                    }
                } else if (id == R.id.radio_interval_1s) {
                    zeroSecButton.setTextColor(textColor);
                    oneSecButton.setTextColor(selectedTextColor);
                    twoSecButton.setTextColor(textColor);
                    if (listener != null) {
                        listener.onIntervalChanged(1000);
                    }
                } else if (id == R.id.radio_interval_2s) {
                    interval = Interval.TWO_SEC;
                    zeroSecButton.setTextColor(textColor);
                    oneSecButton.setTextColor(textColor);
                    twoSecButton.setTextColor(selectedTextColor);
                    if (listener != null) {
                        listener.onIntervalChanged(2000);
                    }
                }
                // Stores the enum's seconds, e.g. 2 for the 2s option, which getIntervalButtonId
                // maps back to its button on the next show.
                PrefsUtils.INSTANCE.putInt(mContext, "fr_setting_interval", interval.getInterval());
                SensorsDataAutoTrackHelper.trackRadioGroup(radioGroup, id);
            }
        });
        loopTimeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            @SensorsDataInstrumented
            public void onCheckedChanged(RadioGroup radioGroup, int id) {
                // ONE_TIME is the default, so the one-time branch leaves it unchanged, and an
                // unknown id stores 1 without notifying the listener.
                LoopTime loopTime = LoopTime.ONE_TIME;
                if (id == R.id.radio_interval_1_time) {
                    oneTimeButton.setTextColor(selectedTextColor);
                    twoTimeButton.setTextColor(textColor);
                    threeTimeButton.setTextColor(textColor);
                    if (listener != null) {
                        listener.onLoopTimeChanged(1);
                    }
                } else if (id == R.id.radio_interval_2_time) {
                    loopTime = LoopTime.TWO_TIME;
                    oneTimeButton.setTextColor(textColor);
                    twoTimeButton.setTextColor(selectedTextColor);
                    threeTimeButton.setTextColor(textColor);
                    if (listener != null) {
                        listener.onLoopTimeChanged(2);
                    }
                } else if (id == R.id.radio_interval_3_time) {
                    loopTime = LoopTime.THREE_TIME;
                    oneTimeButton.setTextColor(textColor);
                    twoTimeButton.setTextColor(textColor);
                    threeTimeButton.setTextColor(selectedTextColor);
                    if (listener != null) {
                        listener.onLoopTimeChanged(3);
                    }
                }
                // Saves 1, 2 or 3, the same values getLoopTimeButtonId reads back on the next
                // show.
                PrefsUtils.INSTANCE.putInt(mContext, "fr_setting_show_time", loopTime.getTime());
                SensorsDataAutoTrackHelper.trackRadioGroup(radioGroup, id);
            }
        });
    }
}
