/*
 * Fill-in-the-blank answer box that swaps between a read-only label and an edit field inside one
 * inflated layout. Tapping the label hides it, shows and focuses the edit field, opens the soft
 * keyboard and reports this to an optional listener. Losing focus or the keyboard hiding swaps
 * back, and the label then shows the input shortened by ellipsize. The answer list drives both the
 * width, taken from the longest answer measured with the edit field's paint, and the grading,
 * where the trimmed input must equal any one answer. lockInput and setUserAnswer freeze both views
 * and color them by that grade.
 */
package com.belvatia.activity.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.Keep;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.belvatia.activity.R;
import com.belvatia.activity.utils.ListUtils;
import com.belvatia.activity.widget.keyboard.KeyboardListenerHandle;
import com.belvatia.activity.widget.keyboard.KeyboardUtils;
import com.belvatia.activity.widget.keyboard.OnKeyboardVisibilityListener;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.List;

/**
 * 填空题
 */
public class CompletionView extends FrameLayout implements OnKeyboardVisibilityListener {
    private TextView answerText;    //填写答案的文本控件
    private EditText inputEdit;     //填写答案的输入框
    /**
     * Handle returned by the keyboard registration in initViews, released in onDetachedFromWindow.
     */
    private KeyboardListenerHandle inputController;

    /**
     * Accepted answers, set by setAnswer; updateWidth and ellipsize iterate over it and expect it
     * to be non-null, while isAnswerRight treats null or empty as a wrong answer.
     */
    private List<String> answers;
    /**
     * Cap in pixels for the box width, where 0 means no cap; only updateWidth reads it, so it must
     * be set before setAnswer to take effect.
     */
    private int maxWidth;
    private FrameLayout container;

    private OnKeyboardListener keyboardListener;
    
    /**
     * The constructors take an Activity because initViews passes it to the keyboard visibility
     * registration.
     */
    public CompletionView(Activity context) {
        this(context, null);
    }

