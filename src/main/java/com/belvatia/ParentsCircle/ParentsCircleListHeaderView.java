/*
 * Pull-to-refresh header for the parents circle list. It wraps an inflated layout in a
 * bottom-gravity LinearLayout and, as a PtrUIHandler, is driven by a PtrFrameLayout that calls its
 * stage callbacks. Prepare shows the arrow with the "ready" hint, begin swaps the arrow for the
 * progress bar with the "loading" hint, and complete shows the success or failure text depending
 * on mIsSuccess. Reset and position callbacks leave the views as they are, so the last stage's
 * look stays until the next prepare.
 */
package com.belvatia.ParentsCircle;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.belvatia.activity.R;

import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrUIHandler;
import in.srain.cube.views.ptr.indicator.PtrIndicator;

public class ParentsCircleListHeaderView extends LinearLayout implements PtrUIHandler {
	private RotateAnimation parentsCircleListHeaderFlipAnimation;
	private RotateAnimation parentsCircleListReverseFlipAnimation;
	private TextView parentsCircleListHeaderHintTextView;
	private ProgressBar parentsCircleListHeaderProgressBar;
	private LinearLayout parentsCircleListHeaderContainer;
	private ImageView parentsCircleListHeaderArrowImageView;
	
	/** is success to refresh parentscircle */
	private boolean mIsSuccess = true;

	public ParentsCircleListHeaderView(Context context) {
		super(context);
		initView(context, 0);
	}

	public ParentsCircleListHeaderView(Context context, int RefreshType) {
		super(context);
		// RefreshType is passed through to initView.
		initView(context, RefreshType);
	}

	public ParentsCircleListHeaderView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context, 0);
	}

	private void initView(Context context, int RefreshType) {
		LayoutParams lp = new LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		// The root is null, so the inflated layout's own root layout params are dropped, and the
		// match-parent width and wrap-content height in lp take effect through addView.
		parentsCircleListHeaderContainer = (LinearLayout) LayoutInflater
				.from(context).inflate(R.layout.parentscircle_list_head,
						null);
		addView(parentsCircleListHeaderContainer, lp);
		// If this layout is taller than the inflated content, the content sits at its bottom edge.
		setGravity(Gravity.BOTTOM);

		// These lookups search this view's children, so they find ids inside the container added
		// just above, which is why they must come after addView.
		parentsCircleListHeaderArrowImageView = (ImageView) findViewById(R.id.parentscircle_list_head_arrow_imageview);
		parentsCircleListHeaderHintTextView = (TextView) findViewById(R.id.parentscircle_list_head_tips_text_view);
		parentsCircleListHeaderProgressBar = (ProgressBar) findViewById(R.id.parentscircle_list_head_progressbar);

		// With Animation.RELATIVE_TO_SELF and 0.5F on both axes the arrow turns 0 to
		// -180 degrees about its own centre over 250 ms. fillAfter keeps it flipped once the
		// animation ends.
		parentsCircleListHeaderFlipAnimation = new RotateAnimation(0.0F, -180.0F, Animation.RELATIVE_TO_SELF, 0.5F, Animation.RELATIVE_TO_SELF, 0.5F);
		parentsCircleListHeaderFlipAnimation.setInterpolator(new LinearInterpolator());
		parentsCircleListHeaderFlipAnimation.setDuration(250L);
		parentsCircleListHeaderFlipAnimation.setFillAfter(true);

		// Mirror of the flip: it turns from -180 back to 0 degrees with the same centre pivot,
		// timing and fillAfter.
		parentsCircleListReverseFlipAnimation = new RotateAnimation(-180.0F, 0.0F, Animation.RELATIVE_TO_SELF, 0.5F, Animation.RELATIVE_TO_SELF, 0.5F);
		parentsCircleListReverseFlipAnimation.setInterpolator(new LinearInterpolator());
		parentsCircleListReverseFlipAnimation.setDuration(250L);
		parentsCircleListReverseFlipAnimation.setFillAfter(true);
	}

	@Override
	public void onUIReset(PtrFrameLayout frame) {
		
	}

	@Override
	public void onUIRefreshPrepare(PtrFrameLayout frame) {
		parentsCircleListHeaderArrowImageView.setVisibility(View.VISIBLE);
		parentsCircleListHeaderProgressBar.setVisibility(View.GONE);
		parentsCircleListHeaderHintTextView.setText(R.string.xlistview_header_hint_ready);
	}

	@Override
	public void onUIRefreshBegin(PtrFrameLayout frame) {
		// Removes any animation left on the arrow, including a fillAfter rotation, before it is
		// hidden for the loading stage.
		parentsCircleListHeaderArrowImageView.clearAnimation();
		parentsCircleListHeaderArrowImageView.setVisibility(View.INVISIBLE);
		parentsCircleListHeaderProgressBar.setVisibility(View.VISIBLE);
		parentsCircleListHeaderHintTextView.setText(R.string.xlistview_header_hint_loading);
	}

	@Override
	public void onUIRefreshComplete(PtrFrameLayout frame) {
		// True is the success path: the progress bar is removed and the arrow stays hidden from
		// the begin stage. False shows the arrow again with the failure hint.
		if(mIsSuccess){
			parentsCircleListHeaderHintTextView.setText(R.string.xlistview_header_hint_success);
			parentsCircleListHeaderProgressBar.setVisibility(View.GONE);
		}else{
			parentsCircleListHeaderArrowImageView.setVisibility(View.VISIBLE);
			// INVISIBLE keeps the progress bar's space in the layout, while the success path uses
			// GONE and frees it.
			parentsCircleListHeaderProgressBar.setVisibility(View.INVISIBLE);
			parentsCircleListHeaderHintTextView.setText(R.string.xlistview_header_hint_fail);
		}
	}

	@Override
	public void onUIPositionChange(PtrFrameLayout frame, boolean isUnderTouch, byte status, PtrIndicator ptrIndicator) {
		
	}
}
