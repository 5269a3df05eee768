/*
 * Shows a single-choice list inside a BaseDialog: an optional title bar above a ListView whose
 * rows show an item name and a check image. The constructors fill mContents and lastPosition, or
 * take a ready adapter, and build the slide-in row animation. onCreateView builds bare views, and
 * setUiBeforShow styles them from the fields the chained setters wrote, then attaches the adapter
 * and the click handler. ListDialogAdapter draws each row from mContents and marks the row at
 * lastPosition. A click reports the position to OnOperItemClickL, moves lastPosition there and
 * closes the dialog.
 */
package com.belvatia.view.dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LayoutAnimationController;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.flyco.dialog.listener.OnOperItemClickL;
import com.flyco.dialog.utils.CornerUtils;
import com.flyco.dialog.widget.base.BaseDialog;
import com.belvatia.activity.R;

import java.util.ArrayList;

public class CommonListDialog extends BaseDialog<CommonListDialog> {
	private float mCornerRadius = 5;// 圆角大小(dp)
	private int mTitleBgColor = Color.parseColor("#303030");
	private String mTitle = "提示";
	private int mTitleTextColor = Color.parseColor("#ffffff");// 标题字体颜色
	private float mTitleTextSize = 16.5f;
	private int mLvBgColor = Color.parseColor("#ffffff");
	private int mDividerColor = Color.LTGRAY;// item分割线颜色
	private float mDividerHeight = 0.8f;// 分割线高度(dp)
	private int mItemPressColor = Color.parseColor("#ffcccccc");
	private int mItemTextColor = Color.parseColor("#303030");// item字体颜色
	private float mItemTextSize = 15;
	private boolean mIsTitleShow = true;// 是否显示标题栏

	/**
	 * Rows for the built-in adapter; this list stays empty when the adapter constructor is used.
	 */
	private ArrayList<DialogItemBean> mContents = new ArrayList<>();
	/**
	 * Set by the adapter constructor; otherwise created in setUiBeforShow on the first show and
	 * kept for later shows.
	 */
	private BaseAdapter mAdapter;
	private LayoutAnimationController mLac;
	private ListView mLv;
	private TextView mTvTitle;
	private OnOperItemClickL mOnOperItemClickL;

	private int mItemExtraLeft;
	private int mItemExtraRight;
	private int mItemExtraTop;
	private int mItemExtraBottom;
	/**
	 * Row whose image shows as selected; the click handler moves it to the tapped row.
	 */
	private int lastPosition = 0;

	public CommonListDialog(Context context, ArrayList<DialogItemBean> baseItems, String defaultItem) {
		super(context);
		// position of the item whose name matches defaultItem, -1 if none
		lastPosition = -1;
		// The loop does not break, so when several names match defaultItem the last match wins. A
		// null defaultItem matches only a null name, because TextUtils.equals treats two nulls as
		// equal.
		for (int i = 0; i < baseItems.size(); i++) {
			if (TextUtils.equals(defaultItem, baseItems.get(i).itemName)) {
				lastPosition = i;
			}
		}
		this.mContents.addAll(baseItems);
		init();
	}

	/**
	 * Wraps each string in a DialogItemBean. lastPosition is not reset here, so it keeps its
	 * initial 0 when nothing matches; e.g. items {"A","B"} with default "C" marks "A" as selected.
	 */
	public CommonListDialog(Context context, String[] items, String defaultItem) {
		super(context);
		if (null == mContents) {
			mContents = new ArrayList<>();
		}
		for (int i = 0; i < items.length; i++) {
			String item = items[i];
			// As in the list constructor, a later duplicate overrides an earlier match.
			if (TextUtils.equals(defaultItem, item)) {
				lastPosition = i;
			}
			DialogItemBean customBaseItem = new DialogItemBean(item);
			mContents.add(customBaseItem);
		}

		init();
	}

	public void setOnOperItemClickL(OnOperItemClickL onOperItemClickL) {
		mOnOperItemClickL = onOperItemClickL;
	}

	/**
	 * Uses the caller's adapter as given and leaves mContents empty. A click still calls
	 * notifyDataSetChanged on this adapter.
	 */
	public CommonListDialog(Context context, BaseAdapter adapter) {
		super(context);
		mAdapter = adapter;
		init();
	}

