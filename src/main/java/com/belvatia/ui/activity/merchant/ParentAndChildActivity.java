/*
 * Shows a paged list of nearby merchants with a recommendations section, inside a pull-to-refresh
 * frame and a progress layout that switches between loading, content, empty, error and no-network
 * states. onCreate wires the listeners and picks the city, then preGetData adjusts the page
 * counter and calls Request, whose Volley callbacks pass the same load type (first, refresh or
 * load more) to onSuccess or onError. AddItems fills two parallel lists, mDataList with the row
 * objects and typeList with each row's view type, which the shared adapter and the item click
 * listener both read by position. The load type decides which of the three views is updated when a
 * request ends.
 */
package com.belvatia.ui.activity.merchant;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;

import butterknife.Bind;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.belvatia.GPUtils.GPUtils;
import com.belvatia.activity.R;
import com.belvatia.http.HttpUtils;
import com.belvatia.model.BaseBean;
import com.belvatia.model.MerchantInfo;
import com.belvatia.model.RecommendInfo;
import com.belvatia.model.response.MerchantResponse;
import com.belvatia.search.TitleInfo;
import com.belvatia.ui.activity.BaseActivity;
import com.belvatia.ui.activity.merchant.item.PEFactory;
import com.belvatia.ui.activity.parentscircle.ParentsCircleEventActivity;
import com.belvatia.ui.commonadapter.CommonComplexAdapter;
import com.belvatia.utils.CommonUtil;
import com.belvatia.utils.ListUtils;
import com.belvatia.utils.LogUtils;
import com.belvatia.utils.NetWorkUtils;
import com.belvatia.utils.ToastUtil;
import com.belvatia.view.ProgressLayout;
import com.belvatia.view.PtrCustomFrameLayout;
import com.belvatia.view.paginglistview.FooterView;
import com.belvatia.view.paginglistview.PageListView;
import com.umeng.analytics.MobclickAgent;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * @Description: 附近机构
 */
public class ParentAndChildActivity extends BaseActivity {

    /**
     * These fields are package-visible because the generated binder assigns them directly.
     */
    @Bind(R.id.pl_loading)
    ProgressLayout progressLayout;
    @Bind(R.id.pcfl_parents_circle)
    PtrCustomFrameLayout contentPcfl;
    @Bind(R.id.list)
    PageListView list;

    private InputMethodManager imm;

    /**
     * Stays null until the first successful load with rows, or a refresh that finds rows; both
     * lists it wraps are mutated in place afterwards.
     */
    public CommonComplexAdapter<BaseBean> adapter;

    /**
     * A response with fewer merchants than this marks the last page; for example, 7 merchants set
     * the footer to TheEnd.
     */
    public static final int PAGE_COUNT = 10;
    /**
     * DATA selects a header kind in AddHeader; the TYPE_ constants are load types passed through
     * preGetData, Request, onSuccess and onError.
     */
    public static final int DATA = 0;
    public static final int TYPE_FIRST = 1;
    public static final int TYPE_REFRESH = 2;
    public static final int TYPE_LOADE_MORE = 3;

    public PEFactory factory;
    /**
     * typeList and mDataList must stay the same length and order, because entry i of one describes
     * row i of the other.
     */
    public List<Integer> typeList = new ArrayList<Integer>();
    public List<BaseBean> mDataList = new ArrayList<BaseBean>(); //数据集合
    /**
     * One-based page index; preGetData sets it before each request, and Request sends it as is.
     */
    int page = 1;
    public Context context;

    //地理位置
    private String city;
    private String category;
    public static void actionStart(Context ctx, String category) {
        Intent intent = new Intent(ctx, ParentAndChildActivity.class);
        ctx.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_parent_and_child);
        setActionbarTitle("附近机构");
        setRightIcon(R.drawable.search_button);
        setRightIconOnClickListener(new SearchListener());
        imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        progressLayout.init();
        progressLayout.showProgress();
        // The handler decides when a pull may start, and disabling on horizontal moves keeps
        // sideways swipes from triggering a refresh.
        contentPcfl.setPtrHandler(getPtrHandler());
        contentPcfl.disableWhenHorizontalMove(true);
        list.setOnLoadNextListener(getOnLoadNextListener());
        list.setOnItemClickListener(new ParentAndChildActivity.OnItemClickListener());
        factory = new PEFactory();
        context = ParentAndChildActivity.this;
        // The detected city is used only if merchants are enabled there; otherwise the list falls
        // back to Beijing and the user is told so.
        if (CommonUtil.CityIsOpenMerchant(mContext, GPUtils.location)) {
            city = GPUtils.location;

        } else {
            city = "北京";
            ToastUtil.showShort(GPUtils.location + "尚未开通，默认显示北京内容");
        }
        preGetData(TYPE_FIRST);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Sends city, coordinates, current page and a range ordering as query parameters; a null body
     * or any status other than "success" is treated like a network error.
     */
    public void Request(final int type) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("city", city);
        params.put("lat", String.valueOf(GPUtils.lat));
        params.put("lng", String.valueOf(GPUtils.lng));
        params.put("page", String.valueOf(page));
        params.put("order_by", "range");
        HttpUtils.get(HttpUtils.buildUrl("http://www.homeservice.example/service/home_page.json", params), MerchantResponse.class, new Response.Listener<MerchantResponse>() {
            @Override
            public void onResponse(MerchantResponse merchantResponse) {
                if (merchantResponse != null && TextUtils.equals(merchantResponse.status, "success")) {
                    onSuccess(merchantResponse, type);
                } else {
                    onError(type);
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                LogUtils.e("ParentAndChildActivity", volleyError);
                onError(type);
            }
        });
    }

