/*
 * Shows the current user's collected notes in a paging grid, one page per request, and appends
 * further pages when the grid asks for more. getData sends a GET for mPage. The success listener
 * clears the grid on page 1, passes the rows to the grid, copies praise flags from local LitePal
 * records and decides whether more pages remain; the error listener stops paging. onResume
 * re-reads praise flags, and PraiseEvent adjusts the count of the matching note. A note opened
 * with REQUEST_CODE that returns RESULT_OK makes the grid reload from page 1.
 */
package com.belvatia.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import androidx.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.belvatia.GPUtils.GPUtils;
import com.belvatia.activity.R;
import com.belvatia.api.BaseApi;
import com.belvatia.common.eventbus.PraiseEvent;
import com.belvatia.http.BaseErrorListener;
import com.belvatia.http.GsonRequest;
import com.belvatia.http.VolleyHttpUtil;
import com.belvatia.model.NoteBean;
import com.belvatia.model.litepal.NoteRecordLitepal;
import com.belvatia.model.response.NoteCollectResponse;
import com.belvatia.ui.activity.note.NoteDetailActivity;
import com.belvatia.ui.activity.note.NoteFavourateItemFactory;
import com.belvatia.utils.ListUtils;
import com.belvatia.view.ProgressLayout;
import com.belvatia.view.paginggridview.PagingBaseAdapter;
import com.belvatia.view.paginggridview.PagingGridView;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.litepal.crud.DataSupport;

public class NoteFavourateFragment extends BaseFragment implements PagingGridView.Pagingable, AdapterView.OnItemClickListener {
    /**
     * Request code for the note detail page; onActivityResult reloads only for this code together
     * with RESULT_OK.
     */
    public static final int REQUEST_CODE=233;
    private PagingBaseAdapter<NoteBean> mAdapter;
    private PagingGridView mGridView;
    /**
     * Backing list given to the adapter and read by onResume, onItemClick and the PraiseEvent
     * handler; it is never reassigned.
     */
    private List<NoteBean> mList = new ArrayList<NoteBean>();
    /**
     * 1-based page sent by getData, raised in onLoadMoreItems and reset to 1 on view creation and
     * after a detail result.
     */
    private int mPage = 1;
    /**
     * A page with fewer rows than this is taken as the last one.
     */
    private int PAGE_COUNT = 10;
    ProgressLayout progressLayout;


