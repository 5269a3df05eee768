/*
 * Shows one note's detail screen: the author, images, text and tags in a list header, the paged
 * comments below it, and a bottom bar for commenting, praising and collecting. onCreate reads the
 * note id from the intent and requests the note detail. Only when that request succeeds is the
 * header attached and the first comment page requested. Each comment page gets its locally stored
 * praise flags on a background task before it reaches the adapter. The fields type, commentId,
 * commentUserId and originalContent decide whether the next send is a new comment or a reply; taps
 * on the input or on a comment row set them.
 */
package com.belvatia.ui.activity.note;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.os.Bundle;
import androidx.viewpager.widget.ViewPager;
import android.text.InputType;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;
import butterknife.OnItemClick;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.belvatia.GPUtils.GPUtils;
import com.belvatia.activity.R;
import com.belvatia.activity.ui.login.LoginActivity;
import com.belvatia.api.NoteApi;
import com.belvatia.common.eventbus.FollowEvent;
import com.belvatia.common.eventbus.PraiseEvent;
import com.belvatia.http.BaseErrorListener;
import com.belvatia.http.BaseRequestListener;
import com.belvatia.http.HttpUtils;
import com.belvatia.http.VolleyHttpUtil;
import com.belvatia.model.BaseBean;
import com.belvatia.model.litepal.NoteCommentPraiseLitepal;
import com.belvatia.model.litepal.NoteRecordLitepal;
import com.belvatia.model.note.NoteDetailBaseBean;
import com.belvatia.model.note.NoteDetailCommentData;
import com.belvatia.model.response.NoteDetailCommentResponse;
import com.belvatia.model.response.NoteDetailResponse;
import com.belvatia.ui.activity.BaseActivity;
import com.belvatia.ui.activity.ImgDetailUtils;
import com.belvatia.ui.activity.ImgPagerAdapter;
import com.belvatia.ui.commonadapter.CommonAdapter;
import com.belvatia.utils.CommonUtil;
import com.belvatia.utils.DialogUtils;
import com.belvatia.utils.InputMethodUtils;
import com.belvatia.utils.ListUtils;
import com.belvatia.utils.NetWorkUtils;
import com.belvatia.utils.StringUtils;
import com.belvatia.utils.TaskUtils;
import com.belvatia.utils.ToastUtil;
import com.belvatia.view.BadgeView;
import com.belvatia.view.FlipImageView;
import com.belvatia.view.NoteHeaderView;
import com.belvatia.view.ProgressLayout;
import com.belvatia.view.paginglistview.FooterView;
import com.belvatia.view.paginglistview.PageListView;
import com.raldeza.models.LoginInEvent;
import com.umeng.analytics.MobclickAgent;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.litepal.crud.DataSupport;

/**
 * ClassName: NoteDetailActivity <br>
 * Function: 日记详情
 */
public class NoteDetailActivity extends BaseActivity {

    /**
     * Size of a full comment page; a later page with fewer items is treated as the last one. For
     * example, 7 items on page 3 sets the footer to TheEnd, while 10 leaves it Idle.
     */
    public final static int PAGE_SIZE = 10;
    /**
     * Origin codes compared against fromWhere: 1 adds a delete action to the title bar, and 2
     * makes uncollecting close the screen with RESULT_OK.
     */
    public static int FROM_USER_FRAG = 1;
    public static int FROM_COLLECTION = 2;

    @Bind(R.id.pl_loading)
    ProgressLayout progressLayout;
    @Bind(R.id.plv_news_detail)
    PageListView listView;
    @Bind(R.id.fiv_like)
    FlipImageView praiseFiv;
    @Bind(R.id.comment_text)
    EditText commentEditText;
    @Bind(R.id.fiv_collect)
    FlipImageView collectFiv;
    @Bind(R.id.tv_send)
    TextView sendTv;
    @Bind(R.id.ll_note_collect)
    LinearLayout llNoteCollect;
    @Bind(R.id.ll_note_praise)
    LinearLayout llNotePraise;

