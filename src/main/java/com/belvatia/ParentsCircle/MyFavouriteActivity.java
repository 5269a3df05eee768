/*
 * Shows the user's saved articles from the local SQLite store as a paged list, newest row first,
 * and refreshes their comment and praise counts from the server. onCreate sets up the title bar
 * and XListView. updateIncorrectList then reads up to 10 rows backwards from the last cursor row
 * and, when the network is up and rows were read, starts webTaskForUpDate. That task's
 * onPostExecute copies the server counts into MyFavouriteList, the praise table and the article
 * rows. Pulling up on the list calls onLoadMore, which after a 2-second delay has loadData append
 * the next 10 older rows, using maxCount and loadMoreCount as the read position. onResume drops an
 * entry whose readType is false, and onPause rewrites rows still holding a single picture path
 * into array form when the first load flagged any.
 */
package com.belvatia.ParentsCircle;

import com.belvatia.activity.config.ServerSetting;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belvatia.GPSqlite.FM_SQLiteOpenHelper;
import com.belvatia.GPUtils.GPUtils;
import com.belvatia.activity.R;
import com.belvatia.adapter.NewsAdapter;
import com.belvatia.bean.FindMoreContent;
import com.belvatia.utils.StringUtils;
import com.belvatia.view.XListView;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.util.ArrayList;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the XListView listener so the list's pull gestures arrive at onRefresh and
 * onLoadMore.
 */
public class MyFavouriteActivity extends Activity implements XListView.IXListViewListener {

    private Context context;
    private NewsAdapter myFevouriteAdapter = null;
    private ImageButton goBackButton = null;
    private TextView titleTextView = null;
    private RelativeLayout noMyFavouriteLayout = null;
    /*懒加载或者刷新List*/
    private XListView myListView = null;
    private Handler mHandler;
    /**
     * Shared by updateIncorrectList, loadData and onPause; each one reassigns it to a fresh query
     * and closes it when done, so none of them may rely on a cursor left by another.
     */
    private Cursor myCursor = null;
    /**
     * Holds one praise-table lookup per loaded article and is closed right after its count is
     * read.
     */
    private Cursor praiseCursor = null;
    /**
     * Row count of the favourites table as read in updateIncorrectList; onResume lowers it by one
     * when it drops an entry, and loadData reuses it without querying the count again.
     */
    private int maxCount = 0;
    /**
     * How many rows, counted back from the last one, have been read into the list so far; loadData
     * starts reading at index maxCount - loadMoreCount - 1.
     */
    private int loadMoreCount = 0;
    /**
     * Static and taken from FM_SQLiteOpenHelper.getInstance in onCreate; onDestroy closes its
     * database through closeDB.
     */
    private static FM_SQLiteOpenHelper fmOpenHelper;
    /**
     * Public and static, so code outside this class can read or change it; every entry gets
     * readType true on load, and onResume removes an entry whose readType has turned false.
     */
    public static ArrayList<FindMoreContent> MyFavouriteList = null;
    /**
     * Set by updateIncorrectList when a picture-type row stores one path without commas; onPause
     * then rewrites those rows and clears it.
     */
    private static boolean isNeedUpdateOldData = false;

    private webTaskForUpDate asyncWebkForUpDate = null;
    /**
     * Base address for the count refresh; doInBackground appends the URL-encoded tid and
     * topic_type query to it.
     */
    private String updatePATH = ServerSetting.url("http://api.example/topic/topic_data.json");

    /**
     * Only passed to fmOpenHelper.onCreate in onPostExecute; nothing in this class assigns it.
     */
    private SQLiteDatabase db = null;

    @Override
    protected void onCreate(Bundle args) {
        super.onCreate(args);
        // requestWindowFeature must run before setContentView, which would otherwise raise an
        // error; setFeatureInt then applies the custom title layout once the content exists.
        requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        setContentView(R.layout.publish_article);
        /*设置自定义标题栏*/
        getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.action_bar_common);
        context = this;

        this.goBackButton = (ImageButton) findViewById(R.id.ib_action_bar_back);
        goBackButton.setOnClickListener(GoBackButtonListener);

