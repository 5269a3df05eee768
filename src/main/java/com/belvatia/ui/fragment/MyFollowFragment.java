/*
 * Shows a paged list of notes fetched for the current user, under a header that holds the
 * empty-state text and an entry to the followed-people screen. Every load goes through preGetData,
 * which checks the network and sets the page, and then getNotes. On success, handleNews fills
 * praise flags from local LitePal records in the background, and refreshData then updates the
 * adapter and footer. The first load, pull-to-refresh and load-next all share the page field and
 * pass a load type that decides how the UI is reset. FollowEvent triggers a full refresh, and
 * PraiseEvent patches the last tapped item.
 */
package com.belvatia.ui.fragment;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.belvatia.GPUtils.GPUtils;
import com.belvatia.activity.R;
import com.belvatia.api.NoteApi;
import com.belvatia.common.eventbus.FollowEvent;
import com.belvatia.common.eventbus.PraiseEvent;
import com.belvatia.http.BaseErrorListener;
import com.belvatia.http.VolleyHttpUtil;
import com.belvatia.model.NoteBean;
import com.belvatia.model.litepal.NoteRecordLitepal;
import com.belvatia.model.response.NoteMainResponse;
import com.belvatia.ui.activity.myfollows.MyFollowsActivity;
import com.belvatia.ui.activity.note.NoteDetailActivity;
import com.belvatia.ui.activity.parentscircle.ParentsCircleEventActivity;
import com.belvatia.ui.commonadapter.CommonAdapter;
import com.belvatia.ui.fragment.parentscircle.itemview.NoteItemFactory;
import com.belvatia.utils.CommonUtil;
import com.belvatia.utils.ListUtils;
import com.belvatia.utils.NetWorkUtils;
import com.belvatia.utils.TaskUtils;
import com.belvatia.view.PtrCustomFrameLayout;
import com.belvatia.view.paginglistview.FooterView;
import com.belvatia.view.paginglistview.PageListView;

import de.greenrobot.event.EventBus;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.List;

import org.litepal.crud.DataSupport;

/**
 * Note: 我关注的那些人关注的笔记
 */
public class MyFollowFragment extends BaseFragment {
    // 第一次加载
    public static final int TYPE_FIRST = 1;
    // 刷新，第一页，从头加载
    public static final int TYPE_REFRESH = 2;
    // 翻页加载
    public static final int TYPE_LOAD_MORE = 3;

    /**
     * Page size the server is expected to return; refreshData treats a shorter page as the last
     * one.
     */
    public static final int PAGE_COUNT = 10;
    @Bind(R.id.pcfl_parents_circle)
    PtrCustomFrameLayout contentPcfl;
    @Bind(R.id.plv_parents_circle)
    PageListView contentLv;

    /**
     * Header-inclusive list position of the last tapped note, set by the item click listener and
     * read by the PraiseEvent handler; it stays -1 until a note is tapped.
     */
    int itemPosition = -1;

    /**
     * 1-based page that getNotes requests; preGetData resets it to 1 for a first load or refresh
     * and raises it by one for load-more.
     */
    int page = 1;

    CommonAdapter<NoteBean> adapter;

    /**
     * Backing list handed to the adapter; its contents change through the adapter's removeAllItems
     * and addMoreItems.
     */
    List<NoteBean> list;

    LayoutInflater inflater;

    /**
     * 无内容是布局可视控件
     */
    TextView noneNoteTv;

    /**
     * 关注的笔记
     */
    public static MyFollowFragment newInstance() {
        return new MyFollowFragment();
    }

    /**
     * Row view of the last tapped note; when it is non-null, the PraiseEvent handler knows a
     * tapped item exists. It is cleared in onDestroy.
     */
    View itemView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.inflater = inflater;
        View view = inflater.inflate(R.layout.fragment_my_follow, container, false);
        ButterKnife.bind(this, view);
        // Guarded so that a recreated view does not register the same fragment twice; it is
        // unregistered only in onDestroy.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // 头部视图：无内容和我关注的入口
        initHeader();
        //设置下拉刷新控件
        contentPcfl.setPtrHandler(getPtrHandler());
        // Lets horizontal swipes go to the content instead of starting a pull-to-refresh.
        contentPcfl.disableWhenHorizontalMove(true);
        //设置翻页
        contentLv.setOnLoadNextListener(getOnLoadNextListener());
        //点击笔记条目跳转到详情页面
        contentLv.setOnItemClickListener(getOnItemClickListener());
        list = new ArrayList<>();
        // The adapter wraps the same list field, so removeAllItems and addMoreItems act on it.
        adapter = new CommonAdapter<NoteBean>(mContext, NoteItemFactory.TYPE_NOTE, list, NoteItemFactory.getInstance());
        contentLv.setAdapter(adapter);

