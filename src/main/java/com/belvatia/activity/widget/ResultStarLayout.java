/*
 * Shows a result in a square frame, either as a score in outlined text or as a grade of stars with
 * a matching slogan, plus a share button. Scores up to 59 use one layer, and 60 to 100 use another
 * layer that also starts endless rotations of the ray image and of each child of the star
 * container. The views come from a layout inflated into this frame in the constructor, and the
 * running animators are cancelled when the view leaves the window. The caller supplies the share
 * button's click handler, and a two-step handler can award coins first and then switch the button
 * to sharing.
 */
package com.belvatia.activity.widget;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.belvatia.activity.R;
import com.belvatia.activity.utils.DensityUtils;

import java.util.ArrayList;
import java.util.List;

public class ResultStarLayout extends FrameLayout {

    private ImageView lowScoreIcon;
    private StrokeTextView lowScoreText;
    private StrokeTextView highScoreText;
    private FrameLayout highScoreBadge;
    private FrameLayout lowScoreLayer;
    private FrameLayout highScoreLayer;
    private FrameLayout shareStarLayer;
    private RelativeLayout starContainer;   //大图星星的父容器
    private TextView sloganText;            //标语
    private TextView shareButton;
    private ImageView secondStar;
    private ImageView firstStar;
    private ImageView thirdStar;
    private ImageView rayImage;

    /**
     * Holds only the most recent ray animator; each startRayRotation call replaces it.
     */
    private Animator rayRotationAnimator;
    private AnimatorSet starsAnimatorSet;
    private AnimatorSet shineAnimatorSet;

    public ResultStarLayout(Context context) {
        this(context, null);
    }

    public ResultStarLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ResultStarLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        // Inflating with this frame as root attaches the layout's views here, so the lookups below
        // search this frame's own tree.
        View view = inflate(getContext(), R.layout.layout_result_star_layout, this);
        lowScoreIcon = view.findViewById(R.id.low_score_icon);
        lowScoreText = view.findViewById(R.id.low_score_text);
        highScoreText = view.findViewById(R.id.high_score_text);
        highScoreBadge = view.findViewById(R.id.high_score_badge);
        lowScoreLayer = view.findViewById(R.id.low_score_layer);
        highScoreLayer = view.findViewById(R.id.high_score_layer);
        rayImage = view.findViewById(R.id.image_ray);
        starContainer = view.findViewById(R.id.celebrate_ani_content);
        sloganText = view.findViewById(R.id.text_slogan);
        firstStar = view.findViewById(R.id.star_one);
        secondStar = view.findViewById(R.id.star_two);
        thirdStar = view.findViewById(R.id.star_three);
        shareStarLayer = view.findViewById(R.id.share_star_layer);
        shareButton = view.findViewById(R.id.share_btn);

