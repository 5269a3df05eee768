/*
 * Shows one topic: a header view with the category, title, author, date and HTML body in a
 * WebView, a paged list of comments beneath it, and a bottom bar for praise, comment and share.
 * The topic object is taken by index from a static list chosen by the "source" extra, and praise,
 * favourite and comment counts are written back into that shared object and list entry. Those
 * flags are also mirrored into local SQLite tables. Comments arrive in pages through
 * GetCommentTask, and a page of fewer than 20 ends paging. Opening posts a read count, taps post
 * likes, praises or a delete, and closing from SelectionFrag posts viewing statistics.
 */
package com.belvatia.ParentsCircle;

import com.belvatia.activity.config.ServerSetting;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.http.SslError;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.ShareSDK;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.ImageLoader.ImageContainer;
import com.android.volley.toolbox.ImageLoader.ImageListener;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.JsonRequest;
import com.android.volley.toolbox.NetworkImageView;
import com.android.volley.toolbox.Volley;
import com.belvatia.GPSqlite.FM_SQLiteOpenHelper;
import com.belvatia.GPUtils.ACache;
import com.belvatia.GPUtils.GPUtils;
import com.belvatia.GPUtils.UploadPraise;
import com.belvatia.VolleyResponseModel.Content;
import com.belvatia.activity.CommentMyFavouriteDetailsActivity;
import com.belvatia.activity.LinkinParentActivity;
import com.belvatia.activity.R;
import com.belvatia.activity.ReportActivity;
import com.belvatia.activity.ui.login.LoginActivity;
import com.belvatia.activity.ViewUserInfoActivity;
import com.belvatia.adapter.DiscussesAdapter;
import com.belvatia.bean.FindMoreContent;
import com.belvatia.frag.HomeFrag;
import com.belvatia.http.HttpUtils;
import com.belvatia.ui.fragment.TopicFavourateFragment;
import com.belvatia.utils.CommonUtil;
import com.belvatia.view.CircleImageLoadView;
import com.belvatia.view.XListView;
import com.raldeza.models.DelPublishedEvent;
import com.raldeza.models.ShareCoinEvent;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.Socket;
import java.net.SocketException;
import java.net.URLEncoder;
import java.net.UnknownHostException;
import java.nio.charset.Charset;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.HttpVersion;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.ContentBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity that also serves as the XListView listener: pull-down refresh does nothing, while
 * pull-up calls onLoadMore to fetch the next comment page.
 */
public class TopicDetailsActivity extends Activity implements XListView.IXListViewListener {
    /**
     * Singleton helper for the local praise and favourite tables; judgeisliked and the delete
     * dialog query and change those tables through it.
     */
    private FM_SQLiteOpenHelper fmOpenHelper;// 数据库
    private TextView article_author_tv = null;
    /**
     * Backs DiscussesAdapter. The topic view sits at list position 0 as a header, so list position
     * n shows commentList index n - 1.
     */
    public ArrayList<FindMoreContent> commentList = new ArrayList<FindMoreContent>();// 评论
    // The comments of the topic screen shown last, where the comment screen puts a new comment.
    public static ArrayList<FindMoreContent> shownCommentList = new ArrayList<FindMoreContent>();
    public ImageView article_pic_author;
    /**
     * Set to this activity in onCreate and used as the Context for toasts, intents, dialogs and
     * EventBus registration.
     */
    private Context context = null;// 上下文

    @Override
    @SuppressLint("JavascriptInterface")
    protected void onCreate(Bundle savedInstanceState) {
        // requestWindowFeature must run before setContentView, and setFeatureInt after it, or the
        // custom title bar layout is not applied.
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        setContentView(R.layout.activity_my_favourite_details);
        getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.action_bar_my_favourite_details);
        context = this;
        // Disk cache that checkCommentList and judgeisliked write the topic into when it was
        // opened from SelectionFrag.
        mCache = ACache.get(this);

        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        ShareSDK.initSDK(context);
        // Registers this activity so onEventAsync receives ShareCoinEvent; onDestroy unregisters
        // it.
        EventBus.getDefault().register(context);
        // Start of the viewing session, sent with return_time in the statistics posted from
        // onDestroy.
        click_time = getCurrentTime();
        imageLoader = HttpUtils.getImageLoader();
        linear_discuss = (LinearLayout) findViewById(R.id.linear_discuss);
        // Volley queue used only by deleteRequest; the comment and count requests use Apache
        // HttpClient instead.
        mQueue = Volley.newRequestQueue(context);
        ivLikeIndetail = (TextView) findViewById(R.id.iv_like_indetail);
        tvLikeIndetail = (TextView) findViewById(R.id.tv_like_indetail);
        ivTalkIndetail = (TextView) findViewById(R.id.iv_talk_indetail);
        tvTalkIndetail = (TextView) findViewById(R.id.tv_talk_indetail);
        ivShareIndetail = (TextView) findViewById(R.id.iv_share_indetail);
        tvShareIndetail = (TextView) findViewById(R.id.tv_share_indetail);
        RlLikeIndetail = (RelativeLayout) findViewById(R.id.rl_like_indetail);
        RlTalkIndetail = (RelativeLayout) findViewById(R.id.rl_talk_indetail);
        RlShareIndetail = (RelativeLayout) findViewById(R.id.rl_share_indetail);
        // The three bottom-bar areas trigger praise, a new top-level comment and sharing.
        RlLikeIndetail.setOnClickListener(praiseListener);
        RlTalkIndetail.setOnClickListener(discussesSendListener);
        RlShareIndetail.setOnClickListener(shareImageViewListener);
        tv_my_favourite_details_save = (TextView) findViewById(R.id.tv_my_favourite_details_save);
        tv_my_favourite_delete = (TextView) findViewById(R.id.tv_my_favourite_details_delete);
        goBackImageView = (ImageButton) findViewById(R.id.iv_my_favourite_details_go_back);
        // Inflated without a parent and later added as the list header, so the topic body scrolls
        // together with the comments; its child views are therefore looked up in article_detail,
        // not in the activity.
        article_detail = (View) getLayoutInflater().inflate(R.layout.article_detail, null);
        author_relative = (RelativeLayout) article_detail.findViewById(R.id.author_relative);
        category_label_relative = (RelativeLayout) article_detail.findViewById(R.id.category_label_relative);
        category_label_iv = (NetworkImageView) article_detail.findViewById(R.id.category_label_iv);
        category_label_tv = (TextView) article_detail.findViewById(R.id.category_label_tv);
        article_title_tv = (TextView) article_detail.findViewById(R.id.article_title_tv);
        sofa_tv = (TextView) article_detail.findViewById(R.id.sofa_tv);
        tvReport = (TextView) article_detail.findViewById(R.id.tv_report);
        article_time_tv = (TextView) article_detail.findViewById(R.id.article_time_tv);
        article_author_info_tv = (TextView) article_detail
                .findViewById(R.id.article_author_info_tv);
        wvFavouriteDetails = (ParentCircleWebView) article_detail
                .findViewById(R.id.wv_my_favourite_details);
        article_pic_author = (ImageView) article_detail.findViewById(R.id.article_pic_author);
        article_author_tv = (TextView) article_detail.findViewById(R.id.article_author_tv);
        tvReport.setOnClickListener(reportListener);
        // The report link is shown only for GPUtils.isLogin; a third-party login alone does not
        // show it.
        if (GPUtils.isLogin) {
            tvReport.setVisibility(View.VISIBLE);
        } else {
            tvReport.setVisibility(View.GONE);
        }

        goBackImageView.setOnClickListener(goBackImageViewListener);
        commentList.clear();
        // The extras must carry "source", since source.equals is called on it directly; "position"
        // indexes the static list that source names.
        Bundle bundle = getIntent().getExtras();// 获得传递的值
        source = bundle.getString("source");// 详情入口
        position = bundle.getInt("position");// 列表选择的那个话题
        label = bundle.getString("label");
        discussesList = (XListView) findViewById(R.id.find_more_list);
        discussesList.setDivider(null);

        tv_my_favourite_details_save.setOnClickListener(numOfLikeListener);
        tv_my_favourite_delete.setOnClickListener(deleteClickListener);

        // ==================评论列表=============================
        comment_head = article_detail.findViewById(R.id.comment_head);
        // isSelectable false keeps the header from reacting as a row and is why every row click
        // subtracts 1 from the list position.
        discussesList.addHeaderView(article_detail, null, false);
        discussesList.myGetRefreshType(1);
        // Routes pull gestures to onRefresh and onLoadMore; pull-up loading stays enabled until
        // GetCommentTask calls setIsEnd(true) after a short page.
        discussesList.setXListViewListener(this);
        discussesList.setPullLoadEnable(true);
        discussesAdapter = new DiscussesAdapter(context, commentList);
        discussesList.setAdapter(discussesAdapter);

