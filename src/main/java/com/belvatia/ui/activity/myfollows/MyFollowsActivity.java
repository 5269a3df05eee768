/*
 * Shows the users followed by the user in GPUtils.userId as a paged list, with pull-to-refresh, a
 * load-more footer and a following-count row. onCreate installs the refresh handler and the footer
 * listener, then starts the first load. Every list load after that also runs through preGetData,
 * which checks the network, sets page and sends the count and page requests. The Volley callbacks
 * pass each result to onSuccess or onError along with the entry type, so the UI part that started
 * the load is the one updated. typeList and mDataList are parallel lists that the adapter reads
 * directly.
 */
package com.belvatia.ui.activity.myfollows;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.belvatia.GPUtils.GPUtils;
import com.belvatia.activity.R;
import com.belvatia.http.HttpUtils;
import com.belvatia.model.BaseBean;
import com.belvatia.model.FollowingAndFollowerNumResponse;
import com.belvatia.ui.activity.BaseActivity;
import com.belvatia.ui.activity.myfollows.itemviews.FollowFactory;
import com.belvatia.ui.activity.myfollows.responseanddata.MyFollowsResponse;
import com.belvatia.ui.commonadapter.CommonComplexAdapter;
import com.belvatia.utils.ListUtils;
import com.belvatia.utils.NetWorkUtils;
import com.belvatia.view.ProgressLayout;
import com.belvatia.view.PtrCustomFrameLayout;
import com.belvatia.view.paginglistview.FooterView;
import com.belvatia.view.paginglistview.PageListView;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MyFollowsActivity extends BaseActivity {


    /**
     * Expected page size. A page with fewer items is treated as the last one and sets the footer
     * to TheEnd.
     */
    public static final int PAGE_COUNT = 10;
    @Bind(R.id.list)
    PageListView list;
    @Bind(R.id.pl_loading)
    ProgressLayout progressLayout;
    public CommonComplexAdapter<BaseBean> adapter;
    /**
     * Row view types, index-aligned with mDataList. AddItems always clears or extends both lists
     * together.
     */
    public List<Integer> typeList = new ArrayList<Integer>();
    public List<BaseBean> mDataList = new ArrayList<BaseBean>();
    /**
     * Entry types that follow a load from preGetData to onSuccess or onError. They choose whether
     * the progress layout, the refresh header or the footer reacts to the result.
     */
    public static final int TYPE_FIRST = 1;
    public static final int TYPE_REFRESH = 2;
    public static final int TYPE_LOADE_MORE = 3;
    @Bind(R.id.ptr_layout)
    PtrCustomFrameLayout contentPcfl;
    @Bind(R.id.count_rl)
    RelativeLayout CountRl;
    @Bind(R.id.count_text)
    TextView countText;
    /**
     * Page number sent to the server, starting at 1. preGetData resets or increments it, and
     * onError steps it back after a failed load-more.
     */
    int page = 1;
    /**
     * This activity, used for the count request's network check and as the adapter's context.
     * preGetData checks mContext from the base class instead.
     */
    private Context context;

    private FollowFactory myFactory;

    public static void actionStart(Context context) {
        Intent intent = new Intent(context, MyFollowsActivity.class);
        context.startActivity(intent);
    }

    /**
     * The progress view is shown first so the screen has a state until a load result arrives. The
     * refresh handler and footer listener are installed before the first request.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_follows);
        context = this;
        setActionbarTitle("我的关注");
        setLeftIv(R.drawable.ic_toolbar_back);
        myFactory = FollowFactory.getInstence();
        progressLayout.init();
        progressLayout.showProgress();
        contentPcfl.setPtrHandler(getPtrHandler());
        contentPcfl.disableWhenHorizontalMove(true);
        list.setOnLoadNextListener(getOnLoadNextListener());
        preGetData(TYPE_FIRST);
        getConcernNumAndFansNum();
        // Stays hidden until the count reply arrives asynchronously and
        // onGetConcernNumAndFansNumSuccess shows it.
        CountRl.setVisibility(View.GONE);
    }

    /**
     * With no network, only the starting part is reset: a no-network page on first entry, a closed
     * refresh header, or an Error footer. With a network, page is updated before getData reads it.
     * For example, after page 4 has loaded, a load-more sends 5 and a refresh sends 1.
     */
    private void preGetData(int enter_style) {
        if (!NetWorkUtils.isAvailable(mContext)) {
            if (enter_style == TYPE_FIRST) {
                progressLayout.showNoNetWork();
            } else if (enter_style == TYPE_REFRESH) {
                contentPcfl.refreshComplete();
            } else if (enter_style == TYPE_LOADE_MORE) {
                list.setState(FooterView.State.Error);
            }
        } else {
            if (enter_style == TYPE_FIRST || enter_style == TYPE_REFRESH) {
                page = 1;
            } else if (enter_style == TYPE_LOADE_MORE) {
                page++;
            }
            // Each list load refetches the count too, so refreshing also updates the number.
            getConcernNumAndFansNum();
            getData(enter_style);
        }
    }

    /**
     * Hides the row, then fetches follow counts for GPUtils.userId; with no network the row stays
     * hidden. Only a successful reply shows the row, and a failure leaves it hidden with 0 as its
     * text.
     */
    private void getConcernNumAndFansNum() {
        CountRl.setVisibility(View.GONE);
        if (NetWorkUtils.isAvailable(context)) {
            HashMap<String, String> params = new HashMap<>();
            params.put("user_id", GPUtils.userId);
            String subUrl2 = HttpUtils.buildUrl("http://api.example/note/get_my_follow_count.json", params);
            HttpUtils.get(subUrl2,
                    FollowingAndFollowerNumResponse.class,
                    new Response.Listener<FollowingAndFollowerNumResponse>() {
                        @Override
                        public void onResponse(FollowingAndFollowerNumResponse response) {
                            // A null body, a null status, or any status but "success" takes the
                            // same path as a network error.
                            if (response == null || response.status == null
                                    || !TextUtils.equals(response.status, "success")) {
                                onGetConcernNumAndFansNumError();
                            } else {
                                onGetConcernNumAndFansNumSuccess(response);
                            }
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            onGetConcernNumAndFansNumError();
                        }
                    }
            );
        }

    }

    /**
     * Shows the following count, converted with + "". A reply without data shows 0.
     */
    private void onGetConcernNumAndFansNumSuccess(FollowingAndFollowerNumResponse response) {
        CountRl.setVisibility(View.VISIBLE);
        if (response.data != null) {
            countText.setText(response.data.following + "");
        } else {
            countText.setText("0");
        }
    }

    private void onGetConcernNumAndFansNumError() {
        countText.setText("0");
    }

    /**
     * Requests the current page of followed users. The final type is captured by the callbacks so
     * the asynchronous result reaches onSuccess or onError with the entry type that started it. A
     * null status does not equal "success", so it is routed to onError.
     */
    public void getData(final int type) {
        HashMap<String, String> params = new HashMap<>();
        params.put("page", String.valueOf(page));
        params.put("user_id", GPUtils.userId);
        String subUrl1 = HttpUtils.buildUrl("http://api.example/note/get_my_following.json", params);
        HttpUtils.get(
                subUrl1,
                MyFollowsResponse.class,
                new Response.Listener<MyFollowsResponse>() {
                    @Override
                    public void onResponse(MyFollowsResponse response) {
                        if (response == null || !TextUtils.equals(response.status, "success")) {
                            onError(type);
                        } else {
                            onSuccess(response, type);
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        onError(type);
                    }
                }
        );
    }

    /**
     * The update depends on whether the page has items and on the entry type. An empty page on
     * first entry or refresh shows the no-follows view and hides the count row, while on load-more
     * it just marks the footer as the end. A non-empty page is written through AddItems.
     */
    public void onSuccess(MyFollowsResponse mFollowsResponse, int enterStyle) {
        if (mFollowsResponse == null) {
            if (enterStyle == TYPE_REFRESH) {
                contentPcfl.refreshComplete();
            } else if (enterStyle == TYPE_LOADE_MORE) {
                list.setState(FooterView.State.Error);
            } else if (enterStyle == TYPE_FIRST) {
                progressLayout.showErrorView();
            }
        } else if (ListUtils.isEmpty(mFollowsResponse.data)) {
            if (enterStyle == TYPE_REFRESH) {
                contentPcfl.refreshComplete();
                progressLayout.showNoData("您还没有关注的人", R.drawable.no_follows);
                CountRl.setVisibility(View.GONE);
            } else if (enterStyle == TYPE_LOADE_MORE) {
                list.setState(FooterView.State.TheEnd);
            } else if (enterStyle == TYPE_FIRST) {
                progressLayout.showNoData("您还没有关注的人", R.drawable.no_follows);
                CountRl.setVisibility(View.GONE);
            }

        } else {
            // This runs before the entry-type branches, so it applies to first entry and refresh
            // too; for example, 6 items < 10 set TheEnd.
            if (mFollowsResponse.data.size() < PAGE_COUNT) {
                list.setState(FooterView.State.TheEnd);
            }
            if (enterStyle == TYPE_FIRST) {
                progressLayout.showContent();
            }
            if (enterStyle == TYPE_FIRST) {
                AddItems(mFollowsResponse, enterStyle);
                // The adapter wraps typeList and mDataList directly, so later refreshes and
                // load-mores change these same lists and only notify. It is created after the
                // first successful non-empty load.
                adapter = new CommonComplexAdapter<>(
                        context,
                        typeList,
                        mDataList,
                        myFactory,
                        2);
                list.setAdapter(adapter);
            } else if (enterStyle == TYPE_REFRESH) {
                contentPcfl.refreshComplete();
                progressLayout.showContent();
                AddItems(mFollowsResponse, enterStyle);
                if (adapter == null) {
                    adapter = new CommonComplexAdapter<>(
                            context,
                            typeList,
                            mDataList,
                            myFactory,
                            2);
                }
                list.setAdapter(adapter);
                adapter.notifyDataSetChanged();
            } else if (enterStyle == TYPE_LOADE_MORE) {
                // A full page of 10 or more sets the footer back to Idle for another load. Shorter
                // pages were already set to TheEnd above.
                if (mFollowsResponse.data.size() >= PAGE_COUNT) {
                    list.setState(FooterView.State.Idle);
                }
                AddItems(mFollowsResponse, enterStyle);
                // Expects the adapter to exist from an earlier non-empty first load or refresh.
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * A failed load-more undoes the page++ so the retry asks for the same page; for example, page
     * 2 fails, page drops to 1, and the next load-more sends 2 again. A failed refresh only closes
     * the header and keeps the current rows.
     */
    public void onError(int enterStyle) {
        if (enterStyle == TYPE_REFRESH) {
            contentPcfl.refreshComplete();
        } else if (enterStyle == TYPE_LOADE_MORE) {
            page--;
            list.setState(FooterView.State.Error);
        } else if (enterStyle == TYPE_FIRST) {
            progressLayout.showErrorView();

        }
    }

    /**
     * First entry and refresh replace the rows, while load-more appends to them. Each item adds
     * one FOLLOW_ITEM type, so the two lists keep the same length.
     */
    public void AddItems(MyFollowsResponse mFollowsResponse, int enterStyle) {
        if (enterStyle == TYPE_FIRST || enterStyle == TYPE_REFRESH) {
            typeList.clear();
            mDataList.clear();
        }
        if (mFollowsResponse.data == null || mFollowsResponse.data.isEmpty()) {
            return;
        }
        for (int i = 0; i < mFollowsResponse.data.size(); i++) {
            mDataList.add(mFollowsResponse.data.get(i));//以userBean的方式加如的
            typeList.add(FollowFactory.FOLLOW_ITEM);
        }
    }

    /**
     * A pull may begin only when the content can be pulled down, using the library's default
     * check. Each refresh path in this class ends with contentPcfl.refreshComplete().
     */
    private PtrHandler getPtrHandler() {
        return new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                preGetData(TYPE_REFRESH);
            }
        };
    }

    /**
     * Reaching the footer loads the next page through preGetData. Tapping the footer's error view
     * has no action here.
     */
    private PageListView.OnLoadNextListener getOnLoadNextListener() {
        return new PageListView.OnLoadNextListener() {
            @Override
            public void onErrorViewClick() {
            }

            @Override
            public void onLoadNext() {
                preGetData(TYPE_LOADE_MORE);
            }

        };
    }


}
