/*
 * Plays the score result animation. A score is turned into zero to three stars; a zero result only
 * reveals the flunk panel, and any other result reveals the passing panel and starts the
 * animations. The glow image and each child of the star background spin without end while the
 * score bar zooms in. When the bar finishes, the star frame appears and the stars zoom in one
 * after another through a stack of animator sets. The endless spins are kept in a list, so
 * detaching cancels them and reattaching restarts them.
 */
package com.belvatia.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.belvatia.activity.R;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

/**
 * 结果页面
 *
 */
public class ResultStarLayout extends FrameLayout{
    @Bind(R.id.fl_flunk)
    FrameLayout flFlunk;
    @Bind(R.id.fl_passing)
    FrameLayout flPassing;
    @Bind(R.id.iv_lighting)
    RoundedImageView ivLighting;
    @Bind(R.id.rl_star_bg)
    RelativeLayout rlStarBg;
    @Bind(R.id.tv_bar)
    TextView tvBar;
    @Bind(R.id.iv_star_left)
    ImageView ivStarLeft;
    @Bind(R.id.iv_star_right)
    ImageView ivStarRight;
    @Bind(R.id.iv_star_middle)
    ImageView ivStarMiddle;
    @Bind(R.id.fl_star)
    FrameLayout flStar;
    @Bind(R.id.iv_flaunt)
    ImageView ivFlaunt;
    private Context mContext;
    // 缩放动画队列
    private Stack<AnimatorSet> stack;
    // 无限旋转动画
    private final List<ObjectAnimator> rotations = new ArrayList<>();

    public ResultStarLayout(Context context) {
        this(context, null);
    }


    public ResultStarLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ResultStarLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        mContext = context;

