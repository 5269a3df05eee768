/*
 * Renders one category row of the parents circle list: a title, a four-column icon grid and an
 * "all" link. bindData stores the category and picks an icon-only or labelled adapter based on the
 * category number. It also installs a grid click listener that logs an analytics event and starts
 * the icon's target activity. Both click paths read the stored category, so bindData must run
 * before any click.
 */
package com.belvatia.ui.activity.parentscircle.item;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.belvatia.activity.R;
import com.belvatia.model.IconBean;
import com.belvatia.ui.activity.parentscircle.adapter.AllCategoryGridViewAdapter;
import com.belvatia.ui.commonadapter.iteminterface.ItemViewInterface;
import com.belvatia.utils.StringUtils;
import com.belvatia.view.customgridview.CustomGridView;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.List;

public class ParentsCircleCategoryItemView extends LinearLayout implements
		ItemViewInterface<IconBean.Category> {

	@Bind(R.id.tv_category_title)
	TextView categoryTitleTv;
	@Bind(R.id.cgv_category)
	CustomGridView categoryCgv;

	Context mContext;
	/**
	 * Category from the latest non-null bindData; the grid listener and onAllClick both read it.
	 */
	IconBean.Category category;

	public ParentsCircleCategoryItemView(Context context) {
		super(context);
		mContext = context;
		bulidView(context);
	}

	@Override
	public void bulidView(Context context) {
		// Inflates the layout into this view, then fills the @Bind fields and wires the onAllClick
		// handler.
		View rootView = inflate(context, R.layout.view_item_parents_circle_category, this);
		ButterKnife.bind(this, rootView);
	}

	@Override
	public void bindData(IconBean.Category category) {
		// A null category leaves the previous title, grid and stored category untouched.
		if(category != null){
			this.category = category;
			categoryTitleTv.setText(category.categoryTitle);
			categoryCgv.setColumnCount(4);
			categoryCgv.setRowSpace(12);
			categoryCgv.setColumnSpace(4);
			
			AllCategoryGridViewAdapter allCategoryAdapter;
			
			if(category.category == 7 || category.category == 10){//categories 7 and 10 show icons only
				allCategoryAdapter = new AllCategoryGridViewAdapter(mContext,AllCategoryGridViewAdapter.TYPE_ONLY_ICON);
			}else{
				allCategoryAdapter = new AllCategoryGridViewAdapter(mContext,AllCategoryGridViewAdapter.TYPE_NORMEL);
			}
			allCategoryAdapter.setData(category.iconBeanList);
			
			// The listener captures the same list that the adapter shows, so a grid position maps
			// to the same IconBean in both.
			categoryCgv.setOnGridItemClickListener(getOnClickListener(category.iconBeanList));
			categoryCgv.setAdapter(allCategoryAdapter);
		}
	}

	private CustomGridView.OnGridItemClickListener getOnClickListener(final List<IconBean> list) {
		return new CustomGridView.OnGridItemClickListener() {
			@Override
			public void onItemClickListener(int position) {
				// Null entries are ignored, just as the adapter leaves such cells unfilled.
				IconBean iconBean = list.get(position);
				if(iconBean == null){
					return;
				}
				
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("item", iconBean.iconName);
				MobclickAgent.onEvent(mContext, "P_S_ClickAllitems", map);

				Intent intent = new Intent(mContext,iconBean.intentClass);
				// The argument and the actionbar title are added only together, and only when
				// argumentValue is non-empty.
				if(!StringUtils.isEmpty(iconBean.argumentValue)){
					intent.putExtra(iconBean.argumentKey, iconBean.argumentValue);
					intent.putExtra("actionbar_title", iconBean.iconName);
				}
				// Refers to the stored category field, so the check uses the category from the
				// latest bindData.
				if(category.category == 10){
					intent.putExtra("type", 1);
				}
				mContext.startActivity(intent);
			}
		};
	}
	
	@OnClick(R.id.tv_category_all)
	void onAllClick(){
		Intent intent = new Intent(mContext,category.clazz);
		intent.putExtra(category.argumentKey, category.argumentValue);
		mContext.startActivity(intent);
	}
}