    /**
     * Three outcomes: a null response gets the same failure views as onError, a response with no
     * merchants and no recommendations ends loading, and anything else appends rows.
     */
    private void onSuccess(MerchantResponse response, int type) {
        if (response == null) {
            if (type == TYPE_REFRESH) {
                contentPcfl.refreshComplete();
            } else if (type == TYPE_LOADE_MORE) {
                list.setState(FooterView.State.Error);
            } else if (type == TYPE_FIRST) {
                progressLayout.showErrorView();
            }
        } else if (ListUtils.isEmpty(response.data) && ListUtils.isEmpty(response.recommend)) {
            if (type == TYPE_REFRESH) {
                contentPcfl.refreshComplete();
            } else if (type == TYPE_LOADE_MORE) {
                list.setState(FooterView.State.TheEnd);
            } else if (type == TYPE_FIRST) {
                progressLayout.showNoData();
            }
        } else {
            if (type == TYPE_FIRST) {
                progressLayout.showContent();
            }
            // The first load builds the adapter, as does a refresh that finds none. Refresh and
            // load-more otherwise reuse it and just notify it after the shared lists change.
            if (type == TYPE_FIRST) {
                AddItems(response, type);
                adapter = new CommonComplexAdapter<BaseBean>(this.context, typeList, mDataList, this.factory, 6);
                list.setAdapter(adapter);
            } else if (type == TYPE_REFRESH) {
                contentPcfl.refreshComplete();
                // Showing content here also replaces an empty or error view that the first load
                // may have left.
                progressLayout.showContent();
                // Resets a footer that an earlier page may have set to TheEnd or Error.
                list.setState(FooterView.State.Idle);
                AddItems(response, type);
                if (adapter == null) {
                    adapter = new CommonComplexAdapter<BaseBean>(this.context, typeList, mDataList, this.factory, 6);
                }
                list.setAdapter(adapter);
                adapter.notifyDataSetChanged();
            } else if (type == TYPE_LOADE_MORE) {
                list.setState(FooterView.State.Idle);
                AddItems(response, type);
                // Load more appends to the same lists the adapter already holds, so a notify is
                // enough.
                adapter.notifyDataSetChanged();
            }
            // Only merchants count toward a full page: with PAGE_COUNT 10, a page of 10 merchants
            // leaves the footer Idle, while 4 merchants plus any recommendations set TheEnd.
            if (response.data == null || response.data.size() < PAGE_COUNT) {// 最后一页
                list.setState(FooterView.State.TheEnd);
            }

        }
    }

    /**
     * Each load type has its own failure view; a refresh failure only stops the spinner and keeps
     * the rows already shown.
     */
    public void onError(int type) {
        if (type == TYPE_REFRESH) {
            contentPcfl.refreshComplete();
        } else if (type == TYPE_LOADE_MORE) {
            list.setState(FooterView.State.Error);
        } else if (type == TYPE_FIRST) {
            progressLayout.showErrorView();
        }
    }

