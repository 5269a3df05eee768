/*
 * Renders one search result as up to four product cards in two rows of two and opens a product
 * page when a card is tapped. The constructors inflate search_item_mechandise and bind the fields;
 * bindData then takes a MechandiseWrapperInfo, keeps its item list in InfoList and passes it to
 * SetView, which first decides which rows and cards show and then fills them. Each click method
 * reads the InfoList entry for its slot, reports the tap through post and starts WebViewActivity
 * with a URL from createUrl. InfoList is the state shared between binding and clicks.
 */
package com.belvatia.search;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.belvatia.GPUtils.GPUtils;
import com.belvatia.activity.R;
import com.belvatia.http.HttpUtils;
import com.belvatia.model.BaseBean;
import com.belvatia.ui.activity.alipay.WebViewActivity;
import com.belvatia.ui.commonadapter.iteminterface.ItemViewInterface;
import com.belvatia.utils.ImageLoaderUtils;
import com.belvatia.view.WrapperImageView;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 商品复合类View
 */
public class MechandiseItemView extends RelativeLayout implements
		ItemViewInterface<BaseBean> {

	/**
	 * Fields are not private because the binder in this package assigns them directly.
	 */
	@Bind(R.id.iv_left_pic)
	WrapperImageView LeftImage;
	@Bind(R.id.iv_right_pic)
	WrapperImageView RightImage;
	@Bind(R.id.tv_left_title)
	TextView TitleLeft;
	@Bind(R.id.tv_right_title)
	TextView TitleRight;
	@Bind(R.id.tv_left_current_price)
	TextView LeftCurrentPrice;
	@Bind(R.id.tv_right_current_price)
	TextView RightCurrentPrice;
	@Bind(R.id.tv_left_old_price)
	TextView LeftOldPrice;
	@Bind(R.id.tv_right_old_price)
	TextView RightOldPrice;
	@Bind(R.id.iv_left_down_pic)
	WrapperImageView LeftDownImage;
	@Bind(R.id.iv_right_down_pic)
	WrapperImageView RightDownImage;
	@Bind(R.id.tv_left_down_title)
	TextView TitleLeftDown;
	@Bind(R.id.tv_right_down_title)
	TextView TitleRightDown;
	@Bind(R.id.tv_left_down_current_price)
	TextView LeftDownCurrentPrice;
	@Bind(R.id.tv_right_down_current_price)
	TextView RightDownCurrentPrice;
	@Bind(R.id.tv_left_down_old_price)
	TextView LeftDownOldPrice;
	@Bind(R.id.tv_right_down_old_price)
	TextView RightDownOldPrice;
	@Bind(R.id.left_baoyou)
	ImageView LeftBaoyou;
	@Bind(R.id.right_baoyou)
	ImageView RightBaoyou;
	@Bind(R.id.left_down_baoyou)
	ImageView LeftDownBaoyou;
	@Bind(R.id.right_down_baoyou)
	ImageView RightDownBaoyou;
	@Bind(R.id.ll_up)
	LinearLayout LayoutUp;
	@Bind(R.id.ll_down)
	LinearLayout LayoutDown;
	@Bind(R.id.rl_left)
	RelativeLayout LeftLayout;
	@Bind(R.id.rl_right)
	RelativeLayout RightLayout;
	@Bind(R.id.rl_left_down)
	RelativeLayout LeftDownLayout;
	@Bind(R.id.rl_right_down)
	RelativeLayout RightDownLayout;

	/**
	 * Set in bindData and not read afterwards; the click methods declare a local of the same name
	 * that shadows it.
	 */
	private MechandiseWrapperInfo myInfo = null;
	/**
	 * Replaced by the wrapper's list in bindData; the slot methods index it 0 to 3, the same order
	 * in which SetItemData fills the cards.
	 */
	private ArrayList<MerchandiseInfo> InfoList = new ArrayList<>();
	Context mContext;

	public MechandiseItemView(Context context) {
		this(context, null);
	}

	public MechandiseItemView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	/**
	 * All three constructors end here, so inflation and binding run once per instance whether it
	 * is built in code or from XML.
	 */
	public MechandiseItemView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
		bulidView(mContext);
	}

	/**
	 * Opens the detail page for InfoList entry 0, the top-left card. The id must parse as a
	 * decimal int or Integer.parseInt throws before the activity starts; post is called first, so
	 * it still runs in that case.
	 */
	@OnClick(R.id.rl_left)
	public void LeftClick() {
		
		MerchandiseInfo myInfo = InfoList.get(0);
		post(myInfo);
		Intent intent = new Intent(mContext, WebViewActivity.class);
		// For id 42 the extra mall_url holds the detail page address followed by
		// ?item_id=42&tag=1.
		String url = createUrl(
				"http://app.example/share/mall_3.0/goods_detail.html",
				Integer.parseInt(myInfo.id));
		intent.putExtra("mall_url", url);
		mContext.startActivity(intent);
	}

	/**
	 * Same flow as LeftClick for entry 1; it is reachable only with two or more items, because
	 * SetItemVisibility leaves RightLayout invisible or gone otherwise.
	 */
	@OnClick(R.id.rl_right)
	public void RightClick() {
		MerchandiseInfo myInfo = InfoList.get(1);
		post(myInfo);
		Intent intent = new Intent(mContext, WebViewActivity.class);
		String url = createUrl(
				"http://app.example/share/mall_3.0/goods_detail.html",
				Integer.parseInt(myInfo.id));
		intent.putExtra("mall_url", url);
		mContext.startActivity(intent);
	}

	/**
	 * Same flow for entry 2, the lower-left card, which is shown only for three or more items.
	 */
	@OnClick(R.id.rl_left_down)
	public void LeftDownClick() {
		MerchandiseInfo myInfo = InfoList.get(2);
		post(myInfo);
		Intent intent = new Intent(mContext, WebViewActivity.class);
		String url = createUrl(
				"http://app.example/share/mall_3.0/goods_detail.html",
				Integer.parseInt(myInfo.id));
		intent.putExtra("mall_url", url);
		mContext.startActivity(intent);
	}

	/**
	 * Same flow for entry 3, the lower-right card, which is visible only when the list holds
	 * exactly four items.
	 */
	@OnClick(R.id.rl_right_down)
	public void RightDownClick() {
		MerchandiseInfo myInfo = InfoList.get(3);
		post(myInfo);
		Intent intent = new Intent(mContext, WebViewActivity.class);
		String url = createUrl(
				"http://app.example/share/mall_3.0/goods_detail.html",
				Integer.parseInt(myInfo.id));
		intent.putExtra("mall_url", url);
		mContext.startActivity(intent);
	}

	/**
	 * Inflating with this as the parent attaches the layout's views to this RelativeLayout;
	 * binding must come after it because the lookups search the inflated tree.
	 */
	@Override
	public void bulidView(Context context) {
		View view = inflate(context, R.layout.search_item_mechandise, this);
		ButterKnife.bind(this, view);
	}

	@Override
	public void bindData(BaseBean bean) {
		// The cast throws ClassCastException for any other BaseBean subtype, so this view must
		// only receive MechandiseWrapperInfo beans.
		myInfo = (MechandiseWrapperInfo) bean;
		// InfoList now refers to the bean's own list, not a copy, so later changes to that list
		// change what the clicks open.
		InfoList = myInfo.item;
		SetView(InfoList);

	}

	/**
	 * The size selects both the visible layout and the cards filled; with three items both rows
	 * show, the lower-right card stays invisible and cards 0 to 2 get data.
	 */
	public void SetView(ArrayList<MerchandiseInfo> infoList) {
		int size = infoList.size();
		SetItemVisibility(size);
		SetItemData(infoList);

	}

	
	/**
	 * Sends a tap report only for items carrying SearchContent, with user id, IMEI, grade and
	 * location from GPUtils plus the search text and the item id as doc_id. Both listeners are
	 * empty, so the reply and any network error are ignored.
	 */
	public void post(MerchandiseInfo myInfo){
		if (myInfo.SearchContent != null) {
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("uid", GPUtils.userId);
			params.put("imei", GPUtils.IMEI);
			params.put("grade", GPUtils.grade);
			params.put("search_content", myInfo.SearchContent);
			params.put("location", GPUtils.location);
			params.put("doc_id", myInfo.id);
			HttpUtils.post(
					"http://app.example/user_data/post_search_topic_data.json",
					params, new Response.Listener<String>() {

						@Override
						public void onResponse(String response) {
						}
					}, new Response.ErrorListener() {

						@Override
						public void onErrorResponse(VolleyError error) {
						}
					});
		}
	}
	
	
	/**
	 * Fills cards by list size in the order top-left, top-right, lower-left, lower-right; each
	 * case rewrites every card its size shows. For sizes outside 1 to 4, including 0, nothing is
	 * written and the previous texts and images remain.
	 */
	public void SetItemData(ArrayList<MerchandiseInfo> list) {
		MerchandiseInfo Info;

		switch (list.size()) {
		case 1:
			Info = list.get(0);
			ImageLoaderUtils.load(LeftImage, Info.item_image);
			SearchActivity.setRedText(Info.title_new, TitleLeft);
			// A current_price of 19.9 shows as ¥19.9; the OldPrice view then carries the sale
			// count with the 人买 suffix.
			LeftCurrentPrice.setText("¥" + Info.current_price);
			LeftOldPrice.setText(Info.sale_count + "人买");
			// The marker shows only when express_description equals the 包邮 label exactly;
			// INVISIBLE keeps its space, so neighbouring views do not move.
			if (Info.express_description.equals("包邮"))
				LeftBaoyou.setVisibility(View.VISIBLE);
			else
				LeftBaoyou.setVisibility(View.INVISIBLE);
			break;
		case 2:
			Info = list.get(0);
			ImageLoaderUtils.load(LeftImage, Info.item_image);
			SearchActivity.setRedText(Info.title_new, TitleLeft);
			LeftCurrentPrice.setText("¥" + Info.current_price);
			LeftOldPrice.setText(Info.sale_count + "人买");
			if (Info.express_description.equals("包邮"))
				LeftBaoyou.setVisibility(View.VISIBLE);
			else
				LeftBaoyou.setVisibility(View.INVISIBLE);

			Info = list.get(1);
			ImageLoaderUtils.load(RightImage, Info.item_image);
			SearchActivity.setRedText(Info.title_new, TitleRight);
			RightCurrentPrice.setText("¥" + Info.current_price);
			RightOldPrice.setText(Info.sale_count + "人买");
			if (Info.express_description.equals("包邮"))
				RightBaoyou.setVisibility(View.VISIBLE);
			else
				RightBaoyou.setVisibility(View.INVISIBLE);
			break;
		case 3:
			Info = list.get(0);
			ImageLoaderUtils.load(LeftImage, Info.item_image);
			SearchActivity.setRedText(Info.title_new, TitleLeft);
			LeftCurrentPrice.setText("¥" + Info.current_price);
			LeftOldPrice.setText(Info.sale_count + "人买");
			if (Info.express_description.equals("包邮"))
				LeftBaoyou.setVisibility(View.VISIBLE);
			else
				LeftBaoyou.setVisibility(View.INVISIBLE);

			Info = list.get(1);
			ImageLoaderUtils.load(RightImage, Info.item_image);
			SearchActivity.setRedText(Info.title_new, TitleRight);
			RightCurrentPrice.setText("¥" + Info.current_price);
			RightOldPrice.setText(Info.sale_count + "人买");
			if (Info.express_description.equals("包邮"))
				RightBaoyou.setVisibility(View.VISIBLE);
			else
				RightBaoyou.setVisibility(View.INVISIBLE);

			Info = list.get(2);
			ImageLoaderUtils.load(LeftDownImage, Info.item_image);
			SearchActivity.setRedText(Info.title_new, TitleLeftDown);
			LeftDownCurrentPrice.setText("¥" + Info.current_price);
			LeftDownOldPrice.setText(Info.sale_count + "人买");
			if (Info.express_description.equals("包邮"))
				LeftDownBaoyou.setVisibility(View.VISIBLE);
			else
				LeftDownBaoyou.setVisibility(View.INVISIBLE);
			break;
		case 4:
			Info = list.get(0);
			ImageLoaderUtils.load(LeftImage, Info.item_image);
			SearchActivity.setRedText(Info.title_new, TitleLeft);
			LeftCurrentPrice.setText("¥" + Info.current_price);
			LeftOldPrice.setText(Info.sale_count + "人买");
			if (Info.express_description.equals("包邮"))
				LeftBaoyou.setVisibility(View.VISIBLE);
			else
				LeftBaoyou.setVisibility(View.INVISIBLE);

			Info = list.get(1);
			ImageLoaderUtils.load(RightImage, Info.item_image);
			SearchActivity.setRedText(Info.title_new, TitleRight);
			RightCurrentPrice.setText("¥" + Info.current_price);
			RightOldPrice.setText(Info.sale_count + "人买");
			if (Info.express_description.equals("包邮"))
				RightBaoyou.setVisibility(View.VISIBLE);
			else
				RightBaoyou.setVisibility(View.INVISIBLE);

			Info = list.get(2);
			ImageLoaderUtils.load(LeftDownImage, Info.item_image);
			SearchActivity.setRedText(Info.title_new, TitleLeftDown);
			LeftDownCurrentPrice.setText("¥" + Info.current_price);
			LeftDownOldPrice.setText(Info.sale_count + "人买");
			if (Info.express_description.equals("包邮"))
				LeftDownBaoyou.setVisibility(View.VISIBLE);
			else
				LeftDownBaoyou.setVisibility(View.INVISIBLE);

			Info = list.get(3);
			ImageLoaderUtils.load(RightDownImage, Info.item_image);
			SearchActivity.setRedText(Info.title_new, TitleRightDown);
			RightDownCurrentPrice.setText("¥" + Info.current_price);
			RightDownOldPrice.setText(Info.sale_count + "人买");
			if (Info.express_description.equals("包邮"))
				RightDownBaoyou.setVisibility(View.VISIBLE);
			else
				RightDownBaoyou.setVisibility(View.INVISIBLE);
			break;
		}
	}

	/**
	 * Sets both rows and all four cards to GONE first so nothing from an earlier, longer list
	 * stays on screen, then shows what num needs. For one or three items the empty partner card is
	 * INVISIBLE rather than GONE, so it still takes up its space in the row. Any num above 4
	 * leaves everything GONE.
	 */
	public void SetItemVisibility(int num) {
		LayoutUp.setVisibility(GONE);
		LayoutDown.setVisibility(GONE);
		
		LeftLayout.setVisibility(GONE);
		RightLayout.setVisibility(GONE);
		LeftDownLayout.setVisibility(GONE);
		RightDownLayout.setVisibility(GONE);
		switch (num) {
		// Repeats the reset, leaving the whole view empty for a list with no items.
		case 0:
			LayoutUp.setVisibility(GONE);
			LayoutDown.setVisibility(GONE);
			break;
		case 1:
			LayoutUp.setVisibility(VISIBLE);
			LayoutDown.setVisibility(GONE);
			LeftLayout.setVisibility(View.VISIBLE);
			RightLayout.setVisibility(View.INVISIBLE);
			break;
		case 2:
			LayoutUp.setVisibility(VISIBLE);
			LayoutDown.setVisibility(GONE);
			LeftLayout.setVisibility(View.VISIBLE);
			RightLayout.setVisibility(View.VISIBLE);
			break;
		case 3:
			LayoutUp.setVisibility(VISIBLE);
			LayoutDown.setVisibility(VISIBLE);
			LeftLayout.setVisibility(View.VISIBLE);
			RightLayout.setVisibility(View.VISIBLE);
			LeftDownLayout.setVisibility(View.VISIBLE);
			RightDownLayout.setVisibility(View.INVISIBLE);
			break;
		case 4:
			LayoutUp.setVisibility(VISIBLE);
			LayoutDown.setVisibility(VISIBLE);
			LeftLayout.setVisibility(View.VISIBLE);
			RightLayout.setVisibility(View.VISIBLE);
			LeftDownLayout.setVisibility(View.VISIBLE);
			RightDownLayout.setVisibility(View.VISIBLE);
			break;
		}
	}

	/**
	 * createUrl(base, 7) gives base + "?item_id=7&tag=1"; base must not already hold a query
	 * string, or a second ? would be added.
	 */
	public String createUrl(String url, int id) {
		 
		String tag = "&tag=1";
		return url + "?item_id=" + id + tag;
	}
}
