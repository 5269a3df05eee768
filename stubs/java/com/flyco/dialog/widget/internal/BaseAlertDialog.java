// Stand-in for FlycoDialog 1.3 (com.flyco.dialog.widget.internal.BaseAlertDialog): the parts of an alert
// dialog (title, content, up to three buttons in a row) that a subclass lays out in onCreateView, filled here
// before each show. Button settings given as one value go to the middle button, two to left and right, three
// to left, right and middle; a button without a listener dismisses the dialog.
package com.flyco.dialog.widget.internal;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.flyco.dialog.listener.OnBtnClickL;
import com.flyco.dialog.widget.base.BaseDialog;

/**
 * Setters store values in fields and return the dialog cast to T for chaining. Nothing reaches the
 * views built in the constructor until setUiBeforShow copies the fields onto them. The click
 * handlers are made fresh at each show from the listener fields as they stand at that moment, so a
 * setOnBtnClickL call after a show takes effect only at the next show.
 */
@SuppressWarnings("unchecked")
public abstract class BaseAlertDialog<T extends BaseAlertDialog<T>> extends BaseDialog<T> {
    protected LinearLayout mLlContainer;
    protected TextView mTvTitle;
    protected String mTitle = "温馨提示";
    protected int mTitleTextColor;
    protected float mTitleTextSize;
    protected boolean mIsTitleShow = true;
    protected TextView mTvContent;
    protected String mContent;
    protected int mContentGravity = Gravity.CENTER_VERTICAL;
    protected int mContentTextColor;
    protected float mContentTextSize;
    protected int mBtnNum = 2;
    protected LinearLayout mLlBtns;
    protected TextView mTvBtnLeft;
    protected TextView mTvBtnRight;
    protected TextView mTvBtnMiddle;
    protected String mBtnLeftText = "取消";
    protected String mBtnRightText = "确定";
    protected String mBtnMiddleText = "继续";
    protected int mLeftBtnTextColor;
    protected int mRightBtnTextColor;
    protected int mMiddleBtnTextColor;
    protected float mLeftBtnTextSize = 15f;
    protected float mRightBtnTextSize = 15f;
    protected float mMiddleBtnTextSize = 15f;
    protected float mCornerRadius = 3;
    protected int mBgColor = Color.parseColor("#ffffff");
    protected OnBtnClickL mOnBtnLeftClickL;
    protected OnBtnClickL mOnBtnRightClickL;
    protected OnBtnClickL mOnBtnMiddleClickL;

    public BaseAlertDialog(Context context) {
        super(context);
        widthScale(0.88f);
        mLlContainer = new LinearLayout(context);
        mLlContainer.setOrientation(LinearLayout.VERTICAL);
        mTvTitle = new TextView(context);
        mTvContent = new TextView(context);
        mLlBtns = new LinearLayout(context);
        mLlBtns.setOrientation(LinearLayout.HORIZONTAL);
        mTvBtnLeft = button(context);
        mTvBtnRight = button(context);
        mTvBtnMiddle = button(context);
    }

    private static TextView button(Context context) {
        TextView button = new TextView(context);
        button.setGravity(Gravity.CENTER);
        return button;
    }

    @Override
    public void setUiBeforShow() {
        mTvTitle.setVisibility(mIsTitleShow ? View.VISIBLE : View.GONE);
        mTvTitle.setText(mTitle);
        mTvTitle.setTextColor(mTitleTextColor);
        mTvTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, mTitleTextSize);

        mTvContent.setGravity(mContentGravity);
        mTvContent.setText(mContent);
        mTvContent.setTextColor(mContentTextColor);
        mTvContent.setTextSize(TypedValue.COMPLEX_UNIT_SP, mContentTextSize);
        mTvContent.setLineSpacing(0, 1.3f);

        mTvBtnLeft.setText(mBtnLeftText);
        mTvBtnRight.setText(mBtnRightText);
        mTvBtnMiddle.setText(mBtnMiddleText);
        mTvBtnLeft.setTextColor(mLeftBtnTextColor);
        mTvBtnRight.setTextColor(mRightBtnTextColor);
        mTvBtnMiddle.setTextColor(mMiddleBtnTextColor);
        mTvBtnLeft.setTextSize(TypedValue.COMPLEX_UNIT_SP, mLeftBtnTextSize);
        mTvBtnRight.setTextSize(TypedValue.COMPLEX_UNIT_SP, mRightBtnTextSize);
        mTvBtnMiddle.setTextSize(TypedValue.COMPLEX_UNIT_SP, mMiddleBtnTextSize);

        mTvBtnLeft.setOnClickListener(click(mOnBtnLeftClickL));
        mTvBtnRight.setOnClickListener(click(mOnBtnRightClickL));
        mTvBtnMiddle.setOnClickListener(click(mOnBtnMiddleClickL));
    }

    private View.OnClickListener click(final OnBtnClickL listener) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onBtnClick();
                } else {
                    dismiss();
                }
            }
        };
    }

    public T isTitleShow(boolean isTitleShow) {
        mIsTitleShow = isTitleShow;
        return (T) this;
    }

    public T content(String content) {
        mContent = content;
        return (T) this;
    }

    public T contentGravity(int contentGravity) {
        mContentGravity = contentGravity;
        return (T) this;
    }

    public T contentTextColor(int contentTextColor) {
        mContentTextColor = contentTextColor;
        return (T) this;
    }

    public T btnText(String... btnTexts) {
        if (btnTexts.length < 1 || btnTexts.length > 3) {
            throw new IllegalStateException(" range of param btnTexts length is [1,3]!");
        }
        if (btnTexts.length == 1) {
            mBtnMiddleText = btnTexts[0];
        } else {
            mBtnLeftText = btnTexts[0];
            mBtnRightText = btnTexts[1];
            if (btnTexts.length == 3) {
                mBtnMiddleText = btnTexts[2];
            }
        }
        return (T) this;
    }

    public T btnTextColor(int... btnTextColors) {
        if (btnTextColors.length < 1 || btnTextColors.length > 3) {
            throw new IllegalStateException(" range of param textColors length is [1,3]!");
        }
        if (btnTextColors.length == 1) {
            mMiddleBtnTextColor = btnTextColors[0];
        } else {
            mLeftBtnTextColor = btnTextColors[0];
            mRightBtnTextColor = btnTextColors[1];
            if (btnTextColors.length == 3) {
                mMiddleBtnTextColor = btnTextColors[2];
            }
        }
        return (T) this;
    }

    public T bgColor(int bgColor) {
        mBgColor = bgColor;
        return (T) this;
    }

    public T cornerRadius(float cornerRadius_DP) {
        mCornerRadius = cornerRadius_DP;
        return (T) this;
    }

    public void setOnBtnClickL(OnBtnClickL... onBtnClickLs) {
        if (onBtnClickLs.length < 1 || onBtnClickLs.length > 3) {
            throw new IllegalStateException(" range of param onBtnClickLs length is [1,3]!");
        }
        if (onBtnClickLs.length == 1) {
            mOnBtnMiddleClickL = onBtnClickLs[0];
        } else {
            mOnBtnLeftClickL = onBtnClickLs[0];
            mOnBtnRightClickL = onBtnClickLs[1];
            if (onBtnClickLs.length == 3) {
                mOnBtnMiddleClickL = onBtnClickLs[2];
            }
        }
    }
}
