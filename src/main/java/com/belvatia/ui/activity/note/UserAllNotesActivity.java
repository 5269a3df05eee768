/*
 * Shows a paged grid of notes for one user or for one tag, chosen by the "type" extra. For a user,
 * a header shows the user and the follow state; for a tag, the title serves as the tag. Each page
 * request passes through preGetData, which checks the network and advances page for load-more. It
 * then goes to getData, whose results are marked praised from local LitePal records off the main
 * thread before they are appended. EventBus events update the header's follow state and the praise
 * flag and count of the note last opened.
 */
package com.belvatia.ui.activity.note;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import butterknife.Bind;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.belvatia.activity.R;
import com.belvatia.api.NoteApi;
import com.belvatia.common.eventbus.FollowEvent;
import com.belvatia.common.eventbus.PraiseEvent;
import com.belvatia.http.BaseErrorListener;
import com.belvatia.http.GsonRequest;
import com.belvatia.http.VolleyHttpUtil;
import com.belvatia.model.NoteBean;
import com.belvatia.model.litepal.NoteRecordLitepal;
import com.belvatia.model.response.NoteMainResponse;
import com.belvatia.ui.activity.BaseActivity;
import com.belvatia.utils.ListUtils;
import com.belvatia.utils.NetWorkUtils;
import com.belvatia.utils.StringUtils;
import com.belvatia.utils.TaskUtils;
import com.belvatia.utils.ToastUtil;
import com.belvatia.view.NoteHeaderView;
import com.belvatia.view.paginggridview.PagingBaseAdapter;
import com.belvatia.view.paginglistview.FooterView;
import com.belvatia.view.paginglistview.PageGridView;
import com.belvatia.view.paginglistview.PageListView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.litepal.crud.DataSupport;

public class UserAllNotesActivity extends BaseActivity
{

    /**
     * Page size threshold: a page with fewer notes than this marks the end of the list.
     */
    public static final int PAGE_COUNT = 4;

    /**
     * TYPE_FIRST and TYPE_LOAD_MORE are request kinds passed to preGetData and getData. TYPE_USER
     * and TYPE_TAG are list kinds compared with noteType. The two pairs share the values 1 and 2
     * but are kept apart by which variable they are compared with.
     */
    public static final int TYPE_FIRST     = 1;
    public static final int TYPE_LOAD_MORE = 2;
    public static final int TYPE_TAG       = 2;
    public static final int TYPE_USER      = 1;

    @Bind(R.id.gv_user_all_note)
    PageGridView     notesGv;

    /**
     * userId is set only for user lists and tag only for tag lists; getData sends whichever one
     * matches noteType.
     */
    int userId;
    String tag;
    int noteType;