    public CompletionView(Activity context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CompletionView(Activity context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }


    private void initViews(Activity context) {
        // Inflating with this view as root attaches the layout to this view and returns the root,
        // so container is this FrameLayout, whose background the state changes swap.
        container = (FrameLayout) LayoutInflater.from(context).inflate(R.layout.view_completion, this);
        answerText = container.findViewById(R.id.answerText);
        inputEdit = container.findViewById(R.id.inputEdt);

        container.setBackgroundResource(R.drawable.bg_completion_normal);
        answerText.setOnClickListener(new OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                answerText.setVisibility(GONE);
                inputEdit.setVisibility(VISIBLE);
                inputEdit.requestFocus();
                // Puts the cursor after the existing text, so typing continues at the end.
                inputEdit.setSelection(getCurrentInput().length());
                //显示软键盘
                showKeyboard();
                if (keyboardListener != null) {
                    keyboardListener.onVisibilityChanged(true);
                }
                container.setBackgroundResource(R.drawable.bg_completion_editing);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        // Losing focus, for example to another view, returns to the label showing the typed text.
        inputEdit.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    showAnswerText();
                }
            }
        });
        // Registers onVisibilityChanged below, so that closing the keyboard also returns to the
        // label.
        inputController = KeyboardUtils.registerKeyboardListener(context, this);
    }



    //更新填空题的长度
    private void updateWidth() {
        // Measures with the edit field's paint, so the result depends on the text size set before
        // this runs.
        TextPaint paint = inputEdit.getPaint();
        float maxTextWidth = 0;
        for (int i = 0; i < answers.size(); i++) {
            float answerWidth = paint.measureText(answers.get(i));
            if (answerWidth > maxTextWidth) {
                maxTextWidth = answerWidth;
            }
        }
        //在原有的文本宽度基础上左右各留白 17dp
        int completionWidthInt = (int) (maxTextWidth + (dpToPx(17) * 2));
        //填空题宽度不能超过最大宽度
        if (maxWidth != 0 && completionWidthInt > maxWidth) {
            completionWidthInt = maxWidth;
        }
        // Both views get the same width, so swapping between them does not change the size of the
        // box.
        inputEdit.getLayoutParams().width = completionWidthInt;
        answerText.getLayoutParams().width = completionWidthInt;
    }

    /**
     * 显示答案
     */
    private void showAnswerText() {
        // The normal background comes back only for an empty box that is still editable; with text
        // the editing background stays, and a locked box keeps its right or wrong background.
        if (answerText.isEnabled() && TextUtils.isEmpty(inputEdit.getText().toString())) {
            container.setBackgroundResource(R.drawable.bg_completion_normal);
        }
        answerText.setText(ellipsize(inputEdit.getText().toString()));
        answerText.setVisibility(VISIBLE);
        inputEdit.setVisibility(GONE);
    }

    private void showKeyboard() {
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(inputEdit, 0);
    }

    public void lockInput() {
        int color;
        int background;
        // Grades the input as it is at the moment of the call; the colors here are literal values,
        // while setUserAnswer uses color resources.
        if (isAnswerRight()) {
            color = Color.parseColor("#00DEAB");
            background = R.drawable.bg_completion_right;
        } else {
            color = Color.parseColor("#FF7C64");
            background = R.drawable.bg_completion_wrong;
        }
        // A disabled label no longer fires its click listener, so the edit field cannot be
        // reopened, and showAnswerText then leaves the right or wrong background in place.
        inputEdit.setFocusable(false);
        inputEdit.setEnabled(false);
        answerText.setEnabled(false);
        answerText.setTextColor(color);
        container.setBackgroundResource(background);
    }


    //将dp转换为px
    public float dpToPx(float dp) {
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        return dp * displayMetrics.density;
    }

    public interface OnKeyboardListener {
        void onVisibilityChanged(boolean visible);
    }

    @Keep
    public static class CompletionBean {
        private boolean isAnswerRight;
        private List<String> rightAnswer;
        private String userAnswer;

        public List<String> getRightAnswer() {
            return rightAnswer;
        }

        @Nullable
        public String getUserAnswer() {
            return userAnswer;
        }

        public boolean isAnswerRight() {
            return isAnswerRight;
        }

        public void setAnswerRight(boolean answerRight) {
            isAnswerRight = answerRight;
        }

        public void setRightAnswer(List<String> rightAnswer) {
            this.rightAnswer = rightAnswer;
        }

        public void setUserAnswer(String userAnswer) {
            this.userAnswer = userAnswer;
        }
    }

    /**
     * Returns the raw text with any surrounding spaces; isAnswerRight trims it before comparing.
     */
    public String getCurrentInput() {
        return inputEdit.getText().toString();
    }

    public CompletionBean getResultModel() {
        CompletionBean completion = new CompletionBean();
        // Stores this view's answer list itself, and the grade reflects the input at the moment of
        // the call.
        completion.setRightAnswer(answers);
        completion.setAnswerRight(isAnswerRight());
        completion.setUserAnswer(getCurrentInput());
        return completion;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Releases the keyboard registration through the handle and also through KeyboardUtils for
        // this listener.
        if (inputController != null) {
            inputController.unregister();
        }
        KeyboardUtils.unregisterKeyboardListener(this);
    }

    // 填空题答案设置
    public void setAnswer(List<String> answer) {
        // The width is recomputed at once, so text size and maxWidth must already be set; later
        // changes to either do not resize the box.
        this.answers = answer;
        updateWidth();
    }

    public void setKeyboardListener(OnKeyboardListener listener) {
        this.keyboardListener = listener;
    }

    // 填空题最大宽度设置
    public void setMaxWidth(int maxWidth) {
        this.maxWidth = maxWidth;
    }

    /**
     * 设置字体大小
     * @param size  字体大小
     */
    public void setTextSize(float size) {
        inputEdit.setTextSize(size);
        answerText.setTextSize(size);
    }

    //用户填写答案
    public void setUserAnswer(String answer, boolean isDoingExercise) {
        // Fills both views and shows the label; when isDoingExercise is false the box is frozen
        // and colored by grading this answer, and when true it stays editable with the editing
        // background.
        inputEdit.setText(answer);
        answerText.setText(ellipsize(answer));
        inputEdit.setVisibility(GONE);
        answerText.setVisibility(VISIBLE);
        if (!isDoingExercise) {
            //此状态不允许再编辑
            inputEdit.setFocusable(false);
            inputEdit.setEnabled(false);
            answerText.setEnabled(false);
            int colorId;
            int bgId;
            if (isAnswerRight()) {
                colorId = R.color.completion_text_normal;
                bgId = R.drawable.bg_completion_right;
            }else {
                colorId = R.color.completion_text_done;
                bgId = R.drawable.bg_completion_wrong;
            }
            answerText.setTextColor(ContextCompat.getColor(getContext(), colorId));
            container.setBackgroundResource(bgId);
        } else {
            container.setBackgroundResource(R.drawable.bg_completion_editing);
        }
    }

    public static class CompletionViewBuilder {
        private Activity activity;
        private List<String> answers;
        private int maxWidth;
        private float textSize;
        private OnKeyboardListener listener;

        public CompletionViewBuilder(Activity activity) {
            this.activity = activity;
        }

        public CompletionViewBuilder setAnswers(List<String> answers) {
            this.answers = answers;
            return this;
        }

        public CompletionViewBuilder setMaxWidth(int maxWidth) {
            this.maxWidth = maxWidth;
            return this;
        }

        public CompletionViewBuilder setTextSize(float textSize) {
            this.textSize = textSize;
            return this;
        }

        public CompletionViewBuilder setKeyboardListener(OnKeyboardListener listener) {
            this.listener = listener;
            return this;
        }

        public CompletionView build() {
            // Answers are required because width, grading and ellipsizing all read them.
            if (ListUtils.INSTANCE.isNullOrEmpty(answers)) {
                throw new IllegalStateException("请设置正确答案");
            }
            CompletionView completionView = new CompletionView(activity);
            // Text size and max width are applied before setAnswer, because setAnswer measures the
            // answers right away.
            completionView.setTextSize(textSize);
            completionView.setMaxWidth(maxWidth);
            completionView.setAnswer(answers);
            completionView.setKeyboardListener(listener);
            return completionView;
        }

    }

    public boolean isAnswerRight() {
        // Compares the trimmed input with each stored answer exactly and with case; with answers
        // ["Paris"], the input " Paris " is right and "paris" is wrong.
        if (ListUtils.INSTANCE.isNullOrEmpty(answers)) {
            return false;
        }
        for (int i = 0; i < answers.size(); i++) {
            if (TextUtils.equals(answers.get(i), getCurrentInput().trim())) {
                return true;
            }
        }
        return false;
    }

    public String ellipsize(String str) {
        int maxSize = 0;
        for (int i = 0; i < answers.size(); i++) {
            if (maxSize < answers.get(i).length()) {
                maxSize = answers.get(i).length();
            }
        }
        // The limit is the length of the longest answer: answers "cat" and "horse" give 5, so
        // "elephant" becomes "elep...". Input no longer than the limit is returned unchanged.
        if (str.length() > maxSize) {
            str = str.substring(0, maxSize - 1) + "...";
        }
        return str;
    }

    @Override
    public void onVisibilityChanged(boolean visible) {
        // Only the hide event is handled here; showing the keyboard is reported to
        // keyboardListener by the label's click handler.
        if (!visible) {
            showAnswerText();
        }
    }
}
