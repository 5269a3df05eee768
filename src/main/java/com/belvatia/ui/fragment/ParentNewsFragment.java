/*
 * Shows a paged news list inside a pull-to-refresh frame. First load, pull-to-refresh and
 * load-more all go through preGetData, which sets page and calls getNews. A non-empty response
 * passes to handleNews, which merges locally stored read and praise flags in the background,
 * caches the first page as JSON, then calls refreshData to build or extend the adapter. The
 * request type travels with each step and decides which widget shows progress, errors and the end
 * of the list. Item clicks mark news read, report it, record in shared GPUtils fields which rows
 * lay between two clicks, and remember the clicked row so a praise event can update it.
 */
package com.belvatia.ui.fragment;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import butterknife.Bind;
import butterknife.ButterKnife;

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
import com.belvatia.ui.activity.alipay.WebViewActivity;
import com.belvatia.ui.activity.parentscircle.ParentsCircleEventActivity;
import com.belvatia.ui.activity.parentscircle.ParentsCircleNewsDetailActivity;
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

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.litepal.crud.DataSupport;

/**
 * 注：1、本地缓存存储新闻响应的json字符串
 * 2、获取数据的方式  全部都是分页获取
 */
public class ParentNewsFragment extends BaseFragment {
    /**
     * Request kinds passed through preGetData, getNews, handleNews and refreshData; each selects
     * which widget reports the outcome: the full-screen progress layout for TYPE_FIRST, the pull
     * header for TYPE_REFRESH, the list footer for TYPE_LOAD_MORE.
     */
    public static final int TYPE_FIRST = 1;
    public static final int TYPE_REFRESH = 2;
    public static final int TYPE_LOAD_MORE = 3;
    /**
     * Full-page size: refreshData treats any response shorter than this as the last page.
     */
    public static final int PAGE_COUNT = 10;
    @Bind(R.id.pl_loading)
    ProgressLayout progressLayout;
    @Bind(R.id.pcfl_parents_circle)
    PtrCustomFrameLayout contentPcfl;
    @Bind(R.id.plv_parents_circle)
    PageListView contentLv;
    CommonComplexAdapter<ParentsCircleNewsResponse.ParentsCircleNews> newsAdapter;
    /**
     * One-based page index read by getNews at request time; preGetData resets it to 1 for first
     * load and refresh and adds 1 before each load-more.
     */
    int page = 1;
    /**
     * Last clicked row view, kept with itemPosition so onEventMainThread can update that row's
     * praise display.
     */
    View itemView;
    /**
     * Stays -1 until the first item click.
     */
    int itemPosition = -1;

    public static ParentNewsFragment newInstance() {
        return new ParentNewsFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_parent_news, container, false);
        // Must run before any bound field is touched; progressLayout is used right after.
        ButterKnife.bind(this, view);
        progressLayout.init();
        progressLayout.showProgress();

        contentPcfl.setPtrHandler(getPtrHandler());
        contentPcfl.disableWhenHorizontalMove(true);// 解决横向滑动的时候的冲突
        contentLv.setOnLoadNextListener(getOnLoadNextListener());
        contentLv.setOnItemClickListener(getOnItemClickListener());

        // Starts the first page; the progress view stays up until the response or the no-network
        // branch replaces it.
        preGetData(TYPE_FIRST);