    NoteHeaderView           headerView;
    List<NoteBean>           mList;
    PagingBaseAdapter<NoteBean> adapter;
    /**
     * Page number of the latest request. It starts at 1 for the first load, and preGetData
     * advances it before each load-more request.
     */
    int   page         = 1;
    /**
     * The cell and position of the note last opened, used by the praise event to update that note.
     * itemPosition stays -1 until an item is clicked.
     */
    View  itemView;
    int   itemPosition = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_all_notes);
        EventBus.getDefault().register(this);
        String title = getIntent().getStringExtra("title");
        // Without a "type" extra the screen is treated as a user list, which needs the "user"
        // extra.
        noteType = getIntent().getIntExtra("type", TYPE_USER);
        if (noteType == TYPE_USER)
        {
            boolean follow = getIntent().getBooleanExtra("follow", false);
            NoteBean.UserBean user = (NoteBean.UserBean) getIntent().getSerializableExtra("user");
            userId = user.getUid();
            initHeader(user, follow);
        }
        else if(noteType == TYPE_TAG)
        {
           this.tag = title;
        }

        setActionbarTitle(title);
        mList = new ArrayList<>();
        // mList is handed to the adapter, and the item click reads notes from it by position.
        adapter = new PagingBaseAdapter<>(mContext, 0, mList, NoteFavourateItemFactory.getInstence());
        notesGv.setAdapter(adapter);
        notesGv.setOnLoadNextListener(getOnLoadNextListener());
        notesGv.setOnItemClickListener(getOnItemClickListener());
        // First page request; its empty and error cases also show a toast.
        preGetData(TYPE_FIRST);
    }

    private void initHeader(NoteBean.UserBean user, boolean follow)
    {
        headerView = new NoteHeaderView(mContext);
        headerView.setJump(false);
        headerView.setUser(user);
        headerView.setFollow(follow);
        notesGv.addHeaderView(headerView);
    }


    protected void preGetData(final int type)
    {
        // Offline first loads only show a toast and send no request.
        if (!NetWorkUtils.isAvailable(mContext))
        {
            if (type == TYPE_FIRST)
            {
                ToastUtil.showShort("当前无网络！");
            }
            else if (type == TYPE_LOAD_MORE)
            {
                page++;
                // The error footer offers a retry, which calls getData with the page already
                // advanced.
                notesGv.setState(FooterView.State.Error);
            }
        }
        else
        {
            // page advances before the request, and offline too, so the error footer's retry
            // asks for the page not yet loaded.
            if (type == TYPE_LOAD_MORE)
                page++;
            getData(type);

        }
    }

    protected void getData(final int type)
    {
        GsonRequest gsonRequest = null;
        if (noteType == TYPE_USER)
        {
            gsonRequest = NoteApi.getUserAllNotes(page, userId);
        }
        else if (noteType == TYPE_TAG)
        {
            gsonRequest = NoteApi.getTagNotes(page, tag);
        }
        // Example: a load-more on a user list after two pages asks for page 3 with userId. The
        // outcome then sets a footer state according to the request kind.
        VolleyHttpUtil.executeRequest(this, gsonRequest, new Response.Listener<NoteMainResponse>()
        {
            @Override
            public void onResponse(NoteMainResponse noteMainResponse)
            {
                // Only a null response or the status "fail" is treated as bad data.
                if (noteMainResponse != null && !StringUtils.isEquals("fail", noteMainResponse.status))
                {
                    // An empty page ends paging, and on a first load the user is also told there
                    // is no data.
                    if (ListUtils.isEmpty(noteMainResponse.data))
                    {
                        if (type == TYPE_LOAD_MORE)
                            notesGv.setState(FooterView.State.TheEnd);
                        else if (type == TYPE_FIRST)
                        {
                            ToastUtil.showShort("暂无数据！");
                            notesGv.setState(FooterView.State.TheEnd);
                        }
                    }
                    else
                    {
                        handleNews(noteMainResponse, type);
                    }
                }
                else
                {
                    if (type == TYPE_LOAD_MORE)
                        notesGv.setState(FooterView.State.Error);
                    else if (type == TYPE_FIRST)
                    {
                        ToastUtil.showShort("数据有误！");
                        notesGv.setState(FooterView.State.Error);
                    }

                }
            }
        }, new BaseErrorListener()
        {
            @Override
            public void onError(VolleyError error)
            {
                // A failed first load also shows a toast, while a failed load-more only switches
                // the footer to its error state.
                if (type == TYPE_LOAD_MORE)
                    notesGv.setState(FooterView.State.Error);
                else if (type == TYPE_FIRST)
                {
                    ToastUtil.showShort("出错啦！");
                    notesGv.setState(FooterView.State.Error);
                }
            }
        });
    }

    private void handleNews(NoteMainResponse noteMainResponse, int type)
    {
        // The database lookups run off the main thread. refreshData runs in onPostExecute
        // afterwards, so the notes reach the adapter with isPraised already set.
        TaskUtils.executeAsyncTask(new AsyncTask<Object, Object, Object>()
        {
            @Override
            protected Object doInBackground(Object... objects)
            {
                List<NoteBean> noteList = noteMainResponse.data;
                for (NoteBean note : noteList)
                {
                    // Looks up the stored record for this note id. Only the first match is used,
                    // and notes without a record keep the praise flag from the server.
                    List<NoteRecordLitepal> noteRecordLitepals = DataSupport.where("noteId =  ?", Integer.toString(note
                            .getId
                                    ())).find(NoteRecordLitepal.class);
                    if (!ListUtils.isEmpty(noteRecordLitepals))
                    {
                        note.setIsPraised(noteRecordLitepals.get(0).isPraise());
                    }
                }
                return null;
            }

            @Override
            protected void onPostExecute(Object object)
            {
                refreshData(noteMainResponse, type);
            }
        });
    }

    private void refreshData(NoteMainResponse noteMainResponse, int type)
    {
        // Example: 3 notes, fewer than 4, end paging. 4 notes on a load-more return the footer to
        // Idle for the next page, while 4 notes on the first load leave the footer unchanged.
        if (noteMainResponse.data.size() < PAGE_COUNT)
            notesGv.setState(FooterView.State.TheEnd);
        else if (type == TYPE_LOAD_MORE)
            notesGv.setState(FooterView.State.Idle);

        // Notes are appended in server order after those from earlier pages.
        adapter.addMoreItems(noteMainResponse.data);
    }

    private PageListView.OnLoadNextListener getOnLoadNextListener()
    {
        return new PageListView.OnLoadNextListener()
        {
            @Override
            public void onLoadNext()
            {
                // Reaching the end goes through preGetData, which advances page. Tapping the error
                // footer calls getData directly, so it repeats the page that failed.
                preGetData(TYPE_LOAD_MORE);
            }

            @Override
            public void onErrorViewClick()
            {
                getData(TYPE_LOAD_MORE);
            }
        };
    }

    private AdapterView.OnItemClickListener getOnItemClickListener()
    {
        return new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id)
            {
                itemView = view;
                itemPosition = position;
                // Opens the note by id with the collection origin. The clicked view and position
                // are kept so a later PraiseEvent updates this item.
                NoteDetailActivity.actionStart(mContext, mList.get(position).getId(),NoteDetailActivity.FROM_COLLECTION);
            }
        };
    }

    public static void actionStart(Context context, NoteBean.UserBean user, boolean follow)
    {
        Intent intent = new Intent(context, UserAllNotesActivity.class);
        // The title is the user's nickname, and the user object, follow state and TYPE_USER travel
        // along for the header and the request.
        intent.putExtra("title", user.getNickname());
        intent.putExtra("user", user);
        intent.putExtra("follow", follow);
        intent.putExtra("type", TYPE_USER);
        context.startActivity(intent);
    }

    public static void actionStart(Context context, String tag)
    {
        Intent intent = new Intent(context, UserAllNotesActivity.class);
        // The tag doubles as the title, which onCreate reads back as the tag to query.
        intent.putExtra("title", tag);
        intent.putExtra("type", TYPE_TAG);
        context.startActivity(intent);
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        itemView = null;
        EventBus.getDefault().unregister(this);
    }

    public void onEventMainThread(FollowEvent event)
    {
        // the header only exists for the user notes type
        if (headerView != null)
            headerView.setFollow(event.isFollow());
    }

    public void onEventMainThread(PraiseEvent event)
    {
        // Applies only after a note has been clicked. The note at itemPosition gets the new flag,
        // and its count moves by one: 5 becomes 6 on praise and 4 on unpraise.
        if (itemView != null && adapter != null)
        {
            NoteBean noteBean = adapter.getItem(itemPosition);
            noteBean.setIsPraised(event.isPraise());
            if (event.isPraise()) noteBean.setPraised(noteBean.getPraised() + 1);
            else
                noteBean.setPraised(noteBean.getPraised() - 1);
            adapter.notifyDataSetChanged();
        }

    }


}