        this.titleTextView = (TextView) findViewById(R.id.tv_action_bar_title);
        this.titleTextView.setText("我的收藏");

        fmOpenHelper = FM_SQLiteOpenHelper.getInstance(context);
        mHandler = new Handler();
        this.myListView = (XListView) findViewById(R.id.find_more_list);
        this.myListView.myGetRefreshType(1);
        // Routes pull-down and pull-up events to onRefresh and onLoadMore below.
        this.myListView.setXListViewListener(this);
        this.myListView.setPullLoadEnable(true);/*允许使用上啦加载更多功能*/
        this.myListView.setOnItemClickListener(new myFevouriteListListener());
        this.noMyFavouriteLayout = (RelativeLayout) findViewById(R.id.rl_publish_article_no_article);
        // Each create replaces the static list with a new empty one, before the adapter is built
        // on it.
        MyFavouriteList = new ArrayList<FindMoreContent>();

        myFevouriteAdapter = new NewsAdapter(context, MyFavouriteList, "MyFavouriteActivity");
        myListView.setAdapter(myFevouriteAdapter);
        /*将数据库中的数值添加到列表中*/
        updateIncorrectList();
        // Paints the first page that updateIncorrectList has just appended.
        myFevouriteAdapter.notifyDataSetChanged();
    }

    @Override
    public void onResume() {
        super.onResume();

        /*忽略未收藏的文章*/
        int i = 0;

        /*检查有没有未收藏的文章*/
        for (i = 0; i < MyFavouriteList.size(); i++) {
            // Entries loaded here always start with readType true. The first one found false is
            // removed, and both counters drop by one so later loadData offsets stay aligned. The
            // break then ends the scan, so a single resume drops at most one entry.
            if (MyFavouriteList.get(i).readType == true) {
                continue;
            } else {
                maxCount--;
                loadMoreCount--;
                MyFavouriteList.remove(i);
                myFevouriteAdapter.notifyDataSetChanged();
                break;
            }
        }
        myFevouriteAdapter.notifyDataSetChanged();

        // Swaps in the empty-state layout when nothing is left, for instance when no favourites
        // were stored or the last one was dropped above.
        if (MyFavouriteList.size() == 0) {
            this.noMyFavouriteLayout.setVisibility(View.VISIBLE);
            this.myListView.setVisibility(View.GONE);
        } else {
            this.noMyFavouriteLayout.setVisibility(View.GONE);
            this.myListView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Loads the first page by opening a full select, recording its row count and reading rows from
     * the last one backwards. Each FindMoreContent is filled from its row, plus its praise count
     * from the praise table. Example: with 25 rows, maxCount is 25 and loadMoreCount 10, rows 24
     * down to 15 are read and the list is not marked as ended. With 7 rows, all 7 are read and the
     * list is marked as ended.
     */
    private void updateIncorrectList() {
        try {
            myCursor = fmOpenHelper.select();
            maxCount = myCursor.getCount();
            if (maxCount > 10) {/*控制初次进入页面的数据读取量，仅读取10条数据*/
                loadMoreCount = 10;
                myListView.setIsEnd(false);
            } else {
                loadMoreCount = maxCount;
                myListView.setIsEnd(true);
            }
            myCursor.moveToLast();/*光标从最后一位向前开始读数据*/
            for (int i = 0; i < loadMoreCount; i++) {
                FindMoreContent myContent = new FindMoreContent();
                myContent.articleId = myCursor.getString(myCursor.getColumnIndex("articleId"));
                myContent.articleType = myCursor.getString(myCursor.getColumnIndex("articleType"));
				/*加载数字的数量*/
                praiseCursor = fmOpenHelper.select_praise(myContent.articleId);
                // A praise row for this id marks the article as praised and supplies its count;
                // with no row the count is "0" and praiseType is false.
                if (praiseCursor.moveToFirst()) {
                    myContent.praiseNum = praiseCursor.getString(praiseCursor.getColumnIndex("articleID_praise_num"));
                    myContent.praiseType = true;
                } else {
                    myContent.praiseNum = "0";
                    myContent.praiseType = false;
                }
                praiseCursor.close();
                myContent.isUserWrite = myCursor.getString(myCursor.getColumnIndex("isUserWrite"));
                myContent.title = myCursor.getString(myCursor.getColumnIndex("title"));/*标题*/
                myContent.nickname = myCursor.getString(myCursor.getColumnIndex("author"));/*昵称*/
                myContent.source = myCursor.getString(myCursor.getColumnIndex("source"));/*来源*/
                myContent.articleSummary = myCursor.getString(myCursor.getColumnIndex("articleSummary"));/*文章大纲*/
                myContent.text = myCursor.getString(myCursor.getColumnIndex("text"));/*文章内容*/
                myContent.picPath = myCursor.getString(myCursor.getColumnIndex("picPath"));/*文章图片*/
                myContent.likeNum = myCursor.getString(myCursor.getColumnIndex("likeNum"));/*点赞数量变量*/
                myContent.discussNum = myCursor.getString(myCursor.getColumnIndex("discussNum"));/*讨论数目*/
                myContent.editTime = myCursor.getString(myCursor.getColumnIndex("editTime"));/*文章编辑时间*/
                myContent.pushTime = myCursor.getString(myCursor.getColumnIndex("pushTime"));/*文章推送时间*/
                myContent.timeStamp = myCursor.getString(myCursor.getColumnIndex("timeStamp"));/*时间戳*/
                myContent.abstr = myCursor.getString(myCursor.getColumnIndex("articleSummary"));/*文章摘要*/
                myContent.exactTime = myCursor.getString(myCursor.getColumnIndex("exactTime"));/*文章的精确时间*/

                myContent.authorPath = myCursor.getString(myCursor.getColumnIndex("authorPicPath"));

                myContent.articleFormat = myCursor.getString(myCursor.getColumnIndex("article_format"));/*文章样式*/
                myContent.topic_type = myCursor.getString(myCursor.getColumnIndex("topic_type"));
                myContent.authorID = myCursor.getString(myCursor.getColumnIndex("authorID"));
                myContent.authorUrlPath = myCursor.getString(myCursor.getColumnIndex("authorPicPath"));
				/*兼容旧版数据库*/
                if (myContent.articleFormat == null) {
                    myContent.articleFormat = "article";
                }
                myContent.articleUrl = myCursor.getString(myCursor.getColumnIndex("article_url"));/*文章URL*/
                myContent.category_url = myCursor.getString(myCursor.getColumnIndex("category_url"));/*图标URL*/

                // This compares the column value with "true", so a null picType counts as false.
                if ("true".equals(myCursor.getString(myCursor.getColumnIndex("picType")))) {/*文章图片的样式 单张或者多张*/
                    myContent.picType = true;
                } else {
                    myContent.picType = false;
                }

				/*兼容旧版的单张图片*/
                if (!myContent.picType) {
                } else if ((myContent.picPath != null) && (!myContent.picPath.equals("")) && (!myContent.picPath.contains(","))) {
					/*url中只有一张图片存放在picPath中*/
                    isNeedUpdateOldData = true;
                    // A picture-type row with one non-empty path and no comma becomes a
                    // one-element array. isUserWrite is forced to "false", and the flag makes
                    // onPause write both back to the database.
                    myContent.picPathArrayLocal = new String[1];
                    myContent.picPathArrayLocal[0] = myContent.picPath;
                    myContent.isUserWrite = "false";
                } else if ((myContent.picPath != null) && (!myContent.picPath.equals("")) && (myContent.picPath.contains(","))) {
                    // Comma-separated paths are split by GPUtils.StringToArray from the raw
                    // column; a picture-type row with a null or empty path leaves
                    // picPathArrayLocal unset.
                    myContent.picPathArrayLocal = GPUtils.StringToArray(myCursor.getString(myCursor.getColumnIndex("picPath")));
                }
                myContent.authorGrade = myCursor.getString(myCursor.getColumnIndex("author_grade"));/*作者年级*/
                myContent.authorLocation = myCursor.getString(myCursor.getColumnIndex("author_location"));/*作者地点*/
                if ("true".equals(myCursor.getString(myCursor.getColumnIndex("uploadType")))) {
                    myContent.uploadType = true;
                } else {
                    myContent.uploadType = false;
                }
                // Marks the entry as present, which onResume checks.
                myContent.readType = true;
                MyFavouriteList.add(myContent);

                myCursor.moveToPrevious();/*光标从最后一位向前开始读数据*/
            }
            // The count refresh runs only with a connection and at least one loaded entry; the
            // task reads whatever MyFavouriteList holds when doInBackground runs.
            if (GPUtils.isNetworkAvailable(context) && (MyFavouriteList.size() != 0)) {
                asyncWebkForUpDate = new webTaskForUpDate();
                asyncWebkForUpDate.execute("1");
            }
        } catch (Exception e) {
            /*错误处理*/
            e.toString();
        } finally {
            // Any exception inside the loop ends loading with the rows already added, and the
            // catch only calls toString on it; the finally still closes the main cursor.
            if (myCursor != null) {
                myCursor.close();
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Runs the rewrite only if updateIncorrectList flagged an old single-path row; loadData
        // does not set the flag.
        if (isNeedUpdateOldData) {
            for (int i = 0; i < MyFavouriteList.size(); i++) {
                FindMoreContent myContent = MyFavouriteList.get(i);
                // Targets the same rows as the conversion in updateIncorrectList: picture-type
                // entries with one non-empty path and no comma.
                if (!myContent.picType) {
                } else if ((myContent.picPath != null) && (!myContent.picPath.equals("")) && (!myContent.picPath.contains(","))) {
					/*url中只有一张图片存放在picPath中*/
					/*将原有数据库字段同步到本地，进行数据库升级*/

                    myCursor = fmOpenHelper.select_upgrade(myContent.articleId);
                    myCursor.getCount();
                    // Updates only when select_upgrade finds a row for the id; that row gets the
                    // entry's isUserWrite and a picPath built by GPUtils.ArrayToString from the
                    // one-element array.
                    if (myCursor.moveToFirst()) {
                        String where = "articleId=?";
                        String[] value = new String[]{myContent.articleId};

						/*将isUserWrite设置为false,picPath数值调整为数组格式*/
                        ContentValues cv = new ContentValues();
                        cv.put(FM_SQLiteOpenHelper.isUserWrite, myContent.isUserWrite);
                        cv.put(FM_SQLiteOpenHelper.picPath_db, GPUtils.ArrayToString(myContent.picPathArrayLocal));
                        FM_SQLiteOpenHelper.fmOpenHelper.update(FM_SQLiteOpenHelper.TABLE_NAME, cv, where, value);
                    }
                    myCursor.close();
                }
            }
        }
        // Cleared after every pause, so each flagging load leads to one rewrite pass.
        isNeedUpdateOldData = false;

    }

    /**
     * Pull-down refresh has no action here.
     */
    @Override
    public void onRefresh() {
    }

    @Override
    public void onLoadMore() {
        // Waits 2000 ms on the main-thread handler, then appends the next page, refreshes the
        // adapter and stops both list indicators through onLoad.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                loadData();
                myFevouriteAdapter.notifyDataSetChanged();
                onLoad(true);
            }
        }, 2000);
    }

    /**
     * Appends the next page of up to 10 older rows by repositioning a new cursor just below the
     * rows already read. Example with maxCount 25 after the first page: it moves to 14, and since
     * 20 < 25 it reads rows 14 down to 5 and sets loadMoreCount to 20. The next call moves to 4,
     * takes the last 5 rows and sets the end flag. Called again at the end, loadCountTemp is 0 and
     * nothing is added.
     */
    private void loadData() {
        // Saved so the catch block can work out how many rows were really added before a failure.
        int loadMoreCountBefore = loadMoreCount;
        int listSizeBefore = MyFavouriteList.size();
        try {
            myCursor = fmOpenHelper.select();

            myCursor.moveToPosition(maxCount - loadMoreCount - 1);/*恢复读取位置为开始阅读的位置*/

            int loadCountTemp = 0;

            // The strict less-than sends an exact fit to the else branch: with 20 rows and 10
            // already read, 10 more are read and the list is marked as ended.
            if ((loadMoreCount + 10) < maxCount) {
                loadCountTemp = 10;
                loadMoreCount += loadCountTemp;
                myListView.setIsEnd(false);
            } else {
                loadCountTemp = maxCount - loadMoreCount;
                loadMoreCount = maxCount;
                myListView.setIsEnd(true);/*已经读取完了数据库中所有存放的内容*/
            }

            for (int i = 0; i < loadCountTemp; i++) {
                FindMoreContent myContent = new FindMoreContent();
                myContent.articleId = myCursor.getString(myCursor.getColumnIndex("articleId"));
                myContent.articleType = myCursor.getString(myCursor.getColumnIndex("articleType"));
				/*加载数字的数量*/
                praiseCursor = fmOpenHelper.select_praise(myContent.articleId);
                if (praiseCursor.moveToFirst()) {
                    myContent.praiseNum = praiseCursor.getString(praiseCursor.getColumnIndex("articleID_praise_num"));
                    myContent.praiseType = true;
                } else {
                    myContent.praiseNum = "0";
                    myContent.praiseType = false;
                }
                praiseCursor.close();
                myContent.title = myCursor.getString(myCursor.getColumnIndex("title"));/*标题*/
                myContent.nickname = myCursor.getString(myCursor.getColumnIndex("author"));/*昵称*/
                myContent.source = myCursor.getString(myCursor.getColumnIndex("source"));/*来源*/
                myContent.articleSummary = myCursor.getString(myCursor.getColumnIndex("articleSummary"));/*文章大纲*/
                myContent.text = myCursor.getString(myCursor.getColumnIndex("text"));/*文章内容*/
                myContent.picPath = myCursor.getString(myCursor.getColumnIndex("picPath"));/*文章图片*/
                myContent.isUserWrite = myCursor.getString(myCursor.getColumnIndex("isUserWrite"));
                myContent.articleFormat = myCursor.getString(myCursor.getColumnIndex("article_format"));/*文章样式*/
				/*兼容旧版数据库*/
                if (myContent.articleFormat == null) {
                    myContent.articleFormat = "article";
                }
                myContent.articleUrl = myCursor.getString(myCursor.getColumnIndex("article_url"));/*文章URL*/
                myContent.likeNum = myCursor.getString(myCursor.getColumnIndex("likeNum"));/*点赞数量变量*/
                myContent.discussNum = myCursor.getString(myCursor.getColumnIndex("discussNum"));/*讨论数目*/
                myContent.editTime = myCursor.getString(myCursor.getColumnIndex("editTime"));/*文章编辑时间*/
                myContent.pushTime = myCursor.getString(myCursor.getColumnIndex("pushTime"));/*文章推送时间*/
                myContent.timeStamp = myCursor.getString(myCursor.getColumnIndex("timeStamp"));/*时间戳*/
                myContent.abstr = myCursor.getString(myCursor.getColumnIndex("articleSummary"));/*文章摘要*/
                myContent.exactTime = myCursor.getString(myCursor.getColumnIndex("exactTime"));/*文章的精确时间*/
                myContent.category_url = myCursor.getString(myCursor.getColumnIndex("category_url"));/*图标URL*/
                myContent.topic_type = myCursor.getString(myCursor.getColumnIndex("topic_type"));
                myContent.authorID = myCursor.getString(myCursor.getColumnIndex("authorID"));
                myContent.authorPath = myCursor.getString(myCursor.getColumnIndex("authorPicPath"));
                myContent.authorUrlPath = myCursor.getString(myCursor.getColumnIndex("authorPicPath"));

                String temp = myCursor.getString(myCursor.getColumnIndex("picType"));
                myContent.authorGrade = myCursor.getString(myCursor.getColumnIndex("author_grade"));/*作者年级*/
                myContent.authorLocation = myCursor.getString(myCursor.getColumnIndex("author_location"));/*作者地点*/
				/*设置图片的样式*/
                if ("true".equals(temp)) {/*文章图片的样式*/
                    myContent.picType = true;/*是否是多图数据*/
                } else {
                    myContent.picType = false;
                }
                // Same picture-path conversion as updateIncorrectList, except it does not set
                // isNeedUpdateOldData, so rows first met on later pages are not rewritten in
                // onPause.
                if (!myContent.picType) {
                } else if ((myContent.picPath != null) && (!myContent.picPath.equals("")) && (!myContent.picPath.contains(","))) {
					/*url中只有一张图片存放在picPath中*/
                    myContent.picPathArrayLocal = new String[1];
                    myContent.picPathArrayLocal[0] = myContent.picPath;
                    myContent.isUserWrite = "false";
                } else if ((myContent.picPath != null) && (!myContent.picPath.equals("")) && (myContent.picPath.contains(","))) {
                    myContent.picPathArrayLocal = GPUtils.StringToArray(myCursor.getString(myCursor.getColumnIndex("picPath")));
                }

                if ("true".equals(myCursor.getString(myCursor.getColumnIndex("uploadType")))) {
                    myContent.uploadType = true;
                } else {
                    myContent.uploadType = false;
                }
                myContent.readType = true;
                MyFavouriteList.add(myContent);

                myCursor.moveToPrevious();/*光标从最后一位向前开始读数据*/
            }
        } catch (Exception e) {
            /*错误处理*/
            e.printStackTrace();
            // Counts only rows actually appended. Example: with loadMoreCount 10 before and the
            // list growing from 10 to 13 before the failure, loadMoreCount becomes 13, and the end
            // flag follows maxCount.
            loadMoreCount = loadMoreCountBefore + MyFavouriteList.size() - listSizeBefore;
            myListView.setIsEnd(loadMoreCount >= maxCount);
        } finally {
            if (myCursor != null) {
                myCursor.close();
            }
        }
    }

    /**
     * Ends both the refresh and the load-more animation; isSuccess goes to stopRefresh only.
     */
    private void onLoad(boolean isSuccess) {
        this.myListView.stopRefresh(isSuccess);
        this.myListView.stopLoadMore();
    }

    /**
     * Opens TopicDetailsActivity only for entries whose articleFormat is "article", which is also
     * the default set for rows without a format; taps on other formats do nothing.
     */
    private class myFevouriteListListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            /*MyFavouriteList读取点击产生页面*/
            MobclickAgent.onEvent(context, "U_E_ClickCollectedLabel");
            Intent intent = new Intent();
            Bundle myBundle = new Bundle();

            FindMoreContent findMoreContent = MyFavouriteList.get(position);
            String type = findMoreContent.articleFormat;
            if (StringUtils.isEquals("article", type)) {
                // Only the index, the source name and articleType travel in the bundle; the
                // article data itself is not put into the intent.
                myBundle.putInt("position", position);
                myBundle.putString("source", "MyFavouriteActivity");
                myBundle.putString("label", MyFavouriteList.get(position).articleType);
                intent.setClass(context, TopicDetailsActivity.class);
                intent.putExtras(myBundle);
                startActivity(intent);
            }
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Calls closeDB on the helper kept in the static field, which getInstance supplied in
        // onCreate.
        if (fmOpenHelper != null) {
            fmOpenHelper.closeDB();
        }
    }

    /*返回按钮*/
    private View.OnClickListener GoBackButtonListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            MyFavouriteActivity.this.onBackPressed();
        }
    };

    /**
     * Fetches fresh praise and comment counts for the loaded favourites in the background and
     * applies them on the main thread. doInBackground fills NumbersTemp and returns "success" only
     * when the server answered 200 with a non-empty data array. Any other outcome returns a status
     * or message string, and onPostExecute then does nothing.
     */
    private class webTaskForUpDate extends AsyncTask<String, String, String> {
        private JSONObject jObject;
        JSONArray articleArray;

        /**
         * One entry per server item, holding only articleId, praiseNum, discussNum and
         * isUserWrite; created fresh in onPreExecute.
         */
        private ArrayList<FindMoreContent> NumbersTemp = null;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            NumbersTemp = new ArrayList<FindMoreContent>();
        }

        @Override
        protected String doInBackground(String... arg0) {
			/*将本地数据库元素id一一读取到一个字段中*/
            String articlesIDString = "";
            String articlesTypeString = "";/*需要判断其topic类型*/
            if (MyFavouriteList.size() != 0) {
                for (int i = 0; i < MyFavouriteList.size(); i++) {
                    articlesIDString += "," + MyFavouriteList.get(i).articleId;
                    // Each id gets a type tag: null or "false" becomes "hjz" and "true" becomes
                    // "user"; any other value adds the id without a tag.
                    if (MyFavouriteList.get(i).isUserWrite == null || MyFavouriteList.get(i).isUserWrite.equals("false")) {
                        articlesTypeString += "," + "hjz";
                    } else if (MyFavouriteList.get(i).isUserWrite.equals("true")) {
                        articlesTypeString += "," + "user";
                    }
                }
            }
            // Strips the leading comma from both strings. Example: ids 12 and 34 with isUserWrite
            // "true" and null give tid "12,34" and topic_type "user,hjz". If either string is
            // empty, both are sent unchanged.
            if (articlesIDString.length() > 1 && articlesTypeString.length() > 1) {
                articlesIDString = articlesIDString.substring(1, articlesIDString.length());
                articlesTypeString = articlesTypeString.substring(1, articlesTypeString.length());/*去掉第一个逗号*/
            }

            /*http发出请求*/
            ArrayList<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
            params.add(new BasicNameValuePair("tid", articlesIDString));
            params.add(new BasicNameValuePair("topic_type", articlesTypeString));
            String param = URLEncodedUtils.format(params, "UTF-8");
            HttpGet getMethod = new HttpGet(updatePATH + "?" + param);
            // Both limits are 3 seconds; a timeout raises an IOException, which leaves the default
            // message as the result.
            int REQUEST_TIMEOUT = 3 * 1000;//设置请求超时3秒钟
            int SO_TIMEOUT = 3 * 1000;    //设置等待数据超时3秒钟
            BasicHttpParams httpParams = new BasicHttpParams();
            HttpConnectionParams.setConnectionTimeout(httpParams, REQUEST_TIMEOUT);
            HttpConnectionParams.setSoTimeout(httpParams, SO_TIMEOUT);
            HttpClient httpClient = new DefaultHttpClient(httpParams);
            // Default result when an exception skips every assignment below; it is not "success",
            // so no counts are applied.
            String serverResp = "未获得数据，请稍候重试…";
            try {
                HttpResponse response = httpClient.execute(getMethod);
                // A task cancelled while the request ran reports "fail" and parses nothing.
                if (isCancelled()) {
                    serverResp = "fail";
                } else {

                    if (response.getStatusLine().getStatusCode() == 200) {
                        serverResp = EntityUtils.toString(response.getEntity());

						/*开始进行JSON分解*/
                        try {
                            jObject = new JSONObject(serverResp);
                            serverResp = jObject.getString("status");//如果操作成功 返回"success",反之返回错误原因
                            // matches treats the whole string as a pattern, so only a status of
                            // exactly "fail" counts as failure; any other status goes on to read
                            // the data array.
                            if (!serverResp.matches("fail")) {
                                articleArray = jObject.getJSONArray("data");
                                // An empty data array counts as failure, so onPostExecute leaves
                                // everything unchanged.
                                if (articleArray.length() == 0) {/*没有数据*/
                                    serverResp = "fail";
                                } else {
                                    for (int i = 0; i < articleArray.length(); i++) {
                                        JSONObject obj = (JSONObject) articleArray.get(i);

                                        FindMoreContent tempContent = new FindMoreContent();

                                        tempContent.articleId = obj.getString("tid");
                                        tempContent.praiseNum = obj.getString("praise_count");
                                        tempContent.discussNum = obj.getString("comment_count");
                                        // The server's topic_type is mapped back to the local
                                        // flag: "user" becomes "true" and anything else becomes
                                        // "false".
                                        tempContent.isUserWrite = obj.getString("topic_type").equals("user") ? "true" : "false";

                                        NumbersTemp.add(tempContent);
                                    }
                                    // Set only after every item is parsed. A bad item throws
                                    // JSONException and the result becomes the server-error text,
                                    // even if NumbersTemp already holds earlier items.
                                    serverResp = "success";
                                }
                            }
                        } catch (JSONException e) {
							/*服务器返回的数据不是预期的JSON格式*/
                            e.printStackTrace();
                            serverResp = "服务器端错误";
                        }
                    } else if (response.getStatusLine().getStatusCode() == 403) {/*服务器错误*/
                        // A 403 reply yields the body's status string, and NumbersTemp stays
                        // empty.
                        serverResp = EntityUtils.toString(response.getEntity());
                        try {
                            jObject = new JSONObject(serverResp);
                            serverResp = jObject.getString("status");//如果操作成功 返回"success",反之返回错误原因
                        } catch (JSONException e) {
							/*服务器返回的数据不是预期的JSON格式*/
                            e.printStackTrace();
                            serverResp = "服务器端错误";
                        }
                    } else {
                        // Any other HTTP status yields the network error message.
                        serverResp = "网络连接错误";
                    }
                }
            } catch (ClientProtocolException e) {
                // Protocol errors are logged and I/O errors ignored; both return the default
                // message.
                Log.d("protocolException", String.valueOf(e.getMessage()));
            } catch (IOException ex) {

            }
            return serverResp;
        }

        @Override//处理返回结果
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // Counts are applied only for a "success" result, compared case-insensitively.
            if (result.equalsIgnoreCase("success")) {
                fmOpenHelper.onCreate(db);
                Cursor cursor = null;
                for (int i = 0; i < NumbersTemp.size(); i++) {
                    // Each response item is applied to the list item with the same id and type.
                    for (int j = 0; j < MyFavouriteList.size(); j++) {
                        FindMoreContent item = MyFavouriteList.get(j);
                        // The flags match when both are "true" or both are not "true"; a response
                        // "false" and a stored null therefore match.
                        if (NumbersTemp.get(i).articleId.equals(item.articleId)
                                && "true".equals(NumbersTemp.get(i).isUserWrite) == "true".equals(item.isUserWrite)) {
                            item.discussNum = NumbersTemp.get(i).discussNum;
                            item.praiseNum = NumbersTemp.get(i).praiseNum;
                        }
                    }
                    // The article row's comment count is written only when select finds a row for
                    // this id and type.
                    Cursor lookupCursor = fmOpenHelper.select(NumbersTemp.get(i).articleId, NumbersTemp.get(i).isUserWrite);
                    if (lookupCursor.moveToFirst()) {
                        GPUtils.updateSQLite(NumbersTemp.get(i).articleId, NumbersTemp.get(i).discussNum);
                    }
                    lookupCursor.close();

					/*数字更新在指定的数字TABLE里面*/
                    if (cursor != null) {
                        // Closes the previous iteration's cursor before reuse; the last one is
                        // closed after the loop.
                        cursor.close();
                    }
                    cursor = fmOpenHelper.select_praise(NumbersTemp.get(i).articleId);
                    // Only an existing praise row is updated; ids without one get no new row, so
                    // their praiseType stays false on the next load.
                    if (cursor.moveToFirst()) {
                        ContentValues cv = new ContentValues();
                        String id = NumbersTemp.get(i).articleId;
                        String praiseNumeber = NumbersTemp.get(i).praiseNum;
                        cv.put(FM_SQLiteOpenHelper.articleID_praise, id);
                        cv.put(FM_SQLiteOpenHelper.articleID_praise_num, praiseNumeber);
                        String where = "articleID_praise = ?";
                        String[] whereValue = {id};
                        FM_SQLiteOpenHelper.fmOpenHelper.update_praise(FM_SQLiteOpenHelper.TABLE_NAME_PRAISE, cv, where, whereValue);
                    }
                }
                if (cursor != null) {
                    cursor.close();
                }

                // Redraws the list with the counts copied into MyFavouriteList above.
                myFevouriteAdapter.notifyDataSetChanged();
            }
        }

    }

}
