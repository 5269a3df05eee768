/*
 * A single answer option row that shows a left label and a centered text, and can later be marked
 * right or wrong. The constructor inflates the row layout and caches its views. setText fills both
 * texts, shows the label and hides the icon. setRightOrWrong replaces the label with a green or
 * red icon, changes the wrapper background and turns the center text white.
 */
package com.belvatia.view.backwordchoice;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belvatia.activity.R;

public class BackWordChoiceItem extends RelativeLayout {

    private TextView textViewLeft;
    private TextView textViewCenter;
    private ImageView imageViewLeft;
    private RelativeLayout contentWrapper;

    public BackWordChoiceItem(Context context) {
        this(context, null);
    }

    public BackWordChoiceItem(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BackWordChoiceItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Inflating into this view itself lets the findViewById calls below find the inflated
        // children.
        LayoutInflater.from(context).inflate(R.layout.back_word_choice_white, this);
        textViewLeft = findViewById(R.id.textview_left);
        textViewCenter = findViewById(R.id.textview_center);
        imageViewLeft = findViewById(R.id.imageview_left);
        contentWrapper = findViewById(R.id.content_wrapper);
    }

    /**
     * Only the visibilities are reset here; a background, icon or text color set by
     * setRightOrWrong stays as it was.
     */
    public void setText(String leftText, String centerText) {
        textViewLeft.setText(leftText);
        textViewCenter.setText(centerText);
        textViewLeft.setVisibility(VISIBLE);
        imageViewLeft.setVisibility(GONE);
    }

    /**
     * Both branches differ only in the background and icon resources; the label is hidden and the
     * center text turns white either way.
     */
    public void setRightOrWrong(boolean isRight) {
        if (isRight) {
            contentWrapper.setBackgroundResource(R.drawable.back_word_common_green);
            imageViewLeft.setImageResource(R.drawable.right_green);
            imageViewLeft.setVisibility(VISIBLE);
            textViewLeft.setVisibility(GONE);
            textViewCenter.setTextColor(getResources().getColor(R.color.white));
        } else {
            contentWrapper.setBackgroundResource(R.drawable.back_word_common_red);
            imageViewLeft.setImageResource(R.drawable.wrong_red);
            imageViewLeft.setVisibility(VISIBLE);
            textViewLeft.setVisibility(GONE);
            textViewCenter.setTextColor(getResources().getColor(R.color.white));
        }
    }

}