        //获取数据
        preGetData(TYPE_FIRST);
        return view;
    }

    /**
     * 初始化ListView的头部
     */
    private void initHeader() {
        // The header is inflated without a parent because the ListView supplies its layout params
        // when the header is added.
        View view = inflater.inflate(R.layout.layout_my_follow_header, null);
        RelativeLayout myFollowRl = (RelativeLayout) view.findViewById(R.id.rl_my_follow);
        noneNoteTv = (TextView) view.findViewById(R.id.tv_none_note);

        /*
        进入我关注的页面
         */
        myFollowRl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The followed-people screen opens only for a logged-in user; otherwise a login
                // prompt is shown.
                if (CommonUtil.isLogin()) {
                    MyFollowsActivity.actionStart(mContext);
                } else {
                    CommonUtil.showLoginDialog(mContext, "登录后才能查看");
                }
            }
        });
        // The header takes list position 0, so click and praise handling subtract one before
        // indexing the adapter.
        contentLv.addHeaderView(view);
    }

    /**
     * 加载数据之前，检测网络
     */
    private void preGetData(int type) {
        // When offline, the loading indicator is reset. Load-more raises the page as a failed
        // request does, so the retry asks for that page, and shows the Error footer so the user
        // can retry, refresh stops its spinner, and the first load leaves the screen as it is.
        if (!NetWorkUtils.isAvailable(mContext)) {
            switch (type) {
                case TYPE_LOAD_MORE:
                    ++page;
                    contentLv.setState(FooterView.State.Error);
                    break;
                case TYPE_FIRST:
                    break;
                case TYPE_REFRESH:
                    contentPcfl.refreshComplete();
                    break;
                default:
                    break;
            }

        } else {
            // 加载之前重置页数
            switch (type) {
                // Example: after pages 1 and 2 have loaded, a load-more asks for page 3; a refresh
                // then asks for page 1 again.
                case TYPE_LOAD_MORE:
                    ++page;
                    break;
                case TYPE_FIRST:
                case TYPE_REFRESH:
                    page = 1;
                    break;
            }
            getNotes(type);
        }
    }

    /**
     * 获取数据
     */
    private void getNotes(final int type) {
        // page is read when the request is built, so the value preGetData just set is the one
        // sent.
        VolleyHttpUtil.executeRequest(mContext, NoteApi.getMyFollowData(page, GPUtils.userId),
                new Response.Listener<NoteMainResponse>() {
                    @Override
                    public void onResponse(NoteMainResponse response) {
                        // A null response is handled like a network error: refresh stops its
                        // spinner, load-more shows the Error footer, and the first load leaves the
                        // list as it is.
                        if (response == null) {
                            switch (type) {
                                case TYPE_REFRESH:
                                    contentPcfl.refreshComplete();
                                    break;
                                case TYPE_LOAD_MORE:
                                    contentLv.setState(FooterView.State.Error);
                                    break;
                                case TYPE_FIRST:
                                    break;
                                default:
                                    break;
                            }
                        } else {
                            // An empty page clears the list and shows the empty text on refresh or
                            // first load, but on load-more it only marks the end, keeping the
                            // notes already shown.
                            if (ListUtils.isEmpty(response.data)) {
                                switch (type) {
                                    case TYPE_REFRESH:
                                        contentPcfl.refreshComplete();
                                        adapter.removeAllItems();
                                        contentLv.setState(FooterView.State.Idle);
                                        noneNoteTv.setVisibility(View.VISIBLE);
                                        break;
                                    case TYPE_LOAD_MORE:
                                        contentLv.setState(FooterView.State.TheEnd);
                                        break;
                                    case TYPE_FIRST:
                                        adapter.removeAllItems();
                                        contentLv.setState(FooterView.State.Idle);
                                        noneNoteTv.setVisibility(View.VISIBLE);
                                        break;
                                    default:
                                        break;
                                }
                            } else {

                                // The empty text is hidden as soon as any notes arrive, before the
                                // background praise lookup finishes.
                                noneNoteTv.setVisibility(View.GONE);

                                handleNews(response.data, type);
                            }
                        }
                    }
                }, new BaseErrorListener() {
                    @Override
                    public void onError(VolleyError error) {
                        switch (type) {
                            case TYPE_REFRESH:
                                contentPcfl.refreshComplete();
                                break;
                            case TYPE_LOAD_MORE:
                                contentLv.setState(FooterView.State.Error);
                                break;
                            case TYPE_FIRST:
                                break;
                            default:
                                break;
                        }
                    }
                });
    }

    /**
     * 在子线程中处理历史点赞的数据
     */
    private void handleNews(final List<NoteBean> noteList, final int type) {
        // LitePal queries run in doInBackground to keep database reads off the main thread.
        // onPostExecute runs on the main thread, where refreshData may touch the adapter and
        // views.
        TaskUtils.executeAsyncTask(new AsyncTask<Object, Object, Object>() {
            @Override
            protected Object doInBackground(Object... params) {
                for (NoteBean noteBean : noteList) {
                    int id = noteBean.getId();
                    List<NoteRecordLitepal> recordLitepalList = DataSupport.where("noteId =  ?", Integer.toString(id)).
                            find(NoteRecordLitepal.class);
                    // Only the first matching record is used; notes with no local record keep the
                    // praise flag the server sent.
                    if (!ListUtils.isEmpty(recordLitepalList)) {
                        NoteRecordLitepal recordLitepal = recordLitepalList.get(0);
                        noteBean.setIsPraised(recordLitepal.isPraise());
                    }
                }
                return null;
            }

            @Override
            protected void onPostExecute(Object o) {
                refreshData(noteList, type);
            }
        });
    }

    /**
     * Refresh and first load replace the list, while load-more appends to it. The footer state is
     * then set from the page size.
     */
    private void refreshData(List<NoteBean> list, int type) {
        switch (type) {
            case TYPE_REFRESH:
                contentPcfl.refreshComplete();
                adapter.removeAllItems();
                break;
            case TYPE_LOAD_MORE:
                contentLv.setState(FooterView.State.Idle);
                break;
            case TYPE_FIRST:
                adapter.removeAllItems();
                break;
            default:
                break;
        }

        adapter.addMoreItems(list);
        // Example: a page of 7 notes sets TheEnd, so no further load-next happens; a page of 10
        // sets Idle, so the next page can load.
        if (list.size() < PAGE_COUNT) {
            contentLv.setState(FooterView.State.TheEnd);
        } else {
            contentLv.setState(FooterView.State.Idle);
        }
    }

    /**
     * 下拉刷新
     */
    private PtrHandler getPtrHandler() {
        return new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // A pull is allowed only when the list is scrolled to its top, as the library's
                // default check decides.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                preGetData(TYPE_REFRESH);
            }
        };
    }

    /**
     * 上拉加载
     */
    private PageListView.OnLoadNextListener getOnLoadNextListener() {
        return new PageListView.OnLoadNextListener() {
            @Override
            public void onLoadNext() {
                preGetData(TYPE_LOAD_MORE);
            }

            @Override
            public void onErrorViewClick() {
                // Retries without raising page, because the failed attempt already raised it, both
                // in the online path and in the offline branch.
                getNotes(TYPE_LOAD_MORE);
            }
        };

    }

    /**
     * 前往详情页
     */
    private AdapterView.OnItemClickListener getOnItemClickListener() {
        return new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is the header, which has no note behind it.
                if (position != 0) {
                    itemView = view;
                    itemPosition = position;
                    // Example: tapping the first note gives position 1, which maps to adapter item
                    // 0.
                    NoteBean item = adapter.getItem(position - 1);
                    switch (item.getType()) {
                        //笔记
                        case 1:
                            NoteDetailActivity.actionStart(mContext, item.getId(), false);
                            break;
                        //活动
                        case 2:
                            // An event note opens a web page whose address carries the note id and
                            // the author's uid.
                            ParentsCircleEventActivity.startActivity(mContext, "http://notes.example/note/detail.json?id=" + item.getId() + "&user_id=" + item.getUser().getUid());
                            break;
                        default:
                            break;
                    }
                }

            }
        };
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        itemView = null;
        EventBus.getDefault().unregister(this);
    }

    /**
     * 收到关注的事件，重新获取数据
     */
    public void onEventMainThread(FollowEvent followEvent) {
        // The null check skips events that arrive before onCreateView has built the adapter, since
        // preGetData needs the views.
        if (adapter != null) {
            preGetData(TYPE_REFRESH);
        }
    }

    /**
     * 收到点赞的事件，刷新列表
     */
    public void onEventMainThread(PraiseEvent praiseEvent) {
        // Updates the note at itemPosition, the one last tapped, rather than matching by note id.
        // Example: a praise turns a count of 5 into 6, and an unpraise turns it into 4.
        if (itemView != null && adapter != null) {
            NoteBean noteBean = adapter.getItem(itemPosition - 1);
            noteBean.setIsPraised(praiseEvent.isPraise());
            if (praiseEvent.isPraise()) {
                noteBean.setPraised(noteBean.getPraised() + 1);
            } else {
                noteBean.setPraised(noteBean.getPraised() - 1);
            }
            adapter.notifyDataSetChanged();
        }
    }

}
