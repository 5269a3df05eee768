/*
 * Shows a paged list of recommended items fetched over Volley, with pull-to-refresh at the top and
 * load-more at the bottom. Every fetch goes through preGetData, which checks the network and sets
 * the page number, then getNotes, which requests that page and routes the result by type: first
 * load, refresh or load more. refreshData then replaces or appends adapter items and sets the
 * footer state, which decides whether the list asks for another page. The page field is the state
 * shared by all these paths.
 */
package com.belvatia.frag;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.android.volley.VolleyError;
import com.belvatia.activity.R;
import com.belvatia.adapter.AdRecommendAdapter;
import com.belvatia.api.NewsApi;
import com.belvatia.http.BaseErrorListener;
import com.belvatia.http.BaseRequestListener;
import com.belvatia.http.VolleyHttpUtil;
import com.belvatia.model.AdRecommendBean;
import com.belvatia.model.AdRecommendResponse;
import com.belvatia.model.BaseBean;
import com.belvatia.ui.activity.parentscircle.ParentsCircleEventActivity;
import com.belvatia.ui.fragment.BaseFragment;
import com.belvatia.utils.CommonUtil;
import com.belvatia.utils.ListUtils;
import com.belvatia.utils.NetWorkUtils;
import com.belvatia.view.PtrCustomFrameLayout;
import com.belvatia.view.paginglistview.FooterView;
import com.belvatia.view.paginglistview.PageListView;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.List;

/***
 * 描述：广告推荐
 */
public class AdRecommendFragment extends BaseFragment {
    /**
     * Pull-to-refresh container; refreshComplete is called on every refresh outcome so it leaves
     * the refreshing state.
     */
    @Bind(R.id.pcfl_parents_circle)
    PtrCustomFrameLayout contentPcfl;
    @Bind(R.id.plv_parents_circle)
    PageListView contentLv;

    /* 数据类型：第一次加载、刷新、加载更多 */
    public static final int TYPE_FIRST = 1, TYPE_REFRESH = 2, TYPE_LOAD_MORE = 3;
    public static final int PAGE_COUNT = 10;// 每页内容的数量

    /**
     * Handed to the adapter at creation and read by position in the item click listener.
     */
    private List<AdRecommendBean> beanList = null;
    private AdRecommendAdapter adapter = null;

