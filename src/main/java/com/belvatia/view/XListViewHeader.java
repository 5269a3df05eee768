/*
 * Pull-to-refresh list header whose visible height is set by the caller and whose arrow, hint text
 * and progress indicator follow the state passed to setState. The look is chosen at construction:
 * refresh type 2 uses a rotating arrow and a progress bar, and any other type uses a frame
 * animation and adds success and fail states. The inflated content is added with zero height at
 * the bottom, so raising the height with setVisiableHeight reveals it from the bottom up. Headers
 * of other types also publish two inner containers through static fields, kept current by the
 * attach and detach hooks.
 */
package com.belvatia.view;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belvatia.activity.R;

public class XListViewHeader extends LinearLayout {

    public static final int STATE_NORMAL = 0;

    public static final int STATE_READY = 1;

    public static final int STATE_REFRESHING = 2;

    /**
     * Handled only by headers whose type is not 2.
     */
    public static final int STATE_SUCCESS = 3;

    public static final int STATE_FAIL = 4;

    private LinearLayout mContainer;

    private TextView mHintTextView;

    /**
     * Both rotations turn about the arrow's centre for 180 ms, and fillAfter keeps the final angle
     * once they end.
     */
    private Animation mRotateDownAnim;

    private Animation mRotateUpAnim;

    //动画选择
    private int refreshType =0;

    /**
     * Set when a header not of type 2 enters the refreshing state; the success and fail states
     * stop it.
     */
    private AnimationDrawable freshAnimation;

    /**
     * Last state applied; setState ignores a repeat of it.
     */
    private int mState = STATE_NORMAL;

    private ImageView mArrowImageView;

    private ProgressBar findmoreprogressBar;

    private TextView findmoreHintTextView;

    private ImageView findmoreArrowImageView;


    /**
     * These fields are static, so each non-type-2 header overwrites them. They refer to the views
     * of the most recently built header, and are cleared while that header is detached from its
     * window.
     */
    public static LinearLayout mContainerTotal;
    public static RelativeLayout mContainerRe;


    /**
     * Uses refresh type 0, the frame-animation look.
     */
    public XListViewHeader(Context context) {
        super(context);
        initView(context,0);
    }

    /**
     * Only a type of 2 selects the arrow-and-progress layout; every other value gives the default
     * look.
     */
    public XListViewHeader(Context context,int RefreshType) {
        super(context);
        refreshType = RefreshType;
        initView(context,RefreshType);
    }

