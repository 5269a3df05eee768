/*
 * Shows a paged news list with a first-load progress screen, pull-to-refresh and load-more paging,
 * and opens a screen chosen by item type when an item is tapped. Every load goes through
 * preGetData, which sets page, then getNews, which routes an empty or failed response to the right
 * spinner or footer and hands real data to handleNews. handleNews merges locally stored read and
 * praise flags on a background task, snapshots first and refresh pages as JSON, and then
 * refreshData updates the footer and adapter on the main thread. Taps record the item for later
 * praise events, persist read state and update shared tracking fields in GPUtils.
 */
package com.belvatia.ui.activity.parentscircle;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import butterknife.Bind;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.belvatia.GPUtils.GPUtils;
import com.belvatia.activity.R;
import com.belvatia.api.NewsApi;
import com.belvatia.common.eventbus.PraiseEvent;
import com.belvatia.http.BaseErrorListener;
import com.belvatia.http.VolleyHttpUtil;
import com.belvatia.model.ParentsCircleNewsBaseBean;
import com.belvatia.model.StudyVideoMainResponse;
import com.belvatia.model.litepal.ParentsCircleNewsBeanLitepal;
import com.belvatia.model.litepal.ParentsCircleNewsRecordLitepal;
import com.belvatia.model.response.ParentsCircleNewsResponse;
import com.belvatia.ui.activity.BaseActivity;
import com.belvatia.ui.activity.alipay.WebViewActivity;
import com.belvatia.ui.activity.studyvideo.StudyVideoDetailActivity;
import com.belvatia.ui.commonadapter.CommonComplexAdapter;
import com.belvatia.ui.fragment.parentscircle.itemview.ParentsCircleItemFactory;
import com.belvatia.ui.fragment.parentscircle.itemview.ParentsCircleItemView;
import com.belvatia.ui.fragment.parentscircle.itemview.ParentsCircleItemViewOneImage;
import com.belvatia.utils.IntentUtil;
import com.belvatia.utils.ListUtils;
import com.belvatia.utils.NetWorkUtils;
import com.belvatia.utils.StringUtils;
import com.belvatia.utils.TaskUtils;
import com.belvatia.view.ProgressLayout;
import com.belvatia.view.PtrCustomFrameLayout;
import com.belvatia.view.paginglistview.FooterView;
import com.belvatia.view.paginglistview.PageListView;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.litepal.crud.DataSupport;

