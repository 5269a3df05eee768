/*
 * Alert dialog on the flyco BaseAlertDialog that adds an optional image, a title underline,
 * divider lines, up to three buttons and two layout styles. The constructor overrides the base
 * text colors and sizes. onCreateView builds the view tree once, stacking title, title line,
 * image, content, horizontal divider and a button row of left, divider, middle, divider, right.
 * setUiBeforShow then applies style, visibility, colors and rounded backgrounds from the fields
 * that the chained setters store, so those setters matter only before the dialog is shown.
 */
package com.belvatia.view.dialog;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;

import com.flyco.dialog.utils.CornerUtils;
import com.flyco.dialog.widget.internal.BaseAlertDialog;

public class CommonDialog extends BaseAlertDialog<CommonDialog> {
    protected int mLeftBtnBgColor;
    protected int mMiddleBtnBgColor;
    protected int mRightBtnBgColor;
    protected int mLeftBtnBgPressColor;
    protected int mMiddleBtnBgPressColor;
    protected int mRightBtnBgPressColor;
    private boolean mIsImageShow;
    /**
     * Title underline thickness in dp, converted to pixels at show time.
     */
    private float mTitleLineHeight = 1;
    private int mTitleLineColor = Color.parseColor("#61AEDC");
    /**
     * Alpha is zero, so the dividers take up space but stay invisible until dividerColor sets a
     * visible color.
     */
    private int mDividerColor = Color.parseColor("#00000000");
    private int imageRes;
    private ImageView mImageView;
    private View mVLineTitle, mVLineHorizontal, mVLineVertical, mVLineVertical2;

    public static final int STYLE_ONE = 0;
    public static final int STYLE_TWO = 1;
    /**
     * Defaults to STYLE_ONE.
     */
    private int mStyle = 0;

    public CommonDialog(Context context) {
        super(context);
        // The title text color matches the default title line color.
        mTitleTextColor = Color.parseColor("#61AEDC");
        mTitleTextSize = 22;

        mContentTextColor = Color.parseColor("#383838");
        mContentTextSize = 17;

        mLeftBtnTextColor = Color.parseColor("#8a000000");
        mRightBtnTextColor = Color.parseColor("#8a000000");
        mMiddleBtnTextColor = Color.parseColor("#8a000000");
    }