	private void init() {
		widthScale(0.8f);
		// Each row starts two of its own widths to the right and slides into place.
		TranslateAnimation ta = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 2f,
				Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
				Animation.RELATIVE_TO_SELF, 0f);
		ta.setInterpolator(new DecelerateInterpolator());
		ta.setDuration(550);
		// The delay of 0.12 is a fraction of the 550 ms duration, so each row starts about 66 ms
		// after the one before it.
		mLac = new LayoutAnimationController(ta, 0.12f);
		mLac.setInterpolator(new DecelerateInterpolator());
	}

	@Override
	public View onCreateView() {
		LinearLayout ll_container = new LinearLayout(mContext);
		ll_container.setOrientation(LinearLayout.VERTICAL);

		mTvTitle = new TextView(mContext);
		mTvTitle.setLayoutParams(new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		mTvTitle.setSingleLine(true);
		mTvTitle.setPadding(dp2px(18), dp2px(10), 0, dp2px(10));
		ll_container.addView(mTvTitle);

		mLv = new ListView(mContext);
		mLv.setLayoutParams(new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		// A zero cache hint and a transparent selector leave press feedback to each row's own
		// background drawable.
		mLv.setCacheColorHint(0);
		mLv.setFadingEdgeLength(0);
		mLv.setVerticalScrollBarEnabled(false);
		mLv.setSelector(new ColorDrawable(Color.TRANSPARENT));
		ll_container.addView(mLv);
		return ll_container;
	}

	@Override
	public void setUiBeforShow() {
		// Converts the radius from dp to pixels; e.g. the default 5 dp becomes 10 px at a density
		// of 2.
		final float radius = dp2px(mCornerRadius);
		// The corner array runs top-left, top-right, bottom-right, bottom-left as x/y pairs, so
		// only the title's top corners are rounded.
		mTvTitle.setBackgroundDrawable(CornerUtils.cornerDrawable(mTitleBgColor, new float[]{radius, radius, radius, radius, 0, 0, 0, 0}));
		mTvTitle.setText(mTitle);
		mTvTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, mTitleTextSize);
		mTvTitle.setTextColor(mTitleTextColor);
		mTvTitle.setVisibility(mIsTitleShow ? View.VISIBLE : View.GONE);

		mLv.setDivider(new ColorDrawable(mDividerColor));
		mLv.setDividerHeight(dp2px(mDividerHeight));

		// With a title, the list rounds only its bottom corners, so the title and list together
		// form one rounded card. Without a title, the list rounds all four corners.
		if (mIsTitleShow) {
			mLv.setBackgroundDrawable(CornerUtils.cornerDrawable(mLvBgColor, new float[]{0, 0, 0, 0, radius, radius, radius, radius}));
		} else {
			mLv.setBackgroundDrawable(CornerUtils.cornerDrawable(mLvBgColor, radius));
		}

		// An adapter that is already set is reused, and the click handler below uses the same
		// instance.
		if (mAdapter == null)
			mAdapter = new ListDialogAdapter();
		mLv.setAdapter(mAdapter);
		mLv.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The listener is optional. It runs before the selection moves and before the
				// dialog closes.
				if (null != mOnOperItemClickL) {
					mOnOperItemClickL.onOperItemClick(parent, view, position, id);
				}
				lastPosition = position;
				// Redraws the rows so the check image follows lastPosition if the dialog is shown
				// again.
				mAdapter.notifyDataSetChanged();
				dismiss();
			}
		});
		// Plays when the list lays out its rows. A controller passed to layoutAnimation only takes
		// effect if it is set before this point.
		mLv.setLayoutAnimation(mLac);
	}

	/**
	 * Draws rows from mContents. getItem returns null, so the click position, not getItem,
	 * identifies the chosen row.
	 */
	class ListDialogAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return mContents.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			DialogItemBean item = mContents.get(position);

			// Builds a new row on every call, so the current colour, size and padding fields are
			// read each time.
			LinearLayout ll_item = new LinearLayout(mContext);
			ll_item.setOrientation(LinearLayout.HORIZONTAL);
			ll_item.setGravity(Gravity.CENTER_VERTICAL);

			TextView tv_item = new TextView(mContext);
			// MATCH_PARENT width with weight 1 gives the text all the row width left after the
			// image, which then sits at the right end.
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			lp.weight = 1;
			tv_item.setLayoutParams(lp);
			tv_item.setSingleLine(true);
			tv_item.setTextColor(mItemTextColor);
			tv_item.setTextSize(TypedValue.COMPLEX_UNIT_SP, mItemTextSize);
			ll_item.addView(tv_item);

			ImageView imageView = new ImageView(mContext);
			imageView.setBackgroundResource(R.drawable.selector_dialog_selected);
			ll_item.addView(imageView);

			final float radius = dp2px(mCornerRadius);
			// With a title, the selector is told only whether this is the last row (true for
			// position 4 of 5 items). Without a title, it receives the item count and position
			// instead.
			if (mIsTitleShow)
				ll_item.setBackgroundDrawable(CornerUtils.listItemSelector(radius, Color.TRANSPARENT, mItemPressColor, (position == mContents.size() - 1) ? true : false));
			else
				ll_item.setBackgroundDrawable(CornerUtils.listItemSelector(radius, Color.TRANSPARENT, mItemPressColor, mContents.size(), position));

			int left = dp2px(18);
			int top = dp2px(10);
			int right = dp2px(18);
			int bottom = dp2px(10);
			// Base padding is 18 dp on each side and 10 dp top and bottom, plus the extra pixels
			// from setItemExtraPadding; e.g. an extra left of 4 dp at density 2 gives 8 + 36 = 44
			// px.
			ll_item.setPadding(mItemExtraLeft + left, mItemExtraTop + top, mItemExtraRight + right, mItemExtraBottom + bottom);

			tv_item.setText(item.itemName);

			// Only the row at lastPosition puts its image background into the selected state; -1
			// selects no row.
			if (position == lastPosition)
				imageView.setSelected(true);
			else
				imageView.setSelected(false);

			return ll_item;
		}

	}


	/**
	 * Setters only store values and return this for chaining. Title, colours, divider and radius
	 * are read in setUiBeforShow, so they must be set before the dialog is shown.
	 */
	public CommonListDialog titleBgColor(int titleBgColor) {
		this.mTitleBgColor = titleBgColor;
		return this;
	}

	public CommonListDialog title(String title) {
		this.mTitle = title;
		return this;
	}

	public CommonListDialog titleTextSize_SP(float titleTextSize_SP) {
		this.mTitleTextSize = titleTextSize_SP;
		return this;
	}

	public CommonListDialog titleTextColor(int titleTextColor) {
		this.mTitleTextColor = titleTextColor;
		return this;
	}

	public CommonListDialog isTitleShow(boolean isTitleShow) {
		this.mIsTitleShow = isTitleShow;
		return this;
	}

	public CommonListDialog lvBgColor(int lvBgColor) {
		this.mLvBgColor = lvBgColor;
		return this;
	}

	/**
	 * @param cornerRadius_DP corner radius in dp
	 */
	public CommonListDialog cornerRadius(float cornerRadius_DP) {
		this.mCornerRadius = cornerRadius_DP;
		return this;
	}

	public CommonListDialog dividerColor(int dividerColor) {
		this.mDividerColor = dividerColor;
		return this;
	}

	public CommonListDialog dividerHeight(float dividerHeight_DP) {
		this.mDividerHeight = dividerHeight_DP;
		return this;
	}

	public CommonListDialog itemPressColor(int itemPressColor) {
		this.mItemPressColor = itemPressColor;
		return this;
	}

	public CommonListDialog itemTextColor(int itemTextColor) {
		this.mItemTextColor = itemTextColor;
		return this;
	}

	public CommonListDialog itemTextSize(float itemTextSize_SP) {
		this.mItemTextSize = itemTextSize_SP;
		return this;
	}

	/**
	 * Arguments are in dp and are converted to pixels here. The other size setters store dp or sp
	 * and convert when the value is used.
	 */
	public CommonListDialog setItemExtraPadding(int itemLeft, int itemTop, int itemRight, int itemBottom) {
		this.mItemExtraLeft = dp2px(itemLeft);
		this.mItemExtraTop = dp2px(itemTop);
		this.mItemExtraRight = dp2px(itemRight);
		this.mItemExtraBottom = dp2px(itemBottom);
		return this;
	}

	/**
	 * Replaces the slide-in controller built in init.
	 */
	public CommonListDialog layoutAnimation(LayoutAnimationController lac) {
		this.mLac = lac;
		return this;
	}

}