    public static NoteFavourateFragment newInstance(String id) {
        NoteFavourateFragment fragment = new NoteFavourateFragment();
        Bundle bundle = new Bundle();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Builds a GET request whose user_id and page query parameters are parsed into
     * NoteCollectResponse.
     */
    public static GsonRequest getNoteFavourate(String userId, int page) {
        Map<String, String> params = new HashMap<>();
        params.put("user_id", String.valueOf(userId));
        params.put("page", String.valueOf(page));
        return BaseApi.createGsonRequest(Request.Method.GET, "http://notes.example/note/get_note_collect.json", params, NoteCollectResponse.class);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered in onCreate and unregistered in onDestroy, so events keep arriving while the
        // view is torn down and rebuilt.
        EventBus.getDefault().register(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_note_favourate, null);
        progressLayout = (ProgressLayout) v.findViewById(R.id.pl_loading);
        mGridView = (PagingGridView) v.findViewById(R.id.grid);
        mAdapter = new PagingBaseAdapter<NoteBean>(getActivity(), 0, mList, NoteFavourateItemFactory.getInstence());
        mGridView.setAdapter(mAdapter);
        mGridView.setOnItemClickListener(this);
        mGridView.setPagingableListener(this);
        progressLayout.init();
        progressLayout.showContent();
        mPage = 1;
        getData();
        return v;
    }

    public void onEventMainThread(PraiseEvent praiseEvent){
        // A noteId of 0 is treated as no note, so nothing changes.
        if(mAdapter!=null && mList != null && praiseEvent!=null&&praiseEvent.noteId != 0){
            // Every note with the matching id is updated, not just the first one.
            for(NoteBean noteBean : mList){
                if(noteBean.getId()==praiseEvent.noteId){
                    if(praiseEvent.isPraise()){
                        noteBean.setPraised(noteBean.getPraised()+1);
                    }else{
                        // The count never drops below zero; for example, 1 becomes 0 and 0 stays
                        // 0.
                        int i=noteBean.getPraised()-1;
                        if(i<=0){
                            i=0;
                        }
                        noteBean.setPraised(i);
                    }
                }
            }
            mAdapter.notifyDataSetChanged();
        }
    }


    public BaseErrorListener mBaseErrorListener = new BaseErrorListener() {
        @Override
        public void onError(VolleyError error) {
            responseOnError(error.getMessage());
            mGridView.setHasMoreItems(false);
        }
    };

    public void responseOnError(String message) {
        // Clearing the loading flag and the more-items flag stops the grid from asking for another
        // page after a failure.
        mGridView.setIsLoading(false);
        mGridView.setHasMoreItems(false);
        Activity activity = getActivity();
        if (activity != null) {
            Toast.makeText(activity.getApplicationContext(), "拉取数据失败", Toast.LENGTH_LONG).show();
        }

    }

    public Response.Listener<NoteCollectResponse> mBaseRequestListener = new Response.Listener<NoteCollectResponse>() {
        @Override
        public void onResponse(NoteCollectResponse response) {
            // Success needs a non-null response with a non-null status other than "fail" after
            // trimming spaces; anything else goes to responseOnError.
            if (response != null && response.status != null && !TextUtils.equals(response.status.trim(), "fail")) {
                // Page 1 replaces the old rows, which also covers the reload after a detail
                // result. The no-data view is shown only when that first page is empty.
                if (mPage == 1) {
                    mAdapter.removeAllItems();
                    if(ListUtils.isEmpty(response.data)){
                        progressLayout.showNoData("暂无收藏",R.drawable.ic_none_favorite);
                    }
                }
                // The grid receives the raw page, which may be null or empty.
                mGridView.onFinishLoading(true, response.data);

                // Praise flags are read from LitePal here on the main thread, once per note in the
                // page; the first matching record wins.
                if (response.data != null) {
                    for(NoteBean noteBean : response.data){
                        int id=noteBean.getId();
                        List<NoteRecordLitepal> recordLitepalList = DataSupport.where("noteId =  ?", Integer.toString(id)).
                                find(NoteRecordLitepal.class);
                        if (!ListUtils.isEmpty(recordLitepalList)) {
                            NoteRecordLitepal recordLitepal = recordLitepalList.get(0);
                            noteBean.setIsPraised(recordLitepal.isPraise());
                        }
                    }
                }
                mAdapter.notifyDataSetChanged();
                // More pages are assumed only for a non-null page of at least PAGE_COUNT rows; for
                // example, 10 rows gives true, while 4 rows or null gives false.
                if (response.data != null && (response.data == null || response.data.size() >= PAGE_COUNT)) {
                    mGridView.setHasMoreItems(true);
                } else {
                    mGridView.setHasMoreItems(false);
                }
            } else {
                responseOnError("");
            }
            // The loading flag is cleared on both the success and failure paths, so the grid can
            // request again.
            mGridView.setIsLoading(false);

        }
    };

    @Override
    public void onLoadMoreItems() {
        // The page is raised before the fetch, and a failure leaves it raised.
        mPage++;
        getData();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-reads the praise flags on each resume so that changes recorded in LitePal elsewhere
        // show up without a new request.
        for(NoteBean noteBean : mList){
                int id=noteBean.getId();
                List<NoteRecordLitepal> recordLitepalList = DataSupport.where("noteId =  ?", Integer.toString(id)).
                        find(NoteRecordLitepal.class);
                if (!ListUtils.isEmpty(recordLitepalList)) {
                    NoteRecordLitepal recordLitepal = recordLitepalList.get(0);
                    noteBean.setIsPraised(recordLitepal.isPraise());
                }
        }
        mAdapter.notifyDataSetChanged();

    }

    private void getData() {
        mGridView.setIsLoading(true);
        // Both flags are set before each request; the listeners set the final values when it
        // completes.
        mGridView.setHasMoreItems(true);
        // The application context is passed to the HTTP helper, while getActivity() must be
        // non-null at this point.
        VolleyHttpUtil.executeRequest(getActivity().getApplication(), getNoteFavourate(GPUtils.userId, mPage), mBaseRequestListener, mBaseErrorListener);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // An analytics event is logged for every tap, including one that fails the bounds check
        // below.
        MobclickAgent.onEvent(mContext, "U_E_CollectedNotes");
        // The bounds check skips positions that have no note in mList.
        if (position < mList.size()) {
            NoteBean note = mList.get(position);
            Intent intent = new Intent(getActivity(), NoteDetailActivity.class);
            intent.putExtra("id", note.getId());
            // FromWhere tells the detail page it was opened from the collection; the result comes
            // back through onActivityResult.
            intent.putExtra("FromWhere", NoteDetailActivity.FROM_COLLECTION);
            startActivityForResult(intent,REQUEST_CODE);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(resultCode== Activity.RESULT_OK&&requestCode==REQUEST_CODE){
            // The reload restarts at page 1, so the success listener clears the old rows first.
            mPage=1;
            getData();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
