/*
 * Shows a paged list of articles fetched from a topic server, keeps the first page in a disk
 * cache, and marks each article read or unread from a local database. onResume merges cached
 * entries into the shared static list, and when GPUtils.isNewFindMore is 1 it also schedules a
 * forced refresh. Pull-to-refresh and load-more each wait two seconds, check the network and start
 * GetTitleTask, which fetches one page in the background and hands picture URL/path pairs to
 * DownloadImgTask. GetTitleTask.onPostExecute merges the page without duplicate article ids, stops
 * the list indicators and rolls back the page counter when a load-more fails.
 */
package com.belvatia.frag;

import com.belvatia.activity.config.ServerSetting;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.RelativeLayout;

import com.belvatia.GPSqlite.FM_SQLiteOpenHelper;
import com.belvatia.GPUtils.ACache;
import com.belvatia.GPUtils.GPUtils;
import com.belvatia.activity.MyFavouriteDetailsActivity;
import com.belvatia.activity.R;
import com.belvatia.adapter.NewsAdapter;
import com.belvatia.bean.FindMoreContent;
import com.belvatia.download.DownloadManager;
import com.belvatia.view.XListView;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FindMoreFrag extends Fragment implements XListView.IXListViewListener {
    /**
     * Public and static, so the list outlives one fragment instance. setView replaces it with a
     * fresh empty list on each call and binds the adapter to that same object, so items must be
     * added to it in place for the adapter to see them.
     */
    public static ArrayList<FindMoreContent> FindMoreList = null;

    private NewsAdapter findmoreAdapter = null;
    private Context context;

    private RelativeLayout refreshHead = null;
    private XListView myListView = null;
    private GetTitleTask getTitleTask = null;
    private Handler mHandler;
    /**
     * Page number sent to the server, starting at 1. onLoadMore increments it before the request,
     * loadFailed decrements it again when that request fails, and a refresh resets it to 1.
     */
    private int page = 1;
    private boolean isSuccess = false;
    /**
     * True from the moment a refresh is scheduled until its result is handled. While it is set,
     * GetTitleTask writes the page to the cache and onPostExecute clears the list before merging.
     */
    private boolean isRefresh = false;
    private ACache mCache;

    private String findMoreURL = ServerSetting.url("http://203.0.113.15:9876/topic/get_topic.json");

    private SharedPreferences.Editor editor;

    private FM_SQLiteOpenHelper fmOpenHelper;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.activity_find_more, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The hosting activity, used for the analytics call, network checks, toasts and the detail
        // intent; it is set here, before onResume runs.
        context = getActivity();
        mHandler = new Handler();
        mCache = ACache.get(getActivity());
        fmOpenHelper = FM_SQLiteOpenHelper.getInstance(context);
        // setView looks views up through the activity, so it needs the fragment's inflated layout
        // to be attached already, which holds by onActivityCreated.
        setView();
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onEvent(context, "ShowParentCircleFrag");
        // The flag selects the mode. A value of 0 only restores cached items, and 1 restores them
        // and then forces a network refresh; any other value leaves the list untouched.
        if (GPUtils.isNewFindMore == 0) {
            // The cache keeps the item count of the last refreshed page under this key and each
            // item under FindMoreList0, FindMoreList1 and so on. With no count stored, nothing is
            // restored.
            String findMoreListSize = mCache.getAsString("newsArrayListSize");
            if (findMoreListSize != null) {
                // Each cached item is appended only if no listed item has the same articleId,
                // ignoring case, so coming back to the fragment does not double the entries.
                for (int i = 0; i < Integer.parseInt(findMoreListSize); i++) {
                    boolean isDuplicated = false;
                    FindMoreContent myContent = (FindMoreContent) mCache.getAsObject("FindMoreList" + i);
                    // Cache entries that are gone, for example removed by a refresh, are skipped.
                    if (myContent != null) {
                        for (int j = 0; j < FindMoreList.size(); j++) {
                            FindMoreContent contentInList = FindMoreList.get(j);
                            if (myContent.articleId.equalsIgnoreCase(contentInList.articleId)) {
                                isDuplicated = true;
                            }
                        }
                        if (!isDuplicated) {
                            System.out.println("~~~~~~~~~~~从缓存里读出list条目~~~~~~~~~~~~~");
                            FindMoreList.add(myContent);
                        }
                    }
                }
                // Read state is recomputed for every listed item: readType becomes true when
                // select_upgrade returns at least one row for the article id, so database changes
                // since the item was loaded are reflected.
                for (int j = 0; j < FindMoreList.size(); j++) {
                    FindMoreContent contentInList = FindMoreList.get(j);
                    {
                        SQLiteDatabase db = null;
                        fmOpenHelper.onCreate(db);
                        Cursor cursor = fmOpenHelper.select_upgrade(contentInList.articleId);
                        if (cursor.moveToFirst() == false) {
                            contentInList.readType = false;
                        } else {
                            contentInList.readType = true;
                        }
                        if (cursor != null) {
                            cursor.close();
                        }
                        if (fmOpenHelper != null) {
                            fmOpenHelper.closeDB();
                        }
                    }
                }
                // Notifying once after both passes redraws the list with the restored items and
                // updated read flags together.
                findmoreAdapter.notifyDataSetChanged();
            }
        } else if (GPUtils.isNewFindMore == 1) {
            // Pull-to-refresh stays disabled and the header stays shown while the forced refresh
            // is pending; GetTitleTask.onPostExecute re-enables the one and hides the other.
            myListView.setPullRefreshEnable(false);
            refreshHead.setVisibility(View.VISIBLE);
            String findMoreListSize = mCache.getAsString("newsArrayListSize");
            if (findMoreListSize != null) {
                for (int i = 0; i < Integer.parseInt(findMoreListSize); i++) {
                    boolean isDuplicated = false;
                    FindMoreContent myContent = (FindMoreContent) mCache.getAsObject("FindMoreList" + i);
                    if (myContent != null) {
                        for (int j = 0; j < FindMoreList.size(); j++) {
                            FindMoreContent contentInList = FindMoreList.get(j);
                            if (myContent.articleId.equalsIgnoreCase(contentInList.articleId)) {
                                isDuplicated = true;
                            }
                        }
                        if (!isDuplicated) {
                            System.out.println("~~~~~~~~~~~从缓存里读出list条目~~~~~~~~~~~~~");
                            FindMoreList.add(myContent);
                        }
                    }
                }
                for (int j = 0; j < FindMoreList.size(); j++) {
                    FindMoreContent contentInList = FindMoreList.get(j);
                    {
                        SQLiteDatabase db = null;
                        fmOpenHelper.onCreate(db);
                        Cursor cursor = fmOpenHelper.select_upgrade(contentInList.articleId);
                        if (cursor.moveToFirst() == false) {
                            contentInList.readType = false;
                        } else {
                            contentInList.readType = true;
                        }
                        if (cursor != null) {
                            cursor.close();
                        }
                        if (fmOpenHelper != null) {
                            fmOpenHelper.closeDB();
                        }
                    }
                }
                findmoreAdapter.notifyDataSetChanged();
            }
            // After two seconds this behaves like onRefresh and also resets isNewFindMore to 0, so
            // the next resume only restores from the cache.
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (GPUtils.isNetworkAvailable(context)) {
                        // Only keys 0 to 9 are removed, matching the ten items of a full page, as
                        // checked by the length test in doInBackground.
                        for (int i = 0; i < 10; i++) {
                            mCache.remove("FindMoreList" + i);
                        }
                        page = 1;
                        isRefresh = true;
                        GPUtils.isNewFindMore = 0;
                        getTitleTask = new GetTitleTask();
                        getTitleTask.execute("1");
                    } else {
                        onLoad(false);
                    }
                }
            }, 2000);
        }
    }

    private void setView() {
        refreshHead = (RelativeLayout) getActivity().findViewById(R.id.rl_find_more_head);
        myListView = (XListView) getActivity().findViewById(R.id.find_more_list);
        myListView.setXListViewListener(this);
        myListView.myGetRefreshType(2);
        myListView.setPullLoadEnable(true);
        myListView.setOnItemClickListener(new findMoreListListener());

        // A new list and adapter are created on every call, and from then on the static
        // FindMoreList points at the new list.
        FindMoreList = new ArrayList<FindMoreContent>();
        findmoreAdapter = new NewsAdapter(getActivity(), FindMoreList);
        myListView.setAdapter(findmoreAdapter);
    }


    /**
     * 下拉刷新
     */
    @Override
    public void onRefresh() {
        // Waits two seconds, then clears the cached first page, resets to page 1 and marks the
        // request as a refresh so the result replaces the list instead of being appended. With no
        // network, the refresh indicator is stopped as failed.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (GPUtils.isNetworkAvailable(context)) {
                    for (int i = 0; i < 10; i++) {
                        mCache.remove("FindMoreList" + i);
                    }
                    page = 1;
                    isRefresh = true;
                    getTitleTask = new GetTitleTask();
                    getTitleTask.execute("1");
                } else
                    onLoad(false);
            }
        }, 2000);
    }

    /**
     * 加载更多
     */
    @Override
    public void onLoadMore() {
        // Waits two seconds, then requests the next page. onLoad(true) runs straight after the
        // task starts, so the footer stops before the page arrives; if the request then fails,
        // loadFailed steps page back and calls onLoad(false).
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (GPUtils.isNetworkAvailable(context)) {
                    page++;
                    getTitleTask = new GetTitleTask();
                    getTitleTask.execute("1");
                    onLoad(true);
                } else
                    onLoad(false);
            }
        }, 2000);
    }

    /**
     * The parameter shadows the field; it goes only to stopRefresh, while stopLoadMore is called
     * whichever kind of load finished.
     */
    private void onLoad(boolean isSuccess) {
        myListView.stopRefresh(isSuccess);
        myListView.stopLoadMore();
    }

    /**
     * Resolves both paths to canonical form, removing . and .. segments, then checks that the
     * target starts with the folder plus a separator. The separator matters: with folder
     * /sd/newspic, /sd/newspic/12.jpg gives true but /sd/newspicX/12.jpg gives false. Throws
     * IOException if a path cannot be resolved.
     */
    private static boolean isInsideFolder(String folder, String path) throws IOException {
        String base = new File(folder).getCanonicalPath();
        String target = new File(path).getCanonicalPath();
        String prefix = base.endsWith(File.separator) ? base : base + File.separator;
        return target.startsWith(prefix);
    }

    /**
     * 异步获取图文集获取集合
     */
    class GetTitleTask extends AsyncTask<String, String, String> {
        /**
         * Items parsed from one response, filled on the background thread and read only in
         * onPostExecute, which runs after doInBackground returns.
         */
        private ArrayList<FindMoreContent> FindMoreListTemp = null;
        JSONArray newsArray, fieldArr, videoArr;
        JSONObject newsObj;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            FindMoreListTemp = new ArrayList<FindMoreContent>();
        }

        @Override
        protected String doInBackground(String... params) {
            // The query carries grade and the current page, URL-encoded as UTF-8; for example,
            // grade 2 on page 3 gives ?grade=2&page=3.
            List<NameValuePair> param = new ArrayList<NameValuePair>();
            param.add(new BasicNameValuePair("grade", GPUtils.grade));
            param.add(new BasicNameValuePair("page", Integer.toString(page)));
            String paramString = URLEncodedUtils.format(param, HTTP.UTF_8);
            HttpGet getMethod = new HttpGet(findMoreURL + "?" + paramString);

            int REQUEST_TIMEOUT = 3 * 1000;//设置请求超时3秒钟 
            int SO_TIMEOUT = 3 * 1000; //设置等待数据超时3秒钟 
            BasicHttpParams params1 = new BasicHttpParams();
            HttpConnectionParams.setConnectionTimeout(params1, REQUEST_TIMEOUT);
            HttpConnectionParams.setSoTimeout(params1, SO_TIMEOUT);

            // A new client per request with 3-second connect and read timeouts; a timeout surfaces
            // as an IOException below, so the task returns null and the load counts as failed.
            HttpClient httpClient = new DefaultHttpClient(params1);

            try {
                HttpResponse response = httpClient.execute(getMethod);
                // A cancelled task reports "fail", which onPostExecute handles like any other
                // failure.
                if (isCancelled()) {
                    return "fail";
                }
                // Any status other than 200 falls through to return null after the finally block,
                // which also counts as a failure.
                if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                    String serverResp = EntityUtils.toString(response.getEntity());
                    JSONObject jObject = new JSONObject(serverResp);
                    serverResp = jObject.getString("status");
                    // matches() is a regex test on the whole string, so only an exact "fail"
                    // status returns early. onPostExecute then stops the refresh as failed
                    // without calling notifyDataSetChanged.
                    if (serverResp.matches("fail")) {
                        return serverResp;
                    }

                    // 获取所有集合列表内容

                    newsArray = jObject.getJSONArray("data");
                    // org.json throws JSONException when data is missing, or when get(0) finds an
                    // empty array. An empty page therefore ends in the JSONException catch, which
                    // marks the list as finished and returns null.
                    if (newsArray != null && newsArray.get(0) != null) {
                        if (isRefresh) {
                            // Only a refresh records the page size, so the cached count describes
                            // the page fetched by a refresh.
                            mCache.put("newsArrayListSize", newsArray.length() + "");
                        }
                        // Two slots per item: index 2i holds the picture URL and 2i+1 the local
                        // path, so 3 items give 6 slots. Every empty URL below is paired with a
                        // null path, and DownloadImgTask skips empty URLs.
                        String picPathStrings[] = new String[newsArray.length() * 2];
                        GPUtils.getCurrentTimeFormatter();
                        for (int i = 0; i < newsArray.length(); i++) {
                            JSONObject obj = (JSONObject) newsArray.get(i);
                            FindMoreContent newsContent = new FindMoreContent();
                            // Each field is read with getString, so an item missing any of them
                            // throws JSONException and fails the whole page.
                            JSONObject fieldJObject = obj.getJSONObject("fields");
                            newsContent.text = fieldJObject.getString("content");
                            newsContent.author = fieldJObject.getString("author");
                            newsContent.abstr = fieldJObject.getString("abstract");
                            newsContent.articleId = fieldJObject.getString("tid");
                            newsContent.source = fieldJObject.getString("source");
                            newsContent.title = fieldJObject.getString("title");
                            newsContent.articleType = fieldJObject.getString("label");
                            newsContent.discussNum = fieldJObject.getString("comment_count");
                            newsContent.likeNum = fieldJObject.getString("like_count");
                            newsContent.editTime = fieldJObject.getString("time");
                            {
                                SQLiteDatabase db = null;
                                fmOpenHelper.onCreate(db);
                                // Same read-state lookup as in onResume, done before the item
                                // reaches the list; a null cursor leaves readType unchanged.
                                Cursor cursor = fmOpenHelper.select_upgrade(newsContent.articleId);
                                if (cursor != null) {
                                    if (cursor.moveToFirst() == false) {
                                        newsContent.readType = false;
                                    } else {
                                        newsContent.readType = true;
                                    }
                                }
                                if (cursor != null) {
                                    cursor.close();
                                }
                                if (fmOpenHelper != null) {
                                    fmOpenHelper.closeDB();
                                }
                            }
                            newsContent.picUrlPath = fieldJObject.getString("img_path");
                            // An empty img_path means the item has no picture.
                            if (newsContent.picUrlPath.equalsIgnoreCase("")) {
                                newsContent.picType = false;
                                newsContent.picPath = null;
                            } else {
                                // Pictures go in the folder made by replacing /wrongpic with
                                // /newspic in the app path, named after the article id.
                                String picFolder = GPUtils.getAppPath().replace("/wrongpic", "/newspic");
                                String picFile = picFolder + newsContent.articleId + ".jpg";
                                // articleId comes from the server, so the built path is checked
                                // against the folder. If it resolves outside, the item is treated
                                // as picture-less and its URL is cleared so no download is tried.
                                if (isInsideFolder(picFolder, picFile)) {
                                    newsContent.picType = true;
                                    newsContent.picPath = picFile;
                                } else {
                                    newsContent.picType = false;
                                    newsContent.picPath = null;
                                    newsContent.picUrlPath = "";
                                }
                            }

                            picPathStrings[i * 2] = newsContent.picUrlPath;
                            picPathStrings[i * 2 + 1] = newsContent.picPath;
                            FindMoreListTemp.add(newsContent);

                            // Refresh time and grade are written to SharedPreferences and GPUtils
                            // once per item, so after the loop they hold the values from the last
                            // item.
                            String timeStr = GPUtils.getCurrentTime();
                            SharedPreferences preferences = getActivity().getSharedPreferences(GPUtils.SHAREDPREFERENCES_NAME, Context.MODE_PRIVATE);
                            GPUtils.lastGrade = GPUtils.grade;
                            editor = preferences.edit();
                            editor.putString("findMoreFreshTime", timeStr);
                            editor.putString("lastGrade", GPUtils.lastGrade);
                            editor.commit();
                            GPUtils.freshTime = timeStr;

                            // On a refresh, each item is cached under its index, which onResume
                            // later restores in order.
                            if (isRefresh) {
                                mCache.put("FindMoreList" + i, newsContent);
                            }
                        }
                        // A full page has ten items, so exactly ten means more may follow; fewer,
                        // such as 7 items on page 3, ends paging.
                        if (newsArray.length() == 10) {
                            myListView.setIsEnd(false);
                        } else {
                            myListView.setIsEnd(true);
                        }
                        // Image downloads start only after every item is parsed, as a separate
                        // task, so the list is shown first and redrawn again when the downloads
                        // finish.
                        downloadSubjectImg(picPathStrings);
                    }
                    return "success";
                }
            } catch (ClientProtocolException e1) {
                e1.printStackTrace();
            } catch (IOException e1) {
                e1.printStackTrace();
            } catch (JSONException e1) {
                e1.printStackTrace();
                // Malformed or empty data ends paging, so the footer stops offering more.
                myListView.setIsEnd(true);
            } finally {
                // Releases the client's connections on every path, including the early returns.
                httpClient.getConnectionManager().shutdown();
            }
            return null;
        }

        /**
         * 异步下载图片
         **/
        public void downloadSubjectImg(String[] picPathStrings) {
            // On API levels above 10, the task runs on the shared thread pool instead of
            // AsyncTask's default serial executor, so it does not queue behind other tasks. With
            // no network, only a toast is shown.
            if (GPUtils.isNetworkAvailable(context)) {
                DownloadImgTask imgDownTask = new DownloadImgTask(picPathStrings);
                if (Build.VERSION.SDK_INT > 10)
                    imgDownTask.executeOnExecutor(DownloadImgTask.THREAD_POOL_EXECUTOR);
                else
                    imgDownTask.execute();
            } else
                GPUtils.toast(context, "无网络连接，请稍后再试");
        }

        /**
         * 异步下载图片类
         **/
        private class DownloadImgTask extends AsyncTask<String, String, String> {
            private String[] picPathStrings = null;

            public DownloadImgTask(String[] picPathStrings) {
                this.picPathStrings = picPathStrings;
            }

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }

            @Override
            protected String doInBackground(String... params) {
                DownloadManager dm = GPUtils.GetDownloadManager();
                try {
                    // Steps through the URL/path pairs. The first failed download stops the loop,
                    // so later pictures are not fetched, and any exception makes the task return
                    // null.
                    for (int i = 0; i < picPathStrings.length; i = i + 2) {
                        if (!picPathStrings[i].equalsIgnoreCase("")) {
                            boolean isdownload = dm.downloadImg(picPathStrings[i], picPathStrings[i + 1]);
                            if (!isdownload)
                                return "isdownloadfail";
                        }
                    }
                    return "isdownloadok";
                } catch (Exception e) {

                }
                return null;
            }

            @Override
            protected void onPostExecute(String result) {
                "isdownloadok".equalsIgnoreCase(result);
                // The adapter is redrawn whatever the result, so pictures saved before a failure
                // still appear.
                findmoreAdapter.notifyDataSetChanged();
                super.onPostExecute(result);
            }

            @Override
            protected void onCancelled() {
                super.onCancelled();
            }
        }


        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // Runs on the UI thread after every request, successful or not, restoring
            // pull-to-refresh and hiding the header shown by a forced refresh.
            myListView.setPullRefreshEnable(true);
            refreshHead.setVisibility(View.GONE);
            if (result != null) {
                if (result.equals("success")) {
                    isSuccess = true;
                    // A refresh clears the list only here, after the new page has arrived, so a
                    // failed refresh keeps the old items.
                    if (isRefresh) {
                        FindMoreList.clear();
                        isRefresh = false;
                    }
                    // Items are appended in server order, skipping any whose articleId, ignoring
                    // case, is already listed, including repeats within the same response.
                    for (int i = 0; i < FindMoreListTemp.size(); i++) {
                        boolean isDuplicated = false;
                        for (int j = 0; j < FindMoreList.size(); j++) {
                            if (FindMoreListTemp.get(i).articleId.equalsIgnoreCase(FindMoreList.get(j).articleId)) {
                                isDuplicated = true;
                            }
                        }
                        if (!isDuplicated) {
                            System.out.println("~~~~~~~~~~~从网络上读出list条目~~~~~~~~~~~~~");
                            FindMoreList.add(FindMoreListTemp.get(i));
                        }
                    }
                    onLoad(true);
                    findmoreAdapter.notifyDataSetChanged();
                } else {
                    loadFailed();
                }
            } else {
                loadFailed();
            }
        }

        /**
         * Undoes the increment of a failed load-more so the next attempt asks for the same page.
         * For example, page goes from 2 to 3 in onLoadMore, the request fails, and page returns to
         * 2; a failed refresh keeps page at 1.
         */
        private void loadFailed() {
            if (!isRefresh) {
                page--;
            }
            isRefresh = false;
            onLoad(false);
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
        }
    }


    /**
     * 发现更多监听器
     */
    private class findMoreListListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {
            Intent intent = new Intent(context, MyFavouriteDetailsActivity.class);
            Bundle bundle = new Bundle();
            bundle.putInt("position", position - 1); //减去列表头的偏移
            bundle.putString("source", "FindMoreFrag");
            // page is the last page requested, which tells how far the list had been paged when
            // the row was tapped.
            bundle.putInt("page", page);
            intent.putExtras(bundle);
            startActivity(intent);
        }
    }


}
