/*
 * Shows the logged-in user's own published topics in a paged list that loads more when pulled up.
 * onCreate binds a NewsAdapter to the static publishFragList and, if GPUtils.isLogin is set, calls
 * downloadData, which waits 2 seconds, resets to page 1, clears the list and calls
 * downloadArticleData. downloadArticleData sends a Volley GsonRequest and appends each returned
 * item after setting its read, praise and picture flags from the local SQLite helper and its image
 * list. onLoadMore repeats the request for the next page. A DelPublishedEvent from EventBus
 * reloads everything, onResume drops the entry last opened when GPUtils.isPublishDelete is set,
 * and onDestroy closes the database, unregisters and cancels queued requests.
 */
package com.belvatia.ParentsCircle;

import com.belvatia.activity.config.ServerSetting;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.belvatia.GPSqlite.FM_SQLiteOpenHelper;
import com.belvatia.GPUtils.GPUtils;
import com.belvatia.VolleyResponseModel.SelectionFragResponseModel;
import com.belvatia.activity.R;
import com.belvatia.adapter.NewsAdapter;
import com.belvatia.bean.FindMoreContent;
import com.belvatia.http.GsonRequest;
import com.belvatia.http.HttpUtils;
import com.belvatia.view.XListView;
import com.raldeza.models.DelPublishedEvent;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;

public class ArticlePublishedColumnActivity extends Activity implements XListView.IXListViewListener {
    /**
     * Public static so other code can reach it by class name, as the empty-state check in the
     * response handler does; the adapter wraps this same list object, so it is only cleared and
     * refilled, never replaced, after onCreate.
     */
    public static ArrayList<FindMoreContent> publishFragList = null;// 数据源，用list