    /**
     * Comment rows only. Once the note loads, the list also holds headerView at position 0, so
     * list positions run one ahead of adapter positions.
     */
    CommonAdapter<NoteDetailCommentData> adapter;
    /**
     * Inflated in initHeader but added to the list only in onNoteDetailDataSuccess.
     */
    ViewGroup headerView;
    LinearLayout commentHeaderLl;
    TextView commentHeaderTv;
    ImageView noCommentSofaIv;
    BadgeView commentCountBv;

    ViewPager noteImgVp;
    TextView imgCountTv;
    TextView contentTv;

    NoteHeaderView noteHeaderView;

    /**
     * 1-based comment page to request. Load-more increments it, and a successful send resets it to
     * 1.
     */
    int page = 1;
    /**
     * Note id from the intent extras; it is 0 if the key is absent.
     */
    int id;
    int type = 1;//1:  发表新评论   2：回复评论
    /**
     * Id of the comment being replied to, and its author's id; both are 0 in new-comment mode.
     */
    int commentId;
    int commentUserId;
    int commentCount;
    boolean isCollect;

    public Context context;
    /**
     * Null until the detail request succeeds; the click handlers check it before reading note
     * data. It is replaced only by a non-null response.data.
     */
    public NoteDetailBaseBean noteDetialData;

    /**
     * Root view watched for layout changes to detect the soft keyboard. It is kept so onDestroy
     * can detach the listener.
     */
    View activityRootView;
    /**
     * 从编辑日记页跳转过来的标志位
     */
    private boolean isFromEditNote;
    private ImageLoader imageLoader;
    private TagFlowLayout tagTfl;
    /**
     * Stays -1 when the screen is started through the boolean actionStart, which sets no FromWhere
     * extra.
     */
    private int fromWhere = -1;
    LinearLayout tagLl;


    /**
     * Puts no FromWhere extra, so fromWhere stays -1. isFromEditNote true turns the title action
     * into a finish button and opens sharing as soon as the note loads.
     */
    public static void actionStart(Context context, int id, boolean isFromEditNote) {

        Intent intent = new Intent(context, NoteDetailActivity.class);
        intent.putExtra("id", id);
        intent.putExtra("isFromEditNote", isFromEditNote);
        context.startActivity(intent);
    }

    /**
     * Puts an origin code instead of the edit flag, so isFromEditNote reads as false.
     */
    public static void actionStart(Context context, int id, int FromWhere) {
        Intent intent = new Intent(context, NoteDetailActivity.class);
        intent.putExtra("id", id);
        intent.putExtra("FromWhere", FromWhere);
        context.startActivity(intent);
    }

    /**
     * Same extras as the int actionStart, but the caller receives RESULT_OK when the note is
     * deleted, or when it is uncollected from FROM_COLLECTION.
     */
    public static void actionStartForResult(Activity activity, int id, int FromWhere, int requestCode) {
        Intent intent = new Intent(activity, NoteDetailActivity.class);
        intent.putExtra("id", id);
        intent.putExtra("FromWhere", FromWhere);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.note_detail_activity);
        // Registered so onEventMainThread receives login events; onDestroy unregisters it.
        EventBus.getDefault().register(this);
        setActionbarTitle("日记详情");

        // Without either login flag the input gets TYPE_NULL, so a tap raises no keyboard and goes
        // to EditTextListener, which opens login. onEventMainThread restores text input after a
        // successful login.
        if (!GPUtils.isLogin && !GPUtils.isThirdLogin) {
            commentEditText.setInputType(InputType.TYPE_NULL);
        } else {
            commentEditText.setInputType(InputType.TYPE_CLASS_TEXT);
        }

        progressLayout.init();
        progressLayout.showProgress();

        // The flip icons are made non-clickable themselves; praise and collect taps are handled by
        // llNotePraise and llNoteCollect.
        praiseFiv.setClickable(false);
        collectFiv.setClickable(false);
        imageLoader = HttpUtils.getImageLoader();
        context = this;
        //获取ID
        Intent intent = getIntent();
        // getInt returns 0 and getBoolean returns false when the key is missing; all three
        // starters put "id", so getExtras has a bundle here.
        id = intent.getExtras().getInt("id");
        isFromEditNote = intent.getExtras().getBoolean("isFromEditNote");
        fromWhere = intent.getIntExtra("FromWhere",-1);
        if (isFromEditNote) {
            setRightText("完成");
        } else {
            setRightText("分享");
        }
        // Only the user-notes origin gets the second title action, which asks for confirmation
        // before deleting the note.
        if (fromWhere == FROM_USER_FRAG){
            setSecondRightText("删除");
            setRightSecondTextOnClickListener(new UserNoteDeleteListener());
        }

