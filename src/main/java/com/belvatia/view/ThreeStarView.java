/*
 * A row of three star images whose selected state shows how many stars were earned. The
 * constructors chain to one that inflates the layout into this view and binds the three images;
 * setStarNum then selects a leading run of them.
 */
package com.belvatia.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.belvatia.activity.R;

/**
 * 三星组件，可通过setStarNum设置几颗星亮起
 *
 */
public class ThreeStarView extends LinearLayout {
    @Bind(R.id.iv_star_first)
    ImageView ivStarFirst;
    @Bind(R.id.iv_star_second)
    ImageView ivStarSecond;
    @Bind(R.id.iv_third)
    ImageView ivThird;
    private Context mContext;

    public ThreeStarView(Context context) {
        this(context, null);
    }

    public ThreeStarView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ThreeStarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;

        init();
    }

    private void init(){
        // Passing this as root attaches the layout's children directly, so bind can search this
        // view itself.
        inflate(mContext, R.layout.view_three_strar, this);
        ButterKnife.bind(this, this);
    }

    public void setStarNum(int starNum){
        // Selects the first starNum stars and clears the rest; for example, 2 selects the first
        // and second and clears the third. Values below 0 or above 3 match no branch and leave all
        // three states as they were.
        if (starNum == 0){
            ivStarFirst.setSelected(false);
            ivStarSecond.setSelected(false);
            ivThird.setSelected(false);
        }else if (starNum ==1){
            ivStarFirst.setSelected(true);
            ivStarSecond.setSelected(false);
            ivThird.setSelected(false);
        }else if (starNum == 2){
            ivStarFirst.setSelected(true);
            ivStarSecond.setSelected(true);
            ivThird.setSelected(false);
        }else if (starNum ==3){
            ivStarFirst.setSelected(true);
            ivStarSecond.setSelected(true);
            ivThird.setSelected(true);
        }
    }
}