    private static FM_SQLiteOpenHelper fmOpenHelper;
    /**
     * Set by the item click listener and read in onResume to find which entry to remove after a
     * delete.
     */
    private static int clickPosition = 0;// 点击位置默认0
    public LinearLayout llNetwork;
    private Context context;
    private RequestQueue mQueue;
    /**
     * One-based page number sent as the "page" parameter; downloadData resets it to 1, onLoadMore
     * increments it, and it is passed on to the detail screen.
     */
    private int page = 1;// 从第一页开始加载
    private Handler mHandler;
    private NewsAdapter findmoreAdapter = null;
    private XListView myListView = null;
    private GsonRequest<SelectionFragResponseModel> gsonRequest;
    private ImageButton goBackButton = null;
    private TextView titleTextView = null;
    private RelativeLayout noMoreAritcleLayout = null;
    private View.OnClickListener GoBackButtonListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            onBackPressed();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        setContentView(R.layout.publish_article);
        getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.action_bar_common);
        context = this;
        goBackButton = (ImageButton) findViewById(R.id.ib_action_bar_back);
        goBackButton.setOnClickListener(GoBackButtonListener);
        titleTextView = (TextView) findViewById(R.id.tv_action_bar_title);
        titleTextView.setText("我的帖子");

        fmOpenHelper = FM_SQLiteOpenHelper.getInstance(this.context);
        mHandler = new Handler();
        myListView = (XListView) findViewById(R.id.find_more_list);
        llNetwork = (LinearLayout) findViewById(R.id.find_more_network);
        noMoreAritcleLayout = (RelativeLayout) findViewById(R.id.rl_publish_article_no_article);
        noMoreAritcleLayout.setVisibility(View.GONE);
        myListView.myGetRefreshType(1);
        myListView.setXListViewListener(this);
        myListView.setPullLoadEnable(true);
        myListView.setOnItemClickListener(new myFevouriteListListener());
        publishFragList = new ArrayList<FindMoreContent>();
        // 创建一个请求队列,获取News_数据
        mQueue = Volley.newRequestQueue(this.context);
        findmoreAdapter = new NewsAdapter(this.context, publishFragList, "PublishArticleFrag");
        myListView.setAdapter(findmoreAdapter);// 为listview设置adapter
        if (GPUtils.isLogin) {
            // 如果已登陆，则下载URL，此处的isLogin作为登陆状态的标识
            downloadData();
        } else {
            GPUtils.toast(context, "登录后可查看发布内容");
        }

        // 注册EventBus
        try {
            EventBus.getDefault().unregister(this);
            EventBus.getDefault().register(this);
        } catch (Exception ex) {
        }
    }

    /**
     * EventBus delivers onEvent Async methods on a background thread; downloadData only posts to
     * mHandler, which was created on the main thread, so the reload itself runs on the UI thread.
     */
    public void onEventAsync(DelPublishedEvent del_publish) {
        if (GPUtils.isLogin) {
            // 如果已登陆，则下载URL，此处的isLogin作为登陆状态的标识
            downloadData();
        } else {
            GPUtils.toast(context, "登录后可查看发布内容");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The flag is cleared before use so the removal happens once per delete. Example: five
        // entries and clickPosition 2 rebuild the list from a copy as entries 0, 1, 3, 4, keeping
        // the same list object the adapter holds.
        if (GPUtils.isPublishDelete) {
            GPUtils.isPublishDelete = false;
            ArrayList<FindMoreContent> publishTemp = new ArrayList<FindMoreContent>(publishFragList);
            publishFragList.clear();
            for (int i = 0; i < clickPosition; i++) {
                publishFragList.add(publishTemp.get(i));
            }
            for (int i = clickPosition + 1; i < publishTemp.size(); i++) {
                publishFragList.add(publishTemp.get(i));
            }
        }
        findmoreAdapter.notifyDataSetChanged();
    }

    // 数据加载方法
    private void downloadData() {
        // The 2000 ms delay runs on the main thread through mHandler; with a network the page is
        // reset and the list cleared before the request, so a reload replaces the entries instead
        // of appending to them.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (GPUtils.isNetworkAvailable(context)) {
                    page = 1;
                    publishFragList.clear();
                    llNetwork.setVisibility(View.GONE);
                    downloadArticleData();
                    GPUtils.isnotfrompush = true;
                } else {
                    llNetwork.setVisibility(View.VISIBLE);
                    GPUtils.toast(context, "无网络连接，请稍后再试");
                    // With no network the refresh and load-more indicators are stopped with a
                    // failure flag and the list is left empty.
                    onLoad(false);
                }
                findmoreAdapter.notifyDataSetChanged();
            }

        }, 2000);
    }

    private void downloadArticleData() {
        if (GPUtils.isNetworkAvailable(context)) {
            // Every parameter value is URL-encoded as UTF-8, which Java always supports, so the
            // catch block only prints a trace.
            final HashMap<String, String> paramasMap = new HashMap<String, String>();
            try {
                paramasMap.put("location", URLEncoder.encode(GPUtils.location, "UTF-8"));
                paramasMap.put("grade", URLEncoder.encode(GPUtils.grade, "UTF-8"));
                paramasMap.put("page", URLEncoder.encode(Integer.toString(page), "UTF-8"));
                paramasMap.put("api_version", URLEncoder.encode("2", "UTF-8"));
                paramasMap.put("uid", URLEncoder.encode(GPUtils.userId, "UTF-8"));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            // The request URL is built from the address passed through ServerSetting.url and the
            // parameter map above.
            String selectionFragURL = HttpUtils.buildUrl(ServerSetting.url("http://www.parents-forum.example/topic/get_category_topic.json"), paramasMap);
            gsonRequest = new GsonRequest<SelectionFragResponseModel>(selectionFragURL, SelectionFragResponseModel.class, new Response.Listener<SelectionFragResponseModel>() {
                @Override
                public void onResponse(SelectionFragResponseModel response) {
                    // Only a "success" status is handled; any other status leaves the list and
                    // views as they are.
                    if (response.status.equals("success")) {
                        ArrayList<SelectionFragResponseModel.SelectionFragFields> FindMoreListTemp = new ArrayList<>();
                        FindMoreListTemp = response.data;
                        for (int i = 0; i < FindMoreListTemp.size(); i++) {
                            FindMoreContent newsContent = FindMoreListTemp.get(i).findMoreContent;
                            // isUserWrite is stored as the string "false" or "true" because it is
                            // passed as-is to the read-state lookup below.
                            if (newsContent.topic_type.equals("hjz")) {
                                newsContent.isUserWrite = "false";
                            } else
                                newsContent.isUserWrite = "true";

                            // The helper is static and is closed in onDestroy, so it is fetched
                            // again if it is null here.
                            if (fmOpenHelper == null) {
                                fmOpenHelper = FM_SQLiteOpenHelper.getInstance(context);
                            }
                            Cursor cursor = null;
                            try {
                                // A matching row marks the item as read. A null cursor leaves
                                // readType unchanged, and query exceptions are ignored so one bad
                                // lookup does not stop the loop.
                                cursor = fmOpenHelper.select(newsContent.articleId, newsContent.isUserWrite);
                                if (cursor != null) {
                                    if (!cursor.moveToFirst()) {
                                        newsContent.readType = false;
                                    } else {
                                        newsContent.readType = true;
                                    }
                                }
                            } catch (Exception e) {
                            } finally {
                                if (cursor != null) {
                                    cursor.close();
                                }
                            }
                            // Praise state uses the same pattern, but this call sits outside the
                            // try, so an exception from select_praise is not caught here.
                            cursor = fmOpenHelper.select_praise(newsContent.articleId);

                            try {
                                if (cursor != null) {
                                    if (!cursor.moveToFirst()) {
                                        newsContent.praiseType = false;
                                    } else {
                                        newsContent.praiseType = true;
                                    }
                                }
                            } catch (Exception e) {
                                e.toString();
                            } finally {
                                if (cursor != null) {
                                    cursor.close();
                                }
                            }

                            // The local path array gets the same length as img_list, with empty
                            // slots. Example: three image URLs give a local array of three nulls
                            // and picType true; a null or empty list gives picType false and a
                            // null local array.
                            newsContent.picPathArrayLocal = newsContent.img_list == null ? null : new String[newsContent.img_list.length];
                            newsContent.picPathArray = newsContent.img_list;
                            if (newsContent.picPathArray == null
                                    || newsContent.picPathArray.length == 0) {
                                newsContent.picType = false;
                                newsContent.picPathArrayLocal = null;
                            } else {
                                newsContent.picType = true;
                            }
                            // Stops both list indicators with success as soon as items are being
                            // added.
                            onLoad(true);
                            newsContent.copyFromAuthorFields();
                            publishFragList.add(FindMoreListTemp.get(i).findMoreContent);
                            findmoreAdapter.notifyDataSetChanged();
                            // A page of exactly 10 items leaves loading more open; any other
                            // count, such as 7, marks the list as ended. This runs for each item
                            // but gives the same result for the whole page.
                            if (FindMoreListTemp.size() == 10) {
                                myListView.setIsEnd(false);
                            } else {
                                myListView.setIsEnd(true);
                            }
                        }

                        /** 判断时候有更多内容 */
                        if (FindMoreListTemp.size() == 0
                                && ArticlePublishedColumnActivity.publishFragList.size() == 0) {
                            myListView.setVisibility(View.GONE);
                            noMoreAritcleLayout.setVisibility(View.VISIBLE);
                        } else {
                            myListView.setVisibility(View.VISIBLE);
                            noMoreAritcleLayout.setVisibility(View.GONE);
                        }
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // A failed request only stops the indicators with a failure flag; entries
                    // already loaded stay.
                    onLoad(false);
                }
            });
            gsonRequest.setTag(this);
            mQueue.add(gsonRequest);
        } else {
            llNetwork.setVisibility(View.VISIBLE);
            GPUtils.toast(context, "无网络连接，请稍后再试");
            onLoad(false);
        }
    }

    /**
     * Pulling down does not reload here; full reloads come from onCreate and DelPublishedEvent.
     */
    @Override
    public void onRefresh() {
    }

    @Override
    public void onLoadMore() {
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {

                if (GPUtils.isNetworkAvailable(context)) {
                    // The page number is raised before the request, and the indicators are stopped
                    // right after it is queued rather than when the response arrives.
                    page++; // 加载下一页内容
                    downloadArticleData();
                    onLoad(true);
                } else {
                    onLoad(false);
                }
            }
        }, 2000);
    }

    // 创建onLoad方法，刷新停止
    private void onLoad(boolean isSuccess) {
        myListView.stopRefresh(isSuccess);// 停止刷新
        myListView.stopLoadMore();// 停止加载更多

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (fmOpenHelper != null) {
            fmOpenHelper.closeDB();
        }
        EventBus.getDefault().unregister(this);
        // Cancels every request tagged with this activity, matching setTag(this) in
        // downloadArticleData, so no response callback runs against this activity's views after it
        // is destroyed.
        if (gsonRequest != null && mQueue != null) {
            mQueue.cancelAll(this);
        }

    }

    private class myFevouriteListListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            MobclickAgent.onEvent(context, "U_E_ClickMyLabel");
            Intent intent = new Intent(context, TopicDetailsActivity.class);
            // Stored in the static field so onResume can remove this entry if
            // GPUtils.isPublishDelete is set when the list returns.
            clickPosition = position;
            Bundle bundle = new Bundle();
            // The detail screen gets the position, the item's articleType as "label", the source
            // tag "PublishFrag" and the current page.
            bundle.putInt("position", position);
            bundle.putString("label", publishFragList.get(position).articleType);
            bundle.putString("source", "PublishFrag");
            bundle.putInt("page", page);
            intent.putExtras(bundle);
            startActivity(intent);
        }
    }

}