        setRightTextOnClickListener(new RightListener());
        commentEditText.setOnClickListener(new EditTextListener());
        listView.setOnLoadNextListener(getOnLoadNextListener());
        adapter = new CommonAdapter<NoteDetailCommentData>(mContext, NoteDetailItemFactory.TYPE_COMMENT, new ArrayList<NoteDetailCommentData>(), NoteDetailItemFactory.getInstence());
        listView.setAdapter(adapter);
        initHeader();
        listenerSoftInput();

        // The detail request and the local praise lookup run independently of each other. Comments
        // are fetched only from the detail success path.
        getNoteDetailData();
        findIsPraise();
    }

    /**
     * Reads the note's praise flag from the local database on a background thread and applies it
     * to praiseFiv on the main thread. If no record is stored, isPraise stays false and the icon
     * is set unflipped.
     */
    private void findIsPraise() {

        TaskUtils.executeAsyncTask(new AsyncTask<Object, Object, Object>() {

            boolean isPraise;
            @Override
            protected Object doInBackground(Object... params) {
                // If several records match the note id, only the first one is used.
                List<NoteRecordLitepal> list = DataSupport.where("noteId =  ?", Integer.toString(id)).find(NoteRecordLitepal.class);

                if (!ListUtils.isEmpty(list)) {
                    NoteRecordLitepal litepal = list.get(0);
                    isPraise = litepal.isPraise();
                }

                return null;
            }

            @Override
            protected void onPostExecute(Object o) {
                praiseFiv.setFlipped(isPraise);
            }
        });
    }

    /**
     * Registers the layout listener that swaps the send button with the praise and collect rows as
     * the keyboard appears or hides.
     */
    private void listenerSoftInput() {

        activityRootView = findViewById(R.id.all_layout);
        activityRootView.getViewTreeObserver().addOnGlobalLayoutListener(onGlobalLayoutListener);
    }

    /**
     * Requests the note together with the current user id. A null response, null data or status
     * "fail" shows the error page, and "success" fills the screen. Any other status reaches
     * neither branch, so the progress view stays up.
     */
    private void getNoteDetailData() {

        HashMap<String, String> params = new HashMap<String, String>();
        params.put("id", String.valueOf(id));
        params.put("user_id", GPUtils.userId);
        HttpUtils.get(HttpUtils.buildUrl("http://api.example/note/detail.json", params),
                NoteDetailResponse.class, new Response.Listener<NoteDetailResponse>() {

                    @Override
                    public void onResponse(NoteDetailResponse response) {
                        if (response == null || response.data == null) {
                            onError("");
                        } else {
                            if (StringUtils.isEquals(response.status, "success")) {
                                onNoteDetailDataSuccess(response);
                            } else if(StringUtils.isEquals(response.status, "fail")){
                                onError(response.error);
                            }
                        }
                    }
                }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        onError("");
                    }
                });
    }

    /**
     * Runs only on the detail success path. It fills the header, attaches it to the list and then
     * requests the first comment page, so the comment handlers find the header views already
     * populated.
     */
    public void onNoteDetailDataSuccess(NoteDetailResponse response) {

        progressLayout.showContent();

        if (response.data != null) {
            noteDetialData = response.data;
        }

        noteHeaderView.setUser(noteDetialData.user);
        noteHeaderView.setFollow(noteDetialData.user.isFollowing());
        // Following the author is only posted as a FollowEvent on the default EventBus; this class
        // registers no handler for that event.
        noteHeaderView.setOnFollowListener(new NoteHeaderView.OnFollowListener() {

            @Override
            public void onFollow(boolean follow) {
                FollowEvent followEvent = new FollowEvent();
                followEvent.setFollow(follow);
                EventBus.getDefault().post(followEvent);
            }
        });

        // A local adapter for the image pager, separate from the comments field. Tapping an image
        // opens the full-screen viewer at that index.
        ImgPagerAdapter adapter = new ImgPagerAdapter(mContext, noteDetialData.images);
        adapter.setOnImgClickListener(new ImgPagerAdapter.OnImgClickListener() {

            @Override
            public void click(int position) {
                ImgDetailUtils.startActivity(mContext, noteDetialData.images, position);
            }
        });
        adapter.setImageType(2);
        noteImgVp.setAdapter(adapter);

        // The counter starts at 1. The pager listener from initHeader updates it: for example,
        // selecting index 2 of 5 images shows 3/5.
        imgCountTv.setText("1/" + noteDetialData.image_count);
        contentTv.setText(noteDetialData.text);
        commentHeaderTv.setText("评论（" + noteDetialData.commented + "）");

        // isSelectable false keeps the header from reporting item clicks. It still takes list
        // position 0, which is why onItemClick subtracts 1.
        listView.addHeaderView(headerView, null, false);

        // Only the value 1 flips the icon; any other value leaves it in its starting state.
        if (noteDetialData.is_collected == 1) {
            collectFiv.setFlipped(true);
        }

        //填充标签
        if (ListUtils.isEmpty(noteDetialData.label)) {
            tagLl.setVisibility(View.GONE);
        } else {
            tagLl.setVisibility(View.VISIBLE);

            tagTfl.setAdapter(new TagAdapter<String>(noteDetialData.label) {
                @Override
                public View getView(FlowLayout parent, int position, String s) {
                    TextView tagTv = (TextView) LayoutInflater.from(context).inflate(R.layout.layout_note_tag_main, parent, false);
                    tagTv.setText(s);
                    return tagTv;
                }
            });

            tagTfl.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
                @Override
                public boolean onTagClick(View view, int position, FlowLayout parent) {
                    String tag = noteDetialData.label.get(position);
                    UserAllNotesActivity.actionStart(mContext, tag);
                    return true;
                }
            });
        }


        // When coming from the edit screen, the share dialog opens right after loading, with the
        // same text and link as the title share action.
        if (isFromEditNote){
            CommonUtil.thirdPartyShared(context, noteDetialData.text + " - " + getResources().getString(R.string.share_comment),
                    getResources().getString(R.string.share_comment), CommonUtil.getSharedIcon(),
                    "http://api.example/share/share_notes.html?nid=" + noteDetialData.id);
        }

        getComments();
    }

    /**
     * The error argument is not read; every failure shows the same no-data message.
     */
    public void onError(String error) {
        progressLayout.showNoData("出错了！");
    }

    /**
     * Inflates the list header once and caches its child views. The pager listener reads
     * noteDetialData, but a page change needs the pager adapter, which is set only after the note
     * has loaded.
     */
    private void initHeader() {

        headerView = (ViewGroup) LayoutInflater.from(this).inflate(R.layout.note_detail_header, null);
        noteHeaderView = (NoteHeaderView) headerView.findViewById(R.id.nhv_note_header);
        commentHeaderLl = (LinearLayout) headerView.findViewById(R.id.ll_comment_header);
        commentHeaderTv = (TextView) headerView.findViewById(R.id.tv_comment_header);
        noCommentSofaIv = (ImageView) headerView.findViewById(R.id.iv_no_comment_sofa);
        noteImgVp = (ViewPager) headerView.findViewById(R.id.vp_note_img);
        imgCountTv = (TextView) headerView.findViewById(R.id.tv_img_count);
        contentTv = (TextView) headerView.findViewById(R.id.tv_content);
        tagTfl = (TagFlowLayout) headerView.findViewById(R.id.tfl_note_tag);
        tagLl = (LinearLayout) headerView.findViewById(R.id.ll_note_tag);

        noteImgVp.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                imgCountTv.setText((position + 1) + "/" + noteDetialData.image_count);

            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    /**
     * Fetches the comment page named by page. A null response, a null comment list or any status
     * other than "success" goes to onCommentError; otherwise handleCommentList processes the list.
     */
    private void getComments() {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("id", String.valueOf(id));
        params.put("page", String.valueOf(page));
        HttpUtils.get(HttpUtils.buildUrl("http://api.example/note/comment_list.json", params),
                NoteDetailCommentResponse.class, new Response.Listener<NoteDetailCommentResponse>() {

                    @Override
                    public void onResponse(NoteDetailCommentResponse response) {

                        if (response == null || response.comment == null || !TextUtils.equals(response.status, "success")) {
                            onCommentError();
                        } else {

                            handleCommentList(response);
                        }
                    }
                }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        onCommentError();
                    }
                });
    }

    /**
     * Copies each comment's local praise flag into isPraised on a background thread. It then
     * passes the same response to onNoteDetailCommentSuccess on the main thread, so rows render
     * with the flags already set.
     */
    private void handleCommentList(final NoteDetailCommentResponse response) {

        final List<NoteDetailCommentData> list = response.comment;

        TaskUtils.executeAsyncTask(new AsyncTask<Object, Object, Object>() {
            @Override
            protected Object doInBackground(Object... params) {
                for (NoteDetailCommentData noteDetailCommentData : list) {
                    // A comment without a stored record keeps whatever isPraised the response gave
                    // it.
                    List<NoteCommentPraiseLitepal> praiseRecords = DataSupport.where("commentId =  ?", noteDetailCommentData.id).find(NoteCommentPraiseLitepal.class);
                    if (!ListUtils.isEmpty(praiseRecords)) {
                        NoteCommentPraiseLitepal litepal = praiseRecords.get(0);
                        noteDetailCommentData.isPraised = litepal.isPraise();
                    }
                }
                return null;
            }

            @Override
            protected void onPostExecute(Object o) {
                onNoteDetailCommentSuccess(response);
            }
        });
    }

    /**
     * An empty page 1 shows the no-comment prompt and image, and an empty later page just ends
     * paging. A non-empty page 1 replaces all rows and scrolls to the top; the reload after a send
     * relies on this. Later pages append.
     */
    public void onNoteDetailCommentSuccess(NoteDetailCommentResponse response) {

        List<NoteDetailCommentData> list = response.comment;

        if (ListUtils.isEmpty(list)) {
            if (page == 1) {
                commentHeaderTv.setText("无评论，快抢沙发~");
                noCommentSofaIv.setVisibility(View.VISIBLE);
                listView.setState(FooterView.State.TheEnd);
            } else {
                listView.setState(FooterView.State.TheEnd);
            }
        } else {
            noCommentSofaIv.setVisibility(View.GONE);

            if (page == 1) {
                adapter.removeAllItems();
                adapter.addMoreItems(list);
                listView.setSelection(0);
            } else {
                // A short later page stops paging. With PAGE_SIZE 10, 9 items sets TheEnd, while
                // 10 sets Idle so the next scroll loads page + 1.
                if (list.size() < PAGE_SIZE) {
                    listView.setState(FooterView.State.TheEnd);
                } else {
                    listView.setState(FooterView.State.Idle);
                }
                adapter.addMoreItems(list);
            }
        }
    }

    /**
     * page is not rolled back here, so a retry from the footer's error view requests the same page
     * that failed.
     */
    public void onCommentError() {
        if (page == 1) {
            commentHeaderTv.setText("评论（0）");
        }
        noCommentSofaIv.setVisibility(View.GONE);
        listView.setState(FooterView.State.Error);
    }

    /**
     * Load-more advances page before fetching. The error-view retry fetches the current page again
     * without advancing it.
     */
    private PageListView.OnLoadNextListener getOnLoadNextListener() {
        return new PageListView.OnLoadNextListener() {

            @Override
            public void onLoadNext() {
                page++;
                getComments();
            }

            @Override
            public void onErrorViewClick() {
                getComments();
            }
        };
    }

    /**
     * Row taps set up reply mode. The header holds list position 0, so position 1 maps to adapter
     * item 0. Tapping one's own comment only shows a toast.
     */
    @OnItemClick(R.id.plv_news_detail)
    public void onItemClick(int position) {
        //登陆方可操作
        if (!GPUtils.isLogin && !GPUtils.isThirdLogin) {
            //跳转到登录注册页面
            Intent intent = new Intent(mContext, LoginActivity.class);
            startActivity(intent);
        } else {
            NoteDetailCommentData commentData = adapter.getItem(position - 1);

            if (StringUtils.isEquals(commentData.user.uid, GPUtils.userId)) {
                ToastUtil.showShort("不能对自己回复！");
            } else {
                type = 2;
                // The comment's id and uid strings must be numeric; otherwise Integer.parseInt
                // throws NumberFormatException.
                commentId = Integer.parseInt(commentData.id);
                commentUserId = Integer.parseInt(commentData.user.uid);
                originalContent = commentData.content;
                commentEditText.setHint("回复" + commentData.user.nickname + "：");
                commentEditText.requestFocus();
                InputMethodUtils.showSoftInput(this);
            }
        }
    }

    //添加评论
    @OnClick(R.id.tv_send)
    public void SendTheMessage() {

        // Sends in whatever mode the last tap set. Type 1, zero ids and empty originalContent mean
        // a new comment; type 2 carries the tapped comment's ids and text as a reply. Blank text
        // or an unloaded note only shows a toast.
        String commentContent = commentEditText.getText().toString();

        if (StringUtils.isBlank(commentContent)) {
            ToastUtil.showShort("评论不能为空！");
        } else if (noteDetialData == null) {
            ToastUtil.showShort("评论失败！");
        } else {
            VolleyHttpUtil.executeRequest(mContext, NoteApi.commentNote(noteDetialData.id, GPUtils.userId,
                    type, commentId, noteDetialData.user.getUid(), commentUserId, commentContent, originalContent),
                    new BaseRequestListener() {

                        @Override
                        public void onSuccess(BaseBean response) {
                            if (response == null || StringUtils.isEquals("fail", response.status)) {
                                ToastUtil.showShort("评论失败！");
                            } else {
                                MobclickAgent.onEvent(mContext, "P_E_ReplyNotes");
                                ToastUtil.showShort("评论成功！");
                                commentEditText.setText("");
                                InputMethodUtils.hideSoftInput((Activity) mContext);
                                // The count is incremented locally, not re-read from the server.
                                // page then resets to 1 so getComments takes the replace-all
                                // branch and the new comment appears.
                                commentHeaderTv.setText("评论（" + Integer.toString(++noteDetialData.commented) + "）");
                                page = 1;
                                getComments();
                            }
                        }
                    }, new BaseErrorListener() {

                        @Override
                        public void onError(VolleyError error) {
                            ToastUtil.showShort("评论失败！");
                        }
                    }
            );
        }
    }

    /**
     * Toggles praise from the icon's current state: a flipped icon sends a cancel, otherwise a
     * praise. The request has no listeners, and the saved record, the PraiseEvent and the icon all
     * change at once, without waiting for the server.
     */
    @OnClick(R.id.ll_note_praise)
    public void PraiseClicked() {
        if (!GPUtils.isLogin && !GPUtils.isThirdLogin) {
            //跳转到登录注册页面
            Intent intent = new Intent(mContext, LoginActivity.class);
            startActivity(intent);
        } else if (noteDetialData != null) {
            int noteId = 0;
            int noteUserId = 0;
            try {
                noteId = noteDetialData.id;
                noteUserId = noteDetialData.user.getUid();
            } catch (NumberFormatException e) {
            }

            if (praiseFiv.isFlipped()) {
                VolleyHttpUtil.executeRequest(mContext, NoteApi.cancelPraiseNote(noteId, GPUtils.userId, noteUserId), null, null);
                CommonUtil.savePraiseRecord(noteId, false);
                EventBus.getDefault().post(new PraiseEvent(false, noteId));
            } else {
                VolleyHttpUtil.executeRequest(mContext, NoteApi.praiseNote(noteId, GPUtils.userId, noteUserId), null, null);
                CommonUtil.savePraiseRecord(noteId, true);
                EventBus.getDefault().post(new PraiseEvent(true, noteId));
                //友盟统计
                MobclickAgent.onEvent(mContext, "P_E_LikeNotes");
            }

            // Flipped last, after the branch has read isFlipped, so that check saw the state from
            // before this tap.
            praiseFiv.toggleFlip();
        }
    }

    /**
     * The analytics event fires before the network and login checks, so it also counts taps that
     * do nothing. The collected state lives in noteDetialData.is_collected and is switched locally
     * right away; the add and remove requests ignore their results.
     */
    @OnClick(R.id.ll_note_collect)
    public void CollectClicked() {
        //友盟统计
        MobclickAgent.onEvent(mContext, "P_E_CollectNotes");

        if (!NetWorkUtils.isAvailable(context)) {
            showNoNetwork();
        } else if (!GPUtils.isLogin && !GPUtils.isThirdLogin) {//跳转到登录注册页面
            Intent intent = new Intent(mContext, LoginActivity.class);
            startActivity(intent);
        } else if (noteDetialData != null) {
            //用户已登录：未收藏的日记进行收藏，已收藏的日记取消收藏

            if (noteDetialData.is_collected == 1) {//如果是已经被收藏了
                //取消收藏该条日记
                collectFiv.setFlipped(false);
                HashMap<String, String> params = new HashMap<String, String>();
                params.put("note_id", Integer.toString(noteDetialData.id));
                params.put("user_id", GPUtils.userId);
                HttpUtils.post("http://api.example/note/remove_note_collect.json", params, new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                    }
                });

                // When the screen was opened from the collection list, uncollecting closes it with
                // RESULT_OK. is_collected is still set to 0 below, because finish() only schedules
                // the close.
                if (fromWhere == FROM_COLLECTION) {
                    MobclickAgent.onEvent(mContext, "U_E_DeleteCollectedNotes");
                    setResult(RESULT_OK);
                    finish();
                }
                noteDetialData.is_collected = 0;
            } else {//没有被收藏
                //收藏该条日记
                collectFiv.setFlipped(true);
                HashMap<String, String> params = new HashMap<String, String>();
                params.put("note_id", Integer.toString(noteDetialData.id));
                params.put("user_id", GPUtils.userId);
                HttpUtils.post("http://api.example/note/add_note_collect.json", params, new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                    }
                });
                noteDetialData.is_collected = 1;
            }
        }


    }

    /**
     * The confirm button posts the delete request, then returns RESULT_OK and closes at once
     * without waiting for the response. Cancel or any other button only dismisses the dialog.
     */
    private void showDeleteAlert() {

        Dialog dialog = DialogUtils.createCustomDialog(mContext, R.string.delete_alert, R.string.dialog_sure, R.string.dialog_cancel,
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        switch (which) {

                            case DialogInterface.BUTTON_NEGATIVE:
                                dialog.dismiss();
                                break;

                            case DialogInterface.BUTTON_POSITIVE:

                                HashMap<String, String> params = new HashMap<String, String>();
                                params.put("note_id", Integer.toString(noteDetialData.id));
                                params.put("user_id", GPUtils.userId);
                                HttpUtils.post("http://api.example/note/delete_note.json", params, new Response.Listener<String>() {
                                    @Override
                                    public void onResponse(String response) {
                                    }
                                }, new Response.ErrorListener() {
                                    @Override
                                    public void onErrorResponse(VolleyError error) {
                                    }
                                });
                                setResult(RESULT_OK);
                                finish();
                                break;

                            default:
                                dialog.dismiss();
                                break;
                        }
                    }
                });

        dialog.show();
    }

    /**
     * Runs on every layout pass of the root view. While the keyboard is up only the send button
     * shows; otherwise the praise and collect rows show.
     */
    private ViewTreeObserver.OnGlobalLayoutListener onGlobalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        public void onGlobalLayout() {
            View rootView = activityRootView.getRootView();
            if (isKeyboardShown(rootView)) {
                sendTv.setVisibility(View.VISIBLE);
                llNoteCollect.setVisibility(View.GONE);
                llNotePraise.setVisibility(View.GONE);
            } else {
                sendTv.setVisibility(View.GONE);
                llNoteCollect.setVisibility(View.VISIBLE);
                llNotePraise.setVisibility(View.VISIBLE);
            }
        }
    };

    /**
     * Measures how far the visible window frame's bottom sits above the root view's bottom. The
     * 100dp threshold is converted to pixels with density: at density 2.0 it is 200px, so a 700px
     * gap counts as shown and a 150px gap does not.
     */
    private boolean isKeyboardShown(View rootView) {

        // 可见区域底部比根视图底部高出100dp以上时，认为软键盘已弹出
        final int softKeyboardHeight = 100;
        Rect r = new Rect();
        rootView.getWindowVisibleDisplayFrame(r);
        DisplayMetrics dm = rootView.getResources().getDisplayMetrics();
        int heightDiff = rootView.getBottom() - r.bottom;
        return heightDiff > softKeyboardHeight * dm.density;
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onEvent(mContext, "P_P_ParentNotesDetail");
        //重新得到焦点
        commentEditText.requestFocus();
    }

    /**
     * Text of the comment being replied to, sent along with a reply. It is empty in new-comment
     * mode and null until a tap first sets a mode.
     */
    String originalContent;

    /**
     * When logged in, tapping the input switches to new-comment mode. A reply target picked from a
     * row is dropped if the user taps the field afterwards.
     */
    private class EditTextListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            if (!GPUtils.isLogin && !GPUtils.isThirdLogin) {
                commentEditText.setInputType(InputType.TYPE_NULL);
                //跳转到登录注册页面
                Intent intent = new Intent(mContext, LoginActivity.class);
                startActivity(intent);
            } else {

                type = 1;
                commentId = 0;
                commentUserId = 0;
                originalContent = "";
                commentEditText.setHint("写评论...");
            }

        }
    }


    /**
     * Title action: it finishes the screen when opened from the edit screen; otherwise it shares
     * the note, provided the note has loaded.
     */
    private class RightListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            if (isFromEditNote) {//如果是从编辑日记页跳转过来的，点完成返回上一页
                finish();
            } else {
                //进行第三方分享
                //友盟统计
                MobclickAgent.onEvent(mContext, "P_E_ShareNotes");
                if (noteDetialData != null) {
                    CommonUtil.thirdPartyShared(context, noteDetialData.text +
                            " - " + getResources().getString(R.string.share_comment), getResources().
                            getString(R.string.share_comment), CommonUtil.getSharedIcon(),
                            "http://api.example/share/share_notes.html?nid=" + noteDetialData.id);
                } else {
                    GPUtils.toast(context, "现在不能分享哦~");
                }

            }
        }
    }

    /**
     * Installed only for FROM_USER_FRAG. It requires login and an available network before showing
     * the delete confirmation.
     */
    class UserNoteDeleteListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            if (!GPUtils.isLogin && !GPUtils.isThirdLogin) {
                GPUtils.toast(context, "登录才可以删除哦~");

                //跳转到登录注册页面
                Intent intent = new Intent(mContext, LoginActivity.class);
                startActivity(intent);
            } else {
                if (GPUtils.isNetworkAvailable(context)) {
                    showDeleteAlert();
                } else {
                    GPUtils.toast(context, "无网络连接，请稍后再试");
                }
            }
        }
    }

    /**
     * Removes the note from the user's collection and closes with RESULT_OK without waiting for
     * the response. It reads noteDetialData.id, so the note must have loaded first.
     */
    class CollectionDeleteListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            if (!GPUtils.isLogin && !GPUtils.isThirdLogin) {
                GPUtils.toast(context, "登录才可以删除哦~");

                //跳转到登录注册页面
                Intent intent = new Intent(mContext, LoginActivity.class);
                startActivity(intent);
            } else {
                if (GPUtils.isNetworkAvailable(context)) {
                    HashMap<String, String> params = new HashMap<String, String>();
                    params.put("note_id", Integer.toString(noteDetialData.id));
                    params.put("user_id", GPUtils.userId);
                    HttpUtils.post("http://api.example/note/remove_note_collect.json", params, new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                        }
                    });

                    setResult(RESULT_OK);
                    finish();
                } else {
                    GPUtils.toast(context, "无网络连接，请稍后再试");
                }
            }

        }
    }

    /**
     * Detaches the keyboard listener, whose callback touches this activity's views, and
     * unregisters from EventBus to match the registration in onCreate.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (activityRootView != null) {
            activityRootView.getViewTreeObserver().removeGlobalOnLayoutListener(onGlobalLayoutListener);
        }
        EventBus.getDefault().unregister(this);
    }

    /**
     * EventBus delivers this on the main thread because of the onEventMainThread name. Only the
     * message "LoginSuccess" re-enables typing, undoing the TYPE_NULL set in onCreate or
     * EditTextListener.
     */
    public void onEventMainThread(LoginInEvent event) {
        if (TextUtils.equals(event.getMsg(), "LoginSuccess")) {
            commentEditText.setInputType(InputType.TYPE_CLASS_TEXT);
            commentEditText.requestFocus();
        }
    }
}