    public XListViewHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context,0);
    }

    private void initView(Context context, int RefreshType) {
        // Zero height, so the header starts fully collapsed.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, 0);

        if(RefreshType ==2 ){

            // Inflated with no parent, so its layout params come from lp when it is added.
            mContainer = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.head, null);
            addView(mContainer, lp);
            setGravity(Gravity.BOTTOM);


            findmoreArrowImageView = (ImageView) mContainer.findViewById(R.id.head_arrowImageView);
            findmoreHintTextView =  (TextView) mContainer.findViewById(R.id.head_tipsTextView);
            findmoreprogressBar = (ProgressBar) mContainer.findViewById(R.id.head_progressBar);
        }else{
            mContainer = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.xlistview_header, null);
            // Backgrounds are removed so whatever is behind the header shows through.
            mContainer.setBackgroundDrawable(null);

            mContainerTotal = (LinearLayout) mContainer.findViewById(R.id.xlistview_header_total);
            mContainerRe = (RelativeLayout) mContainer.findViewById(R.id.xlistview_header_content);
            mContainerTotal.setBackgroundDrawable(null);
            mContainerRe.setBackgroundDrawable(null);

            addView(mContainer, lp);
            setGravity(Gravity.BOTTOM);

            // Looked up only after addView, since these ids live inside the inflated container.
            mArrowImageView = (ImageView)findViewById(R.id.xlistview_header_arrow);
            mArrowImageView.setBackgroundResource(R.drawable.pull_fresh00);
            mHintTextView = (TextView)findViewById(R.id.xlistview_header_hint_textview);
        }

        // Turning up flips the arrow when the header becomes ready; turning down restores it.
        mRotateUpAnim = new RotateAnimation(0.0f, -180.0f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
                0.5f);
        mRotateUpAnim.setDuration(180);
        mRotateUpAnim.setFillAfter(true);
        mRotateDownAnim = new RotateAnimation(-180.0f, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
                0.5f);
        mRotateDownAnim.setDuration(180);
        mRotateDownAnim.setFillAfter(true);
    }


    public void setState(int state) {
        // Returning on a repeated state keeps animations from restarting.
        if (state == mState)
            return;
        if (refreshType == 2) {

            // For type 2 the progress bar replaces the arrow only while refreshing.
            if (state == STATE_REFRESHING)
            {
                findmoreArrowImageView.clearAnimation();
                findmoreArrowImageView.setVisibility(View.INVISIBLE);
                findmoreprogressBar.setVisibility(View.VISIBLE);
            } else{
                findmoreArrowImageView.setVisibility(View.VISIBLE);
                findmoreprogressBar.setVisibility(View.INVISIBLE);
            }
            switch(state){
                case STATE_NORMAL:
                    // The arrow is rotated back only when coming from ready, the one state that
                    // flips it.
                    if (mState == STATE_READY){
                        findmoreArrowImageView.startAnimation(mRotateDownAnim);
                    }
                    if (mState == STATE_REFRESHING){
                        findmoreArrowImageView.clearAnimation();
                    }
                    findmoreHintTextView.setText(R.string.xlistview_header_hint_normal);
                    break;
                case STATE_READY:

                    if (mState != STATE_READY){
                        findmoreArrowImageView.clearAnimation();
                        findmoreArrowImageView.startAnimation(mRotateUpAnim);
                        findmoreHintTextView.setText(R.string.xlistview_header_hint_ready);
                    }
                    break;
                case STATE_REFRESHING:
                    findmoreHintTextView.setText(R.string.xlistview_header_hint_loading_two);
                    break;
                default:
            }
        }else{
            // The other types swap the arrow view's background between a still frame and the
            // animation.
            switch(state){
                case STATE_NORMAL:

                    mArrowImageView.setBackgroundResource(R.drawable.pull_fresh00);

                    mHintTextView.setText(R.string.xlistview_header_hint_normal);
                    break;
                case STATE_SUCCESS:
                    freshAnimation.stop();
                    mArrowImageView.setBackgroundResource(R.drawable.pull_fresh00);
                    mHintTextView.setText(R.string.xlistview_header_hint_success);
                    break;
                case STATE_FAIL:
                    freshAnimation.stop();
                    mArrowImageView.setBackgroundResource(R.drawable.pull_fresh00);
                    mHintTextView.setText(R.string.xlistview_header_hint_fail);
                    break;
                case STATE_REFRESHING:
                    mArrowImageView.setBackgroundResource(R.drawable.fresh_animation);
                    // The AnimationDrawable is taken from the background just set, then started.
                    freshAnimation = (AnimationDrawable)mArrowImageView.getBackground();
                    freshAnimation.start();
                    mHintTextView.setText(R.string.xlistview_header_hint_loading);
                    break;
                default:
            }
        }


        mState = state;
    }

    public void setVisiableHeight(int height) {
        // Negative heights are clamped, so -15 becomes 0.
        if (height < 0)
            height = 0;
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mContainer
                .getLayoutParams();
        lp.height = height;
        mContainer.setLayoutParams(lp);
    }

    /**
     * Returns the laid-out height, which may lag behind setVisiableHeight until the next layout
     * pass.
     */
    public int getVisiableHeight() {
        return mContainer.getHeight();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Restores the static references only when they are null, so another header's references
        // are not replaced.
        if (refreshType != 2 && mContainerTotal == null) {
            mContainerTotal = (LinearLayout) mContainer.findViewById(R.id.xlistview_header_total);
            mContainerRe = (RelativeLayout) mContainer.findViewById(R.id.xlistview_header_content);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Clears the statics only if they still point into this header's container, so detaching
        // an older header leaves a newer header's references in place.
        if (refreshType != 2
                && mContainerTotal == mContainer.findViewById(R.id.xlistview_header_total)) {
            mContainerTotal = null;
            mContainerRe = null;
        }
    }

}