        return view;
    }

    /**
     * Reads page when called, so callers set it first. A null response and a network error lead to
     * the same per-type failure display.
     */
    private void getNews(final int type) {
        VolleyHttpUtil.executeRequest(mContext, NewsApi.getNews(GPUtils.location, GPUtils.grade, page, 4), new Response.Listener<ParentsCircleNewsResponse>() {
            @Override
            public void onResponse(ParentsCircleNewsResponse news) {
                if (news == null) {
                    if (type == TYPE_REFRESH) {
                        contentPcfl.refreshComplete();
                    } else if (type == TYPE_LOAD_MORE) {
                        contentLv.setState(FooterView.State.Error);
                    } else if (type == TYPE_FIRST) {
                        progressLayout.showErrorView();
                    }
                } else {
                    // An empty list is not an error: first load shows the no-data view, load-more
                    // marks the end, and refresh only stops the spinner and keeps the old rows.
                    if (ListUtils.isEmpty(news.data)) {
                        if (type == TYPE_REFRESH) {
                            contentPcfl.refreshComplete();
                        } else if (type == TYPE_LOAD_MORE) {
                            contentLv.setState(FooterView.State.TheEnd);
                        } else if (type == TYPE_FIRST) {
                            progressLayout.showNoData();
                        }
                    } else {
                        // Only non-empty data goes on to merging and display.
                        handleNews(news, type);
                    }
                }
            }
        }, new BaseErrorListener() {
            @Override
            public void onError(VolleyError error) {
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

    /**
     * 把新闻数据显示到列表
     *
     * @param type TYPE_FIRST==1  TYPE_REFRESH==2 TYPE_LOAD_MORE==3
     */
    private void refreshData(ParentsCircleNewsResponse news, int type) {
        // Example: 7 items sets TheEnd for any type; 10 items on refresh puts the footer back to
        // Idle so load-more can fire again after an earlier TheEnd.
        if (news.data.size() < PAGE_COUNT) { // 不满一页说明没有更多数据
            contentLv.setState(FooterView.State.TheEnd);
        } else if (type == TYPE_REFRESH) {
            contentLv.setState(FooterView.State.Idle);
        }
        if (type == TYPE_FIRST) {
            progressLayout.showContent();
        }

        if (type == TYPE_FIRST) {
            // First load builds the adapter; getItemType gives one view type per item, in the same
            // order as news.data.
            newsAdapter = new CommonComplexAdapter<>(mContext, getItemType(news.data), news.data, ParentsCircleItemFactory.getInstence(), 6);
            contentLv.setAdapter(newsAdapter);
        } else {
            if (type == TYPE_REFRESH) {
                contentPcfl.refreshComplete();
                // Old rows are cleared only once new data has arrived, so a refresh that fails or
                // returns nothing keeps what was shown.
                newsAdapter.removeAllItems();
            } else if (type == TYPE_LOAD_MORE && news.data.size() >= PAGE_COUNT) {
                // Short load-more pages keep the TheEnd set above; full ones reopen the footer.
                contentLv.setState(FooterView.State.Idle);
            }
            newsAdapter.addMoreItems(news.data, getItemType(news.data));
        }
    }

    /**
     * 获取数据
     *
     * @param type TYPE_FIRST==1  TYPE_REFRESH==2 TYPE_LOAD_MORE==3
     */
    private void preGetData(int type) {
        // Without a network no request is sent. Load-more still advances the page, as a failed
        // request does, so the footer's retry asks for the page not yet loaded.
        if (!NetWorkUtils.isAvailable(mContext)) {
            if (type == TYPE_FIRST) {
                progressLayout.showNoNetWork();
            } else if (type == TYPE_REFRESH) {
                contentPcfl.refreshComplete();
            } else if (type == TYPE_LOAD_MORE) {
                page += 1;
                contentLv.setState(FooterView.State.Error);
            }
        } else {
            if (type == TYPE_FIRST || type == TYPE_REFRESH) {
                // Restart at page 1 and drop the cached JSON on a background thread; handleNews
                // caches the new first page when it arrives.
                page = 1;
                deleteData();
            } else if (type == TYPE_LOAD_MORE) {
                page += 1;
            }
            getNews(type);
        }
    }


    /**
     * 设置刷新
     *
     * @return 接口
     */
    private PtrHandler getPtrHandler() {
        // Pulling is allowed only when the list content cannot scroll further up, that is, when it
        // is at the top.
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
     * 设置加载更多
     *
     * @return 接口
     */
    private PageListView.OnLoadNextListener getOnLoadNextListener() {
        return new PageListView.OnLoadNextListener() {
            @Override
            public void onLoadNext() {
                preGetData(TYPE_LOAD_MORE);
            }

            @Override
            public void onErrorViewClick() {
                // Calls getNews directly, not preGetData, so the page already advanced by the
                // failed attempt is requested again rather than skipped.
                getNews(TYPE_LOAD_MORE);
            }
        };
    }

    private AdapterView.OnItemClickListener getOnItemClickListener() {
        return new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Saved so a later PraiseEvent updates this row.
                itemView = view;
                itemPosition = position;
                ParentsCircleNewsResponse.ParentsCircleNews parentsCircleNews = newsAdapter.getItem(position);
                HashMap<String,String> map = new HashMap<>();
                // Analytics event tagged with the item's label.
                map.put("topic",parentsCircleNews.fields.label);
                MobclickAgent.onEvent(mContext,"P_S_ClickLabel",map);
                //========= 设置已读状态
                if (!parentsCircleNews.fields.isRead) {
                    // An unread item is marked read once: in memory, by graying its title for
                    // either known item view class, and in the local record store; already-read
                    // items skip this.
                    parentsCircleNews.fields.isRead = true;
                    if (view instanceof ParentsCircleItemView) {
                        ((ParentsCircleItemView) view).newsTitleTv.setTextColor(getResources().getColor(R.color.gray));
                    } else if (view instanceof ParentsCircleItemViewOneImage) {
                        ((ParentsCircleItemViewOneImage) view).newsTitleTv.setTextColor(getResources().getColor(R.color.gray));
                    }
                    // Runs on its own thread; handleNews later reads these records back to restore
                    // read state after a reload.
                    saveReadRecord(parentsCircleNews.fields.tid);
                }
                //========== 上报阅读数
                VolleyHttpUtil.executeRequest(mContext, NewsApi.newsReadCount(parentsCircleNews.fields.tid));

                //======== 记录两次点击之间浏览过的新闻
                if (GPUtils.selectFragLastPosition == -1) { //之前没点击过
                    // First click in this GPUtils-wide history, so nothing lies between clicks.
                    GPUtils.selectFragTopicWatch = "";
                    GPUtils.selectFragTopicTypeWatch = "";
                } else if (Math.abs(position - GPUtils.selectFragLastPosition) > 1 && GPUtils.selectFragLastPosition < newsAdapter.getCount()) {
                    // Rows strictly between the previous and this click are joined by '|'.
                    // Example: last 2, now 6 gives items 3, 4, 5 as "t3|t4|t5"; a gap above 1
                    // means at least one item, so there is always a trailing pipe to cut. The
                    // count check skips a last position beyond the current list.
                    int indexMin = position < GPUtils.selectFragLastPosition ? position : GPUtils.selectFragLastPosition;
                    int indexMax = position < GPUtils.selectFragLastPosition ? GPUtils.selectFragLastPosition : position;
                    GPUtils.selectFragTopicWatch = "";
                    GPUtils.selectFragTopicTypeWatch = "";
                    for (int i = indexMin + 1; i < indexMax; i++) {
                        GPUtils.selectFragTopicWatch += newsAdapter.getItem(i).fields.tid + "|";
                        GPUtils.selectFragTopicTypeWatch += newsAdapter.getItem(i).fields.topic_type + "|";
                    }
                    GPUtils.selectFragTopicWatch = GPUtils.selectFragTopicWatch.substring(0, GPUtils.selectFragTopicWatch.length() - 1);
                    GPUtils.selectFragTopicTypeWatch = GPUtils.selectFragTopicTypeWatch.substring(0, GPUtils.selectFragTopicTypeWatch.length() - 1);
                } else {
                    // Adjacent or repeated clicks, or a last position past the list end, leave
                    // nothing between.
                    GPUtils.selectFragTopicWatch = "";
                    GPUtils.selectFragTopicTypeWatch = "";
                }
                // Stored after the range is built, so the next click measures from this one.
                GPUtils.selectFragLastPosition = position;
                //========== 跳转
                jumpByType(parentsCircleNews.fields);
            }
        };
    }

    /**
     * 获取item类型
     *
     * @param parentsCircleNews 数据
     * @return 类型集合
     */
    private List<Integer> getItemType(List<ParentsCircleNewsResponse.ParentsCircleNews> parentsCircleNews) {
        // Returns one type per input item, in the same order. Example: an img_list of 3 gives
        // multi-image; 1 or 0 images, or a null news, fields or list, gives one-image.
        List<Integer> itemTypeList = new ArrayList<Integer>();
        for (ParentsCircleNewsResponse.ParentsCircleNews news : parentsCircleNews) {
            if (news != null && news.fields != null && news.fields.img_list != null && news.fields.img_list.size() >= 2) {
                itemTypeList.add(ParentsCircleItemFactory.TYPE_TOPIC_MULTI_IMG);// 两张及两张以上图片类型
            } else {
                itemTypeList.add(ParentsCircleItemFactory.TYPE_TOPIC_ONE_IMG);// 单张类型（包括没有图片的）
            }
        }
        return itemTypeList;

    }

    /**
     * 处理新闻数据
     *
     * @param parentsCircleNewsResponse 新闻数据
     */
    private void handleNews(final ParentsCircleNewsResponse parentsCircleNewsResponse, final int type) {
        // A background task copies stored isRead and isPraise flags onto the fetched items,
        // matching by tid and using the first record found; items without a record keep their
        // server values.
        final List<ParentsCircleNewsResponse.ParentsCircleNews> parentsCircleNews = parentsCircleNewsResponse.data;
        TaskUtils.executeAsyncTask(new AsyncTask<Object, Object, Object>() {
            @Override
            protected Object doInBackground(Object... params) {
                for (ParentsCircleNewsResponse.ParentsCircleNews news : parentsCircleNews) {
                    List<ParentsCircleNewsRecordLitepal> list = DataSupport.where("newsId =  ?", Integer.toString(news.fields.tid)).find(ParentsCircleNewsRecordLitepal.class);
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
                    // Only first-page responses (first load and refresh) are cached, with type 2,
                    // the value loadCacheData queries.
                    saveData(2, new Gson().toJson(parentsCircleNewsResponse));

                }
                // Display runs after the merge, so the adapter receives items with local flags
                // already set.
                refreshData(parentsCircleNewsResponse, type);
            }
        });
    }

    /**
     * 本地化新闻
     *
     */
    private void saveData(final int type, final String newsContent) {
        // Inserts one cache row on a fresh thread and returns at once; the caller does not wait
        // for the write.
        new Thread(new Runnable() {
            @Override
            public void run() {
                ParentsCircleNewsBeanLitepal parentsCircleNewsBeanLitepal = new ParentsCircleNewsBeanLitepal();
                parentsCircleNewsBeanLitepal.setType(type);
                parentsCircleNewsBeanLitepal.setNewsContent(newsContent);
                parentsCircleNewsBeanLitepal.save();
            }
        }).start();

    }

    /**
     * 删除本地缓存
     */
    private void deleteData() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Delete failures are ignored; the caller continues either way.
                try {
                    DataSupport.deleteAll(ParentsCircleNewsBeanLitepal.class);
                } catch (Exception e) {

                }
            }
        }).start();
    }


    /**
     * 加载缓存数据
     */
    private void loadCacheData() {
        // Reads the first cached row of type 2 off the main thread, parses its JSON, then shows
        // content and appends its items. It appends to newsAdapter, so the adapter must already
        // exist; with no cached row only the content view is shown.
        TaskUtils.executeAsyncTask(new AsyncTask<Object, Object, Object>() {
            ParentsCircleNewsResponse parentsCircleNewsResponse;

            @Override
            protected Object doInBackground(Object... params) {
                List<ParentsCircleNewsBeanLitepal> news = DataSupport.where("type = ?", "2").find(ParentsCircleNewsBeanLitepal.class);
                if (!ListUtils.isEmpty(news)) {
                    parentsCircleNewsResponse = new Gson().fromJson(news.get(0).getNewsContent(), ParentsCircleNewsResponse.class);
                }
                return null;
            }

            @Override
            protected void onPostExecute(Object o) {
                super.onPostExecute(o);
                progressLayout.showContent();
                if (parentsCircleNewsResponse != null) {
                    newsAdapter.addMoreItems(parentsCircleNewsResponse.data, getItemType(parentsCircleNewsResponse.data));
                }
            }
        });
    }

    /**
     * Upserts a read record for newsId: inserts when no row matches, otherwise updates the first
     * matching row by its id instead of adding a duplicate.
     */
    private void saveReadRecord(final int newsId) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                List<ParentsCircleNewsRecordLitepal> list = DataSupport.where("newsId =  ?", Integer.toString(newsId)).find(ParentsCircleNewsRecordLitepal.class);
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
        }).start();
    }


    /**
     * 根据类型跳转
     *
     * @param fields 数据
     */
    private void jumpByType(ParentsCircleNewsBaseBean fields) {
        // Opens a screen by fields.type: article detail, event page with title and URL, web view
        // for goods, or video detail built from title and URL; any other type opens nothing.
        if (StringUtils.isEquals("article", fields.type)) { // 文章
            IntentUtil.startActivityWithParams(mContext, ParentsCircleNewsDetailActivity.class, "news", fields);
        } else if (StringUtils.isEquals("url", fields.type)) {//活动
            Intent intent = new Intent(mContext, ParentsCircleEventActivity.class);
            intent.putExtra("title", fields.title);
            intent.putExtra("event_url", fields.url);
            mContext.startActivity(intent);
        } else if (StringUtils.isEquals("good", fields.type)) {//购物
            Intent intent = new Intent(mContext, WebViewActivity.class);
            intent.putExtra("mall_url", fields.url);
            mContext.startActivity(intent);
        } else if (StringUtils.isEquals("video", fields.type)) { //视频
            StudyVideoMainResponse.StudyVideo studyVideo = new StudyVideoMainResponse.StudyVideo();
            studyVideo.title = fields.title;
            studyVideo.video_url = fields.url;
            Intent intent = new Intent(mContext, StudyVideoDetailActivity.class);
            intent.putExtra("studyVideo", studyVideo);
            mContext.startActivity(intent);
        }
    }


    /**
     * Applies a praise to the last clicked row: marks it praised, adds 1 to its count (4 becomes
     * 5) and updates the footer of the saved view. Nothing happens before the first click, since
     * itemView is still null.
     */
    public void onEventMainThread(PraiseEvent praiseEvent) {
        if (itemView != null && newsAdapter != null) {
            ParentsCircleNewsResponse.ParentsCircleNews parentsCircleNews = newsAdapter.getItem(itemPosition);
            parentsCircleNews.fields.isPraise = true;
            parentsCircleNews.fields.praise_count = parentsCircleNews.fields.praise_count + 1;
            if (itemView instanceof ParentsCircleItemView) {
                ParentsCircleItemView view = (ParentsCircleItemView) itemView;
                view.footerView.setIsPraise(true);
                view.footerView.setPraiseCount(parentsCircleNews.fields.praise_count);
            } else if (itemView instanceof ParentsCircleItemViewOneImage) {
                ParentsCircleItemViewOneImage view = (ParentsCircleItemViewOneImage) itemView;
                view.footerView.setIsPraise(true);
                view.footerView.setPraiseCount(parentsCircleNews.fields.praise_count);
            }

        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }


}
