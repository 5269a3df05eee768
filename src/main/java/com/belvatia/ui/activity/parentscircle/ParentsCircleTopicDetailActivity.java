/*
 * Lists the posts under one parents-circle category, with a loading view, pull-to-refresh and
 * paging. Every load goes through preGetData, which checks the network and sets page, and then
 * through getNews. getNews requests that page and updates the progress layout, refresh frame,
 * footer state and adapter according to the load type. Item taps open an article or a web event
 * page and remember the tapped view and position, so a PraiseEvent from EventBus can update that
 * row. Publishing from the post button reloads the list when the returned label matches this
 * category.
 */
package com.belvatia.ui.activity.parentscircle;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import butterknife.Bind;

import com.android.volley.VolleyError;
import com.belvatia.GPUtils.GPUtils;
import com.belvatia.activity.R;
import com.belvatia.activity.ui.login.LoginActivity;
import com.belvatia.api.NewsApi;
import com.belvatia.common.eventbus.PraiseEvent;
import com.belvatia.http.BaseErrorListener;
import com.belvatia.http.BaseRequestListener;
import com.belvatia.http.VolleyHttpUtil;
import com.belvatia.model.BaseBean;
import com.belvatia.model.response.ParentsCircleNewsResponse;
import com.belvatia.publishimg.activity.PublishActivity;
import com.belvatia.ui.activity.BaseActivity;
import com.belvatia.ui.commonadapter.CommonComplexAdapter;
import com.belvatia.ui.fragment.parentscircle.itemview.ParentsCircleItemFactory;
import com.belvatia.ui.fragment.parentscircle.itemview.ParentsCircleItemView;
import com.belvatia.ui.fragment.parentscircle.itemview.ParentsCircleItemViewOneImage;
import com.belvatia.utils.IntentUtil;
import com.belvatia.utils.ListUtils;
import com.belvatia.utils.NetWorkUtils;
import com.belvatia.utils.StringUtils;
import com.belvatia.view.ProgressLayout;
import com.belvatia.view.PtrCustomFrameLayout;
import com.belvatia.view.paginglistview.FooterView;
import com.belvatia.view.paginglistview.PageListView;

import de.greenrobot.event.EventBus;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.List;

public class ParentsCircleTopicDetailActivity extends BaseActivity{
    /**
     * Load types that tell preGetData and getNews which part of the UI to update: the full-screen
     * progress layout for the first load, the pull-to-refresh header for a refresh, and the list
     * footer for a next page.
     */
    public static final int TYPE_FIRST = 1;
    public static final int TYPE_REFRESH = 2;
    public static final int TYPE_LOADE_MORE = 3;
    /**
     * Page size. A response with fewer items marks the footer TheEnd, and a full page sets it back
     * to Idle on refresh and load-more.
     */
    public static final int PAGE_COUNT = 10;


    @Bind(R.id.pl_loading)
    ProgressLayout progressLayout;
    @Bind(R.id.pcfl_parents_circle)
    PtrCustomFrameLayout contentPcfl;
    @Bind(R.id.plv_parents_circle)
    PageListView contentLv;

    CommonComplexAdapter<ParentsCircleNewsResponse.ParentsCircleNews> newsAdapter;

    String category;
    /**
     * One-based page index. It is reset to 1 for first and refresh loads, incremented before a
     * load-more, and decremented again when that load fails.
     */
    int page = 1;

    /**
     * Stays -1 until the first tap; onEventMainThread reads it only once itemView is also set.
     */
    int itemPosition=-1;//选中的时第几项的下标
    View itemView;//保存选中项view