        discussesList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view,
                                    final int position, long id) {
                // Either kind of login allows replying; otherwise an analytics event is sent and
                // the login screen opens with thirdloginfrom set to 3.
                if (GPUtils.isLogin || GPUtils.isThirdLogin) {
                    // Blocks focus for the row's children so the row itself keeps receiving
                    // clicks.
                    discussesList.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
                    CircleImageLoadView iv_discussespic = (CircleImageLoadView) view
                            .findViewById(R.id.iv_discussespic);
                    // The avatar listener is set on the tapped row's view at the moment of this
                    // click; it opens the profile of that comment's author using uid, portrait,
                    // info line and nickname.
                    iv_discussespic.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            Intent viewUserInfoIntent = new Intent();
                            viewUserInfoIntent.setClass(context, ViewUserInfoActivity.class);
                            viewUserInfoIntent.putExtra("userID",
                                    commentList.get(position - 1).commentuid);
                            viewUserInfoIntent.putExtra("authorUrlPath",
                                    commentList.get(position - 1).commentportraiturl);
                            viewUserInfoIntent.putExtra("commentUserinfo",
                                    commentList.get(position - 1).commentUserinfo);
                            viewUserInfoIntent.putExtra("nickname",
                                    commentList.get(position - 1).commentnickname);
                            startActivity(viewUserInfoIntent);
                        }
                    });
                    // Replying to one's own comment is refused with a toast instead of opening the
                    // reply dialog.
                    if (commentList.get(position - 1).commentuid.equals(GPUtils.userId)) {
                        GPUtils.toast(context, "不能对自己回复！");
                    }
                    else {
                        // Passes the raw list position; showDialogpic does the minus-one
                        // conversion itself.
                        showDialogpic(position);
                    }

                }
                else {
                    MobclickAgent.onEvent(context, "ShowRegisterFromDiscuss");
                    GPUtils.thirdloginfrom = 3;
                    Intent intent = new Intent(context, LoginActivity.class);
                    startActivity(intent);
                }
            }
        });

        // Each branch takes the topic by reference from the list that opened this screen, so later
        // changes to FindContent also change that list's entry.
        if (source.equals("SelectionFrag")) {
            // Builds a trail of the topics skipped between the previous and the current pick in
            // SelectionFrag. For example, last position 2 and now 6 gives indices 3, 4 and 5,
            // joined as "id3|id4|id5" with the matching topic types.
            FindContent = SelectionFrag.FindMoreList.get(position);
            // -1 means no earlier pick, so the trail is empty.
            if (GPUtils.selectFragLastPosition == -1) {
                GPUtils.selectFragTopicWatch = "";
                GPUtils.selectFragTopicTypeWatch = "";
            } else if (Math.abs(position - GPUtils.selectFragLastPosition) > 1
                    && GPUtils.selectFragLastPosition < SelectionFrag.FindMoreList.size()) {
                int indexMin;
                if (position < GPUtils.selectFragLastPosition) {
                    indexMin = position;
                } else {
                    indexMin = GPUtils.selectFragLastPosition;
                }
                int indexMax;
                if (position > GPUtils.selectFragLastPosition) {
                    indexMax = position;
                } else {
                    indexMax = GPUtils.selectFragLastPosition;
                }
                GPUtils.selectFragTopicWatch = "";
                GPUtils.selectFragTopicTypeWatch = "";
                // The range is exclusive at both ends, so neither the previous nor the current
                // topic is included.
                for (int i = indexMin + 1; i < indexMax; i++) {
                    GPUtils.selectFragTopicWatch = GPUtils.selectFragTopicWatch
                            + SelectionFrag.FindMoreList.get(i).articleId + "|";
                    GPUtils.selectFragTopicTypeWatch = GPUtils.selectFragTopicTypeWatch
                            + SelectionFrag.FindMoreList.get(i).topic_type + "|";
                }
                // Drops the trailing "|". A gap greater than 1 guarantees at least one loop pass,
                // so the string is never empty here.
                GPUtils.selectFragTopicWatch = GPUtils.selectFragTopicWatch.substring(0,
                        GPUtils.selectFragTopicWatch.length() - 1);
                GPUtils.selectFragTopicTypeWatch = GPUtils.selectFragTopicTypeWatch.substring(0,
                        GPUtils.selectFragTopicTypeWatch.length() - 1);
            } else {
                GPUtils.selectFragTopicWatch = "";
                GPUtils.selectFragTopicTypeWatch = "";
            }
            // Remembered so the next opening from SelectionFrag can compute its own trail.
            GPUtils.selectFragLastPosition = position;
        } else if (source.equals("MyFavouriteActivity")) {
            // Favourites show a delete button that removes the topic from the local favourite list
            // (see showDeleteDialog).
            FindContent = TopicFavourateFragment.MyFavouriteList.get(position);
            tv_my_favourite_delete.setVisibility(View.VISIBLE);
        } else if (source.equals("MyFavouriteMore")) {
            FindContent = MyFavouriteColumnActivity.FindMoreList.get(position);
        } else if (source.equals("SocialFragUser")) {

        } else if (source.equals("PublishFrag")) {// 自己的话题删除
            // The user's own published topic shows a delete button that deletes it on the server
            // through deleteRequest.
            FindContent = ArticlePublishedColumnActivity.publishFragList.get(position);
            tv_my_favourite_delete.setVisibility(View.VISIBLE);
        } else if (source.equals("AdsArticleHjz")) {// 官方话题推荐
            // Both recommendation sources read the same HomeFrag list and differ only in the
            // source string kept for write-back.
            FindContent = HomeFrag.recommendAdsList.get(position);
        } else if (source.equals("AdsArticleUser")) {// 用户话题推荐

            FindContent = HomeFrag.recommendAdsList.get(position);

        } else if (source.equals("MessageFrag")) {// 从消息中心进入
            // From the message centre the topic object travels inside the intent instead of being
            // looked up in a static list.
            FindContent = (FindMoreContent) getIntent()
                    .getSerializableExtra("topicdatainmessage");

        } else if (source.equals("ViewUserInfoActivity")) {// 从【查看用户信息】进入
            FindContent = ViewUserInfoActivity.viewUserInfoList.get(position);

        } else if (source.equals("SearchActivity")) {// 从【搜索】进入
            // From search the topic also travels inside the extras, under "content".
            FindContent = (FindMoreContent) bundle.getSerializable("content");

        }
        // Shared helper instance; onDestroy closes it through closeDB.
        fmOpenHelper = FM_SQLiteOpenHelper.getInstance(context);// 打开数据库
        fmOpenHelper.onCreate(db);

        // A topic with a category image gets the full header with category, title, author, date
        // and avatar. Otherwise the category row, author block and title are hidden, and
        // authorPath is loaded into the hidden category image.
        if (FindContent.category_url != null && !FindContent.category_url.equals("")) {

            category_label_relative.setVisibility(View.VISIBLE);
            category_label_iv.setImageUrl(FindContent.category_url, HttpUtils.getImageLoader());
            category_label_tv.setText(FindContent.articleType);
            article_title_tv.setText(FindContent.title);
            article_author_tv.setText(FindContent.nickname);
            article_author_info_tv.setText("");
            // Falls back to the edit time so the date below always has a string to cut from.
            if (FindContent.exactTime == null) {
                FindContent.exactTime = FindContent.editTime;
            }
            // Both branches show characters 5 to 9. For a "yyyy-MM-dd ..." string that is the
            // month and day, "MM-dd", so the string must have at least 10 characters.
            if (FindContent.isUserWrite.equals("false")) {
                article_time_tv.setText(FindContent.exactTime.substring(5, 10));
            } else {
                article_time_tv.setText(FindContent.exactTime.substring(5, 10));
            }
            if (FindContent.authorUrlPath != null) {
                try {
                    // The image view's tag holds the Volley ImageContainer of its last request,
                    // which is cancelled before a new one starts; any failure here is ignored.
                    if (article_pic_author.getTag() != null) {
                        ImageContainer container = (ImageContainer) article_pic_author.getTag();
                        container.cancelRequest();
                    }
                } catch (Exception e) {
                }
                // The preloading drawable is shown both while loading and on error.
                ImageListener listener = ImageLoader.getImageListener(article_pic_author,
                        R.drawable.preloading, R.drawable.preloading);
                // The container is stored in the tag so the next load can cancel this one.
                ImageContainer container = imageLoader.get(FindContent.authorUrlPath, listener);
                article_pic_author.setTag(container);
            }

        } else {
            category_label_relative.setVisibility(View.GONE);
            category_label_iv.setImageUrl(FindContent.authorPath, HttpUtils.getImageLoader());
            category_label_tv.setText(FindContent.articleType);
            author_relative.setVisibility(View.GONE);
            article_title_tv.setVisibility(View.GONE);
        }

        // Normalises the type sent to the server: only "user" is kept, and null or any other value
        // becomes "hjz". The comment fetch, praise upload and comment intents all use this value.
        if (FindContent.topic_type == null) {
            topic_type = "hjz";
        } else if (FindContent.topic_type.equals("user")) {
            topic_type = "user";
        } else {
            topic_type = "hjz";
        }
        // Paints the favourite and praise buttons, writes the flags back to the source list and
        // syncs the local tables.
        judgeisliked();

        if (GPUtils.isNetworkAvailable(context)) {
            getCommentTask = new GetCommentTask();
            // Page "1" matches the initial value of the page field, which onLoadMore increments
            // before each later request.
            String[] commentData = {"1", FindContent.articleId, topic_type};
            getCommentTask.executeOnExecutor(GetCommentTask.THREAD_POOL_EXECUTOR, commentData);
        } else {
            GPUtils.toast(context, "无网络连接，请稍后再试");
        }
        if (GPUtils.isNetworkAvailable(context)) {
            // Posts the topic id once per opening so the server can count a read; the result is
            // ignored.
            readUpLoad = new ReadTaskForUpLoad();
            readUpLoad.executeOnExecutor(ReadTaskForUpLoad.THREAD_POOL_EXECUTOR, new String[0]);
        } else {
            GPUtils.toast(context, "无网络连接，请稍后再试");
        }

        // The list and bottom bar appear 800 ms after creation instead of immediately.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                discussesList.setVisibility(View.VISIBLE);
                linear_discuss.setVisibility(View.VISIBLE);
                RlLikeIndetail.setVisibility(View.VISIBLE);
                RlTalkIndetail.setVisibility(View.VISIBLE);
                RlShareIndetail.setVisibility(View.VISIBLE);
                sofa_tv.setVisibility(View.VISIBLE);
            }
        }, 800);
    }

    /**
     * Configures the WebView and loads the topic's HTML body. Because onResume calls this, the
     * body is reloaded every time the activity comes back to the foreground.
     */
    public void initURL() {

        // 开启Javascript支持
        wvFavouriteDetails.getSettings().setJavaScriptEnabled(true);
        // 开启webview的缩放功能
        wvFavouriteDetails.getSettings().setBuiltInZoomControls(true);

        // Resolves to the inner WebChromeClient class of this activity, not the platform class;
        // the call at the following setWebChromeClient replaces it.
        wvFavouriteDetails.setWebChromeClient(new WebChromeClient());
        wvFavouriteDetails.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Any certificate error cancels the load, so the page is not shown over a failed
                // TLS connection.
                handler.cancel(); // 证书无效时不加载
            }
        });
        wvFavouriteDetails.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
            }
        });
        /* js与Html交互 */
        WebSettings settings = wvFavouriteDetails.getSettings();
        settings.setDefaultTextEncodingName("UTF-8");
        settings.setSupportZoom(true);
        // Exposes the inner JavascriptInterface to page scripts as "stub"; its back method does
        // nothing.
        wvFavouriteDetails.addJavascriptInterface(new JavascriptInterface(this), "stub");

        // NARROW_COLUMNS reflows text to the view width; together with wide viewport and overview
        // mode, the page starts zoomed out to the screen width.
        wvFavouriteDetails.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        /* 设置自适应屏幕的大小 */
        wvFavouriteDetails.getSettings().setUseWideViewPort(true);// 将图片调整到适合webView的大小
        wvFavouriteDetails.getSettings().setLoadWithOverviewMode(true);// 缩放至屏幕的大小
        wvFavouriteDetails.getSettings().setDomStorageEnabled(true);

        wvFavouriteDetails.setVerticalScrollBarEnabled(false); // 默认滚动条就不会显示的webView上
        wvFavouriteDetails.setVerticalScrollbarOverlay(false);
        wvFavouriteDetails.setHorizontalScrollBarEnabled(false);
        wvFavouriteDetails.setHorizontalScrollbarOverlay(false);
        // With no cache and the cache and history cleared, every load is fresh.
        wvFavouriteDetails.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);// 不使用缓存，重新从服务器获取
        // 清除缓存，清除历史记录
        wvFavouriteDetails.clearHistory();
        wvFavouriteDetails.clearCache(true);
        wvFavouriteDetails.getSettings().setAllowFileAccess(false);
        wvFavouriteDetails.getSettings().setDisplayZoomControls(false);
        // 加载话题正文
        wvFavouriteDetails.loadDataWithBaseURL("file:///android_asset/mathquill/",
                FindContent.text, "text/html", "utf-8", "");
    }



    /**
     * Bottom sheet with a single "reply" action, built by reusing the photo-picker layout and
     * hiding its second option. aPosition is the raw list position, so the target comment is
     * commentList.get(aPosition - 1).
     */
    private void showDialogpic(final int aPosition) {
        final AlertDialog dlg = new AlertDialog.Builder(this).create();
        // show() runs before the window content is replaced, so the custom layout is not
        // overwritten when AlertDialog builds its own content on first show.
        dlg.show();
        dlg.setCanceledOnTouchOutside(true);
        Window window = dlg.getWindow();
        View view = LayoutInflater.from(context).inflate(R.layout.alert_dialog, null);
        TextView tv_take_photo = (TextView) view.findViewById(R.id.tv_take_photo);
        TextView tv_pick_photo = (TextView) view.findViewById(R.id.tv_pick_photo);
        TextView view1 = (TextView) view.findViewById(R.id.tv_dialog_line_first);
        view1.setVisibility(View.GONE);
        tv_pick_photo.setVisibility(View.GONE);
        TextView view2 = (TextView) view.findViewById(R.id.tv_cancel_modify_headimg);
        tv_take_photo.setText("回复");
        RelativeLayout TakePhoto = (RelativeLayout) view.findViewById(R.id.rl_take_photo);
        RelativeLayout PickPhoto = (RelativeLayout) view.findViewById(R.id.rl_pick_photo);
        PickPhoto.setVisibility(View.GONE);
        RelativeLayout Cancel = (RelativeLayout) view.findViewById(R.id.rl_cancel_modify_headimg);
        window.setContentView(view);
        window.setGravity(Gravity.BOTTOM);
        // Unlike the bottom-bar comment, a reply carries the target comment's id, text, author id
        // and nickname to the comment screen.
        TakePhoto.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dlg.cancel();
                Intent commentIntent = new Intent();
                commentIntent.putExtra("tid", FindContent.articleId);
                int a = aPosition;
                commentIntent.putExtra("to_comment_content", commentList.get(a - 1).commentcontent);
                commentIntent.putExtra("topic_type", topic_type);
                commentIntent.putExtra("to_comment_id", commentList.get(a - 1).commentedID);
                commentIntent.putExtra("to_user_id", commentList.get(a - 1).commentuid);
                commentIntent.putExtra("toCommentUser", commentList.get(a - 1).commentnickname);
                commentIntent.setClass(TopicDetailsActivity.this, CommentMyFavouriteDetailsActivity.class);
                startActivity(commentIntent);
            }
        });
        Cancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dlg.cancel();
            }
        });

    }

    // 获取系统当前时间
    private String getCurrentTime() {
        // Gives a "yyyy-MM-dd HH:mm:ss" string in the device's time zone. java.sql.Date is only
        // used here as a java.util.Date value.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date curDate = new Date(System.currentTimeMillis());
        return formatter.format(curDate);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Points the static list at this activity's own list object, so anything the comment
        // screen appends to shownCommentList shows up here. It is reassigned on every resume so it
        // tracks the topic screen resumed last.
        shownCommentList = commentList;
        initURL();
        // Runs before notifyDataSetChanged so the count label and the sofa placeholder match the
        // comments added while away.
        checkCommentList();
        discussesAdapter.notifyDataSetChanged();
    };

    @Override
    protected void onPause() {
        super.onPause();
    };

    /**
     * Updates the comment count label and placeholder, then raises discussNum to at least the
     * number of loaded comments, without lowering it. For example, "3" with 5 loaded becomes "5".
     * The count is then copied into the list the topic came from.
     */
    private void checkCommentList() {
        if (commentList.size() >= 1) {

            sofa_tv.setText("评论(" + commentList.size() + ")");
            comment_head.setVisibility(View.GONE);
        } else {
            sofa_tv.setText("无评论，快抢沙发~");
            comment_head.setVisibility(View.VISIBLE);
        }
        // discussNum must be a decimal string; parseInt throws otherwise.
        if (Integer.parseInt(FindContent.discussNum) < commentList.size()) {
            FindContent.discussNum = commentList.size() + "";
        }
        if (source.equals("SelectionFrag")) {
            // Bounds check, since the source list may have shrunk or been cleared while this
            // screen was open.
            if (position <= SelectionFrag.FindMoreList.size() - 1
                    && SelectionFrag.FindMoreList.size() != 0) {
                SelectionFrag.FindMoreList.get(position).discussNum = FindContent.discussNum;
                // Cache key is "FindMoreList" plus the index, for example "FindMoreList4".
                mCache.put("FindMoreList" + position, FindContent);

            }

        } else if (source.equals("TopicFavourateFragment")) {
            if (TopicFavourateFragment.MyFavouriteList.size() != 0
                    && position < TopicFavourateFragment.MyFavouriteList.size()) {
                TopicFavourateFragment.MyFavouriteList.get(position).discussNum = FindContent.discussNum;
            }
        } else if (source.equals("MyFavouriteMore")) {
            if (MyFavouriteColumnActivity.FindMoreList.size() != 0
                    && position < MyFavouriteColumnActivity.FindMoreList.size()) {
                MyFavouriteColumnActivity.FindMoreList.get(position).discussNum = FindContent.discussNum;
            }
        } else if (source.equals("SocialFragUser")) {

        } else if (source.equals("PublishFrag")) {
            if (ArticlePublishedColumnActivity.publishFragList.size() != 0
                    && position < ArticlePublishedColumnActivity.publishFragList.size()) {
                ArticlePublishedColumnActivity.publishFragList.get(position).discussNum = FindContent.discussNum;
            }
        }
    }

    // 收起软键盘
    public static void collapseSoftInputMethod(Context context, View v) {
        if (v != null) {
            InputMethodManager imm = (InputMethodManager) context
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0); // 隐藏键盘
        }
    }

    /**
     * Praise upload task, created anew for each praise tap.
     */
    private UploadPraise asyncWebkForUpLoadPraise = null;
    private LinearLayout linear_discuss = null;
    private SQLiteDatabase db = null;
    /**
     * Y of the last ACTION_DOWN, used by myTouchListener to tell an upward drag from a downward
     * one.
     */
    private float or_y;
    /**
     * Set by myScrollListener when the list top is visible; read by myTouchListener.
     */
    private boolean isFirstRow;
    /**
     * Set by myScrollListener when the last item is visible; read by myTouchListener.
     */
    private boolean isLastRow;
    /**
     * True when the current drag is an upward pull at the list end that should load more comments.
     */
    private boolean isRefresh = false;
    /**
     * Set by GetCommentTask to true when the last page held fewer than 20 comments.
     */
    private boolean isDataOut = false;
    private DiscussesAdapter discussesAdapter = null;
    private ImageLoader imageLoader;

    // 获取评论列表
    public class GetCommentTask extends AsyncTask<String, String, String> {
        JSONArray commentArray;
        ArrayList<FindMoreContent> DiscussListTemp = new ArrayList<FindMoreContent>();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... args) {
            String cursor_comment = "";
            ArrayList<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();

            params.add(new BasicNameValuePair("page", args[0]));
            params.add(new BasicNameValuePair("tid", args[1]));
            params.add(new BasicNameValuePair("topic_type", args[2]));
            // Produces a query such as "page=2&tid=15&topic_type=user", with values URL-encoded as
            // UTF-8.
            String param = URLEncodedUtils.format(params, "UTF-8");
            HttpGet getMethod = new HttpGet(getCommentURL + "?" + param);

            HttpParams httpParams = new BasicHttpParams();
            HttpClient httpClient = new DefaultHttpClient(httpParams);

            try {
                HttpResponse response = httpClient.execute(getMethod);
                // A task cancelled during the request stops here without touching the lists.
                if (isCancelled()) {
                    return "fail";
                }
                JSONObject jObject;
                if (response.getStatusLine().getStatusCode() == 200) {
                    String serverResp = EntityUtils.toString(response.getEntity());
                    jObject = new JSONObject(serverResp);
                    cursor_comment = jObject.getString("status");
                    DiscussListTemp.clear();
                    // matches with a plain word needs the whole status to equal it, so "success"
                    // is the only status accepted.
                    if (cursor_comment.matches("success")) {
                        commentArray = jObject.getJSONArray("data");

                        // 20 is treated as the full page size: a full page means more may follow,
                        // and a shorter one means the end.
                        if (commentArray.length() == 20) {
                            isDataOut = false;
                        } else {
                            isDataOut = true;
                        }

                        for (int i = 0; i < commentArray.length(); i++) {
                            FindMoreContent commentContent = new FindMoreContent();

                            JSONObject obj = (JSONObject) commentArray.get(i);

                            // Every row needs "fields" with topic, image_path, content,
                            // to_content, comment_id, user, to_user and time. A missing key raises
                            // JSONException and the whole page is dropped as "fail".
                            JSONObject fieldJObject = obj.getJSONObject("fields");
                            commentContent.commenttopic = fieldJObject.getString("topic");
                            commentContent.comment_image_path = fieldJObject.getString("image_path");
                            commentContent.commentcontent = fieldJObject.getString("content");
                            String commentedText = fieldJObject.getString("to_content");
                            commentContent.commentedID = fieldJObject.getString("comment_id");

                            JSONObject userJObject = fieldJObject.getJSONObject("user");
                            commentContent.commentuid = userJObject.getString("uid");
                            commentContent.commentnickname = userJObject.getString("nickname");
                            commentContent.commentportraiturl = userJObject.getString("portrait");
                            // The info line is empty when both location and grade are empty;
                            // otherwise it is "location grade" followed by a fixed suffix, for
                            // example "X 3" plus the suffix.
                            if (userJObject.getString("location").equals("")
                                    && userJObject.getString("grade").equals("")) {
                                commentContent.commentUserinfo = "";
                            } else {
                                commentContent.commentUserinfo = userJObject.getString("location")
                                        + " "
                                        + userJObject.getString("grade") + "家长";
                            }
                            JSONObject toUserJObject = fieldJObject.getJSONObject("to_user");
                            String commentedUserNickname = "";
                            // A missing nickname key leaves the name empty via the swallowed
                            // exception. An empty nickname is replaced by a fixed prefix plus the
                            // uid.
                            try {
                                commentedUserNickname = toUserJObject.getString("nickname");
                                if (commentedUserNickname.equals("")) {
                                    commentedUserNickname = "小学宝用户"
                                            + toUserJObject.getString("uid");
                                }
                            } catch (Exception e) {

                            }

                            // Only a row with neither a target name nor target text is shown as a
                            // plain comment; otherwise a reply line "name :text" is built.
                            if (commentedUserNickname.equals("") && commentedText.equals("")) {
                                commentContent.commentedText = "";
                            } else {
                                commentContent.commentedText = "回复 " + commentedUserNickname + " :"
                                        + commentedText;
                            }
                            commentContent.commenttime = fieldJObject.getString("time");
                            DiscussListTemp.add(commentContent);
                        }
                        // Tells the list footer whether more pages exist, by the same 20-row rule
                        // as isDataOut.
                        if (commentArray.length() == 20) {
                            discussesList.setIsEnd(false);
                        } else {
                            discussesList.setIsEnd(true);
                        }
                        cursor_comment = "success";
                        return cursor_comment;

                    } else {
                        return cursor_comment;
                    }

                } else {
                    return "fail";
                }

            } catch (ClientProtocolException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
                e.toString();
                discussesList.setIsEnd(true);
            } finally {
                // Shuts the client's connections on every path, including errors.
                httpClient.getConnectionManager().shutdown();
            }

            // Reached after a network or protocol exception, which is reported like a failed
            // status.
            return "fail";
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // Each appended row sends message 2, which refreshes the adapter and the count label;
            // onLoad then closes the header and footer.
            if (result != null && result.equals("success")) {
                // 评论
                for (int i = 0; i < DiscussListTemp.size(); i++) {
                    commentList.add(DiscussListTemp.get(i));
                    mHandler.sendEmptyMessage(2);
                }
                onLoad(true);
            } else {
                // Message 3 shows the network toast; onLoad(false) closes the pull indicators as
                // failed.
                mHandler.sendEmptyMessage(3);
                onLoad(false);
            }

        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
        }
    }

    /**
     * Detects an upward drag at the bottom of the list. y_dis is down Y minus current Y, so
     * positive means the finger moved up. A pull at the last row loads more only when the loaded
     * count is a non-zero multiple of 20, for example 40 but not 35. On ACTION_UP, message 0
     * starts the load.
     */
    class myTouchListener implements View.OnTouchListener {
        @Override
        public boolean onTouch(View arg0, MotionEvent event) {
            // Cleared at every touch event, so the check on ACTION_UP sees the value set here.
            isDataOut = false;
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    or_y = event.getY();
                    break;
                case MotionEvent.ACTION_MOVE:
                    int y_dis = (int) (or_y - event.getY());
                    if (isFirstRow && y_dis <= 0) {
                        isRefresh = false;
                    } else if (isLastRow && y_dis > 0) {
                        if (commentList.size() == 0) {
                            isRefresh = false;
                        } else if (commentList.size() % 20 == 0) {
                            isRefresh = true;
                        } else {
                            isRefresh = false;
                        }

                    } else {
                        isRefresh = false;
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    if (isRefresh) {
                        if (!isDataOut) {
                            mHandler.sendEmptyMessage(0);
                        }

                    }
                    break;
                default:
                    break;

            }
            return false;
        }
    }

    /**
     * Tracks whether the reader reached the end of the topic body and whether the first or last
     * row is visible; myTouchListener reads the row flags.
     */
    class myScrollListener implements AbsListView.OnScrollListener {
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {

        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                             int totalItemCount) {
            // Bottom reached when the scaled content height minus the viewport bottom is at most
            // 0.1 px. For example, 1000 px at scale 2 gives 2000, and height 800 plus scrollY 1200
            // gives 0, so finished becomes "true" and stays so.
            if ((wvFavouriteDetails.getContentHeight() * wvFavouriteDetails.getScale())
                    - (wvFavouriteDetails.getHeight() + wvFavouriteDetails.getScrollY()) <= 0.1f) {
                finished = "true";
            }
            // Index of the last visible row; with totalItemCount rows, isLastRow needs lastItem >=
            // totalItemCount - 1.
            lastItem = firstVisibleItem + visibleItemCount - 1;

            if (firstVisibleItem == 0 && totalItemCount > 0) {
                isFirstRow = true;
            } else {
                isFirstRow = false;
            }
            if (totalItemCount > 0 && lastItem >= totalItemCount - 1) {
                isLastRow = true;
            } else {
                isLastRow = false;
            }

        }
    }

    /**
     * For a logged-in user, focus shows or hides the cursor. For a user who is not logged in,
     * gaining focus opens the login screen.
     */
    private View.OnFocusChangeListener editTextFocusListener = new View.OnFocusChangeListener() {
        public void onFocusChange(View v, boolean hasFocus) {
            if (GPUtils.isLogin || GPUtils.isThirdLogin) {
                EditText edit = (EditText) v;
                edit.setGravity(Gravity.FILL);
                if (!(hasFocus)) {
                    edit.setCursorVisible(false);
                } else {
                    edit.setCursorVisible(true);
                }
            } else {
                if (!GPUtils.isLogin && !GPUtils.isThirdLogin || (GPUtils.isLogin&&GPUtils.isThirdLogin)) {
                    if (hasFocus) {
                        MobclickAgent.onEvent(context, "ShowRegisterFromDiscuss");
                        GPUtils.thirdloginfrom = 3;
                        Intent intent = new Intent(context, LoginActivity.class);
                        startActivity(intent);
                    }
                }
            }
        }
    };
    TextWatcher inputTextWatcher = new TextWatcher() {
        public void beforeTextChanged(CharSequence s, int arg1, int arg2, int arg3) {
        }

        public void onTextChanged(CharSequence s, int arg1, int arg2, int arg3) {
            if (!(s.toString().equals(""))) {

            } else {

            }
        }

        public void afterTextChanged(Editable s) {

        }
    };

    /**
     * Checks only GPUtils.isLogin, so a user logged in only through a third party is sent to the
     * login screen too.
     */
    private View.OnClickListener editTextClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            if (!GPUtils.isLogin) {
                MobclickAgent.onEvent(context, "ShowRegisterFromDiscuss");
                GPUtils.thirdloginfrom = 3;
                Intent intent = new Intent(context, LoginActivity.class);
                startActivity(intent);
            }
        }
    };

    // 点击【评论】后的逻辑
    private View.OnClickListener discussesSendListener = new View.OnClickListener() {
        public void onClick(View v) {
            MobclickAgent.onEvent(context, "DiscussSend");
            if (GPUtils.isLogin || GPUtils.isThirdLogin) {
                Intent commentIntent = new Intent();
                commentIntent.putExtra("tid", FindContent.articleId);
                commentIntent.putExtra("to_comment_content", "");
                commentIntent.putExtra("topic_type", topic_type);
                commentIntent.putExtra("to_comment_id", "0");
                commentIntent.putExtra("to_user_id", "0");
                commentIntent.setClass(TopicDetailsActivity.this, CommentMyFavouriteDetailsActivity.class);
                startActivity(commentIntent);
            } else {
                if (!GPUtils.isLogin && !GPUtils.isThirdLogin || (GPUtils.isLogin&&GPUtils.isThirdLogin)) {
                    MobclickAgent.onEvent(context, "ShowRegisterFromDiscuss");
                    GPUtils.thirdloginfrom = 3;
                    Intent intent = new Intent(context, LoginActivity.class);
                    startActivity(intent);
                }
            }
        }
    };

    // 其他信息
    private GetCommentTask getCommentTask = null;
    private ReadTaskForUpLoad readUpLoad = null;
    /**
     * Comment-list endpoint used by GetCommentTask; ServerSetting.url maps the address before use.
     */
    private String getCommentURL = ServerSetting.url("http://www.circle-app.example/comment/get_comment.json");// 获取评论列表
    private int articalpage;
    private TextView article_author_info_tv;// 作者信息
    private View comment_head = null;// 沙发占位符
    private int lastItem;
    private XListView discussesList = null;// 评论列表
    /**
     * GetCommentTask declares its own field with this name, so the task's code fills its own list,
     * not this one.
     */
    private ArrayList<FindMoreContent> DiscussListTemp = new ArrayList<FindMoreContent>();

    /**
     * The topic being shown, shared by reference with the source list entry; every handler reads
     * and changes it in place.
     */
    private FindMoreContent FindContent = null;
    /**
     * Index of the topic in the list named by source; the write-back code reuses it.
     */
    private int position;// 是哪篇文章

    private String label;
    /**
     * Last requested comment page; starts at 1 and is incremented before each further request.
     */
    private int page = 1;// 评论页数
    private String source;
    private View article_detail = null;// 文章详情
    /**
     * Set when this screen starts a share, and consumed by onEventAsync so that only a share from
     * here marks shared.
     */
    private boolean isShareJump = false;

    // 图片
    private RelativeLayout author_relative, RlLikeIndetail, RlTalkIndetail, RlShareIndetail;
    private RelativeLayout category_label_relative;
    private NetworkImageView category_label_iv;
    private TextView article_title_tv, article_time_tv, category_label_tv;

    // 其他信息
    private TextView tv_my_favourite_details_save = null, tv_my_favourite_delete = null, sofa_tv = null,
            tvReport = null, ivLikeIndetail, tvLikeIndetail, tvTalkIndetail, ivTalkIndetail, ivShareIndetail,
            tvShareIndetail;
    private ImageButton goBackImageView = null;

    /**
     * Public and static; onDestroy sends its current value as has_comment in the viewing
     * statistics.
     */
    public static String has_comment = "0";

    private ParentCircleWebView wvFavouriteDetails = null;

    /**
     * Posts the topic id as a multipart "tid" field to the read-count endpoint, with a 10 s
     * connect and 60 s read timeout. The result is the server status or a fixed error text, and
     * onPostExecute ignores it.
     */
    private class ReadTaskForUpLoad extends AsyncTask<String, String, String> {
        private JSONObject jObject;

        @Override
        protected String doInBackground(String... params) {
            HttpClient httpClient = new DefaultHttpClient();
            HttpParams httpParams = httpClient.getParams();
            HttpConnectionParams.setConnectionTimeout(httpParams, 10000);
            HttpConnectionParams.setSoTimeout(httpParams, 60000);
            // The second client shares the first client's connection manager and uses the params
            // object the timeouts were just written into.
            HttpClient httpClient1 = new DefaultHttpClient(httpClient.getConnectionManager(),
                    httpParams);

            String serverResp = "未获得数据，请稍候重试…";
            try {
                HttpPost postReq = new HttpPost(readPATH);
                MultipartEntity mpEntity = new MultipartEntity();

                ContentBody cblikeID = new StringBody(FindContent.articleId, Charset
                        .forName("UTF-8"));
                mpEntity.addPart("tid", cblikeID);

                postReq.setEntity(mpEntity);
                HttpResponse response = httpClient1.execute(postReq);

                // Both 200 and 403 carry a JSON body whose "status" becomes the result; a body
                // that is not JSON gives a fixed server-error text.
                if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                    serverResp = EntityUtils.toString(response.getEntity());
                    try {
                        jObject = new JSONObject(serverResp);
                        serverResp = jObject.getString("status");

                    } catch (JSONException e) {
                        e.printStackTrace();
                        serverResp = "服务器端错误";
                    }

                } else if (response.getStatusLine().getStatusCode() == HttpStatus.SC_FORBIDDEN) {
                    serverResp = EntityUtils.toString(response.getEntity());
                    try {
                        jObject = new JSONObject(serverResp);
                        serverResp = jObject.getString("status");

                    } catch (JSONException e) {
                        e.printStackTrace();
                        serverResp = "服务器端错误";
                    }
                } else {
                    serverResp = "网络连接错误";
                }

            } catch (ClientProtocolException e) {
                Log.d("protocolException", e.toString());

            } catch (IOException e) {
                Log.d("IOException", e.toString());

            }
            return serverResp;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
        }
    }


    /**
     * Toggles praise. Removing it lowers the count by one, with a floor of 0 ("0" stays "0"), and
     * sends nothing. Adding it raises the count and, when online, uploads through UploadPraise
     * with comment id "0" to praise the topic itself. judgeisliked then repaints, writes back and
     * syncs the local praise table.
     */
    private View.OnClickListener praiseListener = new View.OnClickListener() {
        public void onClick(View v) {
            if (FindContent.praiseType) {
                FindContent.praiseType = false;
                int newPraiseNum = Integer.parseInt(FindContent.praiseNum);
                if (newPraiseNum - 1 < 0) {
                    newPraiseNum = 0;
                } else {
                    newPraiseNum = newPraiseNum - 1;
                }
                FindContent.praiseNum = newPraiseNum + "";
            } else {

                MobclickAgent.onEvent(context, "Praisenum");
                FindContent.praiseType = true;
                int newPraiseNum = Integer.parseInt(FindContent.praiseNum);
                newPraiseNum = newPraiseNum + 1;
                FindContent.praiseNum = newPraiseNum + "";
                if (GPUtils.isNetworkAvailable(context)) {
                    Bundle praiseBundle = new Bundle();
                    praiseBundle
                            .putString("praiseUrl", "http://www.circle-app.example/praise/submit_praise.json");
                    praiseBundle.putString("articleId", FindContent.articleId);
                    praiseBundle.putString("comment_id", "0");
                    praiseBundle.putString("comment_content", "");
                    praiseBundle.putString("topic_type", topic_type);
                    // A fresh task per tap, since an AsyncTask instance can run only once.
                    asyncWebkForUpLoadPraise = new UploadPraise(context, praiseBundle);
                    asyncWebkForUpLoadPraise.executeOnExecutor(UploadPraise.THREAD_POOL_EXECUTOR,
                            new String[0]);
                } else {
                    GPUtils.toast(context, "无网络连接，请稍后再试");
                }
            }

            judgeisliked();
        }
    };

    /**
     * Logged-in users get the delete confirmation; anyone else is sent to the login screen.
     */
    private View.OnClickListener deleteClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (GPUtils.isLogin || GPUtils.isThirdLogin) {
                showDeleteDialog();
            } else {
                if (!GPUtils.isLogin && !GPUtils.isThirdLogin || (GPUtils.isLogin&&GPUtils.isThirdLogin)) {
                    MobclickAgent.onEvent(context, "ShowRegisterFromDiscuss");
                    GPUtils.thirdloginfrom = 3;
                    Intent intent = new Intent(context, LoginActivity.class);
                    startActivity(intent);
                }
            }
        }
    };
    /**
     * Like endpoint used by webTaskForUpLoad; readPATH is used by ReadTaskForUpLoad.
     */
    private String likePATH = ServerSetting.url("http://www.circle-app.example/like/like.json"); // 喜欢的数量接口
    private String readPATH = ServerSetting.url("http://www.circle-app.example/topic/topic_count.json");// 阅读数接口

    /**
     * Posts the topic id to the like endpoint with the same timeouts and status handling as
     * ReadTaskForUpLoad. A "success" status, in any letter case, sets uploadType so later
     * favourite taps skip the upload.
     */
    private class webTaskForUpLoad extends AsyncTask<String, String, String> {
        private ArrayList<Content> SimilarTemp = null;
        private JSONObject jObject;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            SimilarTemp = new ArrayList<Content>();
        }

        @Override
        protected String doInBackground(String... params) {
            HttpClient httpClient = new DefaultHttpClient();
            HttpParams httpParams = httpClient.getParams();
            HttpConnectionParams.setConnectionTimeout(httpParams, 10000);
            HttpConnectionParams.setSoTimeout(httpParams, 60000);
            HttpClient httpClient1 = new DefaultHttpClient(httpClient.getConnectionManager(),
                    httpParams);

            String serverResp = "未获得数据，请稍候重试…";
            try {
                HttpPost postReq = new HttpPost(likePATH);
                MultipartEntity mpEntity = new MultipartEntity();

                ContentBody cblikeID = new StringBody(FindContent.articleId, Charset
                        .forName("UTF-8"));
                mpEntity.addPart("tid", cblikeID);

                postReq.setEntity(mpEntity);
                HttpResponse response = httpClient1.execute(postReq);

                if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                    serverResp = EntityUtils.toString(response.getEntity());
                    try {
                        jObject = new JSONObject(serverResp);
                        serverResp = jObject.getString("status");

                    } catch (JSONException e) {
                        e.printStackTrace();
                        serverResp = "服务器端错误";
                    }

                } else if (response.getStatusLine().getStatusCode() == HttpStatus.SC_FORBIDDEN) {
                    serverResp = EntityUtils.toString(response.getEntity());
                    try {
                        jObject = new JSONObject(serverResp);
                        serverResp = jObject.getString("status");

                    } catch (JSONException e) {
                        e.printStackTrace();
                        serverResp = "服务器端错误";
                    }
                } else {
                    serverResp = "网络连接错误";
                }

            } catch (ClientProtocolException e) {
                Log.d("protocolException", e.toString());

            } catch (IOException e) {
                Log.d("IOException", e.toString());

            }
            return serverResp;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if (result.equalsIgnoreCase("success")) {
                FindContent.uploadType = true;
            }
        }
    }

    /**
     * Toggles the favourite flag (readType) and adjusts likeNum by one. Only the first favouriting
     * uploads, until uploadType is set; removing a favourite sends nothing. judgeisliked then
     * updates the local favourite table.
     */
    private View.OnClickListener numOfLikeListener = new View.OnClickListener() {
        public void onClick(View v) {
            MobclickAgent.onEvent(context, "saveInMyFavouriteDetailsActivity");

            if (FindContent.readType) {
                FindContent.readType = false;
                int newLikeNum = Integer.parseInt(FindContent.likeNum);
                newLikeNum = newLikeNum - 1;
                FindContent.likeNum = newLikeNum + "";
            } else {
                MobclickAgent.onEvent(context, "Likenum");
                FindContent.readType = true;
                int newLikeNum = Integer.parseInt(FindContent.likeNum);
                newLikeNum = newLikeNum + 1;
                FindContent.likeNum = newLikeNum + "";
                if (!FindContent.uploadType) {
                    UpLoad();
                }
            }
            judgeisliked();

        }
    };

    /**
     * Opens the report screen with the topic id under "titleidFromMyfa".
     */
    private View.OnClickListener reportListener = new View.OnClickListener() {
        public void onClick(View v) {
            Intent intent = new Intent(context, ReportActivity.class);
            Bundle myBundle = new Bundle();
            myBundle.putString("titleidFromMyfa", FindContent.articleId);
            intent.putExtras(myBundle);
            startActivity(intent);
        }
    };

    private View.OnClickListener goBackImageViewListener = new View.OnClickListener() {
        public void onClick(View v) {
            onBackPressed();
        }
    };
    /**
     * Static, so the one-second guard applies across all instances of this screen.
     */
    private static long lastShareClickTime;
    /**
     * The share link's topic_type comes from isUserWrite ("true" gives user, anything else hjz),
     * not from the topic_type field. The title is the topic title plus a fixed suffix string.
     */
    private View.OnClickListener shareImageViewListener = new View.OnClickListener() {
        public void onClick(View v) {
            MobclickAgent.onEvent(context, "detailArticalShare");
            if (!isShareFastDoubleClick()) {
                isShareJump = true;
                String s = GPUtils.getSharePicPath() + "/" + "ic_share.png";
                String shareUrl = "http://circle-app.example/share/share_topic.html?tid="
                        + FindContent.articleId
                        + "&topic_type="
                        + (FindContent.isUserWrite.equals("true") ? "user" : "hjz");
                CommonUtil.thirdPartyShared(context, FindContent.title
                        + " - "
                        + getResources().getString(R.string.share_comment), getResources()
                        .getString(R.string.share_comment), CommonUtil.getSharedIcon(), shareUrl);
            }
        }
    };
    private String shared = "0";

    /**
     * Returns true for a tap within 1000 ms after the last accepted one, without updating the
     * stored time. For example, with the last accepted tap at t, t+600 is ignored and t+1200 is
     * accepted and stored. The 0 < timeD test also lets through a clock that moved backwards.
     */
    private static boolean isShareFastDoubleClick() {
        final int MIN_CLICK_DELAY_TIME = 1000;
        long time = System.currentTimeMillis();
        long timeD = time - lastShareClickTime;
        if (0 < timeD && timeD < MIN_CLICK_DELAY_TIME) {
            return true;
        }
        lastShareClickTime = time;
        return false;
    }

    // 判断收藏
    private void judgeisliked() {
        if (FindContent.readType) {
            tv_my_favourite_details_save.setText("已收藏");
        } else {
            tv_my_favourite_details_save.setText("收藏");

        }
        if (FindContent.praiseType) {
            ivLikeIndetail.setBackgroundResource(R.drawable.bg_praise_btn_pressed);
        } else {
            ivLikeIndetail.setBackgroundResource(R.drawable.bg_praise_btn_unpressed);
        }
        if (source.equals("SelectionFrag")) {
            SelectionFrag.FindMoreList.get(position).readType = FindContent.readType;
            SelectionFrag.FindMoreList.get(position).praiseType = FindContent.praiseType;
            SelectionFrag.FindMoreList.get(position).praiseNum = FindContent.praiseNum;
            SelectionFrag.FindMoreList.get(position).likeNum = FindContent.likeNum;
            // Keeps the cached copy for SelectionFrag in step, under the same key as
            // checkCommentList.
            mCache.put("FindMoreList" + position, FindContent);
        }
     else if (source.equals("TopicFavourateFragment")) {
            TopicFavourateFragment.MyFavouriteList.get(position).readType = FindContent.readType;
            TopicFavourateFragment.MyFavouriteList.get(position).praiseType = FindContent.praiseType;
            TopicFavourateFragment.MyFavouriteList.get(position).praiseNum = FindContent.praiseNum;
            TopicFavourateFragment.MyFavouriteList.get(position).likeNum = FindContent.likeNum;
        } else if (source.equals("MyFavouriteMore")) {
            MyFavouriteColumnActivity.FindMoreList.get(position).readType = FindContent.readType;
            MyFavouriteColumnActivity.FindMoreList.get(position).praiseType = FindContent.praiseType;
            MyFavouriteColumnActivity.FindMoreList.get(position).praiseNum = FindContent.praiseNum;
            MyFavouriteColumnActivity.FindMoreList.get(position).likeNum = FindContent.likeNum;
        } else if (source.equals("SocialFragUser")) {

        } else if (source.equals("PublishFrag")) {
            ArticlePublishedColumnActivity.publishFragList.get(position).readType = FindContent.readType;
            ArticlePublishedColumnActivity.publishFragList.get(position).praiseType = FindContent.praiseType;
            ArticlePublishedColumnActivity.publishFragList.get(position).praiseNum = FindContent.praiseNum;
            ArticlePublishedColumnActivity.publishFragList.get(position).likeNum = FindContent.likeNum;
        } else if (source.equals("AdsArticleHjz")) {// 官方话题推荐
            HomeFrag.recommendAdsList.get(position).readType = FindContent.readType;
            HomeFrag.recommendAdsList.get(position).praiseType = FindContent.praiseType;
            HomeFrag.recommendAdsList.get(position).praiseNum = FindContent.praiseNum;
            HomeFrag.recommendAdsList.get(position).likeNum = FindContent.likeNum;
        } else if (source.equals("AdsArticleUser")) {// 用户话题推荐
            HomeFrag.recommendAdsList.get(position).readType = FindContent.readType;
            HomeFrag.recommendAdsList.get(position).praiseType = FindContent.praiseType;
            HomeFrag.recommendAdsList.get(position).praiseNum = FindContent.praiseNum;
            HomeFrag.recommendAdsList.get(position).likeNum = FindContent.likeNum;
        }
        fmOpenHelper.onCreate(db);
        Cursor cursor;

        if (FindContent.praiseType) {

            cursor = fmOpenHelper.select_praise(FindContent.articleId);
            // No existing row means insert; otherwise the row keyed by articleID_praise is updated
            // with the new count.
            if (!cursor.moveToFirst()) {

                ContentValues cv = new ContentValues();
                cv.put(FM_SQLiteOpenHelper.articleID_praise, FindContent.articleId);
                cv.put(FM_SQLiteOpenHelper.articleID_praise_num, FindContent.praiseNum);
                FM_SQLiteOpenHelper.fmOpenHelper.inSert_praise(
                        FM_SQLiteOpenHelper.TABLE_NAME_PRAISE, cv);
            } else {
                if (cursor.moveToFirst()) {
                    ContentValues cv = new ContentValues();
                    cv.put(FM_SQLiteOpenHelper.articleID_praise, FindContent.articleId);
                    cv.put(FM_SQLiteOpenHelper.articleID_praise_num, FindContent.praiseNum);
                    String where = "articleID_praise = ?";
                    String[] whereValue = { FindContent.articleId };
                    FM_SQLiteOpenHelper.fmOpenHelper.update_praise(
                            FM_SQLiteOpenHelper.TABLE_NAME_PRAISE, cv, where, whereValue);
                }
            }
            cursor.close();
        } else {

            fmOpenHelper.delete_praise(FindContent.articleId);
        }

        if (FindContent.readType) {

            cursor = fmOpenHelper.select(FindContent.articleId, FindContent.isUserWrite);
            if (!cursor.moveToFirst()) {
                // The local picture paths are copied from the remote ones before the row is
                // written, so the stored topic has both set.
                FindContent.picPathArrayLocal = FindContent.picPathArray;
                GPUtils.insertSQLite(FindContent);
            }
            if (cursor != null) {
                cursor.close();
            }
        } else {
            fmOpenHelper.delete(FindContent.articleId);
        }
    }

    // 显示删除对话
    private void showDeleteDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage("确认删除吗？");
        builder.setTitle("提示");

        // 添加一个确定按钮
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                if (source.equals("PublishFrag")) {
                    deleteRequest();
                } else if (source.equals("MyFavouriteActivity")) {
                    // Removing by index shifts later entries of the favourites list down by one.
                    TopicFavourateFragment.MyFavouriteList.remove(position);
                    fmOpenHelper = FM_SQLiteOpenHelper.getInstance(context);
                    Cursor cursor = fmOpenHelper.select(FindContent.articleId, FindContent.isUserWrite);
                    if (cursor.moveToFirst()) {
                        fmOpenHelper.delete(FindContent.articleId);
                    }
                    if (cursor != null) {
                        cursor.close();
                    }
                    TopicDetailsActivity.this.finish();
                }

            }

        });

        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        builder.create().show();

    }

    // 删除自己发布的话题
    public void deleteRequest() {
        String deleteUrl = ServerSetting.url("http://circle-app.example/topic_user/delete_user_topic.json");
        JsonRequest<JSONObject> deleteRequest = new JsonObjectRequest(Request.Method.POST,
                deleteUrl, (JSONObject) null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Log.d("log", "response -> " + response.toString());
                try {
                    String answer = response.getString("status");
                    // A "success" status is required; any other status, or a Volley error, only
                    // shows the failure toast and keeps the screen open.
                    if (answer != null && answer.matches("success")) {
                        EventBus.getDefault().post(new DelPublishedEvent("del"));
                        GPUtils.isPublishDelete = true;
                        finish();
                    } else {
                        GPUtils.toast(context, "删除话题失败，请稍后再试");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                GPUtils.toast(context, "删除话题失败，请稍后再试");
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> paramMap = new HashMap<String, String>();

                try {
                    paramMap.put("user_topic_id", FindContent.articleId);
                    paramMap.put("uid", GPUtils.userId);
                } catch (Exception e) {
                }

                return paramMap;
            }

            public byte[] getBody() {
                try {
                    Map<String, String> params = getParams();
                    if (params != null && params.size() > 0) {
                        // getParamsEncoding is Volley's parameter encoding, UTF-8 unless
                        // overridden; an empty or null map sends no body.
                        return encodeParameters(params, getParamsEncoding());
                    }
                } catch (AuthFailureError e) {
                    e.printStackTrace();
                }

                return null;
            }

            private byte[] encodeParameters(Map<String, String> params, String paramsEncoding) {
                StringBuilder encodedParams = new StringBuilder();
                try {
                    for (Map.Entry<String, String> entry : params.entrySet()) {
                        encodedParams.append(URLEncoder.encode(entry.getKey(), paramsEncoding));
                        encodedParams.append('=');
                        encodedParams.append(URLEncoder.encode(entry.getValue(), paramsEncoding));
                        encodedParams.append('&');
                    }
                    return encodedParams.toString().getBytes(paramsEncoding);
                } catch (UnsupportedEncodingException uee) {
                    // An unknown charset name is turned into an unchecked exception, because
                    // getBody cannot throw checked ones.
                    throw new RuntimeException("Encoding not supported: " + paramsEncoding, uee);
                }
            }
        };

        // The tag is this activity, so the request can be cancelled through the queue by that tag.
        deleteRequest.setTag(this);
        mQueue.add(deleteRequest);
    }

    private RequestQueue mQueue;

    /**
     * Called by EventBus on a background thread because of the onEventAsync name. A share-success
     * message marks shared "1" only when this screen started the share, and the flag is consumed
     * so one share counts once.
     */
    public void onEventAsync(ShareCoinEvent event) {
        if (event.getMsg().equals("share_success")) {
            if (isShareJump) {
                isShareJump = false;
                shared = "1";
            }
        }
    }

    /**
     * Stops the WebView. When opened from SelectionFrag, it posts the viewing record: topic id and
     * type, the skip trail, whether the body was read to the end, has_comment, praise and
     * favourite as "1"/"0", shared, open and close times, and the device IP. It then closes the
     * database, ignoring errors, and unregisters from EventBus.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        wvFavouriteDetails.stopLoading();
        if (TextUtils.equals(source, "SelectionFrag")) {
            return_time = getCurrentTime();
            String location = getWifiIpAddress();
            if (TextUtils.isEmpty(location) || location.equals("0.0.0.0")) {
                location = getGPRSIpAddress();
            }
            PostTopicUserData postTopicUserData = new PostTopicUserData(context);
            postTopicUserData.postTopicUserData(FindContent.articleId, FindContent.topic_type,
                    GPUtils.selectFragTopicWatch, GPUtils.selectFragTopicTypeWatch, finished,
                    has_comment, FindContent.praiseType ? "1" : "0",
                    FindContent.readType ? "1" : "0", shared, click_time, return_time, location);
        }
        try {
            fmOpenHelper.closeDB();
            db.close();
        } catch (Exception e) {

        }

        EventBus.getDefault().unregister(context);
    }

    private String intToIp(int i) {
        return (i & 0xFF) + "." + ((i >> 8) & 0xFF) + "." + ((i >> 16) & 0xFF) + "."
                + (i >> 24 & 0xFF);
    }

    /**
     * get wifi ip address
     */
    private String getWifiIpAddress() {
        WifiManager wifiManager = (WifiManager) this.getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        int ipAddress = wifiInfo.getIpAddress();
        return intToIp(ipAddress);
    }

    /**
     * get GPRS ip address
     */
    private String getGPRSIpAddress() {
        try {
            for (Enumeration en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements();) {
                NetworkInterface intf = (NetworkInterface) en.nextElement();
                for (Enumeration enumIpAddr = intf.getInetAddresses(); enumIpAddr.hasMoreElements();) {
                    InetAddress inetAddress = (InetAddress) enumIpAddr.nextElement();
                    if (!inetAddress.isLoopbackAddress()) {
                        return inetAddress.getHostAddress().toString();
                    }
                }
            }
        } catch (SocketException e) {
            Log.e("WifiPreference IpAddress", e.toString());
        }

        return null;
    }

    @Override
    public void onRefresh() {
    }

    /**
     * After 2 s, the next page is fetched only if the loaded count is a multiple of 20. For
     * example, 40 loaded with page 2 requests page 3, while 35 closes the footer as failed. Zero
     * loaded also passes the test.
     */
    @Override
    public void onLoadMore() {
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {

                if (commentList.size() % 20 == 0) {
                    if (GPUtils.isNetworkAvailable(context)) {
                        getCommentTask = new GetCommentTask();
                        // Incremented before the request, so a failed page is not retried with the
                        // same number by the next pull.
                        page++;
                        String[] commentData = {page + "", FindContent.articleId, topic_type};
                        getCommentTask.executeOnExecutor(GetCommentTask.THREAD_POOL_EXECUTOR,
                                commentData);
                    }
                    discussesAdapter.notifyDataSetChanged();
                    onLoad(true);
                } else {
                    onLoad(false);
                }
            }
        }, 2000);
    }

    /**
     * Closes both the pull-down header and the load-more footer; isSuccess is passed to the
     * header.
     */
    private void onLoad(boolean isSuccess) {
        discussesList.stopRefresh(isSuccess);
        discussesList.stopLoadMore();
    }

    /**
     * "0" until myScrollListener sees the body scrolled to its end; sent as finished in the
     * viewing record.
     */
    private String finished = "0";
    private String click_time = "";
    private String return_time = "";
    private String topic_type;

    /**
     * Created in a field initializer on the UI thread, so messages run there. 0 waits 1.5 s, then
     * loads more. 1 refreshes the adapter. 2 also updates the count label and placeholder. 3 shows
     * the network toast. 200 confirms a praise.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {

                case 0:
                    try {
                        Thread.sleep(1500);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    onLoadMore();
                    discussesAdapter.notifyDataSetChanged();
                    break;
                case 1:
                    discussesAdapter.notifyDataSetChanged();
                    break;
                case 2:
                    discussesAdapter.notifyDataSetChanged();
                    if (commentList.size() >= 1) {
                        sofa_tv.setText("评论(" + commentList.size() + ")");
                        comment_head.setVisibility(View.GONE);
                    } else {
                        sofa_tv.setText("无评论，快抢沙发~");
                        comment_head.setVisibility(View.VISIBLE);
                    }
                    if (isRefresh && isDataOut) {
                    }
                    break;
                case 3:
                    GPUtils.toast(context, "网络不给力，请稍后重试...");
                    break;
                case 200:
                    GPUtils.toast(context, "点赞成功！");
                    break;

            }
        }

    };

    /**
     * Apache SSL socket factory whose sockets come from a TLS SSLContext initialised with the
     * platform's default key and trust managers. Sockets layered over an existing connection have
     * the host name checked with the factory's verifier before use.
     */
    public class SSLSocketFactoryImp extends SSLSocketFactory {
        final SSLContext sslContext = SSLContext.getInstance("TLS");

        public SSLSocketFactoryImp(KeyStore truststore) throws NoSuchAlgorithmException,
                KeyManagementException, KeyStoreException, UnrecoverableKeyException {
            super(truststore);

            // 使用系统默认的证书校验
            sslContext.init(null, null, null);
        }

        @Override
        public Socket createSocket(Socket socket, String host, int port, boolean autoClose)
                throws IOException, UnknownHostException {
            SSLSocket sslSocket = (SSLSocket) sslContext.getSocketFactory().createSocket(socket, host, port,
                    autoClose);
            getHostnameVerifier().verify(host, sslSocket);
            return sslSocket;
        }

        @Override
        public Socket createSocket() throws IOException {
            return sslContext.getSocketFactory().createSocket();
        }

        public String[] getDefaultCipherSuites() {
            return null;
        }

        public String[] getSupportedCipherSuites() {
            return null;
        }
    }

    private HttpClient client = null;

    /**
     * Returns the client field if it is already set. Otherwise it builds a client for HTTP/1.1
     * with UTF-8 content: "http" on port 80 uses plain sockets and "https" on 443 uses
     * SSLSocketFactoryImp, behind a thread-safe connection manager. Any failure while setting this
     * up falls back to a DefaultHttpClient with the same params.
     */
    public synchronized HttpClient initHttpClient(HttpParams params) {
        HttpClient ret = null;
        if (client == null) {
            try {
                KeyStore trustStore = KeyStore.getInstance(KeyStore.getDefaultType());
                // Loading with null stream and password creates an empty key store, which is
                // required before it can be passed to the factory.
                trustStore.load(null, null);

                SSLSocketFactory sf = new SSLSocketFactoryImp(trustStore);
                sf.setHostnameVerifier(SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);

                HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);

                HttpProtocolParams.setContentCharset(params, "UTF-8");

                // Register the "http" and "https" protocol schemes, they are
                // required bythe default operator to look up socket factories.
                SchemeRegistry registry = new SchemeRegistry();
                registry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
                registry.register(new Scheme("https", sf, 443));

                ClientConnectionManager ccm = new ThreadSafeClientConnManager(params, registry);

                ret = new DefaultHttpClient(ccm, params);
            } catch (Exception e) {
                e.printStackTrace();

                ret = new DefaultHttpClient(params);
            }
        } else {
            ret = client;
        }
        return ret;
    }

    /**
     * Object exposed to page scripts as "stub"; back keeps the signature a script would call, with
     * an empty body.
     */
    @SuppressLint("NewApi")
    public class JavascriptInterface {

        private Context context;

        public JavascriptInterface(Context context) {
            this.context = context;
        }

        public void back(String article_id, int page, String requestType) {

        }
    }

    /**
     * Sends every non-null link to LinkinParentActivity under "product_url" and returns true so
     * the WebView itself does not navigate. onPageFinished re-enables JavaScript after each page.
     */
    private class MyWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            boolean result = true;
            if (url != null) {
                Intent intent = new Intent(context, LinkinParentActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("product_url", url);
                intent.putExtras(bundle);
                startActivity(intent);

            } else {
                result = super.shouldOverrideUrlLoading(view, url);
            }
            return result;

        }

        public void onPageFinished(WebView view, String url) {
            view.getSettings().setJavaScriptEnabled(true);

            super.onPageFinished(view, url);
        }
    }

    /**
     * Uploads a like when a network is connected, otherwise shows a toast. The string parameters
     * are not read by the task.
     */
    public void UpLoad() {
        String[] params = {"", ""};
        ConnectivityManager connMgr = (ConnectivityManager) this
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();

        if (networkInfo != null && networkInfo.isConnected()) {
            if (asyncWebkForUpLoad == null) {

                asyncWebkForUpLoad = new webTaskForUpLoad();
            }
            // Above API 10, the task runs on the thread pool; on older versions plain execute is
            // used.
            if (Build.VERSION.SDK_INT > 10) {
                // Each call runs a new task, since an AsyncTask can run only once; the instance
                // kept in asyncWebkForUpLoad is not the one executed.
                new webTaskForUpLoad().executeOnExecutor(webTaskForUpLoad.THREAD_POOL_EXECUTOR, params);
            } else {
                new webTaskForUpLoad().execute(params);
            }

        } else {
            Toast.makeText(context, "没有网络连接，请稍后重试！", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Shadows the platform class name inside this activity, so an unqualified WebChromeClient here
     * means this subclass, which adds no behaviour.
     */
    public class WebChromeClient extends android.webkit.WebChromeClient {
        @Override
        public void onProgressChanged(final WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);

        }
    }

    private webTaskForUpLoad asyncWebkForUpLoad = null;
    /**
     * Disk cache from ACache.get in onCreate; see checkCommentList and judgeisliked for the keys
     * written.
     */
    ACache mCache;
}