        // The three share stars start fully transparent; the grade methods light them by setting
        // alpha back to 1.
        firstStar.setAlpha(0);
        secondStar.setAlpha(0);
        thirdStar.setAlpha(0);
    }

    private Animator createRotationAnimator(View target) {
        // Makes one full turn every 6000 ms, repeated forever at constant speed, so the spin never
        // ends on its own and has to be cancelled.
        ObjectAnimator animator = ObjectAnimator.ofFloat(target, "rotation", 0.0F, 360.0F);
        animator.setDuration(6 * 1000);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setInterpolator(new LinearInterpolator());
        return animator;
    }

    private void startRayRotation() {
        rayRotationAnimator = createRotationAnimator(rayImage);
        rayRotationAnimator.start();
    }

    private void playStarAnimations() {
        AnimatorSet starsAnimaSet = starsAnimatorSet = new AnimatorSet();
        List<Animator> animators = new ArrayList<>();
        // Each child of the star container gets its own rotation animator, and all of them start
        // together as one set kept in starsAnimatorSet.
        for (int i = 0; i < starContainer.getChildCount(); i++) {
            Animator animator = createRotationAnimator(starContainer.getChildAt(i));
            animators.add(animator);
        }

        starsAnimaSet.playTogether(animators);
        starsAnimaSet.start();
    }

    private void setSlogan(int score) {
        // Only grades 1, 2 and 3 set text; any other value leaves the previous slogan in place.
        if (score == 1) {
            sloganText.setText("再加把劲");
        } else if (score == 2) {
            sloganText.setText("还不错哟");
        } else if (score == 3) {
            sloganText.setText("哇！你太棒了");
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The animators repeat forever, so cancelling them here stops them from running on a view
        // that is no longer shown.
        if (starsAnimatorSet != null) {
            starsAnimatorSet.cancel();
        }
        if (rayRotationAnimator != null) {
            rayRotationAnimator.cancel();
        }
        if (shineAnimatorSet != null) {
            shineAnimatorSet.cancel();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        //重写将高度强制测量成与宽度一致，并对所有子元素强制设置为自己的尺寸
        int width = getMeasuredWidth();
        // E.g. a measured width of 1080 px gives a 1080 × 1080 view, and each child is measured as
        // exactly 1080 × 1080, whatever its own layout params say.
        setMeasuredDimension(width, width);
        measureChildren(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        FrameLayout.LayoutParams layoutParams = (LayoutParams) rayImage.getLayoutParams();
        int maxSize = Math.max(w, h);
        // The ray's base rectangle is the view's width by that width plus 30 dp.
        int length = w + DensityUtils.DensityHelper.dp2px(30);

        //获取到矩形的对角线长度，并将它乘2
        double hypot = Math.sqrt(length * length + w * w);
        // The cast happens before the doubling, so the fraction is dropped first: with w 300 and
        // 30 dp as 90 px, length is 390, hypot is about 492.04 and the ray becomes 984 px square.
        // A square that size keeps a circle of radius 492 covered while it spins.
        int diagonalLength = (int) hypot * 2;

        layoutParams.width = diagonalLength;
        layoutParams.height = diagonalLength;
        layoutParams.gravity = Gravity.CENTER;
        // With centre gravity, the negative top margin lifts the ray image 30 dp above the centre.
        layoutParams.topMargin = -DensityUtils.DensityHelper.dp2px(30);
        rayImage.setLayoutParams(layoutParams);
    }

    public void setScore(int score) {
        // Scores of 59 and below, negative ones included, use the low layer with no rays or stars.
        // Scores from 60 to 99 and exactly 100 both use the high layer and start the animations,
        // differing only in the fill colour. Scores above 100 change nothing.
        if (score <= 59) {
            lowScoreLayer.setVisibility(View.VISIBLE);
            highScoreLayer.setVisibility(View.GONE);

            lowScoreIcon.setVisibility(View.GONE);
            lowScoreText.setVisibility(View.VISIBLE);
            // The first colour is StrokeTextView's fill and the second its outline;
            // setTextStroke(6) then makes the outline 6 dp wide.
            lowScoreText.setTextColor(ContextCompat.getColor(getContext(), R.color.result_low_score_text),
                    ContextCompat.getColor(getContext(), R.color.result_score_text));
            lowScoreText.setText(score + "分");
            lowScoreText.setTextStroke(6);
        } else if (score >= 60 && score <= 99) {
            lowScoreLayer.setVisibility(View.GONE);
            highScoreLayer.setVisibility(View.VISIBLE);

            highScoreBadge.setVisibility(View.GONE);
            highScoreText.setVisibility(View.VISIBLE);
            highScoreText.setTextColor(ContextCompat.getColor(getContext(), R.color.result_high_score_shadow),
                    ContextCompat.getColor(getContext(), R.color.result_score_text));
            highScoreText.setText(score + "分");
            highScoreText.setTextStroke(6);

            startRayRotation();
            playStarAnimations();
        } else if (score == 100) {
            lowScoreLayer.setVisibility(View.GONE);
            highScoreLayer.setVisibility(View.VISIBLE);

            highScoreBadge.setVisibility(View.GONE);
            highScoreText.setVisibility(View.VISIBLE);

            highScoreText.setTextColor(ContextCompat.getColor(getContext(), R.color.result_high_score_text),
                    ContextCompat.getColor(getContext(), R.color.result_score_text));
            highScoreText.setText(score + "分");
            highScoreText.setTextStroke(6);
            startRayRotation();
            //播放大图星星动画
            playStarAnimations();
        }
    }

    public void setupForShareView(boolean iconVisible, int score, int starGrade) {
        // The share version never shows the share button.
        shareButton.setVisibility(View.GONE);
        if(iconVisible){
            // With the icon shown, the share view repeats the score display, animations included.
            setScore(score);
        }else{
            setSlogan(starGrade);
            highScoreLayer.setVisibility(View.VISIBLE);
            shareStarLayer.setVisibility(View.VISIBLE);
            // Without the icon, no animation starts. Grade 1 lights one star, 2 lights two, and
            // any other value, 0 or above 3 included, lights all three.
            if (starGrade == 1) {
                firstStar.setAlpha(1.0f);
            } else if (starGrade == 2) {
                firstStar.setAlpha(1.0f);
                secondStar.setAlpha(1.0f);
            } else {
                firstStar.setAlpha(1.0f);
                secondStar.setAlpha(1.0f);
                thirdStar.setAlpha(1.0f);
            }

        }
    }

    /**
     * The result pages' stars: the slogan of the grade and that many of the three stars lit, with the
     * rays and stars turning.
     */
    public void setStar(int star) {
        setSlogan(star);
        highScoreLayer.setVisibility(View.VISIBLE);
        shareStarLayer.setVisibility(View.VISIBLE);
        // Unlike setupForShareView, each star is lit only when the grade reaches its rank, so 0
        // lights none and any value above 3 lights all three.
        firstStar.setAlpha(star >= 1 ? 1.0f : 0f);
        secondStar.setAlpha(star >= 2 ? 1.0f : 0f);
        thirdStar.setAlpha(star >= 3 ? 1.0f : 0f);
        startRayRotation();
        playStarAnimations();
    }

    public void share(View.OnClickListener listener) {
        // Only replaces the click handler; the button's visibility is left as it is.
        shareButton.setOnClickListener(listener);
    }

    /**
     * The course report's reward step: the button first gets the coins (coinListener), then shares
     * (shareListener).
     */
    public void gainGoldAndShare(int star, boolean starShown, View.OnClickListener coinListener, View.OnClickListener shareListener) {
        // The current label is captured before it is replaced, so the first click can restore it.
        CharSequence shareText = shareButton.getText();
        shareButton.setVisibility(View.VISIBLE);
        shareButton.setText("领取奖学金");
        // The first click runs coinListener, then puts back the old label and installs
        // shareListener, so from the second click on the button shares and coinListener is not
        // called again.
        shareButton.setOnClickListener(v -> {
            coinListener.onClick(v);
            shareButton.setText(shareText);
            shareButton.setOnClickListener(shareListener);
        });
    }

    public void setShareButtonVisible(boolean visible){
        shareButton.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

}
