/*
 * Shows one parents-circle news item and its comments, and records how the user engaged with it.
 * onCreate takes the item from the "news" extra, builds a list header holding the topic, author
 * and an HTML body in a web view, then loads comments page by page into a paging list. Bottom-bar
 * handlers open the comment editor, send a praise and share the item, and the title-bar text adds
 * the item to or removes it from a local SQLite collection. The flags these actions set
 * (has_comment, isCollect, shared, isPraise) and the open and close times are sent together in
 * onDestroy.
 */
package com.belvatia.ui.activity.parentscircle;

import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;
import butterknife.OnItemClick;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.NetworkImageView;
import com.belvatia.GPSqlite.FM_SQLiteOpenHelper;
import com.belvatia.GPUtils.GPUtils;
import com.belvatia.ParentsCircle.PostTopicUserData;
import com.belvatia.activity.CommentMyFavouriteDetailsActivity;
import com.belvatia.activity.R;
import com.belvatia.activity.ReportActivity;
import com.belvatia.activity.ui.login.LoginActivity;
import com.belvatia.api.NewsApi;
import com.belvatia.common.eventbus.PraiseEvent;
import com.belvatia.http.BaseErrorListener;
import com.belvatia.http.BaseRequestListener;
import com.belvatia.http.ImageLoaderManager;
import com.belvatia.http.VolleyHttpUtil;
import com.belvatia.model.BaseBean;
import com.belvatia.model.ParentsCircleNewsBaseBean;
import com.belvatia.model.ParentsCircleNewsCommentBean;
import com.belvatia.model.litepal.ParentsCircleNewsRecordLitepal;
import com.belvatia.model.response.ParentsCircleNewsCommentsResponse;
import com.belvatia.ui.activity.BaseActivity;
import com.belvatia.ui.activity.parentscircle.item.ParentsCircleNewsCommentItemFactory;
import com.belvatia.ui.commonadapter.CommonAdapter;
import com.belvatia.utils.CommonUtil;
import com.belvatia.utils.IntentUtil;
import com.belvatia.utils.ListUtils;
import com.belvatia.utils.StringUtils;
import com.belvatia.utils.TaskUtils;
import com.belvatia.utils.ToastUtil;
import com.belvatia.view.BadgeView;
import com.belvatia.view.CircleImageLoadView;
import com.belvatia.view.FlipImageView;
import com.belvatia.view.extendwebview.ExtendWebChromeClient;
import com.belvatia.view.extendwebview.ExtendWebView;
import com.belvatia.view.paginglistview.FooterView;
import com.belvatia.view.paginglistview.PageListView;
import com.raldeza.models.ShareCoinEvent;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.litepal.crud.DataSupport;

/**
 * Nothing is set up when the "news" extra is absent. onDestroy checks the same null before posting
 * statistics.
 */
public class ParentsCircleNewsDetailActivity extends BaseActivity {
    /**
     * A page holding fewer rows than this is taken as the last one.
     */
    public static final int PAGE_SIZE = 10;
    /**
     * Static and set to "1" only after a comment is successfully posted from this screen. It is
     * sent as the has-commented flag in postUserData.
     */
    public static String has_comment = "0";
    @Bind(R.id.ll_comment_count)
    LinearLayout commentCountLl;
    @Bind(R.id.iv_comment_count)
    ImageView commentCountIv;
    @Bind(R.id.fiv_like)
    FlipImageView likeFiv;
    @Bind(R.id.plv_news_detail)
    PageListView listView;
    BadgeView commentCountBv;
    /**
     * Seeded from the server's comment_count and incremented locally for each comment posted here,
     * so the badge and header update without a reload.
     */
    int commentCount;
    ViewGroup headerView;
    NetworkImageView topicIconNiv;
    TextView topicTitleTv;
    TextView newsTitleTv;
    CircleImageLoadView nicknameCiv;
    TextView nicknameTv;
    TextView publishDateTv;
    ExtendWebView newsCotentEwv;
    LinearLayout commentHeaderLl;
    TextView commentHeaderTv;
    ImageView noCommentSofaIv;
    TextView reportTv;

    CommonAdapter<ParentsCircleNewsCommentsResponse.ParentsCircleNewsComment> adapter;
    ParentsCircleNewsBaseBean parentsCircleNews;

