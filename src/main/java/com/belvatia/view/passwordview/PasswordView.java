/*
 * Shows typed letters against a target word, with one gray underline for each letter still to be
 * entered. setOriginalWord must run first: it sets the expected length and lays out the
 * underlines. Until then letterSize is zero, so appendWord ignores all input. Each appended letter
 * drops an underline and each delete puts one back. When the word reaches the target length, it is
 * compared with the target and colored green or red, the delete icon is locked, and the listener
 * receives the result.
 */
package com.belvatia.view.passwordview;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.belvatia.activity.R;

/**
 * fileName: PasswordView.
 * <p/>
 * usage: 输入密码视图
 */
public class PasswordView extends LinearLayout {

    @Bind(R.id.tv_word)
    TextView tvWord;

    @Bind(R.id.ll_underline)
    LinearLayout llUnderline;

    @Bind(R.id.rl_fill)
    RelativeLayout rlFill;

    @Bind(R.id.iv_delete)
    ImageView ivDelete;

    private Context mContext;

    private StringBuilder word;

    private LayoutParams layoutParams;

    private String originalWord;

    private int letterSize;

    private PasswordListener passwordListener;

    public PasswordView(Context context) {
        this(context, null);
    }

    public PasswordView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PasswordView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
        init();
    }

    private void init() {
        View view = inflate(mContext, R.layout.view_password, this);
        ButterKnife.bind(this, view);
        // All underlines share this one params object, which sets them to 62 by 12 pixels with a
        // 15-pixel gap on the right.
        layoutParams = new LayoutParams(62, 12);
        layoutParams.rightMargin = 15;
        word = new StringBuilder();
    }

    @OnClick(R.id.iv_delete)
    void delete() {
        // Deleting from an empty word does nothing and fires no callback.
        if (word.length() > 0) {
            String letter = word.substring(word.length() - 1);
            word.deleteCharAt(word.length() - 1);
            tvWord.setText(word.toString());
            // Puts back the underline that appendWord removed. For example, with target "abc" and
            // "ab" typed there is one underline, and after a delete there are two.
            addUnderline();
            if (passwordListener != null) {
                passwordListener.delete(letter);
            }
        }
    }

    public void appendWord(String letter) {
        // Null or empty text is dropped, and so is input once the word has reached the target
        // length.
        if (!TextUtils.isEmpty(letter) && word.length() < letterSize) {
            word.append(letter);
            removeUnderline();
            tvWord.setText(word);
            // The check needs an exact length match, so the compare and the callback happen once
            // per completed word.
            if (word.length() == letterSize) {
                boolean result;
                if (TextUtils.equals(word.toString(), originalWord)) {
                    tvWord.setTextColor(getResources().getColor(R.color.app_green));
                    ivDelete.setImageResource(R.drawable.ic_right);
                    result = true;
                } else {
                    tvWord.setTextColor(getResources().getColor(R.color.app_red));
                    ivDelete.setImageResource(R.drawable.ic_wrong);
                    result = false;
                }
                // Locks the delete icon, so clicks can no longer change the finished word or its
                // colors.
                ivDelete.setEnabled(false);
                if (passwordListener != null) {
                    passwordListener.complete(result);
                }
            }
        }
    }

    public void setOriginalWord(String originalWord) {
        if (!TextUtils.isEmpty(originalWord)) {
            this.originalWord = originalWord;
            this.letterSize = originalWord.length();
            if (letterSize >= 10) {
                tvWord.setTextSize(30);
            } else {
                tvWord.setTextSize(40);
            }
            generateUnderlinesGroup(letterSize);
        }
    }

    private void generateUnderlinesGroup(int size) {
        for (int i = 0; i < size; i++) {
            addUnderline();
        }
    }

    private void removeUnderline() {
        if (llUnderline.getChildCount() > 0) {
            llUnderline.removeViewAt(0);
        }
    }

    private void addUnderline() {
        llUnderline.addView(generateUnderline(), layoutParams);
    }

    private View generateUnderline() {
        View underline = new View(mContext);
        underline.setBackgroundColor(getResources().getColor(R.color.app_gray));
        return underline;
    }

    public void setPasswordListener(PasswordListener passwordListener) {
        this.passwordListener = passwordListener;
    }

    public interface PasswordListener {

        void complete(boolean result);

        void delete(String ch);
    }
}