public class ParentsCircleActivity extends BaseActivity {
    @Bind(R.id.pl_loading)
    ProgressLayout progressLayout;
    @Bind(R.id.pcfl_parents_circle)
    PtrCustomFrameLayout contentPcfl;
    @Bind(R.id.plv_parents_circle)
    PageListView contentLv;
    /**
     * Created only by a successful first load; refresh and load-more results go into this same
     * adapter, so those paths need it to exist.
     */
    CommonComplexAdapter<ParentsCircleNewsResponse.ParentsCircleNews> newsAdapter;
    /**
     * 1-based page number sent with each request; reset to 1 by first load and refresh, and
     * advanced by load-more in preGetData.
     */
    int page = 1;
    /**
     * A page with fewer items than this is treated as the last one, so the footer switches to
     * TheEnd.
     */
    public static final int PAGE_COUNT = 10;
    public static final int TYPE_FIRST = 1;
    public static final int TYPE_REFRESH = 2;
    public static final int TYPE_LOAD_MORE = 3;
    /**
     * Row view and position of the most recently tapped item, kept so a later PraiseEvent can
     * update that row; -1 means nothing has been tapped yet.
     */
    View itemView;
    int itemPosition = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_parents_circle_topic_detail);
        // Paired with unregister in onDestroy; while registered, onEventMainThread receives
        // PraiseEvent.
        EventBus.getDefault().register(this);
        setActionbarTitle("头条");
        progressLayout.init();
        // The progress screen stays up until the first load ends in content, no data, an error or
        // no network.
        progressLayout.showProgress();
        contentPcfl.setPtrHandler(getPtrHandler());
        contentPcfl.disableWhenHorizontalMove(true);
        contentLv.setOnLoadNextListener(getOnLoadNextListener());
        contentLv.setOnItemClickListener(getOnItemClickListener());
        // First load goes through preGetData so the page reset, cache clear and network check all
        // apply.
        preGetData(TYPE_FIRST);
    }

    private void getNews(final int type) {
        // Reads the page field at call time, so callers set it first; location and grade come from
        // shared GPUtils state.
        VolleyHttpUtil.executeRequest(mContext, NewsApi.getNews(GPUtils.location, GPUtils.grade, page, 4), new Response.Listener<ParentsCircleNewsResponse>() {
            @Override
            public void onResponse(ParentsCircleNewsResponse news) {
                // A null body is handled the same as a network error. An empty list means nothing
                // more to show: refresh just stops its spinner, load-more ends the list and first
                // load shows the no-data screen.
                if (news == null) {
                    if (type == TYPE_REFRESH) {
                        contentPcfl.refreshComplete();
                    } else if (type == TYPE_LOAD_MORE) {
                        contentLv.setState(FooterView.State.Error);
                    } else if (type == TYPE_FIRST) {
                        progressLayout.showErrorView();
                    }
                } else if (ListUtils.isEmpty(news.data)) {
                    if (type == TYPE_REFRESH) {
                        contentPcfl.refreshComplete();
                    } else if (type == TYPE_LOAD_MORE) {
                        contentLv.setState(FooterView.State.TheEnd);
                    } else if (type == TYPE_FIRST) {
                        progressLayout.showNoData();
                    }
                } else {
                    handleNews(news, type);
                }
            }
        }, new BaseErrorListener() {
            @Override
            public void onError(VolleyError error) {
                // Same recovery as for a null body, so no type's spinner or footer is left stuck
                // after a failure.
                if (type == TYPE_REFRESH) {
                    contentPcfl.refreshComplete();
                } else if (type == TYPE_LOAD_MORE) {
                    contentLv.setState(FooterView.State.Error);
                } else if (type == TYPE_FIRST) {
                    progressLayout.showErrorView();
                }
            }
        });
    }

    private void refreshData(ParentsCircleNewsResponse news, int type) {
        // Example: a page of 7 items is under PAGE_COUNT (10), so the footer shows TheEnd for any
        // type. A full page of 10 resets the footer to Idle on refresh, or on load-more in the
        // branch below.
        if (news.data.size() < PAGE_COUNT) {
            contentLv.setState(FooterView.State.TheEnd);
        } else if (type == TYPE_REFRESH) {
            contentLv.setState(FooterView.State.Idle);
        }
        if (type == TYPE_FIRST) {
            progressLayout.showContent();
        }

        if (type == TYPE_FIRST) {
            // Item types come from getItemType, one per entry and in the same order as the data.
            newsAdapter = new CommonComplexAdapter<>(mContext, getItemType(news.data), news.data, ParentsCircleItemFactory.getInstence(), 6);
            contentLv.setAdapter(newsAdapter);
        } else {
            if (type == TYPE_REFRESH) {
                contentPcfl.refreshComplete();
                // Refresh replaces rather than appends: the old rows are cleared before the new
                // first page is added.
                newsAdapter.removeAllItems();
            } else if (type == TYPE_LOAD_MORE && news.data.size() >= PAGE_COUNT) {
                // Without this, a full load-more page would leave the footer in whatever state it
                // was already in.
                contentLv.setState(FooterView.State.Idle);
            }

            newsAdapter.addMoreItems(news.data, getItemType(news.data));
        }
    }

    /**
     * This is the single entry point that adjusts page before a request. First load and refresh
     * restart at page 1 and clear the cached copy. Load-more advances to the next page. With no
     * network, no request is made and that type's spinner is closed; load-more still advances the
     * page, so the error footer's retry asks for the page not yet loaded.
     */
    private void preGetData(int type) {
        if (!NetWorkUtils.isAvailable(mContext)) {
            if (type == TYPE_FIRST) {
                progressLayout.showNoNetWork();
            } else if (type == TYPE_REFRESH) {
                contentPcfl.refreshComplete();
            } else if (type == TYPE_LOAD_MORE) {
                ++page;
                contentLv.setState(FooterView.State.Error);
            }
        } else {
            if (type == TYPE_FIRST || type == TYPE_REFRESH) {
                page = 1;
                deleteData();
            } else if (type == TYPE_LOAD_MORE) {
                ++page;
            }

            getNews(type);
        }
    }

    private PtrHandler getPtrHandler() {
        return new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Refresh may start only when the content can be pulled down, per the library's
                // default check.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Goes through preGetData so the page resets to 1 before the request.
                preGetData(TYPE_REFRESH);
            }
        };
    }

    private PageListView.OnLoadNextListener getOnLoadNextListener() {
        return new PageListView.OnLoadNextListener() {
            @Override
            public void onLoadNext() {
                // preGetData advances page before requesting.
                preGetData(TYPE_LOAD_MORE);
            }

            @Override
            public void onErrorViewClick() {
                // Retries directly with the current page and skips preGetData. The page is
                // therefore not advanced again, no network check runs, and the failed page is
                // requested once more.
                getNews(TYPE_LOAD_MORE);
            }
        };
    }


    private AdapterView.OnItemClickListener getOnItemClickListener() {
        return new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Saved so onEventMainThread can later update this row's praise state.
                itemView = view;
                itemPosition = position;
                ParentsCircleNewsResponse.ParentsCircleNews parentsCircleNews = newsAdapter.getItem(position);
                HashMap<String,String> map=new HashMap<String,String>();
                map.put("topic",parentsCircleNews.fields.label);
                // Sends an analytics event tagged with this item's label.
                MobclickAgent.onEvent(mContext, "P_S_ClickLabel",map);

                // Only the first tap on an unread item greys its title and stores a read record;
                // later taps skip both steps.
                if (!parentsCircleNews.fields.isRead) {
                    parentsCircleNews.fields.isRead = true;

                    if (view instanceof ParentsCircleItemView) {
                        ((ParentsCircleItemView) view).newsTitleTv.setTextColor(getResources().getColor(R.color.gray));
                    } else if (view instanceof ParentsCircleItemViewOneImage) {
                        ((ParentsCircleItemViewOneImage) view).newsTitleTv.setTextColor(getResources().getColor(R.color.gray));
                    }

                    saveReadRecord(parentsCircleNews.fields.tid);
                }

                // Reports the read to the server on every tap, with no handling of the response.
                VolleyHttpUtil.executeRequest(mContext,NewsApi.newsReadCount(parentsCircleNews.fields.tid));

                //记录当前跳转的topicId与上次位置中间没有浏览过的id
                if(GPUtils.selectFragLastPosition==-1){
                    GPUtils.selectFragTopicWatch="";
                    GPUtils.selectFragTopicTypeWatch = "";
                }else if(Math.abs((position-GPUtils.selectFragLastPosition))>1&&(GPUtils.selectFragLastPosition<newsAdapter.getCount())) {
                    // i and j become the smaller and larger position. Example: last 2 and now 6
                    // give i=2 and j=6, so the loop visits 3, 4 and 5 and builds "tid3|tid4|tid5"
                    // plus the matching topic types.
                    int i,j;
                    if(position<GPUtils.selectFragLastPosition) {
                        i = position;
                    }else{
                        i=GPUtils.selectFragLastPosition;
                    }
                    if(position>GPUtils.selectFragLastPosition) {
                        j=position;
                    }else{
                        j=GPUtils.selectFragLastPosition;
                    }

                    GPUtils.selectFragTopicWatch="";
                    GPUtils.selectFragTopicTypeWatch="";
                    for(i=i+1;i<j;i++){
                        GPUtils.selectFragTopicWatch+=newsAdapter.getItem(i).fields.tid+"|";
                        GPUtils.selectFragTopicTypeWatch+=newsAdapter.getItem(i).fields.topic_type+"|";
                    }
                    // Drops the trailing '|'; the range always holds at least one item here
                    // because the gap exceeds one.
                    GPUtils.selectFragTopicWatch= GPUtils.selectFragTopicWatch.substring(0,GPUtils.selectFragTopicWatch.length()-1);
                    GPUtils.selectFragTopicTypeWatch= GPUtils.selectFragTopicTypeWatch.substring(0,GPUtils.selectFragTopicTypeWatch.length()-1);

                }else{
                    GPUtils.selectFragTopicWatch="";
                    GPUtils.selectFragTopicTypeWatch="";
                }
                // Stored after the comparison so the next tap is measured from this one.
                GPUtils.selectFragLastPosition=position;
                jumpByType(parentsCircleNews.fields);
            }
        };
    }

    /**
     * Returns one type per entry, in order, as the adapter needs. A null news, null fields, null
     * image list or fewer than 2 images give the one-image layout. Example: 1 image gives
     * one-image, 3 images give multi-image.
     */
    private List<Integer> getItemType(List<ParentsCircleNewsResponse.ParentsCircleNews> parentsCircleNews) {
        List<Integer> itemTypeList = new ArrayList<>();
        for (ParentsCircleNewsResponse.ParentsCircleNews news : parentsCircleNews) {
            if (news == null || news.fields == null || news.fields.img_list == null || news.fields.img_list.size() < 2) {
                itemTypeList.add(ParentsCircleItemFactory.TYPE_TOPIC_ONE_IMG);
            } else {
                itemTypeList.add(ParentsCircleItemFactory.TYPE_TOPIC_MULTI_IMG);
            }
        }
        return itemTypeList;
    }

    private void handleNews(final ParentsCircleNewsResponse parentsCircleNewsResponse, final int type) {
        final List<ParentsCircleNewsResponse.ParentsCircleNews> parentsCircleNews = parentsCircleNewsResponse.data;
        // The read-state lookup runs off the main thread; onPostExecute then touches views on the
        // main thread.
        TaskUtils.executeAsyncTask(new AsyncTask<Object, Object, Object>() {
            @Override
            protected Object doInBackground(Object[] params) {

                for (ParentsCircleNewsResponse.ParentsCircleNews news : parentsCircleNews) {
                    // Looks up the stored record by news id and, if one is found, copies its read
                    // and praise flags onto the fresh data so rows show local state.
                    List<ParentsCircleNewsRecordLitepal> list = DataSupport.where("newsId =  ?", Integer.toString(news.fields.tid))
                            .find(ParentsCircleNewsRecordLitepal.class);

                    if (!ListUtils.isEmpty(list)) {
                        news.fields.isRead = list.get(0).isRead();
                        news.fields.isPraise = list.get(0).isPraise();
                    }
                }

                return null;
            }

            @Override
            protected void onPostExecute(Object o) {
                super.onPostExecute(o);

                if (type == TYPE_FIRST || type == TYPE_REFRESH) {
                    // Only first and refresh pages are saved, as JSON under type 2, the same value
                    // loadCacheData queries; load-more pages are not kept.
                    ParentsCircleActivity.this.saveData(2, (new Gson()).toJson(parentsCircleNewsResponse));
                }

                refreshData(parentsCircleNewsResponse, type);
            }
        });
    }

    /**
     * Writes one cache row on a new thread; nothing waits for the write or reports a failure.
     */
    private void saveData(final int type, final String newsContent) {
        (new Thread(new Runnable() {
            @Override
            public void run() {
                ParentsCircleNewsBeanLitepal parentsCircleNewsBeanLitepal = new ParentsCircleNewsBeanLitepal();
                parentsCircleNewsBeanLitepal.setType(type);
                parentsCircleNewsBeanLitepal.setNewsContent(newsContent);
                parentsCircleNewsBeanLitepal.save();
            }
        })).start();
    }

    /**
     * Clears every cached row on a new thread and ignores any exception; it runs concurrently with
     * the request that follows in preGetData.
     */
    private void deleteData() {
        (new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    DataSupport.deleteAll(ParentsCircleNewsBeanLitepal.class);
                } catch (Exception e) {
                }
            }
        })).start();
    }

    /**
     * Parses the first row cached under type 2 in the background, then shows the content and
     * appends its items; appending needs newsAdapter to exist already.
     */
    private void loadCacheData() {
        TaskUtils.executeAsyncTask(new AsyncTask<Object, Object, Object>() {
            ParentsCircleNewsResponse parentsCircleNewsResponse;

            @Override
            protected Object doInBackground(Object[] params) {
                List<ParentsCircleNewsBeanLitepal> news = DataSupport.where("type = ?", "2")
                        .find(ParentsCircleNewsBeanLitepal.class);
                if (!ListUtils.isEmpty(news)) {
                    parentsCircleNewsResponse = (new Gson()).fromJson(news.get(0).getNewsContent(), ParentsCircleNewsResponse.class);
                }

                return null;
            }

            @Override
            protected void onPostExecute(Object o) {
                super.onPostExecute(o);

                // Content is shown even when no cached row was found, which leaves the list as it
                // was.
                progressLayout.showContent();

                if (parentsCircleNewsResponse != null) {
                    newsAdapter.addMoreItems(parentsCircleNewsResponse.data, getItemType(parentsCircleNewsResponse.data));
                }
            }
        });
    }

    /**
     * Upserts a read record on a new thread: it saves a new row if none exists for this news id,
     * and otherwise updates the first matching row by its id.
     */
    private void saveReadRecord(final int newsId) {
        (new Thread(new Runnable() {
            @Override
            public void run() {
                List<ParentsCircleNewsRecordLitepal> list = DataSupport.where("newsId =  ?", Integer.toString(newsId))
                        .find(ParentsCircleNewsRecordLitepal.class);
                ParentsCircleNewsRecordLitepal parentsCircleNewsRecordLitepal = new ParentsCircleNewsRecordLitepal();
                parentsCircleNewsRecordLitepal.setNewsId(newsId);
                parentsCircleNewsRecordLitepal.setRead(true);

                if (ListUtils.isEmpty(list)) {
                    parentsCircleNewsRecordLitepal.save();
                } else {
                    int recordId = list.get(0).getId();
                    parentsCircleNewsRecordLitepal.update(recordId);
                }
            }
        })).start();
    }

    private void jumpByType(final ParentsCircleNewsBaseBean fields) {
        // Dispatches on the type string. article opens ParentsCircleNewsDetailActivity with the
        // whole fields object; url and good open web pages; video builds a minimal video object
        // from the title and URL. Any other type opens nothing.
        if (StringUtils.isEquals("article", fields.type)) {
            IntentUtil.startActivityWithParams(mContext, ParentsCircleNewsDetailActivity.class, "news", fields);
        } else if (StringUtils.isEquals("url", fields.type)) {
            Intent intent = new Intent(mContext, ParentsCircleEventActivity.class);
            intent.putExtra("title", fields.title);
            intent.putExtra("event_url", fields.url);
            mContext.startActivity(intent);
        } else if (StringUtils.isEquals("good", fields.type)) {
            Intent intent = new Intent(mContext, WebViewActivity.class);
            intent.putExtra("mall_url", fields.url);
            mContext.startActivity(intent);
        } else if (StringUtils.isEquals("video", fields.type)) {
            StudyVideoMainResponse.StudyVideo studyVideo = new StudyVideoMainResponse.StudyVideo();
            studyVideo.title = fields.title;
            studyVideo.video_url = fields.url;
            Intent intent = new Intent(mContext, StudyVideoDetailActivity.class);
            intent.putExtra("studyVideo", studyVideo);
            mContext.startActivity(intent);
        }
    }

    public void onEventMainThread(PraiseEvent praiseEvent) {
        // Applies to the most recently tapped item, and does nothing before any tap or before the
        // adapter exists.
        if (itemView != null && newsAdapter != null) {
            ParentsCircleNewsResponse.ParentsCircleNews parentsCircleNews = newsAdapter.getItem(itemPosition);
            parentsCircleNews.fields.isPraise = true;
            // Marks the item praised and bumps its count in the data, then mirrors both into the
            // footer of the saved row view.
            ++parentsCircleNews.fields.praise_count;

            if (itemView instanceof ParentsCircleItemView) {
                ((ParentsCircleItemView) itemView).footerView.setIsPraise(true);
                ((ParentsCircleItemView) itemView).footerView.setPraiseCount(parentsCircleNews.fields.praise_count);
            } else if (itemView instanceof ParentsCircleItemViewOneImage) {
                ((ParentsCircleItemViewOneImage) itemView).footerView.setIsPraise(true);
                ((ParentsCircleItemViewOneImage) itemView).footerView.setPraiseCount(parentsCircleNews.fields.praise_count);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate so the bus stops delivering events to this
        // destroyed activity.
        EventBus.getDefault().unregister(this);
    }
}