    /**
     * Mirrors whether the item has a row in the local collection table. It is set by
     * queryIsCollect and flipped by the title-bar handler after its database work.
     */
    boolean isCollect;
    /**
     * One-based page number sent to the comments request. It is advanced before each next-page
     * load and left unchanged on retry.
     */
    int page = 1;
    /**
     * Statistics flags sent as "0"/"1" strings by postUserData. finished is never changed, while
     * shared becomes "1" only through onEventAsync.
     */
    private String finished = "1";
    private String shared = "0";
    /**
     * Timestamps from PostTopicUserData marking when the screen opened (set in onCreate) and
     * closed (set in postUserData).
     */
    private String click_time = "";
    private String return_time = "";

    /**
     * Marks that a share was started from this screen, so only a share-success event that follows
     * it sets the shared flag.
     */
    private boolean isShareJump = false;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_parentscircle_news_detail);
        // getExtra, a BaseActivity helper, reads the item passed under the "news" key by the
        // caller.
        parentsCircleNews = getExtra("news");
        if (parentsCircleNews != null) {
            setRightText("收藏");
            setRightTextOnClickListener(getRightTextOnClickListener());
            EventBus.getDefault().register(this);
            // The badge is anchored to the comment-count button and stays hidden until the first
            // comments page reports a count.
            commentCountBv = new BadgeView(mContext, commentCountLl);
            commentCountBv.setTextSize(8);
            commentCountBv.setBadgeMargin(26, 18);
            initHeader();
            likeFiv.setClickable(false);
            // Sets the initial like icon without animation (second argument false) to match the
            // item's praise state. likeFiv is made unclickable just above, so praise() is the only
            // thing that flips it.
            if (parentsCircleNews.isPraise) {
                likeFiv.setFlipped(true, false);
            } else {
                likeFiv.setFlipped(false, false);
            }
            listView.setOnLoadNextListener(getOnLoadNextListener());
            adapter = new CommonAdapter<ParentsCircleNewsCommentsResponse.ParentsCircleNewsComment>(mContext, ParentsCircleNewsCommentItemFactory.TYPE_COMMENT,
                    new ArrayList<ParentsCircleNewsCommentsResponse.ParentsCircleNewsComment>(),
                    ParentsCircleNewsCommentItemFactory.getInstence());
            listView.setAdapter(adapter);
            // The collection lookup and the first comments request both run asynchronously, and
            // neither waits for the other.
            queryIsCollect(parentsCircleNews.tid);
            getComments();
            click_time = PostTopicUserData.getCurrentTime();
        }
    }

    private void initHeader() {
        headerView = (ViewGroup) LayoutInflater.from(this).inflate(
                R.layout.view_news_detail_lv_header, null);
        topicIconNiv = (NetworkImageView) headerView
                .findViewById(R.id.niv_topic_icon);
        topicTitleTv = (TextView) headerView.findViewById(R.id.tv_topic_title);
        newsTitleTv = (TextView) headerView.findViewById(R.id.tv_news_title);
        nicknameCiv = (CircleImageLoadView) headerView.findViewById(R.id.civ_nickname);
        nicknameTv = (TextView) headerView.findViewById(R.id.tv_nickname);
        publishDateTv = (TextView) headerView.findViewById(R.id.tv_news_publish_date);
        newsCotentEwv = (ExtendWebView) headerView
                .findViewById(R.id.ewv_news_detail_header);
        commentHeaderLl = (LinearLayout) headerView.findViewById(R.id.ll_comment_header);
        commentHeaderTv = (TextView) headerView.findViewById(R.id.tv_comment_header);
        reportTv = (TextView) headerView.findViewById(R.id.tv_report);
        noCommentSofaIv = (ImageView) headerView.findViewById(R.id.iv_no_comment_sofa);
        // This local variable is looked up from the same view id as the reportTv field and
        // receives the report click listener.
        TextView reportTv = (TextView) headerView.findViewById(R.id.tv_report);
        reportTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The report screen receives the topic id as a string under "titleidFromMyfa".
                BasicNameValuePair params = new BasicNameValuePair("titleidFromMyfa", Integer.toString(parentsCircleNews.tid));
                IntentUtil.startActivityWithParams(mContext, ReportActivity.class, params);
            }
        });

        newsCotentEwv.setNoClick();
        topicIconNiv.setImageUrl(parentsCircleNews.category_img, ImageLoaderManager
                .getInstance().getImageLoader());
        topicTitleTv.setText(parentsCircleNews.label);
        newsTitleTv.setText(parentsCircleNews.title);
        nicknameCiv.setImageUrl(parentsCircleNews.author.portrait,
                ImageLoaderManager.getInstance().getImageLoader());
        nicknameTv.setText(parentsCircleNews.author.nickname);
        publishDateTv.setText(parentsCircleNews.date);
        newsCotentEwv.setWebChromeClient(new ExtendWebChromeClient());
        newsCotentEwv.setWebViewClient(new WebViewClient() {
            // Every link tapped inside the article body opens in ParentsCircleEventActivity
            // instead of the web view. Returning true stops the web view from navigating itself.
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                String eventUrl = url;
                // Only URLs that contain the app's own domain are rewritten by
                // CommonUtil.createMallUrl. Other URLs are passed on as they are.
                if (url.contains("parents-app.example")) {
                    eventUrl = CommonUtil.createMallUrl(url, true);
                }
                Intent intent = new Intent(mContext, ParentsCircleEventActivity.class);
                intent.putExtra("event_url", eventUrl);
                startActivity(intent);
                return true;
            }
        });
        // The HTML is loaded against the bundled mathquill asset folder as its base URL, so
        // relative paths in the content resolve to those local files.
        newsCotentEwv.loadDataWithBaseURL("file:///android_asset/mathquill/",
                parentsCircleNews.content, "text/html", "utf-8", "about:blank");
        // The header is added as a non-selectable row 0. This is why list positions are one ahead
        // of adapter indexes.
        listView.addHeaderView(headerView, null, false);
    }

    /**
     * Requests the current page and appends the results. On page 1 it also sets up the empty or
     * no-count state, and it leaves the footer in TheEnd, Idle or Error state for the next load.
     */
    private void getComments() {
        VolleyHttpUtil.executeRequest(
                this,
                NewsApi.getComments(page, parentsCircleNews.tid,
                        parentsCircleNews.topic_type), new BaseRequestListener() {
                    @Override
                    public void onSuccess(BaseBean response) {
                        ParentsCircleNewsCommentsResponse parentsCircleNewsCommentsResponse = (ParentsCircleNewsCommentsResponse) response;
                        // A null response is shown as an error footer, so scrolling down or
                        // tapping the footer retries the same page.
                        if (parentsCircleNewsCommentsResponse == null) {
                            if (page == 1) {
                                commentHeaderTv.setText("评论（0）");
                            }
                            noCommentSofaIv.setVisibility(View.GONE);
                            listView.setState(FooterView.State.Error);
                        } else {
                            List<ParentsCircleNewsCommentsResponse.ParentsCircleNewsComment> list = parentsCircleNewsCommentsResponse.data;
                            // An empty first page shows the sofa placeholder and ends paging. An
                            // empty later page falls through to the else branch and ends paging
                            // there, because 0 < PAGE_SIZE.
                            if (page == 1 && ListUtils.isEmpty(list)) {
                                commentHeaderTv.setText("无评论，快抢沙发~");
                                noCommentSofaIv.setVisibility(View.VISIBLE);
                                listView.setState(FooterView.State.TheEnd);
                            } else {
                                // Each comment is stamped with the article's topic_type before the
                                // adapter shows it.
                                handleCommentsData(list);
                                // The total count from every page response replaces the local
                                // count, so the badge shows the server's latest figure.
                                commentCount = parentsCircleNewsCommentsResponse.comment_count;
                                commentCountBv.setText(Integer.toString(commentCount));
                                commentCountBv.show(true);
                                commentHeaderTv.setText("评论（"
                                        + parentsCircleNewsCommentsResponse.comment_count
                                        + "）");
                                noCommentSofaIv.setVisibility(View.GONE);
                                adapter.addMoreItems(list);
                                // Example: with 23 comments, pages 1 and 2 return 10 rows each and
                                // leave the footer Idle, then page 3 returns 3 rows and sets
                                // TheEnd.
                                if (list.size() < PAGE_SIZE) {
                                    listView.setState(FooterView.State.TheEnd);
                                } else {
                                    listView.setState(FooterView.State.Idle);
                                }
                            }
                        }
                    }
                }, new BaseErrorListener() {

                    @Override
                    public void onError(VolleyError error) {
                        listView.setState(FooterView.State.Error);
                    }
                });
    }

    private PageListView.OnLoadNextListener getOnLoadNextListener() {
        return new PageListView.OnLoadNextListener() {
            @Override
            public void onLoadNext() {
                // The page number advances before the request, so a failed load leaves page
                // pointing at the missing page for onErrorViewClick to retry.
                page++;
                getComments();
            }

            @Override
            public void onErrorViewClick() {
                getComments();
            }
        };
    }

    @OnItemClick(R.id.plv_news_detail)
    public void onItemClick(final int position) {
        // Users who are not logged in are sent to the login screen instead of getting the reply
        // dialog.
        if (GPUtils.isLogin || GPUtils.isThirdLogin) {
            // position - 1 skips the header row. Example: tapping the first comment gives position
            // 1, which maps to adapter item 0. Comparing the commenter's uid with the logged-in
            // user id stops replies to one's own comment.
            if (StringUtils.isEquals(Integer.toString(adapter.getItem(
                    position - 1).fields.user.uid), GPUtils.userId)) {
                ToastUtil.showShort("不能对自己回复！");
                return;
            }
            showDialogpic(position);
        } else {
            Intent intent = new Intent(mContext, LoginActivity.class);
            startActivity(intent);
        }
    }

    /**
     * Reuses the photo-picker bottom sheet layout. The second option and its divider are hidden,
     * and the first option is relabelled as "reply".
     */
    private void showDialogpic(int aPosition) {
        final int position = aPosition;
        final AlertDialog dlg = new AlertDialog.Builder(this)
                .create();
        dlg.show();
        dlg.setCanceledOnTouchOutside(true);
        Window window = dlg.getWindow();
        View view = LayoutInflater.from(this).inflate(R.layout.alert_dialog, null);
        TextView tv_take_photo = (TextView) view.findViewById(R.id.tv_take_photo);
        TextView tv_pick_photo = (TextView) view.findViewById(R.id.tv_pick_photo);
        TextView tv_dialog_line_first = (TextView) view
                .findViewById(R.id.tv_dialog_line_first);
        tv_pick_photo.setVisibility(View.GONE);
        tv_dialog_line_first.setVisibility(View.GONE);
        TextView cancelModifyTv = (TextView) view
                .findViewById(R.id.tv_cancel_modify_headimg);
        tv_take_photo.setText("回复");
        RelativeLayout TakePhoto = (RelativeLayout) view
                .findViewById(R.id.rl_take_photo);
        RelativeLayout PickPhoto = (RelativeLayout) view
                .findViewById(R.id.rl_pick_photo);
        PickPhoto.setVisibility(View.GONE);
        RelativeLayout Cancel = (RelativeLayout) view
                .findViewById(R.id.rl_cancel_modify_headimg);
        // The content view is set on the window after show(), once the dialog's window exists. The
        // window is then pinned to the bottom of the screen.
        window.setContentView(view);
        window.setGravity(Gravity.BOTTOM);
        TakePhoto.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dlg.cancel();
                // The dialog is dismissed first, then the comment editor opens in reply mode (type
                // 1) for the same header-adjusted item.
                goToComment(adapter.getItem(position - 1).fields, 1);
            }
        });
        Cancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dlg.cancel();
            }
        });
    }

    /**
     * Opens the comment editor for this article. Type 1 fills in the target comment's content, id,
     * author id and nickname. Any other type sends "0" ids and empty text, so news may be null in
     * that case.
     */
    protected void goToComment(
            ParentsCircleNewsCommentBean news, int type) {
        Intent commentIntent = new Intent();
        commentIntent.putExtra("tid", Integer.toString(parentsCircleNews.tid));
        commentIntent
                .putExtra("topic_type", parentsCircleNews.topic_type);
        if (type == 1) {
            commentIntent.putExtra("to_comment_content", news.content);
            commentIntent.putExtra("to_comment_id",
                    Integer.toString(news.comment_id));
            commentIntent.putExtra("to_user_id",
                    Integer.toString(news.user.uid));
            commentIntent.putExtra("toCommentUser", news.user.nickname);
        } else {
            commentIntent.putExtra("to_comment_content", "");
            commentIntent.putExtra("to_comment_id", "0");
            commentIntent.putExtra("to_user_id", "0");
            commentIntent.putExtra("toCommentUser", "");
        }
        commentIntent.setClass(mContext,
                CommentMyFavouriteDetailsActivity.class);
        // Request code 200 is the value onActivityResult checks to pick up the posted comment.
        startActivityForResult(commentIntent, 200);
    }

    @OnClick(R.id.ll_comment_count)
    void jumpToComment() {
        // Scrolls so that list row 1, the first comment after the header, sits at a distance below
        // the top equal to the comment header's height.
        listView.setSelectionFromTop(1, commentHeaderLl.getHeight());
    }

    @OnClick(R.id.tv_write_comment)
    void writeComment() {
        MobclickAgent.onEvent(mContext, "P_E_ClickCommentScroll");
        if (GPUtils.isLogin || GPUtils.isThirdLogin) {
            goToComment(null, 0);
        } else {
            Intent intent = new Intent(mContext, LoginActivity.class);
            startActivity(intent);
        }
    }

    @OnClick(R.id.ll_news_detial_praise)
    void praise() {
        // A praise is sent at most once per screen, because isPraise is set to true as soon as the
        // first one goes out.
        if (parentsCircleNews.isPraise) {
            ToastUtil.showShort("您已赞过！");
        } else {
            // The UI and the flag are updated before the request completes. The request has no
            // success or error listener, so the icon is not reverted if it fails.
            likeFiv.toggleFlip();
            parentsCircleNews.isPraise = true;
            VolleyHttpUtil.executeRequest(mContext,
                    NewsApi.praise(parentsCircleNews.topic_type,
                            parentsCircleNews.tid, 0, ""), null, null);
            // Other screens learn about the praise through the event bus. The event carries
            // praise_count as currently stored and is not incremented here.
            EventBus.getDefault().post(
                    new PraiseEvent(parentsCircleNews.praise_count));
            savePraiseRecord(parentsCircleNews.tid);
        }
    }

    /**
     * Writes the praised state into the LitePal record for this news id on a plain background
     * thread. It updates the first matching record if one exists and inserts a new record
     * otherwise.
     */
    private void savePraiseRecord(final int newsId) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                List<ParentsCircleNewsRecordLitepal> list = DataSupport.where(
                        "newsId =  ?", Integer.toString(newsId)).find(
                        ParentsCircleNewsRecordLitepal.class);
                ParentsCircleNewsRecordLitepal parentsCircleNewsRecordLitepal = new ParentsCircleNewsRecordLitepal();
                parentsCircleNewsRecordLitepal.setNewsId(newsId);
                parentsCircleNewsRecordLitepal.setPraise(true);
                if (ListUtils.isEmpty(list)) {
                    parentsCircleNewsRecordLitepal.save();
                } else {
                    int recordId = list.get(0).getId();
                    parentsCircleNewsRecordLitepal.update(recordId);
                }
            }
        }).start();
    }

    @OnClick(R.id.ll_news_detail_share)
    void share() {
        // Set before the share sheet opens, so the share-success event that comes back afterwards
        // is credited to this item.
        isShareJump = true;
        CommonUtil.thirdPartySharedWithCount(mContext, parentsCircleNews.title
                + " - " + getResources().getString(R.string.share_comment),
                getResources().getString(R.string.share_comment),
                CommonUtil.getSharedIcon(), shareUrl(),
                String.valueOf(parentsCircleNews.tid), parentsCircleNews.label, "topic");
    }

    /**
     * Toggles the collection. The background step removes or inserts the local SQLite row based on
     * the current isCollect, and a server collect request is sent only when adding. onPostExecute
     * then flips isCollect and the label, so the flag is read before it changes.
     */
    private View.OnClickListener getRightTextOnClickListener() {
        return new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                TaskUtils.executeAsyncTask(new AsyncTask<Object, Object, Object>() {
                    @Override
                    protected Object doInBackground(Object... params) {
                        if (isCollect) {
                            FM_SQLiteOpenHelper.getInstance(mContext)
                                    .delete(Integer.toString(parentsCircleNews.tid));
                        } else {
                            GPUtils.insertSQLite(parentsCircleNews);
                            VolleyHttpUtil.executeRequest(mContext,
                                    NewsApi.collectNews(parentsCircleNews.tid));
                        }
                        return null;
                    }

                    @Override
                    protected void onPostExecute(Object result) {
                        super.onPostExecute(result);
                        if (isCollect) {
                            isCollect = false;
                            setRightText("收藏");
                        } else {
                            isCollect = true;
                            setRightText("已收藏");
                        }
                    }
                });
            }
        };
    }

    /**
     * Decides the initial label from whether the local table holds a row for this news id. The
     * cursor is closed before the result is returned.
     */
    private void queryIsCollect(final int newsId) {
        TaskUtils.executeAsyncTask(new AsyncTask<Object, Object, Object>() {

            @Override
            protected Boolean doInBackground(Object... params) {
                boolean result;
                Cursor cursor = FM_SQLiteOpenHelper.getInstance(mContext)
                        .select_upgrade(Integer.toString(newsId));
                // moveToFirst returns true when the query matched at least one row.
                if (cursor.moveToFirst()) {
                    result = true;
                } else {
                    result = false;
                }
                cursor.close();
                return result;
            }

            @Override
            protected void onPostExecute(Object result) {
                super.onPostExecute(result);
                isCollect = (Boolean) result;
                if (isCollect) {
                    setRightText("已收藏");
                } else {
                    setRightText("收藏");
                }
            }
        });
    }

    /**
     * Builds the public share link from the topic id and topic type as query parameters.
     */
    public String shareUrl() {
        String sharedUrl = "http://parents-app.example/share/share_topic.html" + "?tid="
                + parentsCircleNews.tid + "&topic_type="
                + parentsCircleNews.topic_type;
        return sharedUrl;

    }

    private void handleCommentsData(
            List<ParentsCircleNewsCommentsResponse.ParentsCircleNewsComment> list) {
        for (ParentsCircleNewsCommentsResponse.ParentsCircleNewsComment news : list) {
            news.fields.topic_type = parentsCircleNews.topic_type;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Runs only for the comment editor's request code with RESULT_OK. The new comment is
        // expected in the "comment" extra.
        if (requestCode == 200 && resultCode == RESULT_OK) {
            ParentsCircleNewsCommentsResponse.ParentsCircleNewsComment parentsCircleNewsComment = (ParentsCircleNewsCommentsResponse.ParentsCircleNewsComment) data
                    .getSerializableExtra("comment");
            // The new comment is put at the top of the list instead of reloading pages, so page
            // and paging state stay unchanged.
            adapter.addItemsToTop(parentsCircleNewsComment);
            commentCount += 1;
            commentHeaderTv.setText("评论（" + commentCount + "）");
            if (noCommentSofaIv.getVisibility() == View.VISIBLE) {
                noCommentSofaIv.setVisibility(View.GONE);
            }
            commentCountBv.setText(Integer.toString(commentCount));
            if (!commentCountBv.isShown()) {
                commentCountBv.show();
            }
            // This flag is what postUserData reports when the screen closes.
            has_comment = "1";
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The web view is detached from its parent before destroy() so it is no longer part of the
        // header's layout when it is torn down.
        if (newsCotentEwv != null) {
            ViewGroup parent = (ViewGroup) newsCotentEwv.getParent();
            if (parent != null) {
                parent.removeView(newsCotentEwv);
            }
            newsCotentEwv.removeAllViews();
            newsCotentEwv.destroy();
        }
        // Statistics are posted only when a news item was loaded, which is the same guard as in
        // onCreate.
        if (parentsCircleNews != null) {
            postUserData();
        }
        EventBus.getDefault().unregister(this);
    }

    /**
     * Stamps the close time, then posts the item's ids, the selected topic filters and location
     * held in GPUtils, the "0"/"1" engagement flags, and the open and close times.
     */
    private void postUserData() {
        return_time = PostTopicUserData.getCurrentTime();
        PostTopicUserData postTopicUserData = new PostTopicUserData(mContext);
        postTopicUserData.postTopicUserData("" + parentsCircleNews.tid, parentsCircleNews.topic_type,
                GPUtils.selectFragTopicWatch, GPUtils.selectFragTopicTypeWatch,
                finished, has_comment, parentsCircleNews.isPraise ? "1" : "0", isCollect ? "1" : "0",
                shared, click_time, return_time, GPUtils.location);
    }

    /**
     * EventBus calls onEventAsync methods on a background thread. Only a "share_success" message
     * that follows a share started here marks the item as shared. isShareJump is reset, so one
     * share is counted once.
     */
    public void onEventAsync(ShareCoinEvent event) {
        if (event.getMsg().equals("share_success")) {
            if (isShareJump) {
                isShareJump = false;
                shared = "1";
            }
        }
    }
}
