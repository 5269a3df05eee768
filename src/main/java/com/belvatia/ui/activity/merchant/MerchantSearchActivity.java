/*
 * Shows merchants in a paged list. In normal mode the list is opened for a category, and in search
 * mode it is driven by keywords typed into a search action bar. init picks the layout from the
 * intent extras, wires the tab filter, paging and item clicks, and in normal mode starts the first
 * load at once. Tab choices, the search button and paging all build requests from the shared
 * fields city, area, secondCategory, orderBy, page and searchKey, and each new request is kept in
 * preRequest so that a later tab choice can cancel it. The request type passed to the listeners
 * decides the result: a refresh replaces the list and drives the progress layout, while a
 * load-more appends and drives only the list footer.
 */
package com.belvatia.ui.activity.merchant;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.Bind;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.belvatia.GPUtils.GPUtils;
import com.belvatia.activity.R;
import com.belvatia.api.MerchantApi;
import com.belvatia.http.GsonRequest;
import com.belvatia.http.VolleyHttpUtil;
import com.belvatia.model.MerchantInfo;
import com.belvatia.model.response.MerchantSearchResponse;
import com.belvatia.ui.activity.BaseActivity;
import com.belvatia.ui.activity.merchant.item.PEFactory;
import com.belvatia.ui.commonadapter.CommonAdapter;
import com.belvatia.utils.CommonUtil;
import com.belvatia.utils.InputMethodUtils;
import com.belvatia.utils.ListUtils;
import com.belvatia.utils.NetWorkUtils;
import com.belvatia.utils.StringUtils;
import com.belvatia.view.ProgressLayout;
import com.belvatia.view.expandtabview.view.ExpandTabView;
import com.belvatia.view.paginglistview.FooterView;
import com.belvatia.view.paginglistview.PageListView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MerchantSearchActivity extends BaseActivity{

	public static final String EXTRA_TYPE = "type";
	public static final String EXTRA_TITLE= "title";
	
	public static final int EXTRA_TYPE_NORMAL = 1;
	public static final int EXTRA_TYPE_SEARCH = 2;
	
	public static final int TYPE_REFRESH   = 1;
	public static final int TYPE_LOADE_MORE= 2;
	/**
	 * A page holding fewer items than this is treated as the last page.
	 */
	public static final int PAGE_COUNT = 10;
	/**
	 * Values for resultType; RESULT_SEARCH makes an empty or null refresh result hide the tab
	 * view.
	 */
	public static final int RESULT_FILTER = 1;
	public static final int RESULT_SEARCH =2;
	@Bind(R.id.pl_loading)
	ProgressLayout progressLayout;
	@Bind(R.id.plv_parents_circle)
	PageListView contentLv;
	@Bind(R.id.expandtab_view)
	ExpandTabView expandTabView;
	
	int mType ;                    				 //页面类型
	int resultType;                             //结果集类型
	
	CommonAdapter<MerchantInfo> adapter;
	/**
	 * One-based page number sent with each request; a refresh resets it to 1 and a load-more
	 * raises it before sending.
	 */
	int page = 1;
	EditText searchEt;
	String searchKey;
	
    String city;	
	String area = "全部地区"; 
	String secondCategory = "全部分类";
	/**
	 * Server sort key, either "range" or "score"; the sort tab sets it.
	 */
	String orderBy = "range";
	
	/**
	 * The most recently started request; only this one is cancelled when a tab item is chosen.
	 */
	GsonRequest<MerchantInfo> preRequest;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		init();
		
	}

	protected void init() {
		// Get extra data.
		mType = getIntent().getIntExtra(EXTRA_TYPE, EXTRA_TYPE_NORMAL);
		// The title extra replaces the default category. In normal mode it is the first filter,
		// the selected tab value and the action bar title; search mode resets it later.
		secondCategory = getIntent().getStringExtra(EXTRA_TITLE);
		//设置布局
		if (mType == EXTRA_TYPE_NORMAL) {
			setContentView(R.layout.activity_merchant_search);
		} else if (mType == EXTRA_TYPE_SEARCH) {
			
			// Search mode keeps the same content layout but adds a search action bar, whose views
			// are looked up further down.
			setContentView(R.layout.activity_merchant_search, R.layout.layout_search_actionbar);
		}
		progressLayout.init();
		expandTabView.setOnItemClickListener(getTabOnItemClickListener());
		
		contentLv.setOnLoadNextListener(getOnLoadNextListener());
		contentLv.setOnItemClickListener(new myItemClickListener());
		
		// Tab data is built before the mode branch, so the tab view is filled in both modes, and
		// setValue receives the title before search mode overwrites secondCategory.
		expandTabView.setValue(initTabData(), secondCategory);
		if (mType == EXTRA_TYPE_NORMAL) {
			progressLayout.showProgress();
			preGetData(TYPE_REFRESH, area, secondCategory, orderBy);
			//查看二级分类
			setActionbarTitle(secondCategory);
		} else if(mType == EXTRA_TYPE_SEARCH) {		
			secondCategory = "全部分类";
			expandTabView.setVisibility(View.GONE);
			//初始化控件
			ImageView searchIv = (ImageView) findViewById(R.id.iv_merchant_search);
			searchIv.setOnClickListener(getOnsearchClickListener());
			searchEt = (EditText) findViewById(R.id.et_marchent_search);
			ImageView backIv = (ImageView) findViewById(R.id.back_iv);
			backIv.setOnClickListener(new View.OnClickListener() {			
				@Override
				public void onClick(View v) {
					finish();
				}
			});
		}	
	}
	
	/**
	 * Returns the three tab lists under keys 0 (districts of the city), 1 (education categories)
	 * and 2 (sort options). These keys match selectPosition in the tab listener.
	 */
	protected Map<Integer, List<String>> initTabData() {
		// Sets city as a side effect: if CommonUtil.CityIsOpenMerchant rejects GPUtils.location,
		// city falls back to "北京". Every later request sends this city.
		if (!CommonUtil.CityIsOpenMerchant(mContext , GPUtils.location)) {
			city="北京";
		} else {
			city=GPUtils.location;
		}
		List<String>  districtList =CommonUtil.getDistListFromJson(mContext, city);
		
		List<String>  eduList     =CommonUtil.getCategoryList(mContext, R.array.education_category);
		
		List<String>  sortList    =CommonUtil.getCategoryList(mContext, R.array.sort_category);
		Map<Integer, List<String>> datas = new HashMap<Integer, List<String>>(); 
		datas.put(0,districtList);
		datas.put(1,eduList);
		datas.put(2,sortList);
		return datas;
	}
	//----------------------网络请求控制部分----------------------------///
	private void preGetData(int type, String area, String secondCategory,String orderBy) {
		// Without network, a refresh shows the no-network view and sends nothing. With network, a
		// refresh restarts at page 1 and a load-more advances page before calling getData, so page
		// 3 becomes 4.
		if (!NetWorkUtils.isAvailable(mContext)) {
			if (type == TYPE_REFRESH ) {
				progressLayout.showNoNetWork();
			} else if (type == TYPE_LOADE_MORE) {
				page += 1;
				contentLv.setState(FooterView.State.Error);
			}
		} else {
			if (type == TYPE_REFRESH) {
				page = 1;
			} else if (type == TYPE_LOADE_MORE) {
				page += 1;
			} 
			getData(type, area, secondCategory, orderBy, page);
		}
	}
	//对于筛选数据使用通用接口
	private void getData(int type,String area, String secondCategory, String orderBy ,int page) {
       
        // Uses the filter endpoint with the current coordinates and the page it is given; the
        // listeners are chosen by type.
        preRequest = MerchantApi.filterMerchant(city,area, secondCategory, orderBy,GPUtils.lat , GPUtils.lng, page);
        VolleyHttpUtil.executeRequest(mContext, preRequest, getRequestListener(type), getErrorListener(type));
	}
	//对于搜索数据使用搜索专用的接口
	private void searchData(String area, String secondCategory,String orderBy,int page,String key) {
     // 先检查网络的可用性
        if(!NetWorkUtils.isAvailable(mContext)) {
        	progressLayout.showNoNetWork();
        } else {
            // Saves page and key in the fields, so searchMoreData and its retry continue this same
            // search.
            this.page = page;
            searchKey = key;
            preRequest = MerchantApi.searchMerchant(city, area, secondCategory,orderBy,GPUtils.lat , GPUtils.lng, page,key);
            // Every search started here is handled as a refresh, so it replaces the list and uses
            // the progress layout.
            VolleyHttpUtil.executeRequest(mContext, preRequest, getRequestListener(TYPE_REFRESH), getErrorListener(TYPE_REFRESH));
        }
	}
	//搜索结果的下一页
	private void searchMoreData(int page) {
		// Reuses the saved searchKey and the current filters; the caller passes a page that has
		// already been advanced.
		preRequest = MerchantApi.searchMerchant(city, area, secondCategory, orderBy, GPUtils.lat, GPUtils.lng, page, searchKey);
		VolleyHttpUtil.executeRequest(mContext, preRequest, getRequestListener(TYPE_LOADE_MORE), getErrorListener(TYPE_LOADE_MORE));
	}
	/** 返回一个成功的回调 */
	public Response.Listener<MerchantSearchResponse> getRequestListener( final int type) {
		// 这里主要是将返回结果显示层
		return new Response.Listener<MerchantSearchResponse>() {
			
			@Override
			public void onResponse(MerchantSearchResponse response) {
				// A null response shows the error view on refresh, or marks the footer as failed
				// on load-more, and leaves the list untouched.
				if (response == null) {
					if (type == TYPE_REFRESH) {
						progressLayout.showErrorView();
						if (resultType == RESULT_SEARCH) {
							expandTabView.setVisibility(View.GONE);
						}
					} else if (type == TYPE_LOADE_MORE) {
						contentLv.setState(FooterView.State.Error);
					}
				} else if (ListUtils.isEmpty(response.data)) {
					if (type == TYPE_REFRESH) {
						progressLayout.showNoData();
						if (resultType == RESULT_SEARCH) {
							expandTabView.setVisibility(View.GONE);
						}
					} else if (type == TYPE_LOADE_MORE) {
						contentLv.setState(FooterView.State.TheEnd);
					}
				} else {
					// A short page ends paging for either type; for example, 7 items with
					// PAGE_COUNT 10 sets TheEnd. A full refresh page puts the footer back to Idle.
					if (response.data.size() < PAGE_COUNT) {
						contentLv.setState(FooterView.State.TheEnd);
					} else if (type == TYPE_REFRESH) {
						contentLv.setState(FooterView.State.Idle);
					}
					if (type == TYPE_REFRESH) {
						progressLayout.showContent();
					}
					
					// The first non-empty result creates the adapter from that page, whatever the
					// type. Later refreshes replace the data and scroll back to the top.
					if (adapter == null) {
						adapter = new CommonAdapter<MerchantInfo>(mContext, PEFactory.TYPE_DATA, response.data, PEFactory.getInstence());
						contentLv.setAdapter(adapter);
						// Re-enables the tabs that the search click disabled, and shows them again
						// if an earlier empty search had hidden them.
						if (mType == EXTRA_TYPE_SEARCH) {
							//搜索完成后
							expandTabView.setEnabled(true);
							if (expandTabView.getVisibility() == View.GONE) {
								expandTabView.setVisibility(View.VISIBLE);
							}
						}
						
					} else if (type == TYPE_REFRESH) {
						adapter.setData(response.data);
						contentLv.setSelection(0);
						if (mType == EXTRA_TYPE_SEARCH) {
							//搜索完成后
							expandTabView.setEnabled(true);
							if (expandTabView.getVisibility() == View.GONE) {
								expandTabView.setVisibility(View.VISIBLE);
							}
						}
					} else if (type == TYPE_LOADE_MORE) {
						// The footer returns to Idle so the next scroll to the bottom can trigger
						// another load, unless a short page has just ended the list.
						if (response.data.size() >= PAGE_COUNT) {
							contentLv.setState(FooterView.State.Idle);
						}
						adapter.addMoreItems(response.data);
					}
				}
				
			}
		};
	}

	/**返回一个失败的回调*/
	public Response.ErrorListener getErrorListener(final int type) {
		
		return new Response.ErrorListener() {
			
			@Override
			public void onErrorResponse(VolleyError error) {
				// A failed refresh swaps the whole screen to the error view, while a failed
				// load-more only marks the footer, so the items already shown stay visible.
				if (type == TYPE_REFRESH) {
					progressLayout.showErrorView();
				} else if (type == TYPE_LOADE_MORE) {
					contentLv.setState(FooterView.State.Error);
				}
			}
		};
	}
	
	//------------------------事件监听部分------------------------//
	private PageListView.OnLoadNextListener getOnLoadNextListener() {
		return new PageListView.OnLoadNextListener() {
			
			@Override
			public void onLoadNext() {
				// 获取更多数据
				if (mType == EXTRA_TYPE_SEARCH) {
					// Search paging advances page here and calls searchMoreData directly, because
					// preGetData would send the filter request instead of the search request.
					page += 1;
					if (!NetWorkUtils.isAvailable(mContext)) {
						contentLv.setState(FooterView.State.Error);
					} else {
						searchMoreData(page);
					}
				} else {
					preGetData(TYPE_LOADE_MORE,area, secondCategory,orderBy);
				}
			}

			@Override
			public void onErrorViewClick() {
				//点击错误界面  刷新
				if (mType == EXTRA_TYPE_SEARCH) {
					// The retry sends the current page again without advancing it, since the
					// failed attempt had already advanced page.
					searchMoreData(page);
				} else {
					getData(TYPE_LOADE_MORE, area, secondCategory,orderBy,page);
				}
			}
		};
	}
	//条目点击事件 
	private class myItemClickListener implements AdapterView.OnItemClickListener{
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			MerchantInfo myInfo = adapter.getItem(position);
			// The merchant's numeric id is passed to InstitutionActivity as a string.
			InstitutionActivity.startActivity(mContext, String.valueOf(myInfo.id));
		}	
	}
    //设置Tab点击事件监听器
	private ExpandTabView.OnItemClickListener getTabOnItemClickListener() {
		return new ExpandTabView.OnItemClickListener() {
			@Override
			public void onItemClick(int selectPosition, String itemName) {
				progressLayout.showProgress();
				// selectPosition uses the same keys as initTabData: 0 changes area, 1 changes
				// category and 2 changes sort.
				switch (selectPosition) {
				case 0://更新地区
					area = itemName;
					break;
				case 1://更新二级分类
					 secondCategory = itemName;
					break;
				case 2://更新排序方式
					// Only these two labels change orderBy. Any other label keeps the previous key
					// but still triggers a reload and the pingback.
					if (StringUtils.isEquals(itemName, "离我最近")) {
						orderBy = "range";
					} else if (StringUtils.isEquals(itemName, "评价最好")) {
						orderBy = "score";
					}
					CommonUtil.addPingBackS(mContext, "P_S_FAETSortord", "way", itemName);
					break;
				default:
					break;
				}
				// Volley does not deliver a response for a cancelled request, so an earlier result
				// cannot land on top of the new one.
				VolleyHttpUtil.cancelRequest(preRequest);	
				if (mType == EXTRA_TYPE_NORMAL) {
					preGetData(TYPE_REFRESH, area, secondCategory, orderBy);
				} else if (mType == EXTRA_TYPE_SEARCH) {
					// Search mode reruns the text currently in the search box from page 1, which
					// may differ from the saved searchKey.
					searchData(area, secondCategory, orderBy,1,searchEt.getText().toString());
				} 
				// Marking this as a filter result keeps the tab view visible even if the reload
				// comes back empty.
				resultType = RESULT_FILTER;
			}
		};
	}
	//搜索点击事件
	private View.OnClickListener getOnsearchClickListener() {
		return new View.OnClickListener() {		
			@Override
			public void onClick(View v) {
				progressLayout.showProgress();
				InputMethodUtils.hideSoftInput(v);
				String key = searchEt.getText().toString();
				searchData(area, secondCategory, orderBy, 1, key);
				// The tabs stay disabled until a non-empty response enables them again, and
				// RESULT_SEARCH makes an empty result hide them.
				expandTabView.setEnabled(false);
				resultType = RESULT_SEARCH;
			}
		};
	}
	
	/**
	 * Launches the activity with a mode and a title; init reads the title back as the starting
	 * category.
	 */
	public static void start(Context context,int type ,String title) {
		Intent intent = new Intent();
		intent.setClass(context, MerchantSearchActivity.class);
		intent.putExtra(EXTRA_TYPE, type);
		intent.putExtra(EXTRA_TITLE, title);
		context.startActivity(intent);
	}
}