    @Override
    public View onCreateView() {

        //title
        mTvTitle.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        // The order of these addView calls fixes the top-to-bottom order of the sections.
        mLlContainer.addView(mTvTitle);

        //title line
        mVLineTitle = new View(mContext);
        mLlContainer.addView(mVLineTitle);

        //image
        mImageView = new ImageView(mContext);
        LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER;
        mImageView.setLayoutParams(layoutParams);
        // 48 pixels of top padding separate the image from the title area.
        mImageView.setPadding(0, 48, 0, 0);

        mLlContainer.addView(mImageView);

        //content
        mTvContent.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        mLlContainer.addView(mTvContent);

        mVLineHorizontal = new View(mContext);
        // One pixel high, spanning the width above the button row.
        mVLineHorizontal.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 1));
        mLlContainer.addView(mVLineHorizontal);

        //btn
        mTvBtnLeft.setLayoutParams(new LayoutParams(0, dp2px(45), 1));
        mLlBtns.addView(mTvBtnLeft);

        mVLineVertical = new View(mContext);
        // One pixel wide; this divider sits between left and middle, the second one between middle
        // and right.
        mVLineVertical.setLayoutParams(new LinearLayout.LayoutParams(1, LayoutParams.MATCH_PARENT));
        mLlBtns.addView(mVLineVertical);

        mTvBtnMiddle.setLayoutParams(new LayoutParams(0, dp2px(45), 1));
        mLlBtns.addView(mTvBtnMiddle);

        mVLineVertical2 = new View(mContext);
        mVLineVertical2.setLayoutParams(new LinearLayout.LayoutParams(1, LayoutParams.MATCH_PARENT));
        mLlBtns.addView(mVLineVertical2);

        mTvBtnRight.setLayoutParams(new LayoutParams(0, dp2px(45), 1));
        mLlBtns.addView(mTvBtnRight);

        mLlContainer.addView(mLlBtns);

        return mLlContainer;
    }

    @Override
    public void setUiBeforShow() {
        // The base setup runs first, so the per-style gravity, padding and sizes below overwrite
        // what it set on the same views.
        super.setUiBeforShow();

        // title
        if (mStyle == STYLE_ONE) {
            mTvTitle.setMinHeight(dp2px(48));
            mTvTitle.setGravity(Gravity.CENTER_VERTICAL);
            mTvTitle.setPadding(dp2px(15), dp2px(5), dp2px(0), dp2px(5));
            mTvTitle.setVisibility(mIsTitleShow ? View.VISIBLE : View.GONE);
        } else if (mStyle == STYLE_TWO) {
            mTvTitle.setGravity(Gravity.CENTER);
            mTvTitle.setPadding(dp2px(0), dp2px(15), dp2px(0), dp2px(0));
        }

        // title line
        mVLineTitle.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, dp2px(mTitleLineHeight)));
        mVLineTitle.setBackgroundColor(mTitleLineColor);
        // The underline shows only for STYLE_ONE with the title visible.
        mVLineTitle.setVisibility(mIsTitleShow && mStyle == STYLE_ONE ? View.VISIBLE : View.GONE);

        mImageView.setVisibility(mIsImageShow ? View.VISIBLE : View.GONE);
        mImageView.setImageResource(imageRes);

        // content
        if (mStyle == STYLE_ONE) {
            mTvContent.setPadding(dp2px(15), dp2px(10), dp2px(15), dp2px(10));
            mTvContent.setMinHeight(dp2px(68));
            mTvContent.setGravity(mContentGravity);
        } else if (mStyle == STYLE_TWO) {
            mTvContent.setPadding(dp2px(15), dp2px(7), dp2px(15), dp2px(20));
            mTvContent.setMinHeight(dp2px(56));
            mTvContent.setGravity(Gravity.CENTER);
        }

        // divider line
        mVLineHorizontal.setBackgroundColor(mDividerColor);
        mVLineVertical.setBackgroundColor(mDividerColor);
        mVLineVertical2.setBackgroundColor(mDividerColor);

        //buttons
        if (mBtnNum == 1) {
            mTvBtnLeft.setVisibility(View.GONE);
            mTvBtnRight.setVisibility(View.GONE);
            mVLineVertical.setVisibility(View.GONE);
            mVLineVertical2.setVisibility(View.GONE);
        } else if (mBtnNum == 2) {
            mTvBtnMiddle.setVisibility(View.GONE);
            mVLineVertical.setVisibility(View.GONE);
        }

        // last argument of btnSelector: 0 = bottom left corner, 1 = bottom right corner, -1 = none
        mLlContainer.setBackgroundDrawable(CornerUtils.cornerDrawable(mBgColor, dp2px(mCornerRadius)));
        mTvBtnLeft.setBackgroundDrawable(CornerUtils.btnSelector(dp2px(mCornerRadius), mLeftBtnBgColor,
                mLeftBtnBgPressColor, 0));
        mTvBtnRight.setBackgroundDrawable(CornerUtils.btnSelector(dp2px(mCornerRadius), mRightBtnBgColor,
                mRightBtnBgPressColor, 1));
        // The middle button gets the corner radius only when it is the sole button; otherwise its
        // radius is 0.
        mTvBtnMiddle.setBackgroundDrawable(CornerUtils.btnSelector(mBtnNum == 1 ? dp2px(mCornerRadius) : 0,
                mMiddleBtnBgColor, mMiddleBtnBgPressColor, -1));
    }

    /**
     * STYLE_ONE or STYLE_TWO; read in setUiBeforShow.
     */
    public CommonDialog style(int style) {
        this.mStyle = style;
        return this;
    }

    public CommonDialog titleLineColor(int titleLineColor) {
        this.mTitleLineColor = titleLineColor;
        return this;
    }

    /**
     * Value is in dp; dp2px converts it when the dialog is shown.
     */
    public CommonDialog titleLineHeight(float titleLineHeight_DP) {
        this.mTitleLineHeight = titleLineHeight_DP;
        return this;
    }

    public CommonDialog dividerColor(int dividerColor) {
        this.mDividerColor = dividerColor;
        return this;
    }


    public CommonDialog imageRes(int res) {
        this.imageRes = res;
        return this;
    }

    public CommonDialog isImageShow(boolean isImageShow) {
        this.mIsImageShow = isImageShow;
        return this;
    }

    /**
     * set button bg color
     *
     * @param bgColors value[1 to 3]
     *                 only one: same as middle button
     *                 two: left button then right button
     *                 three: left button->right button->middle button
     *                 if bgColors.length>3 throw IllegalStateException
     */
    public CommonDialog btnBgColor(int... bgColors) {
        // The length is checked before any field changes, so a rejected call leaves every color as
        // it was.
        if (bgColors.length < 1 || bgColors.length > 3) {
            throw new IllegalStateException(" range of param bgColors length is [1,3]!");
        }
        // A single color goes only to the middle button, the one shown when mBtnNum is 1; with
        // three, the order is left, right, middle rather than screen order.
        if (bgColors.length == 1) {
            mMiddleBtnBgColor = bgColors[0];
        } else if (bgColors.length == 2) {
            mLeftBtnBgColor = bgColors[0];
            mRightBtnBgColor = bgColors[1];
        } else if (bgColors.length == 3) {
            mLeftBtnBgColor = bgColors[0];
            mRightBtnBgColor = bgColors[1];
            mMiddleBtnBgColor = bgColors[2];
        }
        return this;
    }

    /**
     * set button press color
     *
     * @param bgPressColors range of length is [1,3], like btnBgColor(int...)
     *                      if bgPressColors.length>3 throw IllegalStateException
     */
    public CommonDialog btnBgPressColor(int... bgPressColors) {
        // Same mapping as btnBgColor: two press colors set left then right and leave the middle
        // press color unchanged.
        if (bgPressColors.length < 1 || bgPressColors.length > 3) {
            throw new IllegalStateException(" range of param bgPressColors length is [1,3]!");
        }
        if (bgPressColors.length == 1) {
            this.mMiddleBtnBgPressColor = bgPressColors[0];
        } else if (bgPressColors.length == 2) {
            mLeftBtnBgPressColor = bgPressColors[0];
            mRightBtnBgPressColor = bgPressColors[1];
        } else if (bgPressColors.length == 3) {
            mLeftBtnBgPressColor = bgPressColors[0];
            mRightBtnBgPressColor = bgPressColors[1];
            mMiddleBtnBgPressColor = bgPressColors[2];
        }
        return this;
    }
}