    /***
     * 本地可设置获取内容的下标，初始为1，这样可以分页获取数据
     */
    int page = 1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_ad_recommend, container, false);
        ButterKnife.bind(this, view);
        contentPcfl.setPtrHandler(getPtrHandler());
        // Lets horizontal swipes reach the content instead of starting a pull.
        contentPcfl.disableWhenHorizontalMove(true);
        contentLv.setOnLoadNextListener(getOnLoadNextListener());
        contentLv.setOnItemClickListener(getOnItemClickListener());

        beanList = new ArrayList<>();
        adapter = new AdRecommendAdapter(getContext(), beanList);
        contentLv = (PageListView) view.findViewById(R.id.plv_parents_circle);
        contentLv.setAdapter(adapter);
        preGetData(TYPE_FIRST);
        return view;
    }

    /***
     * 预先判断该如何获取数据
     *
     * @param type
     */
    private void preGetData(int type) {
        // 如果没网，无法获取数据
        if (!NetWorkUtils.isAvailable(mContext)) {
            // An offline first load leaves the list empty with no message.
            if (type == TYPE_FIRST) {
                // 第一次加载时没网，不做处理
            } else if (type == TYPE_REFRESH) {
                // 下拉刷新时，没有网络
                contentPcfl.refreshComplete();
            } else if (type == TYPE_LOAD_MORE) {
                // 上拉加载更多时，没网
                page++;
                // page was already advanced above, and a tap on the error footer calls getNotes
                // directly, so the retry asks for that page: after page 2, an offline pull-up sets
                // page 3 and the retry requests page 3.
                contentLv.setState(FooterView.State.Error);
            }
        } else {
            // With network, first load and refresh restart from page 1, while load more advances
            // page before the request, so a failed request keeps the higher number for the retry.
            if (type == TYPE_FIRST || type == TYPE_REFRESH) {
                page = 1;
            } else if (type == TYPE_LOAD_MORE) {
                page++;
            }
            // 请求网络，并在这里传入网络请求的类型参数，方便后续处理
            getNotes(type);
        }
    }

    /***
     * 获取数据
     *
     * @param type
     */
    private void getNotes(final int type) {
        VolleyHttpUtil.executeRequest(mContext,
                NewsApi.fetchActivityListData(page), new BaseRequestListener() {
                    @Override
                    public void onSuccess(BaseBean response) {
                        // The cast assumes the request built by NewsApi.fetchActivityListData
                        // yields an AdRecommendResponse.
                        AdRecommendResponse responsedata = (AdRecommendResponse) response;
                        // Missing data is handled like a request error: only the pull or footer
                        // indicator is reset.
                        if (responsedata.data == null) {
                            if (type == TYPE_REFRESH) {
                                contentPcfl.refreshComplete();
                            } else if (type == TYPE_LOAD_MORE) {
                                contentLv.setState(FooterView.State.Error);
                            } else if (type == TYPE_FIRST) {
                            }
                        } else {
                            // An empty page means no further items: refresh and first load clear
                            // the list, while load more shows the end footer.
                            if (ListUtils.isEmpty(responsedata.data)) {
                                if (type == TYPE_REFRESH) {
                                    contentPcfl.refreshComplete();
                                    adapter.removeAllItems();
                                    contentLv.setState(FooterView.State.Idle);
                                } else if (type == TYPE_LOAD_MORE) {
                                    contentLv.setState(FooterView.State.TheEnd);
                                } else if (type == TYPE_FIRST) {
                                    adapter.removeAllItems();
                                    contentLv.setState(FooterView.State.Idle);
                                }
                            } else {
                                refreshData(responsedata.data, type);
                            }
                        }
                    }

                }, new BaseErrorListener() {
                    @Override
                    public void onError(VolleyError error) {
                        // Same handling as missing data; a failed first load shows nothing.
                        if (type == TYPE_REFRESH) {
                            contentPcfl.refreshComplete();
                        } else if (type == TYPE_LOAD_MORE) {
                            contentLv.setState(FooterView.State.Error);
                        } else if (type == TYPE_FIRST) {
                            // 开始访问就发生错误
                        }

                    }
                });
    }

    /***
     * 为listview设置刷新的方法
     *
     * @return
     */
    private PtrHandler getPtrHandler() {
        return new PtrHandler() {

            // Delegates to the library's default check of whether the content can be pulled down.
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame,
                                             View content, View header) {
                // 检查能否开始下拉刷新
                return PtrDefaultHandler.checkContentCanBePulledDown(frame,
                        content, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // 开始刷新
                preGetData(TYPE_REFRESH);
            }
        };
    }

    /***
     * 为listView设置滚动到底部时，加载额外内容的逻辑（上拉加载，对应PageListView显示底部footview）
     *
     * @return
     */
    private PageListView.OnLoadNextListener getOnLoadNextListener() {
        return new PageListView.OnLoadNextListener() {

            @Override
            public void onLoadNext() {
                // 加载更多数据，对应上拉加载的操作
                preGetData(TYPE_LOAD_MORE);
            }

            // Retries without preGetData, so neither the page number nor the network is rechecked.
            @Override
            public void onErrorViewClick() {
                // 如果出现了上拉加载出现错误的情况，用户点击错误状态的footview重新加载内容
                getNotes(TYPE_LOAD_MORE);
            }
        };
    }

    /***
     * listview 列表项的点击跳转逻辑
     *
     * @return
     */
    private AdapterView.OnItemClickListener getOnItemClickListener() {
        return new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent,
                                    View view, int position, long id) {
                AdRecommendBean bean = beanList.get(position);
                // The clicked item's url goes through CommonUtil.createMallUrl with true, and the
                // result reaches the event activity as the event_url extra.
                String url = CommonUtil.createMallUrl(bean.url,
                        true);
                Intent intent = new Intent(mContext,
                        ParentsCircleEventActivity.class);
                intent.putExtra("event_url", url);
                startActivity(intent);
            }
        };
    }

    /***
     * 刷新数据，按照获取数据的类型统一处理（显示UI）
     *
     * @param list
     * @param type 获取数据的类型
     */
    private void refreshData(List<AdRecommendBean> list, int type) {
        // Refresh and first load clear old items before adding, while load more only appends.
        if (type == TYPE_REFRESH) {
            contentPcfl.refreshComplete();
            adapter.removeAllItems();
        } else if (type == TYPE_LOAD_MORE) {
            contentLv.setState(FooterView.State.Idle);
        } else if (type == TYPE_FIRST) {
            adapter.removeAllItems();
        }
        adapter.addMoreItems(list);
        // A page shorter than PAGE_COUNT is the last: 7 items set TheEnd, while a full 10 leaves
        // the footer Idle so scrolling down asks for the next page.
        if (list.size() < PAGE_COUNT) {
            contentLv.setState(FooterView.State.TheEnd);
        } else {
            contentLv.setState(FooterView.State.Idle);
        }
    }

}