        init();
    }

    /**
     * 初始化
     */
    private void init(){
        // Inflating with a null root drops the layout root's own layout params. addView then gives
        // it this FrameLayout's defaults before ButterKnife looks the ids up inside it.
        View view = inflate(mContext, R.layout.layout_result_star, null);
        addView(view);
        ButterKnife.bind(this, view);
    }

    /**
     * 根据得分计算星星个数
     * @param score 得分
     * @return 星星个数
     */
    private int calculateStar(int score){
        int starNum = 0;
        // The bands are: up to 59 gives 0, 60 to 79 gives 1, 80 to 99 gives 2, and exactly 100
        // gives 3; for example, 85 gives 2 and sets the bar to its second message. Any score above
        // 100 matches no branch and stays at 0, and tvBar is only written for nonzero results.
        if (score<=59){
            starNum = 0;
        }else if (score>=60&&score<=79){
            starNum = 1;
            tvBar.setText("表现过关啦");
        }else if (score>=80&&score<=99){
            starNum = 2;
            tvBar.setText("表现非常好");
        }else if (score==100){
            starNum = 3;
            tvBar.setText("哇！你太棒了");
        }

        return starNum;
    }

    /**
     * 背景光芒和环状星星不停旋转，然后显示得分牌动画
     */
    private void createAnimation(int starNum){
        // All three start at once. Only the stars wait, because they are chained to the end of the
        // bar animation.
        rotateAnimationInfinite(ivLighting);
        starAnimation();
        barAnimation(starNum);
    }

    /**
     * 得分牌动画
     */
    private void barAnimation(final int starNum){
        AnimatorSet animatorSet = createZoomAnimation(tvBar);
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // The star frame becomes visible only now, so the stars appear with their own zoom
                // rather than before the bar has landed.
                flStar.setVisibility(VISIBLE);
                // 得分牌动画执行完毕后，再执行星星动画
                createAnimationStack(starNum);
                zoomAnimationStack();
            }
        });
        animatorSet.start();
    }

    /**
     * 创建缩放动画队列
     * @param count 数量
     */
    private void createAnimationStack(int count){
        // A fresh stack is built on each call; the field stays null until the bar animation first
        // ends.
        stack = new Stack<>();
        // Stars are pushed in reverse so the left star is on top and plays first; for 3 the play
        // order is left, middle, right. A count outside 1 to 3 leaves the stack empty, and nothing
        // plays.
        if (count==1){
            stack.push(createZoomAnimation(ivStarLeft));
        }else if(count==2){
            stack.push(createZoomAnimation(ivStarMiddle));
            stack.push(createZoomAnimation(ivStarLeft));
        }else if (count==3){
            stack.push(createZoomAnimation(ivStarRight));
            stack.push(createZoomAnimation(ivStarMiddle));
            stack.push(createZoomAnimation(ivStarLeft));
        }
    }


    /**
     * 星星动画
     */
    private void starAnimation(){
        // Every direct child of the star background gets its own endless rotation, and each one is
        // registered in rotations.
        for (int i = 0; i < rlStarBg.getChildCount(); i++) {
            View view = rlStarBg.getChildAt(i);
            rotateAnimationInfinite(view);
        }
    }

    /**
     * 部分图像不停转圈
     */
    private void rotateAnimationInfinite(View view){
        // 做无限循环的旋转
        ObjectAnimator rotation = ObjectAnimator.ofFloat(
                view,
                "rotation",
                0.0f, 360.0f);
        // One full turn every 2500 ms. The linear interpolator keeps the speed constant across the
        // wrap from 360 back to 0, so the loop shows no pause.
        rotation.setDuration(2500);
        rotation.setRepeatCount(ObjectAnimator.INFINITE);
        rotation.setInterpolator(new LinearInterpolator());
        // Registered before starting, so the detach and attach callbacks can cancel and restart
        // it.
        rotations.add(rotation);
        rotation.start();
    }


    /**
     * 缩放动画队列
     */
    private void zoomAnimationStack(){
        if (stack != null && !stack.empty()) {
            // Peek rather than pop: the set stays on the stack while it runs and is removed only
            // in its end callback, so the next call sees the following star on top.
            AnimatorSet animatorSet = stack.peek();
            animatorSet.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    // Each star starts only after the previous one ends, so three stars take about
                    // 3000 ms after the bar's 1000 ms.
                    stack.pop();
                    if (!stack.empty()) {
                        zoomAnimationStack();
                    }
                }
            });
            animatorSet.start();
        }
    }


    /**
     * 缩放元素的通用方法
     * @param view 要缩放显示的元素
     * @return 缩放并淡入的动画
     */
    private AnimatorSet createZoomAnimation(View view) {
        AnimatorSet animatorSet = new AnimatorSet();

        // Keyframes 0.5, 1.2 and 1.0 make the view grow past full size and then settle, while
        // alpha fades it in from invisible.
        ObjectAnimator scaleXAnimation = ObjectAnimator.ofFloat(view, "scaleX",
                0.5f, 1.2f, 1.0f);
        ObjectAnimator scaleYAnimation = ObjectAnimator.ofFloat(view, "scaleY",
                0.5f, 1.2f, 1.0f);

        ObjectAnimator alphaAnimation = ObjectAnimator.ofFloat(view,
                "alpha", 0.0f, 1.0f);

        // The duration set on the set applies to all three child animators.
        animatorSet.setDuration(1000);
        animatorSet.playTogether(scaleXAnimation, scaleYAnimation,
                alphaAnimation);
        return animatorSet;
    }

    /**
     * 入口
     * @param score 得分
     * @return 星星个数
     */
    public int starAnimator(int score) {
        // Returns the star count, so the caller gets the result without recomputing the bands.
        int starNum = calculateStar(score);
        if (starNum == 0){
            flFlunk.setVisibility(VISIBLE);
        }else {
            flPassing.setVisibility(VISIBLE);
            createAnimation(starNum);
        }
        return starNum;
    }

    /**
     * 分享
     */
    public void share(OnClickListener onClickListener){
        // A null listener is ignored, which leaves any earlier listener on the share image in
        // place.
        if (onClickListener!=null)
            ivFlaunt.setOnClickListener(onClickListener);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        for (ObjectAnimator rotation : rotations) {
            // Cancelled animators report not started, so every rotation cancelled on detach starts
            // again from 0 degrees.
            if (!rotation.isStarted()) {
                rotation.start();
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Cancelling before super stops the endless animators from driving a view that is no
        // longer shown.
        for (ObjectAnimator rotation : rotations) {
            rotation.cancel();
        }
        super.onDetachedFromWindow();
    }
}
