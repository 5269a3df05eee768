/*
 * Older base activity that puts a custom window title bar above a StatusLayout and fills the
 * StatusLayout with the subclass's layout. onCreate requests the custom title feature. The
 * overridden setContentView then installs activity_old_base, sets action_bar as the title and
 * looks up its views. A later setContentView with the subclass layout places that layout in the
 * StatusLayout and binds it with ButterKnife. The title-bar setters work on the looked-up views,
 * so they belong after this sequence.
 */
package com.belvatia.ui.activity;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import androidx.annotation.DrawableRes;
import androidx.fragment.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.belvatia.activity.R;
import com.belvatia.utils.LogUtils;
import com.belvatia.utils.ToastUtil;
import com.belvatia.view.StatusLayout;

/**
 * @title 应用基础类
 * */
public class BaseActivity extends FragmentActivity {
	
	protected Context mContext;
	protected RelativeLayout allLayout;
	protected TextView actinbarTitle;
	protected ImageButton backBtn;
	protected ImageView rightIv;
	protected ImageView rightSecIv;
	protected TextView rightTv;
	protected TextView rightSecTv;
	protected TextView leftSecondTv;
	public static final String TAG = "activity_name";
	public String activityName;

	private StatusLayout statusLayout; // 状态管理布局

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		// Window features have to be requested before any content is set, so this call comes
		// before setContentView.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		activityName = getClass().getSimpleName();
		// Logs the concrete subclass name under the shared "activity_name" tag.
		logE(TAG, activityName);
		setContentView(R.layout.activity_old_base);
	}

	@Override
	public void setContentView(int layoutResID) {
		// Frame branch: installs the base layout, empties the StatusLayout and wires up the title
		// bar.
		if (R.layout.activity_old_base == layoutResID) {
			super.setContentView(R.layout.activity_old_base);
			statusLayout = (StatusLayout)findViewById(R.id.layout_status);
			statusLayout.removeAllViews();
			initTitleBar();
		}
		else if(layoutResID!=R.layout.activity_old_base){
			View contentView =  LayoutInflater.from(this).inflate(layoutResID,null);
			statusLayout.setContentView(contentView);
			// Bound after the view is in the StatusLayout, so the subclass's annotated fields can
			// find their views.
			ButterKnife.bind(this);
		}
	}

	/**
	 * Variant that uses customActionbar as the title layout in place of action_bar.
	 */
	public void setContentView(int layoutResID,int customActionbar){
		// This branch does not call initTitleBar, so the title-bar fields stay unset.
		if (R.layout.activity_old_base == layoutResID) {
			super.setContentView(R.layout.activity_old_base);
			statusLayout = (StatusLayout)findViewById(R.id.layout_status);
			statusLayout.removeAllViews();
			getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, customActionbar);
		}
		else if(layoutResID!=R.layout.activity_old_base){
			// onCreate already filled the custom title with action_bar: customActionbar takes its place
			((ViewGroup) allLayout.getParent()).removeView(allLayout);
			getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, customActionbar);
			View contentView =  LayoutInflater.from(this).inflate(layoutResID,null);
			statusLayout.setContentView(contentView);
			ButterKnife.bind(this);
		}
	}

	protected StatusLayout getStatusManager() {
		return statusLayout;
	}


	protected void initTitleBar() {
		// Fills the custom title area requested in onCreate with action_bar; the lookups below
		// find views inside it.
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.action_bar);
		allLayout = (RelativeLayout) findViewById(R.id.actionbar_all_layout);
		actinbarTitle = (TextView) findViewById(R.id.tv_title);
		backBtn = (ImageButton) findViewById(R.id.btn_back);
		rightIv = (ImageView) findViewById(R.id.iv_right_first);
		rightSecIv = (ImageView) findViewById(R.id.iv_right_second);
		rightTv = (TextView) findViewById(R.id.tv_right_first);
		rightSecTv = (TextView) findViewById(R.id.tv_right_second);
		leftSecondTv = (TextView)findViewById(R.id.tv_left);
		// The back button goes to onBackBtnClick, which finishes by default and can be overridden.
		backBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackBtnClick();
			}
		});
	}

	protected void setActionbarTitle(String title) {
		actinbarTitle.setText(title);
	}
	
	protected void setActionBarBackground(int drawableId){
		allLayout.setBackgroundResource(drawableId);
	}

	protected void setActionbarTitle(int resId) {
		actinbarTitle.setText(resId);
	}

	protected void onBackBtnClick() {
		finish();
	}

	public void setLeftIv(@DrawableRes int resouce) {
		// This setter alone checks for a missing view; the setters below expect initTitleBar to
		// have run.
		if (backBtn != null) backBtn.setImageResource(resouce);
	}

	protected void setLeftSecondText(String text){
		// Each text or icon setter makes its view visible before filling it.
		leftSecondTv.setVisibility(View.VISIBLE);
		leftSecondTv.setText(text);
	}

	protected void setLeftSecondTextOnClickListener(View.OnClickListener onClickListener){
		leftSecondTv.setOnClickListener(onClickListener);
	}
	
	protected void setRightIcon(int resId){
		rightIv.setVisibility(View.VISIBLE);
		rightIv.setImageResource(resId);
	}
	
	protected void setRightSecondIcon(int resId){
		rightSecIv.setVisibility(View.VISIBLE);
		rightSecIv.setImageResource(resId);
	}

	protected void setRightText(String text){
		rightTv.setVisibility(View.VISIBLE);
		rightTv.setText(text);
	}

	protected void setSecondRightText(String text){
		rightSecTv.setVisibility(View.VISIBLE);
		rightSecTv.setText(text);
	}

	protected void setRightText(String text, int colorRes){
		rightTv.setVisibility(View.VISIBLE);
		rightTv.setText(text);
		// colorRes is a color resource id, resolved through the activity's resources.
		rightTv.setTextColor(getResources().getColor(colorRes));
	}


	protected TextView getRightTextView(){
		return rightTv;
	}
	
	protected ImageView getRightIcon(){
		return rightIv;
	}
	
	protected ImageView getRightSecIcon(){
		return rightSecIv;
	}
	
	protected void setRightIconOnClickListener(View.OnClickListener onClickListener){
		rightIv.setOnClickListener(onClickListener);
	}
	
	protected void setRightSecondIconOnCLickListener(View.OnClickListener onClickListener){
		rightSecIv.setOnClickListener(onClickListener);
	}

	protected void setRightTextOnClickListener(View.OnClickListener onClickListener){
		rightTv.setOnClickListener(onClickListener);
	}

	protected void setRightSecondTextOnClickListener(View.OnClickListener onClickListener){
		rightSecTv.setOnClickListener(onClickListener);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@SuppressWarnings("unchecked")
	protected <T> T getExtra(String key) {
		// Returns null when the intent has no extras or lacks the key; because T is erased, a
		// wrong type shows up as a ClassCastException where the caller assigns the result.
		Bundle bundle = getIntent().getExtras();
		return bundle != null ? (T) bundle.get(key) : null;
	}

	public void showNoNetwork() {
		ToastUtil.showShort(this, R.string.network_invalid);
	}

	/**
	 * Both log helpers pass the tag and message to LogUtils unchanged.
	 */
	public void logE(String tag,String msg){
		LogUtils.e(tag,msg);
	}

	public void logD(String tag,String msg){
		LogUtils.d(tag,msg);
	}

}