    private final int RequesCode=100;//作为 发表话题请求码的标识

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_parents_circle_topic_detail);
        // Registered here and unregistered in onDestroy, so PraiseEvent reaches onEventMainThread
        // while the screen exists.
        EventBus.getDefault().register(this);
        // The category serves as the title, as the query filter in getNews and as the topic sent
        // to PublishActivity.
        category = getExtra("category");
        setActionbarTitle(category);


        setRightText("发帖", R.color.common_green);
        setRightTextOnClickListener(getPublishOnClickListener());
        progressLayout.init();
        progressLayout.showProgress();

        contentPcfl.setPtrHandler(getPtrHandler());
        contentPcfl.disableWhenHorizontalMove(true);
        contentLv.setOnLoadNextListener(getOnLoadNextListener());
        contentLv.setOnItemClickListener(getOnItemClickListener());

        preGetData(TYPE_FIRST);
    }

    /**
     * 发帖按钮的点击监听器
     */
    private View.OnClickListener getPublishOnClickListener(){
        return new View.OnClickListener() {

            @Override
            public void onClick(View v) {//未登录时跳转登录，否则进入发帖
                if (!GPUtils.isLogin && !GPUtils.isThirdLogin) {
                    GPUtils.toast(mContext, "登录后才能够发帖哦~");
                    Intent intent = new Intent(mContext, LoginActivity.class);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(mContext, PublishActivity.class);
                    // Passes the current category as topic_name; onActivityResult compares the
                    // returned label with it.
                    intent.putExtra("topic_name", category);
                    startActivityForResult(intent, RequesCode);
                }
            }
        };
    }



    /**
     * 获取话题下的新闻列表
     * @param type 加载类型：首次、刷新或加载更多
     */
    private void getNews(final int type){
        // Uses the page field exactly as preGetData left it, so page must be set before getNews
        // runs.
        VolleyHttpUtil.executeRequest(mContext, NewsApi.getTopicDetail(page,GPUtils.grade,3,GPUtils.location,category),
                new BaseRequestListener() {
                    @Override
                    public void onSuccess(BaseBean bean) {
                        ParentsCircleNewsResponse  response = (ParentsCircleNewsResponse) bean;

                        // A null bean is handled like a failed request. A load-more rolls page
                        // back so the next attempt asks for the same page, and its footer shows
                        // Error for a retry tap.
                        if(response==null){
                            if(type==TYPE_REFRESH){
                                contentPcfl.refreshComplete();
                            }else if(type==TYPE_LOADE_MORE){
                                --page;
                                contentLv.setState(FooterView.State.Error);
                            }else if(type==TYPE_FIRST){
                                progressLayout.showErrorView();
                            }
                            return;
                        }

                        List<ParentsCircleNewsResponse.ParentsCircleNews> parentsCircleNewses = response.data;
                        // An empty page ends paging on load-more and shows the no-data view on the
                        // first load; on a refresh the old items stay in place.
                        if(ListUtils.isEmpty(parentsCircleNewses)){
                            if(type==TYPE_REFRESH){
                                contentPcfl.refreshComplete();
                            }else if(type==TYPE_LOADE_MORE){
                                contentLv.setState(FooterView.State.TheEnd);
                            }else if(type==TYPE_FIRST){
                                progressLayout.showNoData();
                            }
                        }else{
                            // Example: 7 items is below 10, so the footer becomes TheEnd; with 10
                            // items the refresh and load-more branches below set it back to Idle.
                            if(response.data.size()<PAGE_COUNT){
                                contentLv.setState(FooterView.State.TheEnd);
                            }

                            if(type==TYPE_FIRST){
                                progressLayout.showContent();
                            }


                            if(type==TYPE_FIRST){
                                // The item type list is built from the same data, so it lines up
                                // with the data list index for index.
                                newsAdapter = new CommonComplexAdapter<>(mContext, getItemType(response.data),
                                         response.data, ParentsCircleItemFactory.getInstence(), 6);
                                contentLv.setAdapter(newsAdapter);

                            }else if(type==TYPE_REFRESH){
                                contentPcfl.refreshComplete();
                                if(response.data.size()>=PAGE_COUNT){
                                    contentLv.setState(FooterView.State.Idle);
                                }
                                // A refresh can arrive before any adapter exists, for example
                                // after a first load that showed no data or an error, so this
                                // branch creates the adapter and switches to content.
                                if(newsAdapter==null){
                                    progressLayout.showContent();
                                    newsAdapter = new CommonComplexAdapter<>(mContext, getItemType(response.data),
                                             response.data, ParentsCircleItemFactory.getInstence(), 6);
                                    contentLv.setAdapter(newsAdapter);
                                }else{
                                    // Replaces the whole list with the fresh page 1 instead of
                                    // appending to it.
                                    newsAdapter.removeAllItems();
                                    newsAdapter.addMoreItems(response.data,getItemType(response.data));
                                }
                            }else if(type==TYPE_LOADE_MORE){
                                if(response.data.size()>=PAGE_COUNT){
                                    contentLv.setState(FooterView.State.Idle);
                                }
                                // Appends the next page together with its matching item types.
                                newsAdapter.addMoreItems(response.data,getItemType(response.data));
                            }
                        }




                    }

                }, new BaseErrorListener() {
                    @Override
                    public void onError(VolleyError error) {
                        // Request errors undo the state for each type the same way a null response
                        // does.
                        if(type==TYPE_REFRESH){
                            contentPcfl.refreshComplete();
                        }else if(type==TYPE_LOADE_MORE){
                            --page;
                            contentLv.setState(FooterView.State.Error);
                        }else if(type==TYPE_FIRST){
                            progressLayout.showErrorView();
                        }

                    }
                });
    }

    /**
     * Entry point for every load. With no network it only resets the UI for the given type and
     * leaves page unchanged; otherwise it sets page and calls getNews. Example: on page 2 a
     * load-more sets page to 3, and if that request fails getNews puts it back to 2.
     */
    private void preGetData(int type) {
        //判断网路状态 ，如果网路状态不可用，更新UI返回 ，不请求数据
        if(!NetWorkUtils.isAvailable(mContext)){
            if(type==TYPE_FIRST){
                progressLayout.showNoNetWork();
            }else if(type == TYPE_REFRESH){
                contentPcfl.refreshComplete();
            }else if(type==TYPE_LOADE_MORE){
                contentLv.setState(FooterView.State.Error);
            }

            return;
        }

        if(type==TYPE_FIRST||type==TYPE_REFRESH){
            page = 1;
        }else if(type==TYPE_LOADE_MORE){
            ++page;
        }

        getNews(type);
    }


    private PtrHandler getPtrHandler() {
        return new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Allows a pull only when the content can be pulled down, using the library's
                // default check.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }


            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                preGetData(TYPE_REFRESH);
            }
        };

    }

    private PageListView.OnLoadNextListener getOnLoadNextListener() {
        return new PageListView.OnLoadNextListener() {
            @Override
            public void onLoadNext() {
                preGetData(TYPE_LOADE_MORE);
            }

            // Tapping the error footer retries the next page; page was rolled back on the failure,
            // so the same page is requested again.
            @Override
            public void onErrorViewClick() {
                preGetData(TYPE_LOADE_MORE);
            }
        };
    }

    private AdapterView.OnItemClickListener getOnItemClickListener(){
        return new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {



                //保存选中项view
                itemView = view;
                // Kept for onEventMainThread, which applies the praise it receives to this last
                // tapped row.
                itemPosition = i;

                // Position i is used directly as the adapter index; items whose type is neither
                // article nor url open nothing.
                final ParentsCircleNewsResponse.ParentsCircleNews parentsCircleNews = newsAdapter.getItem(i);
                if(StringUtils.isEquals("article",parentsCircleNews.fields.type)){
                    IntentUtil.startActivityWithParams(mContext, ParentsCircleNewsDetailActivity.class,
                            "news",  parentsCircleNews.fields);
                }else if(StringUtils.isEquals("url",parentsCircleNews.fields.type)){
                    Intent intent = new Intent(mContext, ParentsCircleEventActivity.class);
                    intent.putExtra(ParentsCircleEventActivity.EXTRA_EVENT_URL,parentsCircleNews.fields.url);
                    mContext.startActivity(intent);
                }



            }
        };
    }

    /**
     * Returns one type per item, in the same order. Items with fewer than two images, or with null
     * data, fields or image list, get the one-image type, and all others the multi-image type.
     * Example: image counts 0, 1 and 3 give one, one and multi.
     */
    private List<Integer> getItemType(List<ParentsCircleNewsResponse.ParentsCircleNews> parentsCircleNews){
        List<Integer> itemTypeList = new ArrayList<>();

        for(ParentsCircleNewsResponse.ParentsCircleNews data:parentsCircleNews){
            if(data==null||data.fields==null||data.fields.img_list==null||data.fields.img_list.size()<2){
                itemTypeList.add(ParentsCircleItemFactory.TYPE_TOPIC_ONE_IMG);
            }else{
                itemTypeList.add(ParentsCircleItemFactory.TYPE_TOPIC_MULTI_IMG);
            }
        }

        return itemTypeList;
    }


    /**
     * Marks the last tapped item as praised. It updates the visible footer of whichever of the two
     * item view classes the row is, then the model's flag and count, so a rebound row shows the
     * same. Example: a count of 12 is shown as 13 and stored as 13.
     */
    public void onEventMainThread(PraiseEvent praiseEvent){
        if(itemView!=null&&newsAdapter!=null){
            final ParentsCircleNewsResponse.ParentsCircleNews parentsCircleNews = newsAdapter.getItem(itemPosition);
            if(itemView instanceof ParentsCircleItemView){
                ParentsCircleItemView itemView1 = (ParentsCircleItemView) itemView;
                itemView1.footerView.setIsPraise(true);
                itemView1.footerView.setPraiseCount(parentsCircleNews.fields.praise_count + 1);
            }else if(itemView instanceof ParentsCircleItemViewOneImage){
                ParentsCircleItemViewOneImage itemView1 = (ParentsCircleItemViewOneImage) itemView;
                itemView1.footerView.setIsPraise(true);
                itemView1.footerView.setPraiseCount(parentsCircleNews.fields.praise_count + 1);
            }
            parentsCircleNews.fields.isPraise=true;
            parentsCircleNews.fields.praise_count += 1;
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case RequesCode:
                if (resultCode == RESULT_OK) {
                    String label = data.getStringExtra("label");
                    // Only a post published into this same category triggers a refresh; any other
                    // label leaves the list as it is.
                    if(StringUtils.isEquals(category,label)){
                        preGetData(TYPE_REFRESH);
                    }
                }
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in onCreate, so events stop reaching this screen once it is
        // destroyed.
        EventBus.getDefault().unregister(this);
    }
}
