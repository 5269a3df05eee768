/*
 * Header for a word-choice question that shows one of three prompt forms chosen by a type code.
 * Only the public (Context, int) constructor can be called from outside. It runs the private
 * constructor chain that inflates the layout, stores the type, and then calls init(), which looks
 * up the views and makes the ones for that type visible. getButton, startAnim, stopAnim and
 * setTypeEnglishToChineseButton each act only for the type they handle.
 */
package com.belvatia.view.backwordchoice;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belvatia.activity.R;

public class BackWordChoiceTop extends LinearLayout {

    // 0: 英译中, 1: 中译英, 2: 语音
    private int mType = -1;
    private TextView type_english_to_chinese_text;
    private TextView type_chinese_to_english;
    private LinearLayout type_english_to_chinese;
    private ImageView type_english_to_chinese_button;
    /**
     * Set by startAnim from the voice icon's background; null until then.
     */
    AnimationDrawable anim;
    private ImageView type_voice;

    /**
     * Each private constructor ends here, so the layout is inflated before the public constructor
     * calls init().
     */
    private BackWordChoiceTop(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.back_word_choice_top, this);
    }

    public BackWordChoiceTop(Context context, int type) {
        this(context);
        this.mType = type;
        init();
    }

    private BackWordChoiceTop(Context context) {
         this(context,null);
    }

    private BackWordChoiceTop(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void init() {
        //得到所有的控件
        type_chinese_to_english = findViewById(R.id.type_chinese_to_english);
        type_english_to_chinese = findViewById(R.id.type_english_to_chinese);
        type_voice = findViewById(R.id.type_voice);
        type_english_to_chinese_text = findViewById(R.id.type_english_to_chinese_text);
        type_english_to_chinese_button = findViewById(R.id.type_english_to_chinese_button);

        //显示相应的控件
        switch (mType) {
            case 0:
                type_english_to_chinese.setVisibility(VISIBLE);
                type_english_to_chinese_text.setVisibility(VISIBLE);
                type_english_to_chinese_button.setVisibility(VISIBLE);
                break;
            case 1:
                type_chinese_to_english.setVisibility(VISIBLE);
                break;
            case 2:
                type_voice.setVisibility(VISIBLE);
                break;
            default:
                type_chinese_to_english.setVisibility(VISIBLE);
                break;
        }
    }

    public int getType() {
        return mType;
    }

    public ImageView getButton() {
        // Type 2 returns the voice icon, type 0 the play button, and any other type null, so
        // callers must check for null.
        return mType == 2 ? type_voice : mType == 0 ? type_english_to_chinese_button : null;
    }

    public void startAnim(){
        // Stops a run already in progress so each call restarts the animation from the beginning.
        if (anim != null && anim.isRunning()) {
            anim.stop();
        }
        if (mType == 2){
            //设置动画
            type_voice.setBackgroundResource(R.drawable.back_word_choice_voice_anim);
            anim = (AnimationDrawable) type_voice.getBackground();
            anim.start();
        }
    }

    public void stopAnim() {
        if (mType == 2) {
            if (anim != null) {
                anim.stop();
            }
            // Putting back a static image replaces the animated background when stopped.
            type_voice.setBackgroundResource(R.drawable.voice_1);
        }
    }

    public void setText(String text) {
        // Both text views receive the text; only the one that init made visible is seen.
        type_english_to_chinese_text.setText(text);
        type_chinese_to_english.setText(text);
    }

    public void setTypeEnglishToChineseButton(boolean isPlaying) {
        if (mType == 0) {
            if (isPlaying) {
                type_english_to_chinese_button.setImageResource(R.drawable.ic_pause_without_shadow);
            } else {
                type_english_to_chinese_button.setImageResource(R.drawable.ic_player_without_shadow);
            }
        }
    }
}
