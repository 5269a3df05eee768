/*
 * Header view for a pull-to-refresh list. It inflates the xlistview_header layout into itself and
 * reacts to PtrFrameLayout's PtrUIHandler callbacks by swapping the arrow image's background and
 * the hint text. Refresh begin installs and starts a frame animation, and refresh complete stops
 * that same drawable and shows a result hint. Two static fields hand the inner containers of the
 * newest header to other code, and attach and detach keep them pointing at a live header.
 */
package com.belvatia.main.flash;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belvatia.activity.R;

import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrUIHandler;
import in.srain.cube.views.ptr.indicator.PtrIndicator;

public class MainListHeader extends LinearLayout implements PtrUIHandler {
	/**
	 * These are static, so they always point at the containers of the header built last; each new
	 * instance overwrites them. They are cleared while that header is detached from its window.
	 */
	public static LinearLayout mContainerTotal;
	public static RelativeLayout mContainerRe;
	/**
	 * Selects which hint onUIRefreshComplete shows. It starts true.
	 */
	private boolean mIsSuccess = true;
	/**
	 * Holds the drawable started in onUIRefreshBegin so that onUIRefreshComplete can stop the same
	 * instance.
	 */
	private AnimationDrawable freshAnimation;

	private LinearLayout mContainer;
	private ImageView mArrowImageView;
	private TextView mHintTextView;

	public MainListHeader(Context context, int RefreshType) {
		super(context);
		initView(context,RefreshType);
	}

	public MainListHeader(Context context) {
		super(context);
		initView(context,0);
	}

	public MainListHeader(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context,0);
	}

	private void initView(Context context, final int RefreshType) {
		// 初始情况，设置为底部状态
		LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		// Inflating with a null root drops the layout's own root params, so the
		// MATCH_PARENT/WRAP_CONTENT params built above are applied when the view is added.
		mContainer = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.xlistview_header, null);
		mContainer.setBackgroundDrawable(null);
		mContainerTotal = (LinearLayout)mContainer.findViewById(R.id.xlistview_header_total);
		mContainerRe = (RelativeLayout)mContainer.findViewById(R.id.xlistview_header_content);
		mContainerTotal.setBackgroundDrawable(null);
		mContainerRe.setBackgroundDrawable(null);
		addView(mContainer, lp);
		setGravity(Gravity.BOTTOM);

		mArrowImageView = (ImageView)findViewById(R.id.xlistview_header_arrow);
		mArrowImageView.setBackgroundResource(R.drawable.pull_fresh00);

		mHintTextView = (TextView)findViewById(R.id.xlistview_header_hint_textview);

		// This replaces the still frame set just above. getBackground must return an
		// AnimationDrawable, or the cast throws.
		mArrowImageView.setBackgroundResource(R.drawable.fresh_animation);
		freshAnimation = (AnimationDrawable) mArrowImageView.getBackground();

	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// The statics are refilled only when a detach has cleared them, so attaching an older
		// header does not take them from a newer one.
		if (mContainerTotal == null) {
			mContainerTotal = (LinearLayout)mContainer.findViewById(R.id.xlistview_header_total);
			mContainerRe = (RelativeLayout)mContainer.findViewById(R.id.xlistview_header_content);
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// This is a reference comparison. The statics are cleared only if they still belong to
		// this header, so a newer header's containers are left alone.
		if (mContainerTotal == mContainer.findViewById(R.id.xlistview_header_total)) {
			mContainerTotal = null;
			mContainerRe = null;
		}
	}

	@Override
	public void onUIReset(PtrFrameLayout frame) {
		mArrowImageView.setBackgroundResource(R.drawable.pull_fresh00);
		mHintTextView.setText(R.string.xlistview_header_hint_normal);
	}

	@Override
	public void onUIRefreshPrepare(PtrFrameLayout frame) {

	}

	@Override
	public void onUIRefreshBegin(PtrFrameLayout frame) {
		// Reloading the background and reading it back keeps freshAnimation pointing at the
		// drawable started here, which onUIRefreshComplete later stops.
		mArrowImageView.setBackgroundResource(R.drawable.fresh_animation);
		freshAnimation = (AnimationDrawable) mArrowImageView.getBackground();
		freshAnimation.start();

		mHintTextView.setText(R.string.xlistview_header_hint_loading);;
	}

	@Override
	public void onUIRefreshComplete(PtrFrameLayout frame) {
		// Both branches stop the animation and restore the still frame. They differ only in the
		// hint text.
		if (mIsSuccess) {
			freshAnimation.stop();
			mArrowImageView.setBackgroundResource(R.drawable.pull_fresh00);
			mHintTextView.setText(R.string.xlistview_header_hint_success);

		} else {
			freshAnimation.stop();
			mArrowImageView.setBackgroundResource(R.drawable.pull_fresh00);
			mHintTextView.setText(R.string.xlistview_header_hint_fail);		}

	}

	@Override
	public void onUIPositionChange(PtrFrameLayout frame, boolean isUnderTouch, byte status, PtrIndicator ptrIndicator) {
	}

}