    /**
     * 添加数据
     */
    public void AddItems(MerchantResponse response, int type) {

        // A first load or refresh starts over with a placeholder BaseBean of type TYPE_BLOCK_PC at
        // row 0. For example, 2 recommendations and 3 merchants give 7 rows: block, 2
        // recommendations, header, 3 merchants.
        if (type == TYPE_FIRST || type == TYPE_REFRESH) {
            typeList.clear();
            mDataList.clear();
            BaseBean info = new BaseBean();
            mDataList.add(info);
            typeList.add(PEFactory.TYPE_BLOCK_PC);

        }
        // view type 0: recommended items
        if (response.recommend != null && !response.recommend.isEmpty()) {
            // Recommendations from any response are appended, so on load more they follow the
            // merchants already listed.
            for (RecommendInfo recommendInfo : response.recommend) {
                mDataList.add(recommendInfo);
                typeList.add(PEFactory.TYPE_RECOMMEND);
            }
        }
        // view type 1: merchants
        if (response.data != null && !response.data.isEmpty()) {
            // The title row goes in only on first load or refresh, so later pages add merchants
            // without a second header.
            if (type == TYPE_FIRST || type == TYPE_REFRESH) {
                AddHeader(DATA);
            }
            for (MerchantInfo merchantInfo : response.data) {
                mDataList.add(merchantInfo);
                typeList.add(PEFactory.TYPE_DATA);
            }
        }
    }


    /**
     * Only DATA adds a row; any other value leaves both lists unchanged.
     */
    public void AddHeader(int type) {
        TitleInfo titleInfo = new TitleInfo();
        switch (type) {
            case DATA:
                titleInfo.content = "为您推荐";
                mDataList.add(titleInfo);
                typeList.add(PEFactory.TYPE_HEADER);
                break;
        }

    }

    /**
     * 预拉获取数据
     *
     * @param type 请求类型 {@link #TYPE_FIRST}等等
     */

    private void preGetData(final int type) {

        /**若网络不可用*/
        if (!NetWorkUtils.isAvailable(mContext)) {
            // With no network, no request is sent and each load type shows its own failure state.
            if (type == TYPE_FIRST) {
                progressLayout.showNoNetWork();
            } else if (type == TYPE_REFRESH) {
                contentPcfl.refreshComplete();
            } else if (type == TYPE_LOADE_MORE) {
                page++;
                list.setState(FooterView.State.Error);
            }
        } else {
            // For example, after page 2 has loaded, load more requests page 3, and a refresh goes
            // back to page 1.
            if (type == TYPE_FIRST || type == TYPE_REFRESH) {
                page = 1;
            } else if (type == TYPE_LOADE_MORE) {
                page++;
            }
            Request(type);
        }
    }

    /**
     * 手指下拉，若listView向上便不刷新
     */
    private PtrHandler getPtrHandler() {
        return new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout ptrFrameLayout, View content, View header) {
                // Delegates to the library default, which allows a pull only when the content is
                // scrolled to its top.
                return PtrDefaultHandler.checkContentCanBePulledDown(ptrFrameLayout, content, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout ptrFrameLayout) {
                // A refresh resets the page to 1 and rebuilds the rows from the response.
                preGetData(TYPE_REFRESH);
            }
        };
    }


    /**
     * 加载更多数据
     */

    private PageListView.OnLoadNextListener getOnLoadNextListener() {
        return new PageListView.OnLoadNextListener() {
            @Override
            public void onLoadNext() {
                // The paging list calls this when it needs the next page, and preGetData advances
                // the page before requesting it.
                preGetData(TYPE_LOADE_MORE);
            }

            @Override
            public void onErrorViewClick() {
                // Retrying leaves the page unchanged, so the page number that preGetData already
                // advanced is requested again.
                Request(TYPE_LOADE_MORE);
            }
        };
    }

    class SearchListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            MobclickAgent.onEvent(mContext, "P_E_FamilyAndEduSearchIn");
            // Passes 2 and an empty string to the search screen after logging the analytics event.
            MerchantSearchActivity.start(mContext, 2, "");
        }
    }

    // 列表项的监听事件
    private class OnItemClickListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
            // The view type at this position decides how the matching mDataList entry is cast;
            // block and header rows fall through and do nothing.
            switch (typeList.get(pos)) {
                case PEFactory.TYPE_RECOMMEND:
                    RecommendInfo myReInfo = (RecommendInfo) mDataList.get(pos);
                    Intent intent = new Intent(mContext, ParentsCircleEventActivity.class);
                    // The recommendation's URL is passed under "event_url" with the fixed title
                    // "推荐".
                    intent.putExtra("event_url", myReInfo.url);
                    intent.putExtra("title", "推荐");
                    mContext.startActivity(intent);
                    break;
                case PEFactory.TYPE_DATA:
                    MobclickAgent.onEvent(mContext, "P_E_ClickNearbyOrganization");
                    MerchantInfo myInfo = (MerchantInfo) mDataList.get(pos);
                    // The merchant id is passed to the detail screen as a string.
                    InstitutionActivity.startActivity(mContext, String.valueOf(myInfo.id));
                    break;
            }
        }
    }
}
